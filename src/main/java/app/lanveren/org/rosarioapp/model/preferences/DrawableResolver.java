/*
 * Maps small integer indexes and colour keys to drawable resource ids, and parses "r,g,b" text
 * into a colour int. Every lookup method is a stateless static switch. A known index, or one of
 * the keys "blue", "orange", "purple", "green" or "gray", gives a drawable. Anything else gives
 * -1, so callers must check for -1 before passing the result to a view.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.content.Context;
import android.graphics.Color;

import app.lanveren.org.rosarioapp.R;

public class DrawableResolver {

    /**
     * Indexes 0 to 14 select one of fifteen frame drawables; the default branch turns any other
     * index, negative ones included, into -1.
     */
    public final static int getFrameDrawable(Context context, int index) {

        // No initial value is needed because every branch, default included, assigns it.
        int drawableResource;

        switch (index) {

            case 0:
                drawableResource = R.drawable.f_papiro;
                break;
            case 1:
                drawableResource = R.drawable.f_fosildepez;
                break;
            case 2:
                drawableResource = R.drawable.f_cielo;
                break;
            case 3:
                drawableResource = R.drawable.f_viejomarron;
                break;
            case 4:
                drawableResource = R.drawable.f_viejoazul;
                break;
            case 5:
                drawableResource = R.drawable.f_sedarosado;
                break;
            case 6:
                drawableResource = R.drawable.f_sedaazul;
                break;
            case 7:
                drawableResource = R.drawable.f_texturamarron;
                break;
            case 8:
                drawableResource = R.drawable.f_texturaverde;
                break;
            case 9:
                drawableResource = R.drawable.f_burbujas;
                break;
            case 10:
                drawableResource = R.drawable.f_casaimaginaria;
                break;
            case 11:
                drawableResource = R.drawable.f_creativo1;
                break;
            case 12:
                drawableResource = R.drawable.f_creativo2;
                break;
            case 13:
                drawableResource = R.drawable.f_creativo3;
                break;
            case 14:
                drawableResource = R.drawable.f_creativo4;
                break;
            default:
                drawableResource = -1;
                break;
        }

        return drawableResource;
    }


    /**
     * The same five colour keys are used by getBackgroundDrawableByColor and both speak-button
     * methods, so a new colour needs a case in each of them.
     */
    public final static int getFrameDrawableByColor(Context context, String color) {

        int drawableResource = -1;

        // A String switch compares with equals, so matching is exact and case-sensitive: "blue"
        // gives bnext_background, but "Blue" or " blue" falls through and leaves -1. A null color
        // throws NullPointerException here.
        switch (color) {

            case "blue":
                drawableResource = R.drawable.bnext_background;
                break;
            case "orange":
                drawableResource = R.drawable.bnextl_background;
                break;
            case "purple":
                drawableResource = R.drawable.bnextd_background;
                break;
            case "green":
                drawableResource = R.drawable.bnextgo_background;
                break;
            case "gray":
                drawableResource = R.drawable.bnextg_background;
                break;
        }

        return drawableResource;
    }


    /**
     * Index 0 to 17 selects an image; the case order is the index contract, so inserting an image
     * in the middle shifts what every later index returns.
     */
    public final static int getAdvocationDrawable(Context context, int index) {

        // With no default branch, any index outside 0 to 17 keeps this -1.
        int drawableResource = -1;

        switch (index) {

            case 0:
                drawableResource = R.drawable.sagradocorazonjesus;
                break;
            case 1:
                drawableResource = R.drawable.virgen_maria1;
                break;
            case 2:
                drawableResource = R.drawable.advocacion_presentacion;
                break;
            case 3:
                drawableResource = R.drawable.advocacion_pastora;
                break;
            case 4:
                drawableResource = R.drawable.advocacion_coromoto;
                break;
            case 5:
                drawableResource = R.drawable.advocacion_chiquinquira;
                break;
            case 6:
                drawableResource = R.drawable.advocacion_valle;
                break;
            case 7:
                drawableResource = R.drawable.advocacion_carmen;
                break;
            case 8:
                drawableResource = R.drawable.advocacion_fatima;
                break;
            case 9:
                drawableResource = R.drawable.advocacion_guadalupe;
                break;
            case 10:
                drawableResource = R.drawable.advocacion_lourdes;
                break;
            case 11:
                drawableResource = R.drawable.advocacion_nsdelrosario;
                break;
            case 12:
                drawableResource = R.drawable.advocacion_rosamystica;
                break;
            case 13:
                drawableResource = R.drawable.advocacion_nspreciosisimasangre;
                break;
            case 14:
                drawableResource = R.drawable.jesusdelamisericordia;
                break;
            case 15:
                drawableResource = R.drawable.santisimosagramento;
                break;
            case 16:
                drawableResource = R.drawable.advocacion_pompeya;
                break;
            case 17:
                drawableResource = R.drawable.advocacion_medjugorje;
                break;
        }

        return drawableResource;
    }


    /**
     * The bnext1 names parallel those of getFrameDrawableByColor; for example "green" gives
     * bnext1go here and bnextgo_background there.
     */
    public final static int getBackgroundDrawableByColor(Context context, String color) {

        int drawableResource = -1;

        switch (color) {

            case "blue":
                drawableResource = R.drawable.bnext1;
                break;
            case "orange":
                drawableResource = R.drawable.bnext1l;
                break;
            case "purple":
                drawableResource = R.drawable.bnext1d;
                break;
            case "green":
                drawableResource = R.drawable.bnext1go;
                break;
            case "gray":
                drawableResource = R.drawable.bnext1g;
                break;
        }

        return drawableResource;
    }


    /**
     * Unlike the other lookups, this one starts from a real drawable instead of -1.
     */
    public final static int getBeadDrawable(Context context, int index) {

        // This starting value is what indexes 0 and 6 return, since their shared case breaks
        // without assigning; index 6 therefore gives rosaroja_grande, the same as index 0.
        int drawableResource = R.drawable.rosaroja_grande;

        switch (index) {

            case 0:
            case 6:
                break;
            case 1:
                drawableResource = R.drawable.perla2;
                break;
            case 2:
                drawableResource = R.drawable.perlamadera;
                break;
            case 3:
                drawableResource = R.drawable.rosa_azul;
                break;
            case 4:
                drawableResource = R.drawable.perlarojagrande;
                break;
            case 5:
                drawableResource = R.drawable.corazon_grande;
                break;
            // Indexes below 0 or above 6 give -1.
            default:
                drawableResource = -1;
        }

        return drawableResource;
    }


    public final static int getSmallBeadDrawable(Context context, int index) {

        int drawableResource = R.drawable.perlamadera;

        // Indexes 0 to 6 each have their own small bead; any other index gives -1.
        switch (index) {

            case 0:
                drawableResource = R.drawable.rosablanca_peq;
                break;
            case 1:
                drawableResource = R.drawable.perla2peq;
                break;
            case 2:
                drawableResource = R.drawable.perlamaderapeq;
                break;
            case 3:
                drawableResource = R.drawable.perlaaluminiopeq;
                break;
            case 4:
                drawableResource = R.drawable.perlarojapeq;
                break;
            case 5:
                drawableResource = R.drawable.corazon_peq;
                break;
            case 6:
                drawableResource = R.drawable.rosaamarrilla_peq;
                break;
            default:
                drawableResource = -1;
        }

        return drawableResource;
    }


    /**
     * getSpeakMuteDrawable maps the same keys to the matching mute drawables; for example "orange"
     * gives bspeakl_active here and bspeakl_mute there.
     */
    public final static int getSpeakActiveDrawable(Context context, String color) {

        int drawableResource = -1;

        switch (color) {

            case "blue":
                drawableResource = R.drawable.bspeak_active;
                break;
            case "orange":
                drawableResource = R.drawable.bspeakl_active;
                break;
            case "purple":
                drawableResource = R.drawable.bspeakd_active;
                break;
            case "green":
                drawableResource = R.drawable.bspeakgo_active;
                break;
            case "gray":
                drawableResource = R.drawable.bspeakg_active;
                break;
        }

        return drawableResource;
    }


    /**
     * Uses the same keys as getSpeakActiveDrawable; an unknown or differently cased key gives -1.
     */
    public final static int getSpeakMuteDrawable(Context context, String color) {

        int drawableResource = -1;

        switch (color) {

            case "blue":
                drawableResource = R.drawable.bspeak_mute;
                break;
            case "orange":
                drawableResource = R.drawable.bspeakl_mute;
                break;
            case "purple":
                drawableResource = R.drawable.bspeakd_mute;
                break;
            case "green":
                drawableResource = R.drawable.bspeakgo_mute;
                break;
            case "gray":
                drawableResource = R.drawable.bspeakg_mute;
                break;
        }

        return drawableResource;
    }


    /**
     * Expects three decimal integers separated by commas; for example "255,128,0" gives
     * Color.rgb(255, 128, 0), which is 0xFFFF8000. Each component should lie between 0 and 255.
     */
    public final static int parseColor(Context context, String color) {

        // split(",") keeps surrounding spaces, so "255, 128, 0" makes Integer.parseInt(" 128")
        // throw NumberFormatException. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and parts after the third are ignored.
        String[] rgb = color.split(",");

        return Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
    }
}
