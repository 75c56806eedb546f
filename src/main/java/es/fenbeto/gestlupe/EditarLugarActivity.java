package es.fenbeto.gestlupe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import beans.Lugar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mysql.MiSQLiteOpenHelper;

/**
 * One screen both creates and edits a place. The "insertar" extra selects create mode; otherwise
 * it edits the place given by the "id" extra.
 */
public class EditarLugarActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextNombre, editTextDescripcion;
    private TextView textViewLatitud, textViewLongitud, textViewId, textViewTitulo;
    ImageView imageViewFoto;
    Button btnConfirmarGuardarNuevo, btnGuardarCambiosLugar, btnCambiarFoto, btnBorrarLugar;
    double latitudLugar, longitudLugar;
    boolean actualizar=false;
    boolean insertar=false;
    private  String fotoPath;
    private String fotoPathCamara; //fichero de la camara, que pasa a fotoPath solo si la foto se hace

    private String nombreLugar;
    private String descripcionLugar;
    int idLugar; //id del lugar a actualizar o borrar

    private static final int REQUEST_CAMARA = 100;
    private static final int REQUEST_GALERIA = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Mensaje","Estamos en el onCreate de la VentanaInsercion");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_editar_lugar_activity);

        //Relacionar las variables con los textview e imagenes etc.
        //Para mostrar en el titulo un mensaje explicito donde estamos
        textViewTitulo=findViewById(R.id.textViewTituloEditarLugar);

        //Recuperar el id si esta vacia la actividad que viene 0, si no el id
        textViewId=findViewById(R.id.textViewIdEditarLugar);

        //Campos de texto que rellenaremos
        editTextNombre=findViewById(R.id.editTextNombreLugarEditarLugar);
        editTextDescripcion=findViewById(R.id.editTextDescricpionLugarEditarLugar);
        textViewLatitud=findViewById(R.id.textViewtLatitudEditarLugar);
        textViewLongitud=findViewById(R.id.textViewLongitudEditarLugar);


        //Imagen del lugar
        imageViewFoto=findViewById(R.id.fotoEditarLugar);


        //Botones
        btnConfirmarGuardarNuevo=findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar);
        btnGuardarCambiosLugar=findViewById(R.id.btnGuardarCambiosEditarLugar);
        btnBorrarLugar=findViewById(R.id.btnBorrarEditarLugar);
        btnCambiarFoto=findViewById(R.id.btnCambiarFoto);

        btnConfirmarGuardarNuevo.setOnClickListener(this);
        btnGuardarCambiosLugar.setOnClickListener(this);
        btnBorrarLugar.setOnClickListener(this);
        btnCambiarFoto.setOnClickListener(this);
        imageViewFoto.setOnClickListener(this);

        //Recuperar los datos que vienen de la actividad anterior
        Bundle bundle=getIntent().getExtras();
        // The activity must be started with extras. Booleans that are absent read as false.
        actualizar=bundle.getBoolean("actualizar");
        insertar=bundle.getBoolean("insertar");


        // In create mode the coordinates come from the caller and are copied into the text views,
        // because the save branch parses them back from there.
        if(insertar){
            latitudLugar=bundle.getDouble("latitud");
            longitudLugar=bundle.getDouble("longitud");
            this.textViewTitulo.setText("EditarLugarActivity->modo insertar lugar nuevo");

            //Ocultar los botones guardar cambios y borrar
            btnGuardarCambiosLugar.setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the buttons' layout space while hiding them.
            btnBorrarLugar.setVisibility(View.INVISIBLE);

            //Pasamos las longitudes y latitudes al Textview correspondiente para que las recuperemos despues en la insercion
            this.textViewLatitud.setText(String.valueOf(this.latitudLugar));
            this.textViewLongitud.setText(String.valueOf(this.longitudLugar));

            //Ponemos la imagen por defecto
            imageViewFoto.setImageResource(R.drawable.sinfoto);
        }
        else{
            // Edit mode is forced whenever insertar is false, whatever the "actualizar" extra
            // said.
            actualizar=true;
            // A missing "id" reads as 0.
            idLugar=bundle.getInt("id"); //recuperamos el id de la ventana

            //obtenemos el lugar por el id para saber que lugar actualizar
            Lugar lugar=obtenerDatosLugarParaActualizar(idLugar);

            if (actualizar){
                this.textViewTitulo.setText("EditarLugarActivity->modo editar lugar existente");
                //Ocultamos el boton de guardar nuevo
                btnConfirmarGuardarNuevo.setVisibility(View.INVISIBLE);
            }

            //si es cero
            if (idLugar==0){
                // With id 0 the fields stay empty, and the loaded Lugar is not used.
                this.textViewId.setEnabled(false);
            }
            else{
                //Rellenamos los campos con los datos del lugar de la BD
                this.textViewId.setText(String.valueOf(idLugar));
                this.editTextNombre.setText(lugar.getNombreLugar());
                this.editTextDescripcion.setText(lugar.getDescripcionLugar());
                this.textViewLatitud.setText(String.valueOf(lugar.getLatitud()));
                this.textViewLongitud.setText(String.valueOf(lugar.getLongitud()));
                //guardamos las coordenadas para no perderlas al actualizar
                this.latitudLugar=lugar.getLatitud();
                this.longitudLugar=lugar.getLongitud();

                //recuperamos y recortamos la imagen para la vista
                if (lugar.getFoto()!=null){
                    //Llamamos al metodo que esta en TrabajarConImagenes
                    Bitmap imagenRedimensionada= TrabajarConImagenes.decodificaElBitmapDelArchivo(lugar.getFoto(),400,400);
                    // The stored path is also kept in fotoPath, so saving without choosing a new
                    // photo keeps the old one.
                    this.imageViewFoto.setImageBitmap(imagenRedimensionada);
                }

                //guardamos la ruta para cargar la imagen al actualizar
                this.fotoPath=lugar.getFoto();

            }
        }



    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            // Tapping the photo goes straight to the gallery. The result arrives in
            // onActivityResult under REQUEST_GALERIA.
            case R.id.fotoEditarLugar:
                Intent alPulsarSobreLaFoto = new Intent(Intent.ACTION_PICK);
                alPulsarSobreLaFoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
                startActivityForResult(Intent.createChooser(alPulsarSobreLaFoto, "Galeria"), REQUEST_GALERIA);
                break;
            case R.id.btnCambiarFoto:
                //pasamos un arreglo donde tiene las opciones que vamos a mostrar
                final CharSequence[] opciones= {"Tomar una foto","Elegir de galeria","Cancelar"};

                //Usamos el DialogBox
                AlertDialog.Builder alertbuilder=new AlertDialog.Builder(this);

                //Añadimos un titulo
                alertbuilder.setTitle("Elige una opcion :D");

                //Agregar un evento para que se pueda elegir una opcion
                alertbuilder.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int seleccion) {
                        //Dependiendo de cual seleccion el usuario
                        if(opciones[seleccion].equals("Tomar una foto")){
                            // abrirCamara names the new file before the camera starts, and
                            // onActivityResult takes it as fotoPath once the photo is taken.
                            abrirCamara();
                        }else if (opciones[seleccion].equals("Elegir de galeria")){
                            //abrimos la galeria de imagenes mediante el intent
                            Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Selecciona aplicacion de la imagen"),REQUEST_GALERIA);
                        }
                        else if (opciones[seleccion].equals("Cancelar")){
                            dialog.dismiss();
                        }

                    }
                });
                alertbuilder.show();

                break;
            // Only the empty-name check applies in this branch.
            case R.id.btnGuardarCambiosEditarLugar:
                //obtenemos el nombre del lugar
                String nombreLugar=this.editTextNombre.getText().toString();

                //El nombre no esta vacio
                if(nombreLugar==null || nombreLugar.equals("")){
                    Toast.makeText(this,"Debes de introducir un nombre para este lugar",Toast.LENGTH_LONG).show();
                }else{
                    this.descripcionLugar=this.editTextDescripcion.getText().toString(); //si el usuario no rellena el campo retorna "" del campo, no seria nulo

                    //obtenemos la URI base para las operaciones con UNA SOLA TUPLA
                    Uri uri=Uri.parse("content://es.fenbeto.gestlupe/lugares/"+this.idLugar); //le pasamos el id del lugar a actualizar
                    ContentResolver CR=getContentResolver();
                    ContentValues valores=new ContentValues();
                    // Keys must match the table's column names, e.g. nombreLugar and
                    // descripcionLugar as declared in MiContentProvider.
                    valores.put("nombreLugar",nombreLugar);
                    valores.put("descripcionLugar",this.descripcionLugar);
                    valores.put("latitud",this.latitudLugar);
                    valores.put("longitud",this.longitudLugar);
                    // This is either the path loaded at start, a new camera or gallery path, or
                    // null.
                    valores.put("foto",this.fotoPath);

                    //Ejecutar el contentProvider
                    CR.update(uri, valores,null, null);
                    // The provider's update returns the number of rows changed, so the name lookup
                    // and the extra below use the id of this place.
                    Toast.makeText(this,"El lugar "+obtenerNombreDelLugar(this.idLugar)+" ha sido actualizado",Toast.LENGTH_LONG).show();

                    //Mostrar el lugar actualizado
                    Intent intent=new Intent(this, MostrarLugarActivity.class);
                    intent.putExtra("idLugar",this.idLugar);//Mandamos el id del lugar actualizado
                    // CLEAR_TOP removes any activities above an existing MostrarLugarActivity.
                    // finish() then drops this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }


                break;
            case R.id.btnBorrarEditarLugar:
                //Borrar el lugar de la BD por su id

                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Advertencia");
                builder.setMessage("¿Estas seguro de que deseas borrar el lugar ?");

                // The row is deleted only after the user confirms with "Si".
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri=Uri.parse("content://es.fenbeto.gestlupe/lugares/"+idLugar); //obtener la uri del lugar
                        //Borrar el lugar
                        ContentResolver CR=getContentResolver();
                        //el nombre se busca antes de borrar la fila
                        String nombreBorrado=obtenerNombreDelLugar(idLugar);
                        CR.delete(uri, null, null);

                        Toast.makeText(EditarLugarActivity.this, "El lugar: " + nombreBorrado + ", ha sido borrado.",Toast.LENGTH_LONG).show();

                        //Volver a cargar la ventanaListadoLugares
                        Intent intent=new Intent(EditarLugarActivity.this, ListaLugaresActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                //Si el usuario cancela los cambios
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
                //Enseñamos el dialog
                builder.create().show();
                break;

            case R.id.btnConfirmarGuardarNuevoEditarLugar:

                nombreLugar=this.editTextNombre.getText().toString();
                this.descripcionLugar=this.editTextDescripcion.getText().toString();//vacio si el usuario lo deja vacio

                //Validamos que el nombre no este vacio
                if (nombreLugar==null || nombreLugar.equals("")){
                    Toast.makeText(this,R.string.nombre_vacio,Toast.LENGTH_LONG).show();
                }else if(nombreLugar.length()>50){
                    //validaciones de tamaño basicamente
                    Toast.makeText(this,R.string.nombre_muy_largo,Toast.LENGTH_LONG).show();
                }else if(this.descripcionLugar.length()>500){
                    Toast.makeText(this,R.string.descrpcion_muy_larga,Toast.LENGTH_LONG).show();
                }
                else{
                    // Double.valueOf throws NumberFormatException if the text view does not hold a
                    // number.
                    this.latitudLugar=Double.valueOf(this.textViewLatitud.getText().toString());
                    this.longitudLugar=Double.valueOf(this.textViewLongitud.getText().toString());

                    //Utilizamos el Content Provider para insertar en la BD

                    //Obtenemos la URI del content provider
                    Uri uri=Uri.parse("content://es.fenbeto.gestlupe/lugares");//CONTENT_URI
                    ContentResolver CR=getContentResolver();
                    ContentValues valores=new ContentValues();
                    //Pasamos los valores de los textview
                    valores.put("nombreLugar",nombreLugar);
                    valores.put("descripcionLugar",this.descripcionLugar);
                    valores.put("latitud",this.latitudLugar);
                    valores.put("longitud",this.longitudLugar);
                    // fotoPath is null when no photo was chosen. LugaresBaseAdapter shows sinfoto
                    // for that.
                    valores.put("foto",this.fotoPath);

                    //insertamos el lugar
                    CR.insert(uri, valores);

                    //Mostramos que ha insertado correctamente
                    Log.d( "REGISTRO INSERTADO", uri.toString());

                    AlertDialog.Builder builderDialog=new AlertDialog.Builder(this);
                    builderDialog.setTitle("Lugares");
                    builderDialog.setMessage("Nuevo lugar insertado."
                            + "\nDesea insertar mas lugares?");

                    builderDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//volvemos al mapa para elegir otro lugar
                            Intent intent = new Intent(EditarLugarActivity.this, MapaLugaresActivity.class);
                            // Returns to an existing map screen, clearing what is above it, so
                            // another place can be picked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    //Si se le da al no se vuelve a la pantalla principal
                    builderDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(EditarLugarActivity.this, PrincipalActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    //creamos el dialog
                    builderDialog.create().show();
                }
                break;
            default:
                Toast.makeText(this, "Pulsacion no encontrada.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Reads the row directly from DBLugares.db, not through the provider. It returns null when no
     * row has this id or the read fails. Columns are read by position (_id, name, description,
     * latitude, longitude, photo path), so the table's column order must stay this way.
     */
    public Lugar obtenerDatosLugarParaActualizar(int idLugar){
        //Conexion con la base de datos y creamos un objeto de base de datos auxiliar
        MiSQLiteOpenHelper conexion = new MiSQLiteOpenHelper(this, "DBLugares.db",null, 1);
        SQLiteDatabase db = conexion.getWritableDatabase();

        // For example, id 7 gives WHERE _id='7'.
        Cursor cursor = db.rawQuery("SELECT * "+" FROM "+
                "lugares"+" WHERE _id='"+idLugar+"'", null);

        Lugar lugar=null;
        //recorremos la tabla con el cursor
        try {

            if (cursor.moveToFirst()) {
                // If several rows match, the last one read is returned.
                do {
                    lugar = new Lugar(cursor.getInt(0)); //le pasamos el valor al constructor
                    lugar.setNombreLugar(cursor.getString(1));
                    lugar.setDescripcionLugar(cursor.getString(2));
                    lugar.setLatitud(cursor.getDouble(3));
                    lugar.setLongitud(cursor.getDouble(4));
                    lugar.setFoto(cursor.getString(5)); //es el path de la foto

                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            // On error the method returns whatever was built so far, possibly null.
            Log.e("Base de datos: ", "Error al leer en la base de datos");
        }
        cursor.close();
        conexion.close();

        return lugar;
    }

    /**
     * Como se ha hecho fundamentalmente es un select buscado el id con la uri y el Content Provider
     * @param id del lugar, que se añade a la uri
     * @return nombre del lugar, o "" si no hay resultados
     */
    public String obtenerNombreDelLugar(int id){
        // Stays "" when the query returns no rows.
        String nombreLugar="";

        //Columnas con los lugares a recuperar
        String[] valores_recuperar = {"nombreLugar"};

        //construimos el content provider y el cursor
        ContentResolver contentResolver=getContentResolver();
        Uri uri=Uri.parse("content://es.fenbeto.gestlupe/lugares/"+id);
        Cursor cursor=contentResolver.query(uri, valores_recuperar, null, null, null);
        //con el cursor recorremos
        if (cursor.moveToFirst()){
            do{
                // With several rows, the last name read wins.
                nombreLugar=cursor.getString(0);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return nombreLugar;
    }

    /**Metodos para tomar fotos**/

    public void abrirCamara(){
        try {
            // With EXTRA_OUTPUT the camera writes the full image to that file. That is why
            // onActivityResult decodes from that path rather than from the result intent.
            Intent takePictureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(creaNombreArchivoYSalvarRuta()));

            // Without a camera app nothing starts, and fotoPath keeps the photo it had.
            if (takePictureIntent.resolveActivity(getPackageManager())!=null){
                startActivityForResult(takePictureIntent, REQUEST_CAMARA);
            }
        }catch(IOException e){
            Toast.makeText(this,"Error al acceder a la SD",Toast.LENGTH_SHORT).show();
        }

    }

    private File creaNombreArchivoYSalvarRuta() throws IOException{
        File archivo=null;
        // The name is img_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the same
        // name.
        String fecha = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String nombreFoto="img_"+fecha+".jpg";

        try{
            File directorio=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/external_sd/");
            // mkdir creates only one level, so external_sd, then Geslupe, then imagenes are
            // created in turn. An existing directory is left as is.
            directorio.mkdir();
            File directoriodos=new File(directorio+"/Geslupe/");
            directoriodos.mkdir();
            File directoriotres=new File(directoriodos+"/imagenes/");
            directoriotres.mkdir();
            archivo=new File(directoriotres, nombreFoto);
            // Only the camera's path is set here; fotoPath keeps the photo it had if the capture is
            // cancelled.
            this.fotoPathCamara=archivo.getAbsolutePath();
        }catch(Exception e){
            // On failure archivo stays null.
            Toast.makeText(this,"Error al crear el fichero.",Toast.LENGTH_LONG).show();
        }

        return archivo;
    }

    //Obtener ruta de la imagen de la galeria

    private String getRealPathFromURI(Uri contentURI) {
        // With no projection all columns come back. A null cursor falls back to the URI's own
        // path.
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);

        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            // For MediaStore images the DATA column holds the file path.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.getString(idx);
            cursor.close();
            return result;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and the displayed picture stays as it was.
        if (resultCode== Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMARA) {
                //la camara ha guardado la foto en su fichero, que pasa a ser la foto del lugar;
                //la recortamos y la mostramos en el layout
                this.fotoPath=fotoPathCamara;

                //recortamos la imagen
                Bitmap imagenRedimensionada = TrabajarConImagenes.decodificaElBitmapDelArchivo(fotoPath, 400, 400);
                imageViewFoto.setImageBitmap(imagenRedimensionada);

            } else if (requestCode == REQUEST_GALERIA) { //datos de la imagen seleccionada
                Uri uriImagenSeleccionada = data.getData();
                //obtenemos la ruta de la galeria
                String rutaGaleria=getRealPathFromURI(uriImagenSeleccionada);

                //Guardamos la ruta para cargarla en el bbd al guardarla
                this.fotoPath=rutaGaleria;

                //seleccionamos y redimensionamos la imagen para mostrarla
                Bitmap imagenRedimensionada = TrabajarConImagenes.decodificaElBitmapDelArchivo(rutaGaleria, 400, 400);
                //volcamos y la cargamos en el Imageview
                imageViewFoto.setImageBitmap(imagenRedimensionada);
                //Construimos el Toast
                Toast.makeText(getApplicationContext(), "Foto: " + rutaGaleria, Toast.LENGTH_LONG).show();
            }
        }
    }

    //Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu show.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Obtenemos el id de la opcion seleccionada
        int id = item.getItemId();

        //Si la opcion seleccionada fue ver en el mapa se carga el mapa
        if (id == R.id.menu_mapa) {
            Intent intent=new Intent(this,MapaLugaresActivity.class);
            startActivity(intent);
        }
        //Si la opcion seleccionada fue ver en la lista se carga la lista
        else if (id == R.id.menu_lista) {
            Intent intent=new Intent(this, ListaLugaresActivity.class);
            startActivity(intent);
        }
        //Si la opcion seleccionada fue casa se carga la pantalla principal
        else if (id == R.id.menu_casa) {
            Intent intent=new Intent(this, PrincipalActivity.class);
            startActivity(intent);
        }
        else {
            //el resto de opciones las gestiona la clase padre
            return super.onOptionsItemSelected(item);
        }
        // true marks the item as handled; unknown ids go to the parent class.
        return true;
    }
}
