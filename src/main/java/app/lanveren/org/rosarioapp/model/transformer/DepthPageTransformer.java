package app.lanveren.org.rosarioapp.model.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Animacion de profundidad al pasar de pagina: la pagina que sale hacia la derecha se desvanece
 * y se encoge (hasta MIN_SCALE), la que entra por la izquierda se mueve normal.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1): fuera de la pantalla a la izquierda
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]: la pagina se mueve normal
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]: se desvanece y contrarresta el desplazamiento
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);

            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]: fuera de la pantalla a la derecha
            view.setAlpha(0);
        }
    }
}
