/*
 * Turns the stored rosary preferences into ordered arrays of audio file paths, one array per stage
 * of playback. The constructor reads every option from the RosarySession preferences once and sets
 * the shared voice directory. After that, each build method replaces trackNames with the tracks
 * for one stage, and getTracks returns whichever array the most recent build produced. A caller
 * must therefore build before reading, and read before the next build overwrites the array.
 * Mystery announcement file names are taken from MysteryDetails, using the session's current group
 * and a mystery number derived from the decade position.
 */
package app.lanveren.org.rosarioapp.model.misterio;

import android.content.Context;
import android.os.Environment;

import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.ui.RosarySession;

public class RosaryAudioBuilder {

    /**
     * Supplies every setting read in the constructor, and the current group and intro count read
     * on each mystery lookup.
     */
    private RosarySession prefs;

    private Context context;

    /**
     * Null until the first build; each build allocates a fresh array instead of appending to the
     * previous one.
     */
    private String[] trackNames = null;  // Array of files to play audio

    private String voiceName = null;            // Nombre de la voz seleccionada
    private boolean medita = false; // Habilita la meditación inicial
    private boolean smallApology = false;
    private String actContrition = "";
    private String slCruzOption = "";
    private String purisimasOption = "";
    private String letaniasOption = "";
    /**
     * Each of the four flags below adds tracks only in buildMarianTracks, and intercession adds
     * three.
     */
    private boolean bajoAmparoFlag = false;
    private boolean benedictionFlag = false;
    private boolean intercessionFlag = false;
    private boolean magnificatFlag = false;
    private String jacuOption = "";

    /**
     * Static, so all instances share one directory and each new builder overwrites it; every track
     * path is this directory plus "/" and a file name.
     */
    public static String audioDir;

    public RosaryAudioBuilder( RosarySession session) {
        this.prefs = session;
        context = prefs.getContext();

        String path = Environment.getExternalStorageDirectory().toString();

        // Settings are read only here, so preference changes made later take effect only in a
        // newly constructed builder.
        voiceName = prefs.readString(prefs.getPreferences(), "pref_key_audio_voice_recorder");
        medita = prefs.readBoolean( prefs.getPreferences(), "pref_key_hab_med_init");
        actContrition = prefs.readString( prefs.getPreferences(), "pref_key_act_cont");
        slCruzOption = prefs.readString( prefs.getPreferences(), "pref_key_sl_cruz");
        smallApology = prefs.readBoolean( prefs.getPreferences(), "pref_key_sm_apol");
        jacuOption = prefs.readString( prefs.getPreferences(), "pref_key_jacu");
        purisimasOption = prefs.readString( prefs.getPreferences(), "pref_key_purisimas");
        letaniasOption = prefs.readString( prefs.getPreferences(), "pref_key_letanias");
        bajoAmparoFlag = prefs.readBoolean( prefs.getPreferences(), "pref_key_bajo_amp");
        benedictionFlag = prefs.readBoolean( prefs.getPreferences(), "pref_key_ben_pur");
        intercessionFlag = prefs.readBoolean( prefs.getPreferences(), "pref_key_int_papa");
        magnificatFlag = prefs.readBoolean( prefs.getPreferences(), "pref_key_magnificat");

        // RUTA PARA LA VOZ SELECCIONADA
        audioDir = path + "/Android/data/" + context.getPackageName() + "/voices/" + voiceName;
    }

    /**
     * Maps a decade position to a mystery number. For example, with introCount 5, positions 6, 17,
     * 28, 39 and 50 give 1 to 5, since each announcement comes 11 positions after the previous
     * one; any other position gives 0.
     */
    private int mysteryIndexOf(int numDec) {
        int introCount = prefs.getIntroCount();
        int index;
        if (numDec == (introCount + 1))
            index = 1;
        else if (numDec == (introCount + 12))
            index = 2;
        else if (numDec == (introCount + 23))
            index = 3;
        else if (numDec == (introCount + 34))
            index = 4;
        else if (numDec == (introCount + 45))
            index = 5;
        else
            index = 0;
        return index;
    }

    /**
     * Creates a new MysteryDetails on each call; position 0 from mysteryIndexOf matches no case in
     * load, so the returned name is the empty default.
     */
    private final String mysteryFileName(int numDec) {
        MysteryDetails details = new MysteryDetails(context, prefs.getMystery());
        details.load(mysteryIndexOf(numDec));
        return details.getAudioFile();
    }

    /**
     * Uses the "001_med_" variant when the initial meditation preference is on; a group matching
     * none of the four returns the empty string.
     */
    private final String introFileName() {
        String introName = "";
        if (prefs.getMystery().equals(context.getString(R.string.title_gozosos)))
            introName = (medita) ? "001_med_goz.mp3" : "001_goz.mp3";
        else if (prefs.getMystery().equals(context.getString(R.string.title_luminosos)))
            introName = (medita) ? "001_med_lum.mp3" : "001_lum.mp3";
        else if (prefs.getMystery().equals(context.getString(R.string.title_dolorosos)))
            introName = (medita) ? "001_med_dol.mp3" : "001_dol.mp3";
        else if (prefs.getMystery().equals(context.getString(R.string.titleGloriosos)))
            introName = (medita) ? "001_med_glo.mp3" : "001_glo.mp3";
        return introName;
    }

    public void buildPlaylist() {

        // The base length covers slot 0 for the intro and slot 1, which is chosen by slCruzOption.
        int len = 2;

        if (smallApology) {
            len++;
        }

        // A non-empty contrition option reserves one more slot after the optional apology track.
        if (!actContrition.isEmpty()) { len++; }

        trackNames = new String[len];

        // Intro del misterio
        trackNames[0] = audioDir + "/" + introFileName();

        // Slot 1 is written only for the two listed options; for any other value it stays null.
        if (slCruzOption.equals(context.getString(R.string.array_sl_cruz_one))) {
            trackNames[1] = audioDir + "/002.mp3";
        } else if (slCruzOption.equals(context.getString(R.string.array_sl_cruz_two))) {
            trackNames[1] = audioDir + "/003.mp3";
        }

        // index marks the last filled slot. With smallApology on and a contrition option set, len
        // is 4 and the contrition track lands at 3; with smallApology off, len is 3 and it lands
        // at 2.
        int index = 1;
        if (smallApology) {
            index++;
            trackNames[index] = audioDir + "/004.mp3";
        }

        // Acto de contrición
        if (actContrition.equals(context.getString(R.string.array_act_cont_one)))
            trackNames[index+1] = audioDir + "/005_1.mp3";
        else if (actContrition.equals(context.getString(R.string.array_act_cont_two)))
            trackNames[index+1] = audioDir + "/005_2.mp3";
        else if (actContrition.equals(context.getString(R.string.array_act_cont_three)))
            trackNames[index+1] = audioDir + "/005_3.mp3";
    }

    /**
     * Audio para anunciar el misterio que corresponde a la decena
     */
    protected void buildMysteryPlaylist(int numDec) {
        trackNames = new String[1];
        trackNames[0] = audioDir + "/" + mysteryFileName(numDec);
    }

    protected void buildOpeningTracks() {
        trackNames = new String[1];
        trackNames[0] = audioDir + "/006.mp3";
    }

    /**
     * Steps other than 1, 2 or 3 leave trackNames exactly as the previous build left it.
     */
    protected void buildMysteryTracks(int step) {
        if(step == 1){
            trackNames = new String[2];
            trackNames[0] = audioDir + "/008_1.mp3";
            trackNames[1] = audioDir + "/007.mp3";
        }else
        if(step == 2){
            trackNames = new String[2];
            trackNames[0] = audioDir + "/008_2.mp3";
            trackNames[1] = audioDir + "/007.mp3";
        }else if (step == 3) {
            trackNames = new String[7];
            trackNames[0] = audioDir + "/008_3.mp3";
            trackNames[1] = audioDir + "/007.mp3";
            trackNames[2] = audioDir + "/008_4.mp3";
            trackNames[3] = audioDir + "/008_5.mp3";
            trackNames[4] = audioDir + "/009_1.mp3";
            trackNames[5] = audioDir + "/009_1.mp3";
            trackNames[6] = audioDir + "/009_1.mp3";
        }
    }

    protected void buildSimpleTracks() {
        trackNames = new String[1];
        trackNames[0] = audioDir + "/007.mp3";
    }

    protected void buildJacuTracks() {

        // Any option except the null one reserves a third slot, and only the three listed options
        // fill it.
        int len = !jacuOption.equals(context.getString(R.string.array_jacu_null)) ? 3 : 2;

        trackNames = new String[len];
        trackNames[0] = audioDir + "/007.mp3";
        trackNames[1] = audioDir + "/009_1.mp3";

        if (jacuOption.equals(context.getString(R.string.array_jacu_one))) {
            trackNames[2] = audioDir + "/009_2.mp3";
        } else if (jacuOption.equals(context.getString(R.string.array_jacu_two))) {
            trackNames[2] = audioDir + "/009_3.mp3";
        } else if (jacuOption.equals(context.getString(R.string.array_jacu_three))) {
            trackNames[2] = audioDir + "/009_4.mp3";
        }
    }

    protected void buildMarianTracks() {
        // Count audio files
        int counter = 1;

        if (!purisimasOption.equals(context.getString(R.string.array_purisimas_null)))
            ++counter;

        if (!letaniasOption.equals(context.getString(R.string.array_letania_null)))
            ++counter;



        if (bajoAmparoFlag)
            ++counter;
        if (benedictionFlag)
            ++counter;
        // Intercession reserves three slots because it writes 018, 007 and 009_1.
        if (intercessionFlag)
            counter += 3;
        if (magnificatFlag)
            ++counter;

        trackNames = new String[counter];

        // Starting at -1 lets every write pre-increment, so the first track lands at 0. The
        // writing order differs from the counting order, which only has to match in total.
        // Example: purisimas one, intercession on and the rest off gives 5 slots: 015_1, 016, 018,
        // 007, 009_1.
        int index = -1;

        if (purisimasOption.equals(context.getString(R.string.array_purisimas_one))) {
            ++index;
            trackNames[index] = audioDir + "/015_1.mp3";
        } else if (purisimasOption.equals(context.getString(R.string.array_purisimas_two))) {
            ++index;
            trackNames[index] = audioDir + "/015_2.mp3";
        }

        ++index;
        trackNames[index] = audioDir + "/016.mp3";


        if(letaniasOption.equals(context.getString(R.string.array_letania_one))) {
            ++index;
            trackNames[index] = audioDir + "/017_1.mp3";
        }
        else if (letaniasOption.equals(context.getString(R.string.array_letania_two))) {
            ++index;
            trackNames[index] = audioDir + "/017_2.mp3";
        }

        if (intercessionFlag) {
            ++index;
            trackNames[index] = audioDir + "/018.mp3";
            ++index;
            trackNames[index] = audioDir + "/007.mp3";
            ++index;
            trackNames[index] = audioDir + "/009_1.mp3";
        }

        if (magnificatFlag) {
            ++index;
            trackNames[index] = audioDir + "/019.mp3";
        }

        if (bajoAmparoFlag) {
            ++index;
            trackNames[index] = audioDir + "/020.mp3";
        }

        if (benedictionFlag) {
            ++index;
            trackNames[index] = audioDir + "/021.mp3";
        }
    }

    /**
     * Writes the same two tracks that open buildJacuTracks.
     */
    protected void buildFinalTracks() {
        trackNames = new String[2];
        trackNames[0] = audioDir + "/007.mp3";
        trackNames[1] = audioDir + "/009_1.mp3";
    }

    /**
     * Devuelve el resultado de la preparación de pistas para la reproducción
     */
    public String[] getTracks() {
        // Returns the field itself, so edits by a caller change it until the next build replaces
        // it.
        return trackNames;
    }
}
