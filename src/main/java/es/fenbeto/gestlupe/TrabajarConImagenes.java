package es.fenbeto.gestlupe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class TrabajarConImagenes {

	public TrabajarConImagenes() {
	}
	
	//***************** COMPRESION DE LAS IMAGENES *******************
		
		/**
		 * Calcula el factor de reduccion (inSampleSize) de las imágenes
		 * @param options opciones con las dimensiones originales
		 * @param anchoRequerido ancho deseado
		 * @param altoRequerido alto deseado
		 * @return factor de reduccion, potencia de 2
		 */
		
		public static int calcularTamanyo(BitmapFactory.Options options, int anchoRequerido, int altoRequerido) {
		    
			// Raw height and width of image
		    final int altoImagen = options.outHeight;
		    final int anchoImagen = options.outWidth;
		    int inSampleSize = 1;
		    
		    if (altoImagen > altoRequerido || anchoImagen > anchoRequerido) {
		        
		        final int mitadDeAlto = altoImagen / 2;
		        final int mitadDeancho = anchoImagen / 2;
		        
		        while ((mitadDeAlto / inSampleSize) > altoRequerido
		                && (mitadDeancho / inSampleSize) > anchoRequerido) {
		            inSampleSize = inSampleSize * 2;
		        }
		    }
		    return inSampleSize;
		}
		
		/**
		 * Decodifica la imagen de un archivo reducida al tamaño requerido
		 * @param nombreArchivo ruta del archivo
		 * @param anchoRequerido ancho deseado
		 * @param alturaRequerida alto deseado
		 * @return el bitmap reducido
		 */
		
		public static Bitmap decodificaElBitmapDelArchivo(String nombreArchivo,
		        int anchoRequerido, int alturaRequerida) {

		    // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    // This pass reads only outWidth and outHeight, without allocating pixels.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(nombreArchivo, options);

		    // Calcula inSampleSize
		    options.inSampleSize = calcularTamanyo(options, anchoRequerido, alturaRequerida);

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    return BitmapFactory.decodeFile(nombreArchivo, options);
		}

}
