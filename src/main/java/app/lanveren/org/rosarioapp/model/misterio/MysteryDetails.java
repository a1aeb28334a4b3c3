/*
 * Resolves, for one mystery group and a mystery number, the localized title, descriptive text,
 * drawable resource and audio file name used for that mystery. The constructor only stores the
 * Context and the group name. load compares the group name with four localized group titles and
 * passes the number to one of four per-group switches, each of which writes all four fields for
 * numbers 1 to 5. The getters report only what the last matching load wrote, so load must run
 * before them. Audio names follow one pattern: number n gives "01" followed by n minus one, then a
 * group suffix, such as "012_lum.mp3" for the third luminous mystery.
 */
package app.lanveren.org.rosarioapp.model.misterio;

import android.content.Context;

import app.lanveren.org.rosarioapp.R;

/**
 * Clase que agrupa la información de los diferentes misterios
 *
 */

public class MysteryDetails {

    /**
     * HTML fragment built as the ordinal resource, then "<br/>", then the mystery name resource;
     * it stays null until a load call matches both a group and a number.
     */
    private String title;

    /**
     * Resource text describing the mystery; null until a load call matches both a group and a
     * number.
     */
    private String content;

    /**
     * Drawable resource id of the mystery image; it stays 0 until a matching load, so callers get
     * 0 for an unmatched group or number.
     */
    private int imageRes;

    /**
     * Holds a bare file name with no directory; RosaryAudioBuilder puts the voice directory in
     * front of it. It starts as the empty string, so a load that matches nothing yields "" rather
     * than null.
     */
    private String audioFile = "";

    /**
     * Used for every string lookup, both to recognize the group in load and to read the text
     * written to each field.
     */
    private Context context;

    /**
     * Must equal one of the four localized group titles exactly, since load uses case-sensitive
     * String.equals, for any field to be set.
     */
    private String mysteryGroup;

    /**
     * Performs no resource lookup; every field keeps its default until load is called.
     */
    public MysteryDetails(Context context, String mysteryGroup) {
        this.context = context;
        this.mysteryGroup = mysteryGroup;
    }

    /**
     * Devuelve el título del misterio como HTML, el formato del texto es
     *      Número del misterio<br/>Nombre del misterio
     */
    public String getTitle() { return title; }

    /**
     * Carga la información del misterio que le corresponde dentro del
     * grupo de misterios.
     *
     * @param mysteryNumber número del misterio, del 1 al 5
     */
    public void load(int mysteryNumber) {

        // Groups are recognized by comparing with string resources, so the caller must pass the
        // same localized title text the app uses; a group matching none of the four leaves every
        // field unchanged.
        if(mysteryGroup.equals(context.getResources().getString(R.string.title_gozosos))) {
            applyJoyfulMystery(mysteryNumber);
        } else if(mysteryGroup.equals(context.getResources().getString(R.string.title_luminosos))) {
            applyLuminousMystery(mysteryNumber);
        } else if(mysteryGroup.equals(context.getResources().getString(R.string.title_dolorosos))) {
            applySorrowfulMystery(mysteryNumber);
        } else if(mysteryGroup.equals(context.getResources().getString(R.string.titleGloriosos))) {
            applyGloriousMystery(mysteryNumber);
        }
    }

    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Never null, because the field starts as "" and is only ever assigned string literals.
     */
    public String getAudioFile() { return audioFile; }

    // Misterios Gozosos ----------------------------------------------------------------

    private void applyJoyfulMystery(int mysteryNumber) {
        // Numbers outside 1 to 5 match no case, so the fields keep whatever an earlier load wrote,
        // or their defaults on a fresh object.
        switch(mysteryNumber) {
            case 1:
                // The ordinal and the name are separate resources joined by an HTML line break,
                // giving the two-line format described on getTitle.
                title = context.getString(R.string.title_primer_misterio) + "<br/>" +
                        context.getString(R.string.title_goz1);
                content = context.getString(R.string.title_goz1_content);
                imageRes = R.drawable.goz01;
                // Joyful tracks use the "_goz" suffix, and numbers 1 to 5 map to the prefixes 010
                // to 014.
                audioFile = "010_goz.mp3";
                break;
            case 2:
                title = context.getString(R.string.title_segundo_misterio) + "<br/>" +
                        context.getString(R.string.title_goz2);
                content = context.getString(R.string.title_goz2_content);
                imageRes = R.drawable.goz02;
                audioFile = "011_goz.mp3";
                break;
            case 3:
                title = context.getString(R.string.title_tercer_misterio) + "<br/>" +
                        context.getString(R.string.title_goz3);
                content = context.getString(R.string.title_goz3_content);
                imageRes = R.drawable.goz03;
                audioFile = "012_goz.mp3";
                break;
            case 4:
                title = context.getString(R.string.title_cuarto_misterio) + "<br/>" +
                        context.getString(R.string.title_goz4);
                content = context.getString(R.string.title_goz4_content);
                imageRes = R.drawable.goz04;
                audioFile = "013_goz.mp3";
                break;
            case 5:
                title = context.getString(R.string.title_quinto_misterio) + "<br/>" +
                        context.getString(R.string.title_goz5);
                content = context.getString(R.string.title_goz5_content);
                imageRes = R.drawable.goz05;
                audioFile = "014_goz.mp3";
                break;
        }
    }

    // Misterios Luminosos ----------------------------------------------------------------

    private void applyLuminousMystery(int mysteryNumber) {
        // Same layout as the joyful switch, using the lum resources and the "_lum" audio suffix.
        switch(mysteryNumber) {
            case 1:
                title = context.getString(R.string.title_primer_misterio) + "<br/>" +
                        context.getString(R.string.title_lum1);
                content = context.getString(R.string.title_lum1_content);
                imageRes = R.drawable.lum01;
                audioFile = "010_lum.mp3";
                break;
            case 2:
                title = context.getString(R.string.title_segundo_misterio) + "<br/>" +
                        context.getString(R.string.title_lum2);
                content = context.getString(R.string.title_lum2_content);
                imageRes = R.drawable.lum02;
                audioFile = "011_lum.mp3";
                break;
            case 3:
                title = context.getString(R.string.title_tercer_misterio) + "<br/>" +
                        context.getString(R.string.title_lum3);
                content = context.getString(R.string.title_lum3_content);
                imageRes = R.drawable.lum03;
                audioFile = "012_lum.mp3";
                break;
            case 4:
                title = context.getString(R.string.title_cuarto_misterio) + "<br/>" +
                        context.getString(R.string.title_lum4);
                content = context.getString(R.string.title_lum4_content);
                imageRes = R.drawable.lum04;
                audioFile = "013_lum.mp3";
                break;
            case 5:
                title = context.getString(R.string.title_quinto_misterio) + "<br/>" +
                        context.getString(R.string.title_lum5);
                content = context.getString(R.string.title_lum5_content);
                imageRes = R.drawable.lum05;
                audioFile = "014_lum.mp3";
                break;
        }
    }

    // Misterios Dolorosos ----------------------------------------------------------------

    private void applySorrowfulMystery(int mysteryNumber) {
        // Same layout as the joyful switch, using the dol resources and the "_dol" audio suffix.
        switch(mysteryNumber) {
            case 1:
                title = context.getString(R.string.title_primer_misterio) + "<br/>" +
                        context.getString(R.string.title_dol1);
                content = context.getString(R.string.title_dol1_content);
                imageRes = R.drawable.dol01;
                audioFile = "010_dol.mp3";
                break;
            case 2:
                title = context.getString(R.string.title_segundo_misterio) + "<br/>" +
                        context.getString(R.string.title_dol2);
                content = context.getString(R.string.title_dol2_content);
                imageRes = R.drawable.dol02;
                audioFile = "011_dol.mp3";
                break;
            case 3:
                title = context.getString(R.string.title_tercer_misterio) + "<br/>" +
                        context.getString(R.string.title_dol3);
                content = context.getString(R.string.title_dol3_content);
                imageRes = R.drawable.dol03;
                audioFile = "012_dol.mp3";
                break;
            case 4:
                title = context.getString(R.string.title_cuarto_misterio) + "<br/>" +
                        context.getString(R.string.title_dol4);
                content = context.getString(R.string.title_dol4_content);
                imageRes = R.drawable.dol04;
                audioFile = "013_dol.mp3";
                break;
            case 5:
                title = context.getString(R.string.title_quinto_misterio) + "<br/>" +
                        context.getString(R.string.title_dol5);
                content = context.getString(R.string.title_dol5_content);
                imageRes = R.drawable.dol05;
                audioFile = "014_dol.mp3";
                break;
        }
    }

    // Misterios Gloriosos ----------------------------------------------------------------

    private void applyGloriousMystery(int mysteryNumber) {
        // Same layout as the joyful switch, using the glor resources; the audio suffix here is
        // "_glo", not "_glor".
        switch(mysteryNumber) {
            case 1:
                title = context.getString(R.string.title_primer_misterio) + "<br/>" +
                        context.getString(R.string.title_glor1);
                content = context.getString(R.string.title_glor1_content);
                imageRes = R.drawable.glor01;
                audioFile = "010_glo.mp3";
                break;
            case 2:
                title = context.getString(R.string.title_segundo_misterio) + "<br/>" +
                        context.getString(R.string.title_glor2);
                content = context.getString(R.string.title_glor2_content);
                imageRes = R.drawable.glor02;
                audioFile = "011_glo.mp3";
                break;
            case 3:
                title = context.getString(R.string.title_tercer_misterio) + "<br/>" +
                        context.getString(R.string.title_glor3);
                content = context.getString(R.string.title_glor3_content);
                imageRes = R.drawable.glor03;
                audioFile = "012_glo.mp3";
                break;
            case 4:
                title = context.getString(R.string.title_cuarto_misterio) + "<br/>" +
                        context.getString(R.string.title_glor4);
                content = context.getString(R.string.title_glor4_content);
                imageRes = R.drawable.glor04;
                audioFile = "013_glo.mp3";
                break;
            case 5:
                title = context.getString(R.string.title_quinto_misterio) + "<br/>" +
                        context.getString(R.string.title_glor5);
                content = context.getString(R.string.title_glor5_content);
                imageRes = R.drawable.glor05;
                audioFile = "014_glo.mp3";
                break;
        }
    }
}
