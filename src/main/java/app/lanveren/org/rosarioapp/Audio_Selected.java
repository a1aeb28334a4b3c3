/*
 * Hosts the audio settings screen and picks a text-to-speech layout or a recording layout from two
 * stored preferences. onCreate reads the enabled flag and the selected option, and onStart builds
 * the matching controller. onPause saves that controller's settings only after
 * setReleaseOnPause(true), and onDestroy releases it. Results for request code 1989 go to the
 * text-to-speech controller's adapter. When audio is disabled, or the stored option matches
 * neither string, no layout is set and no controller is created.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

public class Audio_Selected extends android.support.v7.app.AppCompatActivity {
    /**
     * Stays null unless onStart found the text-to-speech option selected.
     */
    public AudioMenuListener ttsController;
    private AudioSelectedListener recordController;
    private boolean releaseOnPause = false;
    private PreferencesManager preferences = null;
    protected boolean audioEnabled;
    protected String selectedAudio;

    public void setReleaseOnPause(boolean releaseOnPause) {
        this.releaseOnPause = releaseOnPause;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1989 are handled here. A resultCode of RESULT_CANCELED is
        // logged as a failed voice data check, and any other code passes data to the text-to-speech
        // adapter.
        if (requestCode == 1989) {
            if (resultCode != RESULT_CANCELED) {
                // ttsController is built only in onStart for the text-to-speech option, so this
                // branch needs that option to have been active.
                ttsController.menuAdapter.onVoiceDataResult(data);
            } else {
                Log.e("TTS", getResources().getString(R.string.checkvoicedatafailed));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesManager(getApplicationContext());
        // These two values are read once here and decide the layout, the controller and the save
        // step in every later callback.
        audioEnabled = preferences.readBoolean(preferences.getPreferences(), "pref_key_hab_audio_sp");
        selectedAudio = preferences.readString(preferences.getPreferences(), "pref_key_audio_selected");
        if (audioEnabled) {
            // The stored string is compared with resource strings of the current locale, which is
            // why both language screens rewrite pref_key_audio_selected when the language changes.
            if (selectedAudio.equals(getString(R.string.array_audio_selected_two))) {
                setContentView(R.layout.activity_audio_tts);
            } else if (selectedAudio.equals(getString(R.string.array_audio_selected_one))) {
                setContentView(R.layout.activity_audio_record);
            }
        }
        setTitle(getString(R.string.category_preferences_one_title_personalizacion_audio));
    }

    @Override
    protected void onDestroy() {
        // The text-to-speech controller is checked first, and only one adapter is released.
        if (ttsController != null) {
            ttsController.menuAdapter.release();
        } else if (recordController != null) {
            recordController.getAdapter().release();
        }
        System.out.println("Destruido");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is stored unless setReleaseOnPause(true) was called, since the flag starts
        // false. Leaving the screen stores the choices made on it.
        if (releaseOnPause) {
            if (audioEnabled) {
                if (selectedAudio.equals(getString(R.string.array_audio_selected_two))) {
                    ttsController.menuAdapter.savePreferences();
                } else if (selectedAudio.equals(getString(R.string.array_audio_selected_one))) {
                    recordController.getAdapter().saveSettings();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (audioEnabled) {
            if (selectedAudio.equals(getString(R.string.array_audio_selected_two))) {
                // onStart runs again after each onStop, and each run replaces the controller with
                // a new instance.
                ttsController = new AudioMenuListener(this);
            } else if (selectedAudio.equals(getString(R.string.array_audio_selected_one))) {
                recordController = new AudioSelectedListener(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
