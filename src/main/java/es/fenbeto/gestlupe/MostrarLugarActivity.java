/*
 * Shows one stored place. onCreate reads the place id from the intent extras, queries the content
 * provider for that row, fills the text views and shows the photo scaled down through
 * TrabajarConImagenes. The edit button hands the id to EditarLugarActivity and closes this screen.
 * The options menu opens the map, list or main screen.
 */
package es.fenbeto.gestlupe;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MostrarLugarActivity extends AppCompatActivity implements View.OnClickListener{

	private TextView textViewNombreLugar;
	private TextView textViewDescripcionLugar;
	private TextView textViewLatitudLugar;
	private TextView textViewLongitudLugar;
	private ImageView imageViewfotoLugar;
	private Button btnEditarLugar;
	private int idLugar;
	private String nombreLugar;

	private String descripcionLugar;
	private double latitudLugar;
	private double longitudLugar;
	private String fotoLugar;
	private Boolean mostrarDeMapa = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Mensaje: ", "Estamos en onCreate de MostarLugarActivty");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mostrar_lugar_acitvity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setLogo(R.drawable.flecha);
		}
		textViewNombreLugar = findViewById(R.id.textViewNombreMostarLugar);
		textViewDescripcionLugar = findViewById(R.id.textViewDescripcionMostrarLugar);
		textViewLatitudLugar = findViewById(R.id.textViewLatitudMostrarLugar);
		textViewLongitudLugar = findViewById(R.id.textViewLongitudMostrarLugar);
		imageViewfotoLugar = findViewById(R.id.imageViewMostrarLugar);
		btnEditarLugar = findViewById(R.id.btnEditarMostrarLugar);
		btnEditarLugar.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// getBoolean and getInt return false and 0 when the key is absent.
		mostrarDeMapa = bundle.getBoolean("mostrarDeMapa");
		idLugar = bundle.getInt("idLugar");

		// -- Recuperar los datos --
		final String[] valores_recuperar = new String[]{
				"_id",
				"nombreLugar",
				"descripcionLugar",
				"latitud",
				"longitud",
				"foto"};

		// The id is appended as the last path segment, so the selection arguments stay null and
		// the provider picks the row from the URI.
		final Uri uri = Uri.parse("content://es.fenbeto.gestlupe/lugares/" + idLugar);
		ContentResolver cResolver = getContentResolver();
		final Cursor cursor = cResolver.query(uri, valores_recuperar, null, null, null);

		// If several rows came back, the fields would keep the last row's values. With no row, the
		// name and description stay null and the coordinates stay 0.0, so the views show empty
		// text and "0.0".
		if (cursor.moveToFirst()){
			do {
				// Column indexes follow the order of valores_recuperar, so changing that array
				// means changing these reads.
				idLugar  = cursor.getInt(0);
				nombreLugar = cursor.getString(1);
				descripcionLugar = cursor.getString(2);		
				latitudLugar = cursor.getDouble(3);
				longitudLugar = cursor.getDouble(4);
				fotoLugar = cursor.getString(5);		
			}while (cursor.moveToNext());
		}
		cursor.close();
		textViewNombreLugar.setText(nombreLugar);
		textViewDescripcionLugar.setText(descripcionLugar);
		textViewLatitudLugar.setText(String.valueOf(latitudLugar));
		textViewLongitudLugar.setText(String.valueOf(longitudLugar));
		// Escalar la imagen al panel
		Bitmap imagenRedimensionada = TrabajarConImagenes.decodificaElBitmapDelArchivo(fotoLugar, 400, 400);
		// The sample size is a power of two chosen while both half-dimensions stay above 400. For
		// a 1600x1200 photo the halves are 800 and 600, giving factor 2 and an 800x600 bitmap.
		imageViewfotoLugar.setImageBitmap(imagenRedimensionada);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnEditarMostrarLugar:
			Intent intent = new Intent(MostrarLugarActivity.this,EditarLugarActivity.class);
			// The editor gets the id under "id" and the flag "actualizar". finish() removes this
			// activity, so leaving the editor does not return here.
			intent.putExtra("id", idLugar);
			intent.putExtra("actualizar", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.menu_mapa) {
			Intent intent = new Intent (MostrarLugarActivity.this, MapaLugaresActivity.class);
			startActivity(intent);
		}
		else if(id == R.id.menu_lista){
			Intent intent = new Intent (MostrarLugarActivity.this, ListaLugaresActivity.class);
			startActivity(intent);
		}
		else if(id == R.id.menu_casa){
			Intent intent = new Intent (MostrarLugarActivity.this, PrincipalActivity.class);
			startActivity(intent);
		}
		else{
			// Items not handled here go to the superclass, and its result is returned.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
