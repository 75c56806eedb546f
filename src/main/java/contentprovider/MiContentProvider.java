package contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import mysql.MiSQLiteOpenHelper;

/**
 * Exposes the lugares table of DBLugares.db. The bare URI addresses the whole table, and
 * lugares/<number> addresses one row by _id.
 */
public class MiContentProvider extends ContentProvider {
    //clase para pasarle a las consultas
    private MiSQLiteOpenHelper miSQLiteOpenHelper;
    //BASE DE DATOS DONDE SE REALIZARÁN LAS OPERACIONES Y NOMBRE DE LA TABLA
    private SQLiteDatabase lugaresDB;
    private static final String DATABASE_TABLE="lugares";

    //Crear el URI
    public static final String PROVIDER_NAME="es.fenbeto.gestlupe";
    public static final Uri CONTENT_URI=Uri.parse("content://" + PROVIDER_NAME + "/"+ DATABASE_TABLE);

    //Constantes par identificar operaciones con una o con muchas
    private static final int LUGARES=1;
    private static final int LUGARES_ID=2;

    //Matcher para diferenciar entre las operaciones con una o con muchas
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "lugares", LUGARES);
        // "#" matches only a numeric segment, so lugares/abc gives NO_MATCH.
        uriMatcher.addURI(PROVIDER_NAME, "lugares/#", LUGARES_ID);
    }

    public static final String _ID="_id";
    public static final String NOMBRE="nombreLugar";
    public static final String DESCRIPCION="descripcionLugar";
    @Override
    public boolean onCreate() {
        //Obtenemos el contexto y posteriormente la base de datos
        Context context=getContext();
        // The file name and version 1 must match EditarLugarActivity, which opens the same
        // database directly.
        miSQLiteOpenHelper=new MiSQLiteOpenHelper(context, "DBLugares.db", null, 1);
        //obtenemos la BD
        lugaresDB=miSQLiteOpenHelper.getWritableDatabase();
        // Returning false tells the platform the provider failed to start.
        return lugaresDB != null;
    }

    @Override
    public String getType(Uri uri) {
        //dependiendo de si la URI es una URI de varios o de una, regresamos una cadena de un formato determinado
        switch (uriMatcher.match(uri)){
            //si son de varios
            case LUGARES:
                return "vnd.android.cursor.dir/vnd.fenbeto.lugares";
            //Si es de uno
            case LUGARES_ID:
                return "vnd.android.cursor.item/vnd.fenbeto.lugares";
            default:
                // Any URI other than the two registered patterns fails here.
                throw new IllegalArgumentException("No soportada URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder=new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(DATABASE_TABLE);

        //si es consultando de uno se agrega el id como condicion
        if (uriMatcher.match(uri)== LUGARES_ID){
            // The id segment is added as an escaped literal, e.g. _id='7'. The builder ANDs it
            // with any caller selection.
            sqLiteQueryBuilder.appendWhere(_ID + "=");
            sqLiteQueryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
        }
        // With no sort order, rows come back ordered by nombreLugar.
        if(sortOrder==null || sortOrder.equals(""))
            // Por defecto ordenamos por nombre
            sortOrder=NOMBRE;

        // Realizar la consulta
        Cursor cursor=sqLiteQueryBuilder.query(lugaresDB, projection, selection, selectionArgs, null, null, sortOrder);

        // Registrar para observar cambios
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        //Obteniendo la fila del insert
        long registro = 0;
        // Only the collection URI accepts inserts; an item URI returns null without touching the
        // table.
        if( uriMatcher.match( uri ) == LUGARES ) {

            registro = lugaresDB.insert( DATABASE_TABLE, "", values ); //los segundo valores son nulleable
            // SQLiteDatabase.insert returns -1 on failure. A positive row id becomes the new
            // item's URI, and observers of that URI are notified.
            if( registro > 0 ) {
                _uri = ContentUris.withAppendedId( CONTENT_URI, registro );
                getContext().getContentResolver().notifyChange( _uri, null );
                return _uri;
            }
        }
        if( registro > 0 )
            Log.e( "INSERT", "Registro creado correctamente" );
        else
            Log.e( "Error", "Al insertar registro: " + registro );
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only item URIs delete anything; the collection URI returns 0.
        int registro=0;
        //Si es para borrar uno
        if (uriMatcher.match(uri)==LUGARES_ID){
            //Para el delete si tenemos _id de referencia, y la seleccion del que llama si la hay
            String where="_id" + "=?" + conSeleccion(selection);
            //ejecutamos el borrado
            registro=lugaresDB.delete(DATABASE_TABLE, where, argumentosConId(uri.getLastPathSegment(), selectionArgs));
        }

        // Number of rows removed.
        return registro;
    }

    /**
     * Actualiza el lugar indicado por el id de la URI
     * @return numero de lugares actualizados; la URI de la coleccion no actualiza ninguno
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id="";
        int registro=0;
        // Si es para actualizar uno
        if (uriMatcher.match(uri)==LUGARES_ID){
            id=uri.getLastPathSegment();
            //hay que pasarle el registro a actualizar y despues la seleccion del que llama, si la hay
           registro=lugaresDB.update(DATABASE_TABLE, values, "_id=?" + conSeleccion(selection), argumentosConId(id, selectionArgs));
        }
        // Number of rows changed.
        return registro;
    }

    /** La seleccion del que llama se une con AND a "_id=?", para que sus argumentos tengan su sitio. */
    private static String conSeleccion(String selection) {
        return (selection == null || selection.equals("")) ? "" : " AND (" + selection + ")";
    }

    /**
     * Puts the id first so it binds to the leading "_id=?" placeholder, followed by any caller
     * arguments. For example, id "7" with {"a","b"} gives {"7","a","b"}.
     */
    private static String[] argumentosConId(String id, String[] selectionArgs) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        String[] argumentos = new String[selectionArgs.length + 1];
        argumentos[0] = id;
        System.arraycopy(selectionArgs, 0, argumentos, 1, selectionArgs.length);
        return argumentos;
    }
}
