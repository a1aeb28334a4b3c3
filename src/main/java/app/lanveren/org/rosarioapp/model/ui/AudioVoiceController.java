/*
 * Plays prayer text aloud in one of two modes, chosen by comparing the stored audio preference
 * with two string resources: the "two" value drives a TtsController and the "one" value plays
 * recorded tracks through AudioGrabado. Both the mode and the enabled flag are read once, in the
 * constructor, so later preference changes are not seen by an existing instance. Each player is
 * created lazily on the first playVoice call, and pauseVoice and releaseVoice act only on
 * whichever player exists for the current mode. If recorded voices are missing, the user is
 * prompted to download them.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.Audio_Selected;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.misterio.AudioGrabado;
import app.lanveren.org.rosarioapp.model.misterio.TtsController;

import java.io.File;
import java.util.Locale;

public class AudioVoiceController {

    private Context context;
    /**
     * Compared with equals in every public method, so the preference read must not yield null.
     */
    private String selectedAudio;
    private boolean audioEnabled;
    private RosarySession host;
    private TtsController voicePlayer;
    private AudioGrabado recorder;
    private String voicePath = null;
    /**
     * Becomes true once the user presses the negative button, and nothing resets it, so this
     * instance never shows the download dialog again.
     */
    private boolean downloadDeclined = false;

    public AudioVoiceController(RosarySession host) {
        super();
        this.context = host.getContext();
        this.host = host;

        this.selectedAudio = host.readString(host.getPreferences(), "pref_key_audio_selected");
        this.audioEnabled = host.readBoolean(host.getPreferences(),"pref_key_hab_audio_sp");

        // The last segment is the three-letter ISO language code, so a Spanish default locale
        // gives a path ending in "/voices/spa".
        voicePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/"+this.context.getPackageName() + "/voices/" + getLanguageCode();

    }

    private void showDownloadDialog(){
        if(!downloadDeclined) {
            // The positive button opens the Audio_Selected screen without setting
            // downloadDeclined, so the dialog can appear again on the next play.
            AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
            builder.setMessage(R.string.msg_download_voce_app)
                    .setPositiveButton(R.string.bSi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            host.getActivity().startActivity(new Intent(context, Audio_Selected.class));
                        }
                    })
                    .setNegativeButton(R.string.name_preferences_theme_bCancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadDeclined = true;
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            // Both cancel paths are disabled, so the user has to press one of the two buttons.
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    public int getProgress() {
        int progress = 0;
        // In recorded mode, and whenever audio is off, the result stays 0; only an existing TTS
        // player reports its current index.
        if (selectedAudio.equals(context.getString(R.string.array_audio_selected_two)) && audioEnabled) {
            progress = (this.voicePlayer != null) ? this.voicePlayer.getCurrentIndex() : progress;
        } else if (selectedAudio.equals(context.getString(R.string.array_audio_selected_one)) && audioEnabled) {
        }
        return progress;
    }

    public void playVoice(String text, TextView textUI, ScrollView textScroll) {
        // The first call in TTS mode passes the text to the new TtsController's constructor; later
        // calls reuse the player, set the text and restart speaking explicitly.
        if (selectedAudio.equals(context.getString(R.string.array_audio_selected_two)) && audioEnabled) {
            if (this.voicePlayer == null) {
                this.voicePlayer = new TtsController(host,  text, textUI, textScroll);
            } else {
                this.voicePlayer.setText(text);
                // Release-on-pause is set only on this reuse path, before speaking starts again.
                host.getActivity().setReleaseOnPause(true);
                this.voicePlayer.startSpeaking(textUI, textScroll);
            }
        } else if (selectedAudio.equals(context.getString(R.string.array_audio_selected_one)) && audioEnabled) {
            //Verify voice path exists

            if(new File(voicePath).exists() && !host.readString(host.getPreferences(), "pref_key_audio_voice_recorder").equals("default") && host.readString(host.getPreferences(), "pref_key_audio_voice_recorder").contains(getLanguageCode())) {

                //Initialize played data if inittializing playing event
                if (this.recorder == null) {
                    this.recorder = new AudioGrabado(host);
                    System.out.println("Iniciando el evento de audio por primera vez.");
                }
//Select track by current ui position
                // The track follows the bead at the last visited position and its counter.
                RosaryButton bead = this.host.getBead(this.host.getLastVisited());
                // The recorder is told which track to use from the bead's position and its visit
                // counter, so it plays the audio that matches where the user is.
                this.recorder.selectTrack(bead.getPosition(), bead.getRecorridoDataCounter());

            } else {
                showDownloadDialog();
            }
        }
    }

    public void pauseVoice() {
        if (selectedAudio.equals(context.getString(R.string.array_audio_selected_two)) && audioEnabled) {
            if (this.voicePlayer != null) {
                // TTS mode releases the player, but the field is kept, so the next playVoice goes
                // through the reuse branch.
                this.voicePlayer.release();
            }
        } else if (selectedAudio.equals(context.getString(R.string.array_audio_selected_one)) && audioEnabled) {
            if (this.recorder != null) {
                this.recorder.stopPlayback();
                // In recorded mode, playback is stopped first and then the voice service.
                this.recorder.stopVoiceService();
            }
        }
    }

    /**
     * Returns the TTS player's stopSpeaking result when that player exists; every other case,
     * including recorded mode after stopping its player, returns true.
     */
    public boolean releaseVoice() {
        if (selectedAudio.equals(context.getString(R.string.array_audio_selected_two)) && audioEnabled) {
            if (this.getVoicePlayer() != null) {
                return this.getVoicePlayer().stopSpeaking();
            }
        } else if (selectedAudio.equals(context.getString(R.string.array_audio_selected_one)) && audioEnabled) {
            if (this.recorder != null) {
                this.recorder.getAudioService().stopPlayer();
            }
        }
        return true;
    }

    public TtsController getVoicePlayer() {
        return voicePlayer;
    }

    public AudioGrabado getRecorder() {
        return recorder;
    }

    public String getLanguageCode(){
        // Three-letter ISO 639-2 code of the default locale, lowercased; it is used both in
        // voicePath and to match the recorder preference.
        return  Locale.getDefault().getISO3Language().toLowerCase();
    }
}
