package mysql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MiSQLiteOpenHelper extends SQLiteOpenHelper {
    //con esto podemos crear una sentencia SQL del tipo create
    private static  String sqlCreate = "CREATE TABLE 'lugares' (_id INTEGER PRIMARY KEY AUTOINCREMENT, 'nombreLugar' TEXT(200) NULL, 'descripcionLugar' TEXT(500) NULL, 'latitud' DOUBLE(50) NULL, 'longitud' DOUBLE(50) NULL,  'foto' TEXT(500) NULL)";
    private static String sqlUpdate = "ALTER TABLE lugares ADD COLUMN fecha TEXT;"; //sentencia SQL del tipo ALTER para actualizar la tabla

    /**
     * Raising version above the stored one makes SQLiteOpenHelper call onUpgrade when the database
     * is first opened.
     */
    public MiSQLiteOpenHelper(Context context, String nombreBase, SQLiteDatabase.CursorFactory factory,int version){
        super(context,nombreBase,factory,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //para revisar si esta readeble o no y habilite permisos de escritura sobre la base de datos
        if (db.isReadOnly()){
            db = getWritableDatabase();
        }
          db.execSQL(sqlCreate); //lanzamos nuestra sentencia SQL que crea la tabla
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same ALTER runs for any version increase, whatever oldVersion is.
        if (newVersion > oldVersion){
            db.execSQL(sqlUpdate);
        }
    }
    //insertamos en la tabla
    //asi dentro de los () le asignamos tipo de datos y el nombre que le queremos dar
    public void insertarLugar(SQLiteDatabase db, String tabla, String nombre, String descripcion, double latitud, double longitud, String foto){
        ContentValues contentValues = new ContentValues(); //esto dentro llevara los datos
        contentValues.put("nombreLugar",nombre);//aqui estamos insertando el valor nombre, descripcion ...
        contentValues.put("descripcionLugar", descripcion);
        contentValues.put("latitud", latitud);
        contentValues.put("longitud", longitud);
        contentValues.put("foto", foto);

        // The column names match the lugares table, so tabla must name a table with these columns;
        // fecha is not set here.
        db.insert(tabla, null, contentValues); //aqui insertamos en la tabla
        // Closes the caller's db, so each call needs a freshly opened database.
        db.close();
    }
    public void actualizarLugar(SQLiteDatabase db, String tabla, int id, String nombre, String descripcion, double latitud, double longitud, String foto){
        ContentValues contentValues = new ContentValues(); //esto dentro llevara los datos
        contentValues.put("nombreLugar",nombre);//aqui estamos asignando el valor nombre, descripcion ...
        contentValues.put("descripcionLugar", descripcion);
        contentValues.put("latitud", latitud);
        contentValues.put("longitud", longitud);
        contentValues.put("foto", foto);

        // Builds a where clause such as _id='5' for id 5; SQLite compares the quoted text with the
        // integer key.
        db.update(tabla, contentValues, "_id='"+id+"'", null); //aqui actualizamos la fila de la tabla
        db.close();
    }
    public void borrarLugar(SQLiteDatabase db, String tabla, int id){
        // Removes at most one row, since _id is the primary key.
        db.delete(tabla, "_id='"+id+"'", null); //aqui borramos la fila de la tabla
        db.close();
    }
}
