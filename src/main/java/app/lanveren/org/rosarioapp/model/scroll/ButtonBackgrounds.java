package app.lanveren.org.rosarioapp.model.scroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageButton;

/**
 * Static helpers that set ImageButton backgrounds from drawable resource ids.
 */
public class ButtonBackgrounds {

    /**
     * Método para colocar un background drawable a un ImageButton.
     */
    public static final void setButtonBackground(Context context, ImageButton boton, int resource) {
        // assign the drawable as the background of the button
        boton.setBackgroundDrawable(context.getResources().getDrawable(resource));
    }

    /**
     * Transición entre dos drawables como background de un ImageButton.
     */
    public static final void setButtonTransition(Context context, ImageButton boton, int rojo, int verde) {
        // create the two drawables
        Drawable[] layers = new Drawable[2];
        // Layer 0 shows first, and startTransition fades it into layer 1 over 1000 ms.
        layers[0] = context.getResources().getDrawable(rojo);
        layers[1] = context.getResources().getDrawable(verde);
        // create the transition
        TransitionDrawable crossfader = new TransitionDrawable(layers);
        // assign the transition as the background of the button
        boton.setBackgroundDrawable(crossfader);
        // start the transition
        crossfader.startTransition(1000);
    }
}
