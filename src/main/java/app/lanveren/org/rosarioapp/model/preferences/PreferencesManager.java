package app.lanveren.org.rosarioapp.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.lanveren.org.rosarioapp.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps three private SharedPreferences files: the main settings, a snapshot of the settings that
 * shape a meditation, and the saved progress of an unfinished meditation.
 */
public class PreferencesManager  implements Serializable {

    /* ======================= Atributos ============================ */
    private SharedPreferences preferences;
    private SharedPreferences tempPreferences;
    private SharedPreferences storagePreferences;
    private Context context;

    /**
     * Constructor of class
     * Initializes preferences and external atributes
     *
     * @param context : representa el contexto de la aplicacion
     * */
    public PreferencesManager(Context context){
        this.context = context;
        // This name matches the file whose existence hasPreferencesFile checks.
        this.preferences = context.getSharedPreferences("app.lanveren.org.rosarioapp_preferences",
                Context.MODE_PRIVATE);
        // Holds the snapshot written by backupToTemp; validateMeditationState compares it against
        // the main settings.
        this.tempPreferences = context.getSharedPreferences("app.lanveren.org.rosarioapp_preferences_temp",
                Context.MODE_PRIVATE);
        // Holds the progress written by saveStorageState and reset by clearStorageState and
        // deactivateStorage.
        this.storagePreferences = context.getSharedPreferences(
                "app.lanveren.org.rosarioapp_preferences_storage_previous_data", Context.MODE_PRIVATE);
    }

    /**
     * Function for set defaults
     * */
    public void setDefaults() {
        // Overwrites every listed key, including values the user already chose; keys not listed
        // here keep their values. With apply, reads through this same object see the new values at
        // once, while the disk write happens in the background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_key_alarm", false);
        editor.putBoolean("pref_key_sm_apol", true);
        editor.putBoolean("pref_key_ben_pur", false);
        editor.putBoolean("pref_key_hab_audio", true);
        editor.putBoolean("pref_key_hab_imag", true);
        editor.putBoolean("pref_key_hab_text_dialog", true);
        editor.putBoolean("pref_key_hab_text", true);
        editor.putBoolean("pref_key_bajo_amp", false);
        editor.putBoolean("pref_key_int_papa", true);
        editor.putBoolean("pref_key_magnificat", false);
        editor.putBoolean("pref_key_difunt_activate", false);
        editor.putBoolean("pref_key_int_especial_activate", false);
        editor.putBoolean("pref_key_hab_audio_sp", true);
        editor.putInt("pref_theme_background", 0);
        editor.putInt("pref_theme_image_background", 1);
        editor.putInt("pref_theme_counter_background", 0);
        editor.putString("pref_theme_color_hefot","84,167,201");
        editor.putString("pref_theme_color_button","blue");
        editor.putString("pref_key_alarm_time", "00:00");
        // An empty set means no entries are stored.
        editor.putStringSet("pref_key_int_especial", new HashSet<String>());
        editor.putString("pref_key_sl_cruz", context.getString(R.string.array_sl_cruz_one));
        editor.putStringSet("pref_key_difunt", new HashSet<String>());
        editor.putString("pref_key_letanias", context.getString(R.string.array_letania_one));
        editor.putString("pref_key_ant_rosario", context.getString(R.string.array_ant_rosario_null));
        editor.putString("pref_key_act_cont", context.getString(R.string.array_act_cont_one));
        editor.putString("pref_key_jacu", context.getString(R.string.array_jacu_three));
        editor.putString("pref_key_purisimas", context.getString(R.string.array_purisimas_null));
        editor.putString("pref_key_audio_selected", context.getString(R.string.array_audio_selected_one));
        editor.putFloat("pref_key_audio_tts_tono", 1.01f);
        editor.putFloat("pref_key_audio_tts_velocidad", 1.01f);
        editor.putInt("pref_key_audio_tts_pausa", 500);
        editor.putString("pref_key_audio_tts_motor", context.getString(R.string.defaultText));
        editor.putString("pref_key_audio_tts_voice", context.getString(R.string.defaultText));
        editor.putString("pref_key_audio_voice_recorder", "default");
        editor.putFloat("pref_key_audio_speed_recorder", 1.01f);
        editor.putBoolean("pref_key_hab_med_init",true);
        editor.apply();
    }

    /**
     * Read a string from preferences
     *
     * @param sharedPreferences : represents Shared preferences
     * @param key : key to get in shared preferences
     * @return String
     * */
    public final String readString(SharedPreferences sharedPreferences, String key){
        // A missing key yields an empty string rather than null, so callers can call equals on the
        // result.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Verify if preferences is created
     *
     * @return boolean
     * */
    public final boolean hasPreferencesFile(){
        // Checks only the main settings file, in this app's data folder for the current user. The
        // result stays false until a write to that file has reached disk.
        File shared = new File(context.getApplicationInfo().dataDir, "shared_prefs/app.lanveren" +
                ".org.rosarioapp_preferences.xml");
        return shared.exists();
    }

    /**
     * Set data for ttsSettings
     *
     * @param sharedPreferences : this param represent preferences
     * @param motor : represents motor selected
     * @param voice : represents voice selected
     * */
    public final void writeTtsSettings(SharedPreferences sharedPreferences, String motor, String voice) {
        // Motor and voice are written in one edit, so they are saved together.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_key_audio_tts_motor", motor);
        editor.putString("pref_key_audio_tts_voice", voice);
        editor.apply();
    }

    /**
     * Save boolean data in shared preferences
     *
     * @param sharedPreferences : represents shared preferences
     * @param key_boolean : represents name that will be stored
     * @param state : represent state to save
     * */
    public final void writeBoolean(SharedPreferences sharedPreferences, String key_boolean, boolean state){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key_boolean, state);
        editor.apply();
    }

    /**
     * Read status of boolean if does not exist return false
     *
     * @param sharedPreferences : represent shared preferences
     * @param key_boolean : represent key to search values
     * @return boolean
     * */
    public final boolean readBoolean(SharedPreferences sharedPreferences, String key_boolean){
        // A missing key reads as false, so a key absent from both files compares equal in
        // validateMeditationState.
        return sharedPreferences.getBoolean(key_boolean, false);
    }

    /**
     * Read status of integer if does not exist return 0
     *
     * @param sharedPreferences : represent shared preferences
     * @param key_int : represent key to search values
     * @return int
     * */
    public final int readInt(SharedPreferences sharedPreferences, String key_int){
        return sharedPreferences.getInt(key_int, 0);
    }

    /**
     * Read status of long if does not exist return 0
     *
     * @param sharedPreferences : represent shared preferences
     * @param key_long : represent key to search values
     * @return long
     * */
    public final long readLong(SharedPreferences sharedPreferences, String key_long){
        return sharedPreferences.getLong(key_long, 0);
    }

    /**
     * Read status of float if does not exist return 0
     *
     * @param sharedPreferences : represent shared preferences
     * @param key_float : represent key to search values
     * @return float
     * */
    public final float readFloat(SharedPreferences sharedPreferences, String key_float){
        return sharedPreferences.getFloat(key_float, 0);
    }

    /**
     * Read status of Set<String>
     *
     * @param sharedPreferences : represent shared preferences
     * @param key_string_s : represent key to read status of Set<String>
     * @return Set<String>
     * */
    public final Set<String> readStringSet(SharedPreferences sharedPreferences, String key_string_s){
        // A missing key yields a new empty set, never null.
        return sharedPreferences.getStringSet(key_string_s, new HashSet<String>());
    }

    /**
     * Save current mysteries state with today's date
     *
     * @param name : represents name stored
     * @param position_file : represents stored position
     * @param recorredorArray : represent currently position in misterios array
     * @param positionIteratorSave : represent current position in misterio
     * */
    public final void saveStorageState(String name, int position_file, int recorredorArray, int positionIteratorSave){
        // The date is formatted in the device's default time zone. validateMeditationState accepts
        // the state only on the same calendar day, so progress saved before midnight is rejected
        // after it.
        SharedPreferences.Editor editor = storagePreferences.edit();
        editor.putString("pref_key_storage_date",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Without this flag set to true, validateMeditationState rejects the saved state.
        editor.putBoolean("pref_key_storage_activate",true);
        editor.putString("pref_key_misterio_name",name);
        editor.putInt("pref_key_storage_position",position_file);
        editor.putInt("pref_key_storage_recorredorArray", recorredorArray);
        editor.putInt("pref_key_positionIteratorSave", positionIteratorSave);
        editor.apply();
    }

    /**
     * Clear current state with defaults
     * */
    public final void clearStorageState(){
        SharedPreferences.Editor editor = storagePreferences.edit();
        // The pattern text itself is stored as the date, so it never equals a formatted date and
        // the date check fails too.
        editor.putString("pref_key_storage_date","yyyy-MM-dd");
        editor.putBoolean("pref_key_storage_activate",false);
        editor.putString("pref_key_misterio_name","");
        editor.putInt("pref_key_storage_position",0);
        editor.putInt("pref_key_storage_recorredorArray", 0);
        editor.putInt("pref_key_positionIteratorSave", 0);
        editor.apply();
    }

    /**
     * Backup current state of preferences in temporal preferences
     * */
    public final void backupToTemp(){
        // Copies exactly the settings that validateMeditationState compares. A key added to one
        // list must be added to the other, otherwise changing that setting will not affect whether
        // saved progress is kept.
        SharedPreferences.Editor tempEditor = tempPreferences.edit();
        tempEditor.putBoolean("temp_pref_key_sm_apol", readBoolean(preferences, "pref_key_sm_apol"));
        tempEditor.putBoolean("temp_pref_key_ben_pur", readBoolean(preferences, "pref_key_ben_pur"));
        tempEditor.putBoolean("temp_pref_key_bajo_amp", readBoolean(preferences, "pref_key_bajo_amp"));
        tempEditor.putBoolean("temp_pref_key_int_papa", readBoolean(preferences, "pref_key_int_papa"));
        tempEditor.putBoolean("temp_pref_key_magnificat", readBoolean(preferences, "pref_key_magnificat"));
        tempEditor.putBoolean("temp_pref_key_difunt_activate", readBoolean(preferences, "pref_key_difunt_activate"));
        tempEditor.putBoolean("temp_pref_key_int_especial_activate", readBoolean(preferences, "pref_key_int_especial_activate"));
        tempEditor.putString("temp_pref_key_ant_rosario",readString(preferences, "pref_key_ant_rosario"));
        tempEditor.putString("temp_pref_key_letanias",readString(preferences, "pref_key_letanias"));
        tempEditor.putString("temp_pref_key_act_cont",readString(preferences, "pref_key_act_cont"));
        tempEditor.putString("temp_pref_key_purisimas",readString(preferences, "pref_key_purisimas"));
        tempEditor.putString("temp_pref_key_jacu",readString(preferences, "pref_key_jacu"));
        tempEditor.putBoolean("temp_pref_key_hab_med_init",readBoolean(preferences, "pref_key_hab_med_init"));
        tempEditor.apply();
    }

    /**
     * Validate if current state exist, it is used to validate if configuration is the same.
     * Clears the stored state when it does not match.
     *
     * @param misterioName : name of misterio
     * @return boolean
     * */
    public final boolean validateMeditationState(String misterioName){
        // Saved progress is kept only if it is active, dated today, for the same misterio, and
        // every backed-up setting still equals the main one.
        boolean valid = false;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        System.out.println("TEMP_ENABLED_MEDITATION_BEGIN_ROSARY :  " + readBoolean(tempPreferences, "temp_pref_key_hab_med_init") + " === " + readBoolean(preferences, "pref_key_hab_med_init"));
        if (readBoolean(storagePreferences, "pref_key_storage_activate")
                && readString(storagePreferences, "pref_key_storage_date").equals(date)
                && readString(storagePreferences, "pref_key_misterio_name").equals(misterioName)
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_sm_apol")).compareTo(readBoolean(preferences, "pref_key_sm_apol")) == 0
                && readString(tempPreferences,"temp_pref_key_ant_rosario")
                    .equals(readString(preferences, "pref_key_ant_rosario"))
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_ben_pur")).compareTo(readBoolean(preferences, "pref_key_ben_pur")) == 0
                && readString(tempPreferences,"temp_pref_key_letanias").equals(readString(preferences, "pref_key_letanias"))
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_bajo_amp")).compareTo(readBoolean(preferences, "pref_key_bajo_amp")) == 0
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_int_papa")).compareTo(readBoolean(preferences, "pref_key_int_papa")) == 0
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_magnificat")).compareTo(readBoolean(preferences, "pref_key_magnificat")) == 0
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_difunt_activate")).compareTo(readBoolean(preferences, "pref_key_difunt_activate")) == 0
                && new Boolean(readBoolean(tempPreferences,"temp_pref_key_int_especial_activate")).compareTo(readBoolean(preferences, "pref_key_int_especial_activate")) == 0
                && readString(tempPreferences,"temp_pref_key_purisimas").equals(readString(preferences, "pref_key_purisimas"))
                && readString(tempPreferences,"temp_pref_key_jacu").equals(readString(preferences, "pref_key_jacu"))
                && readString(tempPreferences,"temp_pref_key_act_cont").equals(readString(preferences, "pref_key_act_cont"))
                && new Boolean(readBoolean(tempPreferences, "temp_pref_key_hab_med_init")).compareTo(readBoolean(preferences, "pref_key_hab_med_init")) == 0){
            valid = true;
        }else{
            // Any mismatch, including no saved state at all, resets the name and positions to
            // their cleared values. A false result therefore also means the stored position is now
            // 0.
            clearStorageState();
        }
        return valid;
    }

    /**
     * Deactivate current loaded storage (Meditation)
     *
     * @return always true
     * */
    public final boolean deactivateStorage(){
        // Unlike clearStorageState, this keeps the name and positions. Resetting the flag and date
        // is enough to make validateMeditationState fail, and that call then clears the rest.
        SharedPreferences.Editor editor = storagePreferences.edit();
        editor.putString("pref_key_storage_date","yyyy-MM-dd");
        editor.putBoolean("pref_key_storage_activate",false);
        editor.apply();
        return true;
    }

    /* -------------------------- GETTERS AND SETTERS --------------------------------------------*/
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getTempPreferences() {
        return tempPreferences;
    }

    public SharedPreferences getStoragePreferences() {
        return storagePreferences;
    }
}
