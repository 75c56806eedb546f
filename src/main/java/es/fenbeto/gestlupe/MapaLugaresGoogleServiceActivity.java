package es.fenbeto.gestlupe;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import beans.Lugar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mysql.MiSQLiteOpenHelper;

/**
 * Shows the user's live position from the fused location provider, an address for each fix, and a
 * marker for every stored place that has coordinates. Tapping the map opens the editor at that
 * point, and tapping a marker opens the place's detail screen.
 */
public class MapaLugaresGoogleServiceActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,OnMapReadyCallback,GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMapClickListener {

	private TextView textoCoordenadas;
	private TextView textoDireccion;
	private GoogleApiClient mGoogleApiClient;
	private Boolean mRequestingLocationUpdates;
	private Location mCurrentLocation;
	private String mLastUpdateTime;
	private LocationRequest mLocationRequest;
	private PowerManager.WakeLock wakeLock =  null;
	private GoogleMap mapa;
	private static final String REQUESTING_LOCATION_UPDATES_KEY = "claveSolicitudActualizacionesLocalizacion";
	private static final String LOCATION_KEY = "claveLcalizacion";
	private static final String LAST_UPDATED_TIME_STRING_KEY = "claveHoraUltimaLocalizacion";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mapa_lugares_activity_google_services);
		textoCoordenadas = findViewById(R.id.txtViewLocalizacionMapa);
		textoDireccion = findViewById(R.id.txtViewTextoDireccionMapa);
		PowerManager pw = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pw.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Mi lock");
		textoCoordenadas.setText("Creando GoogleApiClient");
		Button botonMapaGPSMovil = findViewById(R.id.btnMapaConGPSMovil);

		//Evento boton navegacion
		botonMapaGPSMovil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MapaLugaresGoogleServiceActivity.this, "Vamos a utilizar el GPS del movil", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MapaLugaresGoogleServiceActivity.this,MapaLugaresActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The client and the request are built here so that onResume can connect. The saved state
		// is restored before the map is requested, so onMapReady can already centre the camera on
		// the last known location.
		buildGoogleApiClient();
		crearLocationRequest();
		updateValuesFromBundle(savedInstanceState);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

	}

	/**
	 * Este metodo construye un objeto GoogleApiClient.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	/**
	 * Este metodo establece los parámetros de las peticiones de actualizacion de localizacion.
	 */
	public void crearLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Asks for a fix about every 10000 ms, but accepts fixes as often as every 5000 ms when
		// other apps request them. Each fix also starts one geocoding task.
		mLocationRequest.setInterval(10000);  //Interval que queremos para obtener la localizacion.
		mLocationRequest.setFastestInterval(5000); //fastest interval = 5 secs
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Conectado a Google Play services, comenzamos las actualizaciones de localizacion
	 */
	@Override
	public void onConnected(Bundle arg0) {
		comenzarActualizacionesDeLocalizacion();
	}

	/**
	 * Comenzamos las actualizaciones de localizacion definiendo el parametro de las 
	 * peticiones e implementando el "listener"
	 */
	public void comenzarActualizacionesDeLocalizacion() {
		// This needs a connected client, so it is called only from onConnected or after an
		// isConnected check.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient,
				mLocationRequest,
				this);

	}

	/**
	 * Esto es llamado solo si se pierde la conexion.
	 */
	@Override
	public void onConnectionSuspended(int causa) {
		//Puede ser CAUSE_SERVICE_DISCONNECTED, CAUSE_NETWORK_LOST
		textoCoordenadas.setText("Conexion suspendida!");
	}

	/**
	 * Google Play services no esta disponible.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		textoCoordenadas.setText("La conexion ha fallado.!");

	}
	/**
	 * Este metodo se encarga de actualizar la UI
	 */
	private void updateUI(){

		if(mCurrentLocation != null){
			textoCoordenadas.setText(
					"lat: "+mCurrentLocation.getLatitude() +", "+
							"long: "+mCurrentLocation.getLongitude()+"\n"+
									"H.: "+mLastUpdateTime);
		}

	}
	/**
	 * Cuando llega una nueva localizacion, lat y long estan listos para
	 * ser utilizados en tu aplicacion.
	 */
	@Override
	public void onLocationChanged(final Location location) {
		// Set here so that onSaveInstanceState stores true once any fix has arrived.
		mRequestingLocationUpdates = true;
		mCurrentLocation = location;
		mLastUpdateTime  = DateFormat.getTimeInstance().format(new Date());
		updateUI();

		// Each task runs only once, so a new one is created for every fix.
		ObtenerDireccionTask tarea = new ObtenerDireccionTask();
		tarea.execute(location);
	}

	@Override
	public void onResume() {
		// Pausarse sin pararse no lo suelta, asi que solo se coge si no se tiene ya
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		super.onResume();
		// connect() returns before the connection is made, so isConnected is usually still false
		// here. In that case the updates start from onConnected.
		mGoogleApiClient.connect();
		if (mGoogleApiClient.isConnected()) {
			comenzarActualizacionesDeLocalizacion();
		}
	}

	@Override
	protected void onStop() {
		// Releases the lock acquired in onResume.
		wakeLock.release();
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			// Updates are removed while the client is still connected, before disconnect.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Geocoder lookups can do network I/O, so they run off the UI thread. The result is shown on
	 * the UI thread in onPostExecute.
	 */
	public class ObtenerDireccionTask extends  AsyncTask<Location, Void, String>{

		@Override
		protected String doInBackground(Location... params) {
			Geocoder geocoder = new Geocoder(MapaLugaresGoogleServiceActivity.this);
			Location location = params[0];
			Address addr = null;
			String addrStr = null;
			try {
				// Up to 5 candidates are requested, but only the first is used.
				List<Address> direcciones = geocoder.getFromLocation(location.getLatitude(), 
						location.getLongitude(), 5);
				// Sin resultados no hay direccion que mostrar
				if (direcciones != null && !direcciones.isEmpty()) {
					addr = direcciones.get(0);
					addrStr = addr.getAddressLine(0) + ", " + addr.getCountryName() + ", " +               addr.getLocality() + ", " + addr.getPostalCode();
				}
			} catch (IOException e) {  e.printStackTrace(); }
			// This is null when there is no result or an IOException occurs, and the text then
			// reads "Direc.: null". Address fields that are missing also appear as "null".
			return addrStr;
		}

		@Override
		protected void onPostExecute(String resultado){
			textoDireccion.setText("Direc.: "+ resultado);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// A null flag, meaning no fix has arrived yet, is stored as false.
		savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates != null && mRequestingLocationUpdates);

		savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);

		savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);

		super.onSaveInstanceState(savedInstanceState);

	}

	private void updateValuesFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// El metodo updateValuesFromBundle comprueba que el paragrafo contiene tu clave.
			//Si no contiene un valor asociado a la clave no establece ningun valor.
			Toast.makeText(this, "Ha habido un cambio...", Toast.LENGTH_SHORT).show();

			// Actualiza el valor mRequestingLocationUpdates del paragrafo si esta presente.
			if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
				mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
			}

			// Actualiza el valor mCurrentLocation de el paragrafo si esta presente.
			if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
				mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
			}

			// Actualiza el valor mLastUpdateTime de el paragrafo si esta presente.
			if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
				mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
			}

			// This shows the restored coordinates before any new fix arrives.
			updateUI();
		}
	}

	@Override
	public void onMapReady(GoogleMap mapa) {
		this.mapa = mapa;
		this.mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Se situa la camara si ya hay una localizacion
		if ( mCurrentLocation != null){
			enfocarCamara(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
		}
		// Configuramos los componentes de la UI para cambiar los movimientos y gestos
		UiSettings uiSettings = this.mapa.getUiSettings();
		uiSettings.setZoomControlsEnabled(true); // Habilitas el zoom para los botones +, -
		uiSettings.setCompassEnabled(true);
		uiSettings.setMapToolbarEnabled(true); // toolbar de ir a google maps (solo movil).

		this.mapa.setOnMapClickListener(this);
		// The My Location layer needs location permission at runtime, or the call throws a
		// SecurityException.
		this.mapa.setMyLocationEnabled(true); // Me sitúa donde estoy en todo momento
		// Markers can be added only here, because mapa is null until the map is ready.
		addMarcadores();

	}



	@Override
	public void onMapClick(LatLng latLng) {
		Intent intent = new Intent(MapaLugaresGoogleServiceActivity.this,EditarLugarActivity.class);
		intent.putExtra("latitud", latLng.latitude);
		intent.putExtra("longitud", latLng.longitude);
		// Sends the tapped coordinates to the editor with the insertar flag set.
		intent.putExtra("insertar", true);
		startActivity(intent);

	}

	/**
	 * This needs mapa to be set, so call it only after onMapReady. Zoom 17 is street level,
	 * bearing 90 turns the map so east is up, and tilt 30 angles the view by 30 degrees.
	 */
	public void enfocarCamara(LatLng latLng){
		// -- la camara controla lo que aparece en la vista del mapa --
		// -- We create a CameraPosition object
		CameraPosition posicionDeLaCamara = new CameraPosition.Builder()
		.target(latLng)
		.zoom(17)
		.bearing(90)
		.tilt(30)
		.build();

		mapa.animateCamera(CameraUpdateFactory.newCameraPosition(posicionDeLaCamara));

	}

	public ArrayList<Lugar> obtenerTodosLosLugares(){
		final Cursor cursor;
		ArrayList<Lugar> listaLugares = new ArrayList<Lugar>();
		Lugar unLugar;

		// -- Abrir la base de datos --
		MiSQLiteOpenHelper miBase = new MiSQLiteOpenHelper(this, "DBLugares.db", null, 1);
		SQLiteDatabase db = miBase.getWritableDatabase();

		// -- Lanzo una consulta --
		String query = "SELECT *  FROM lugares";
		// SELECT * is read by column position, so the table must keep this order: id, name,
		// description, latitude, longitude, photo. An empty table gives an empty list.
		cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()){
			do{
				unLugar = new Lugar(cursor.getInt(0));
				unLugar.setNombreLugar(cursor.getString(1));
				unLugar.setDescripcionLugar(cursor.getString(2));
				unLugar.setLatitud(cursor.getDouble(3));
				unLugar.setLongitud(cursor.getDouble(4));
				unLugar.setFoto(cursor.getString(5));
				listaLugares.add(unLugar);
			}while (cursor.moveToNext());

		}
		cursor.close();
		miBase.close();
		return listaLugares;
	}

	public void addMarcadores(){
		Lugar unLugar;
		LatLng posicionMarcador;
		MarkerOptions marcador;
		ArrayList<Lugar> listaLugares = obtenerTodosLosLugares();

		for (int i = 0; i < listaLugares.size(); i++){
			unLugar = listaLugares.get(i);
			// A place with either coordinate equal to 0 gets no marker.
			if ((unLugar.getLatitud() != 0 && unLugar.getLongitud() != 0)){
				Log.i("Marcador",unLugar.getNombreLugar());
				posicionMarcador = new LatLng(unLugar.getLatitud(), unLugar.getLongitud());
				//Marcador
				marcador = new MarkerOptions()
				.position(posicionMarcador)
				.title(unLugar.getNombreLugar())
				.snippet(String.valueOf(unLugar.getId())+".\n"+unLugar.getDescripcionLugar())
				.draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

				mapa.addMarker(marcador);

				// A GoogleMap holds a single marker click listener, so each pass replaces the last
				// one. All markers share this handler.
				mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

					@Override
					public boolean onMarkerClick(Marker marker) {
						String id = obtenerIdDeSnippet(marker.getSnippet());
						Intent intent = new Intent(MapaLugaresGoogleServiceActivity.this,MostrarLugarActivity.class);
						intent.putExtra("idLugar", Integer.parseInt(id));
						intent.putExtra("mostrarDeMapa", true);
						startActivity(intent);
						// Returning false keeps the default behaviour as well, so the camera
						// centres on the marker and its info window opens.
						return false;
					}

				});

			}
		}
	}

	/**
	 * Returns the text before the first '.', so "12.\nPlaya" gives "12". If there is no '.',
	 * indexOf returns -1 and substring throws.
	 */
	public String obtenerIdDeSnippet(String cadena){
		int posicionPunto = cadena.indexOf(".");
		return cadena.substring(0, posicionPunto);
	}

}
