/*
 * Holds one row of the lugares table in memory. The id is fixed when the object is built. The
 * other fields start as null strings and 0.0 coordinates until their setters are called.
 */
package beans;

/**
 * Un lugar de la tabla lugares: id, nombre, descripcion, coordenadas y ruta de la foto.
 */
public class Lugar {
    /**
     * This field has no setter, so a different row needs a new Lugar.
     */
    private int id;
    private String nombreLugar;
    private String descripcionLugar;
    private double latitud;
    private double longitud;
    /**
     * A null value means the place has no photo; DatosTest expects the list row to show the
     * sinfoto drawable in that case.
     */
    private String foto; //ruta del archivo de la foto

    public Lugar(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getNombreLugar() {
        return nombreLugar;
    }

    public void setNombreLugar(String nombreLugar) {
        this.nombreLugar = nombreLugar;
    }

    public String getDescripcionLugar() {
        return descripcionLugar;
    }

    public void setDescripcionLugar(String descripcionLugar) {
        this.descripcionLugar = descripcionLugar;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
