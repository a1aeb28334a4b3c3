package app.lanveren.org.rosarioapp.model.graphics;

import android.graphics.Bitmap;

/**
 * Escala un bitmap al ancho y alto dados.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
