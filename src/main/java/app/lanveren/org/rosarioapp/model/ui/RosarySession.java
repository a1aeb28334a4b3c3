/*
 * Runs one rosary session. It owns the list of bead views, a visited table with two flags per bead
 * (column 0 set when a bead starts, column 1 when all its data rows are walked) and preference
 * flags read once in the constructor. A bead click calls playBead, which shows the bead's next
 * data row only when the bead is unfinished and the one before it is finished. On the last row,
 * playBead calls onBeadAdvanced, which slides a five-bead visible window forward and only then
 * sets the finished flag. selectBead, restoreState and startCountdown resume a saved position by
 * marking earlier beads done with markBeadsDone and replaying through playBead, while saveState
 * and restoreState share the same Bundle keys.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.GenerateRosarioMain;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.speech.ScreenStateReceiver;
import app.lanveren.org.rosarioapp.model.speech.Tooltip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RosarySession extends PrayerList {

    /**
     * Index of the bead being walked. playBead sets it from the clicked bead before its guard, and
     * selectBead and restoreState set it directly, so it can move even when no row is shown.
     */
    private int currentPosition = 0;
    private int beadCount = 0; // computed in configureBeads()
    private boolean[][] visited = null; // built in buildBeads()
    private int introCount = 0; // 4 with the opening prayers (61 beads), 0 = standard; set in configureBeads()

    /**
     * Entry i is the bead built with position i, which lets visited be indexed either by list
     * index or by getPosition().
     */
    private List<RosaryButton> beads = new ArrayList<>();

    /**
     * Public so the preview dialog can dismiss it directly; showPopup shows it above a bead with
     * that bead's position_ave_maria.
     */
    public Tooltip popupDialog = null;
    /**
     * Passed to the tooltip's showAbove; playBead and selectBead reset it to 0.
     */
    private int extraOffset = 0;
    private int iterator = 0;
    private boolean restoreComplete = false;
    private int seekPosition = 0;
    /**
     * 1-based count of rows shown on the last played bead: playBead sets it to the shown row index
     * + 1. It is saved as recorridoArray, and selectBead subtracts 1 on restore, so the last shown
     * row is shown again; for example, showing row 2 stores 3, and restore sets the counter back
     * to 2.
     */
    private int recorridoIndex = 0;
    /**
     * These preference flags are assigned only in the constructor, so later preference changes
     * take effect only in a new session.
     */
    private boolean audioEnabled = false;
    private boolean imageEnabled = false;
    private boolean textEnabled = false;
    private boolean textDialogEnabled = false;
    private boolean speakAudioEnabled = false;
    private String antRosarioPref = "";
    private String audioSelected = "";

    private GenerateRosarioMain mainActivity;

    private MysteryDialogHelper dialogHelper;

    private String rosarioName;

    private RosaryPreviewDialog previewDialog;

    private RestoreDataDialog restoreDialog;

    private SoundPlayer soundPlayer;

    private AudioVoiceController ttsHelper;

    public Handler handler = null;
    /**
     * Created by startCountdown on a tick when still null, and kept in this field afterwards.
     */
    public ProgressDialog progressDialog = null;

    private Context context;
    private Activity hostActivity;

    public CountDownTimer countDownTimer = null;

    public RosarySession(String mysteryName, GenerateRosarioMain activity) {
        super(LocaleManager.attachSavedLanguage(activity.getApplicationContext()), mysteryName);
        mainActivity = activity;
        rosarioName = mysteryName;
        context = LocaleManager.attachSavedLanguage(activity.getApplicationContext());
        hostActivity = activity;

        audioEnabled = readBoolean(getPreferences(), "pref_key_hab_audio");
        imageEnabled = readBoolean(getPreferences(), "pref_key_hab_imag");
        textEnabled = readBoolean(getPreferences(), "pref_key_hab_text");
        textDialogEnabled = readBoolean(getPreferences(), "pref_key_hab_text_dialog");
        speakAudioEnabled = readBoolean(getPreferences(), "pref_key_hab_audio_sp");
        antRosarioPref = readString(getPreferences(), "pref_key_ant_rosario");
        audioSelected = readString(getPreferences(), "pref_key_audio_selected");

        dialogHelper = new MysteryDialogHelper(RosarySession.this);

        previewDialog = new RosaryPreviewDialog(RosarySession.this);

        restoreDialog = new RestoreDataDialog(RosarySession.this);

        popupDialog = new Tooltip(context, "", R.layout.popup);

        // Must run after antRosarioPref and context are set, since it reads both and builds the
        // beads and the visited table with the resulting introCount.
        configureBeads();

        soundPlayer = new SoundPlayer(context, audioEnabled);

        ttsHelper = new AudioVoiceController(RosarySession.this);
    }

    /**
     * Sets the total bead count and intro offset based on user preference.
     * With "Ant Rosario" enabled => 61 beads, introCount = 4.
     * Without it => 57 beads, introCount = 0.
     */
    private void configureBeads() {
        beadCount = 57;

        // any selection other than the "null" value adds four opening beads;
        // introCount is passed to every bead that is built
        if (!antRosarioPref.equals(context.getResources().getString(R.string.array_ant_rosario_null))) {
            beadCount = 61;
            introCount = 4;
        }

        // buildBeads sizes visited from beadCount and passes introCount to each bead, so it has to
        // follow the two assignments above.
        buildBeads();
    }

    /**
     * Initially display the first 5 beads.
     */
    private void showFirstFive() {
        // Indexes 0..4 directly; beadCount is 57 or 61, so five beads always exist.
        for (int i = 0; i < 5; i++) {
            beads.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks whether the previous bead has been completed.
     * Returns true if this is the first bead or the previous bead was fully walked.
     */
    private boolean isPreviousCompleted() {
        // The short-circuit keeps currentPosition == 0 from reading visited[-1].
        return currentPosition == 0 || visited[currentPosition - 1][1];
    }

    /**
     * Resets both scroll views to the top.
     */
    private void resetScrolls(ScrollView scroll1, ScrollView scroll2) {
        scroll1.scrollTo(0, 0);
        scroll2.scrollTo(0, 0);
    }

    /**
     * Sets the reproduction text with optional bead index prefix.
     */
    private void setPrefixedText(String title, int index) {
        // Reads the subtitle already on screen, so playBead sets the subtitle before calling this.
        // The parts are joined with no separator: index 7 gives title + "7.- " + subtitle, and
        // index 0 gives title + subtitle.
        String subtitleStr = mainActivity.getSubtitleText().getText().toString();
        String prefix = (index != 0) ? index + ".- " : "";
        mainActivity.getReproductionText().setText(title + prefix + subtitleStr);
    }

    /**
     * The image falls back in order: the current row's column 3 parsed as a drawable resource id,
     * then the bead's mystery image if non-zero, else the image is cleared and, when images are
     * enabled, hidden. Only the first case opens the text dialog, with row 0's title and summary.
     */
    private void showBeadImage(RosaryButton bead) {
        if (imageEnabled) {
            mainActivity.getGenerateImage().setVisibility(View.VISIBLE);
        }

        if (bead.getDataCounter()[bead.getRecorridoDataCounter()][3] != null) {
            mainActivity.getGenerateImage().setImageDrawable(context.getResources().getDrawable(Integer.parseInt(bead.getDataCounter()[bead.getRecorridoDataCounter()][3])));
            if (textDialogEnabled) {
                dialogHelper.showDialog(Html.fromHtml(bead.getDataCounter()[0][0]), Html.fromHtml(bead.getDataCounter()[0][1]), Integer.parseInt(bead.getDataCounter()[bead.getRecorridoDataCounter()][3]));
            }
        } else if (bead.getIdResourceImageMisterio() != 0) {
            mainActivity.getGenerateImage().setImageDrawable(context.getResources().getDrawable(bead.getIdResourceImageMisterio()));
        } else {
            mainActivity.getGenerateImage().setImageDrawable(null);
            if (imageEnabled) {
                mainActivity.getGenerateImage().setVisibility(View.GONE);
            }
        }
    }

    private void showPopup(RosaryButton bead) {
        // Only counted beads (position_ave_maria above 0) get the tooltip, and only when none is
        // showing, ScreenStateReceiver's screen-on flag is set and the bead is on screen.
        if (bead != null && bead.getPosition_ave_maria() > 0) {
            if (!popupDialog.isShowing() && ScreenStateReceiver.screenOn && bead.isShown()) {
                final RosaryButton beadRef = bead; // captured by the runnable
                // Shown 50 ms later; if the window can no longer be added by then, the
                // BadTokenException is logged and the tooltip is skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupDialog.setText(Integer.toString(beadRef.getPosition_ave_maria()));
                        try {
                            popupDialog.showAbove(beadRef, getExtraOffset());
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("windowmagener", "Error de ubicación de la perla a contar: " + e.getMessage());
                        }
                    }
                }, 50);
            }
        }
    }

    /** Returns the bead's position index. */
    private int getBeadPosition(RosaryButton bead) {
        return bead.getPosition();
    }

    /**
     * Advances to the next bead after the current one is fully walked.
     * Disables UI buttons briefly for animation, fades out the oldest visible bead,
     * and shows the next one. Hides the popup dialog afterwards.
     */
    private void onBeadAdvanced(final int index) {
        // previous is the bead leaving the five-bead window: for index 6, next is 7 and previous
        // is 2, so bead 2 fades out and bead 7 appears, leaving beads 3..7 visible.
        // visited[index][1] is set only when the fade or delay ends, so until then playBead on the
        // next bead fails its previous-bead check.
        final int next = index + 1;
        final int previous = next - 5;

        // Each branch below re-enables the close button: at once for the final bead, otherwise
        // after the fade or the delay.
        mainActivity.getCloseButton().setEnabled(false);

        if (next >= 5 && next <= beadCount) {
            // index is the last bead: nothing remains to reveal, so it is marked finished
            // immediately.
            if (next == beadCount) {
                Toast.makeText(context, context.getString(R.string.salida_rosario), Toast.LENGTH_SHORT).show();
                mainActivity.getCloseButton().setEnabled(true);
                visited[index][1] = true;
            } else {
                // The incoming bead stays disabled until the fade completes.
                beads.get(next).setEnabled(false);
                beads.get(previous).animate().translationY(0).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // fade out → hide previous bead → show next bead
                        beads.get(previous).setVisibility(View.GONE);
                        beads.get(next).setVisibility(View.VISIBLE);
                        mainActivity.getCloseButton().setEnabled(true);
                        beads.get(next).setEnabled(true);
                        visited[index][1] = true;
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                    }
                }).setDuration(1000);
            }
        } else if (next < 5) {
            // first beads are already visible: re-enable after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainActivity.getCloseButton().setEnabled(true);
                    beads.get(next).setEnabled(true);
                    visited[index][1] = true;
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                    }
                }
            }, 1000);
        }
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public int getIntroCount() {
        return introCount;
    }

    public RosaryPreviewDialog getPreviewDialog() {
        return previewDialog;
    }

    public int getExtraOffset() {
        return extraOffset;
    }

    public RestoreDataDialog getRestoreDialog() {
        return restoreDialog;
    }

    public Tooltip getPopupDialog() {
        return popupDialog;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getIterator() {
        return iterator;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    /**
     * Selects a bead by index & data counter and triggers playback after a short delay.
     * Updates the internal bead state to track which data row is currently active.
     */
    public void selectBead(int indexPosition, int recorridoDataCounter, int iteratorValue) {
        // Set before the rowIndex check, so currentPosition and iterator change even when nothing is
        // played.
        currentPosition = indexPosition;
        iterator = iteratorValue;
        RosaryButton bead = beads.get(currentPosition);
        // A recorridoDataCounter of 0, which a bundle without the key yields, gives -1 and skips
        // everything below.
        int rowIndex = recorridoDataCounter - 1;
        // counter is 1-based, convert to 0-based array index
        if (rowIndex >= 0) {
            bead.setRecorridoDataCounter(rowIndex);
            // Marks beads 0..currentPosition-1 finished so playBead's previous-bead check passes
            // for this bead, then redraws the five-bead window.
            markBeadsDone(currentPosition);
            updateBeadVisibility();
            setExtraOffset(0);
            mainActivity.setGuideShown(true);
            // With spoken audio on option two, the bead plays after 100 ms and no countdown runs.
            // Spoken audio with another option waits 5000 ms, and without spoken audio the wait is
            // 2000 ms; the countdown ends by calling playBead on currentPosition.
            int delay = 2000;
            if (speakAudioEnabled) {
                if (audioSelected.equals(getContext().getString(R.string.array_audio_selected_two))) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playBead(beads.get(currentPosition));
                        }
                    }, 100);
                    return;
                }
                delay = 5000;
            }
            startCountdown(delay);
        }
    }

    /**
     * Registers the BroadcastReceiver for TTS queue completion events.
     * Only active when speakAudioEnabled and using TTS audio.
     */
    public final void registerTtsReceiver(BroadcastReceiver broadcastReceiver) {
        // Uses the same condition as unregisterTtsReceiver, so registration and removal stay
        // paired; any exception from registerReceiver is swallowed.
        if (speakAudioEnabled && audioSelected.equals(context.getString(R.string.array_audio_selected_two))) {
            IntentFilter filter = new IntentFilter(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            try {
                mainActivity.registerReceiver(broadcastReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    public void saveState(Bundle outState) {
        // Open dialogs are closed first. The keys written here are the ones restoreState and
        // isRestoreComplete read back.
        dismissDialogs();
        outState.putInt("positionSave", currentPosition);
        outState.putInt("recorridoArray", recorridoIndex);
        outState.putBoolean("completeRestore", restoreComplete);
        if (speakAudioEnabled) {
            outState.putBoolean("speakAudioButton", mainActivity.isAudioEnabled());
            if (audioSelected.equals(context.getString(R.string.array_audio_selected_two))) {
                outState.putInt("iteratorPositionAudio", ttsHelper.getProgress());
            } else if (audioSelected.equals(context.getString(R.string.array_audio_selected_one))) {
                // The speak button's tag string "yes" or "no" serves as its on/off state. With a
                // recorder, the audio service's current position is saved, but a null service
                // returns before seekTo is written, after the other keys are already stored.
                // Without a recorder, the stored seekPosition is saved instead.
                if (ttsHelper.getRecorder() != null && mainActivity.getSpeakButton().getTag().toString().equals("yes")) {
                    if (ttsHelper.getRecorder().getAudioService() == null) {
                        return;
                    }
                    outState.putInt("seekTo", ttsHelper.getRecorder().getAudioService().getCurrentPosition());
                } else if (ttsHelper.getRecorder() == null && mainActivity.getSpeakButton().getTag().toString().equals("yes")) {
                    outState.putInt("seekTo", seekPosition);
                }
            }
        }
    }

    public void addBeads(LinearLayout container) {
        // Precondition: beads holds beadCount entries, as buildBeads leaves it. Each bead
        // is added hidden at its own index, then only the first five are shown.
        for (int i = 0; i < beadCount; i++) {
            beads.get(i).setVisibility(View.GONE);
            container.addView(beads.get(i), i);
        }
        showFirstFive();
    }

    public void setRestoreComplete(boolean value) {
        restoreComplete = value;
    }

    public boolean applyImageVisibility(ImageView imageView) {
        if (imageEnabled) {
            imageView.setVisibility(View.VISIBLE);
            return true;

        } else {
            imageView.setVisibility(View.GONE);
            return false;
        }

    }

    public boolean applyTextVisibility(TextView textView) {
        if (textEnabled) {
            textView.setVisibility(View.VISIBLE);
            return true;

        } else {
            textView.setVisibility(View.GONE);
            return false;
        }

    }

    public boolean playBead(RosaryButton bead) {
        currentPosition = getBeadPosition(bead);

        boolean previousCompleted = isPreviousCompleted();
        // A bead plays only when it is unfinished and the previous one is finished; otherwise only
        // currentPosition changes. The return value is the previous-bead result either way, so
        // false means the previous bead was not finished.
        if (!visited[currentPosition][1] && previousCompleted) {

            // Each call shows one data row: the counter names the row to show and is advanced at
            // the end. For a bead with 3 rows, three calls show rows 0, 1 and 2; the third reaches
            // the last row and completes the bead, and the counter then equals 3, which fails this
            // test.
            if (bead.getRecorridoDataCounter() < bead.getDataCounter().length) {
                recorridoIndex = bead.getRecorridoDataCounter() + 1;

                // advocacy image plays the animation only on the first bead
                if (currentPosition == 0 && bead.getRecorridoDataCounter() == 0) {
                    Animation scaleImage = AnimationUtils.loadAnimation(context, R.anim.anim_scale_image_ad);
                    mainActivity.getAdvocacyImage().startAnimation(scaleImage);
                }

                setExtraOffset(0);
                mainActivity.setGuideShown(true);

                resetScrolls(mainActivity.getFirstScroll(), mainActivity.getSecondScroll());

                // dismiss dialogs
                dismissDialogs();

                // set prayer title, content and prayer text
                mainActivity.getSubtitleText().setText(Html.fromHtml(bead.getDataCounter()[bead.getRecorridoDataCounter()][0]));
                mainActivity.getContentText().setText(Html.fromHtml(bead.getDataCounter()[bead.getRecorridoDataCounter()][1]));
                mainActivity.getPrayerText().setText(Html.fromHtml(bead.getDataCounter()[bead.getRecorridoDataCounter()][2]));
                TextHighlighter.highlight(mainActivity.getPrayerText());

                showBeadImage(bead);

                setPrefixedText(bead.getNumero_misterio(), bead.getPosition_ave_maria());

                // Column 0 marks the bead as started; getLastVisited reads it to preselect the
                // preview list.
                visited[bead.getPosition()][0] = true;

                // On the last row, the bead's images switch, the sound plays unless spoken audio
                // uses option one, and onBeadAdvanced moves the window. On earlier rows, the bead
                // and the close button are disabled for one second.
                if (bead.getRecorridoDataCounter() == bead.getDataCounter().length - 1) {
                    bead.applyTempImages();
                    if (!speakAudioEnabled || !audioSelected.equals(getContext().getString(R.string.array_audio_selected_one))) {
                        soundPlayer.play();
                    }
                    onBeadAdvanced(currentPosition);
                } else {
                    mainActivity.getCloseButton().setEnabled(false);
                    bead.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.getCloseButton().setEnabled(true);
                            bead.setEnabled(true);
                        }
                    }, 1000);
                }


                showPopup(bead);

                speakBead(bead);


                // Written last because the steps above read the row through
                // getRecorridoDataCounter; advancing it earlier would make them read the following
                // row.
                bead.setRecorridoDataCounter(recorridoIndex);
            }
        }

        return previousCompleted;
    }

    public final void registerScreenReceiver(BroadcastReceiver broadcastReceiver) {
        // Listens for both screen-on and screen-off; any registration exception is swallowed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            mainActivity.registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {
        }
    }

    public void speakBead(RosaryButton bead) {
        // There are three cases. With audio option one or speak tag "yes", the voice plays. With
        // tag "no" and no voice player yet, it also plays. With tag "no" and an existing player,
        // only the player's index is reset to 0.
        if (audioSelected.equals(mainActivity.getString(R.string.array_audio_selected_one)) || mainActivity.getSpeakButton().getTag().toString().equals("yes")) {
            ttsHelper.playVoice(bead.getTextToSpeechCounter(), mainActivity.getPrayerText(), mainActivity.getSecondScroll());
        } else if (mainActivity.getSpeakButton().getTag().toString().equals("no") && getTtsHelper().getVoicePlayer() == null) {
            ttsHelper.playVoice(bead.getTextToSpeechCounter(), mainActivity.getPrayerText(), mainActivity.getSecondScroll());
        } else if (mainActivity.getSpeakButton().getTag().toString().equals("no") && getTtsHelper().getVoicePlayer() != null) {
            getTtsHelper().getVoicePlayer().setCurrentIndex(0);
        }

    }

    /**
     * Restores the app to the state saved in the given bundle.
     */
    public boolean restoreState(Bundle savedState) {
        boolean restored = false;
        // Returns false only for a null bundle. Missing keys read as 0 or false, and a saved row
        // count of 0 makes selectBead change position without playing.
        if (savedState != null) {
            restoreComplete = savedState.getBoolean("completeRestore");
            currentPosition = savedState.getInt("positionSave");
            int savedRecorrido = savedState.getInt("recorridoArray");
            int iteratorVal = 0;

            System.out.println("completeRestore: " + restoreComplete);
            System.out.println("index: " + currentPosition);
            System.out.println("recorrido: " + savedRecorrido);

            recorridoIndex = savedRecorrido;
            if (speakAudioEnabled) {
                mainActivity.setAudioEnabled(savedState.getBoolean("speakAudioButton"));
                mainActivity.updateSpeakButton();

                // Option two hands the saved bead and row to the activity and passes the saved TTS
                // progress on as selectBead's iterator value. Option one keeps the saved audio
                // position in seekPosition.
                if (audioSelected.equals(context.getString(R.string.array_audio_selected_two))) {
                    iteratorVal = savedState.getInt("iteratorPositionAudio");
                    mainActivity.setSavedIndex(currentPosition);
                    mainActivity.setSavedCounter(savedRecorrido);
                } else if (audioSelected.equals(context.getString(R.string.array_audio_selected_one))) {
                    seekPosition = savedState.getInt("seekTo");
                }
            }

            // Ends in selectBead, which marks earlier beads done and replays the last shown row
            // after a wait.
            selectBead(currentPosition, savedRecorrido, iteratorVal);
            restored = true;
        }
        return restored;
    }

    /**
     * Unregisters the TTS completion receiver when TTS audio is in use.
     */
    public final void unregisterTtsReceiver(BroadcastReceiver broadcastReceiver) {
        if (speakAudioEnabled && audioSelected.equals(context.getString(R.string.array_audio_selected_two))) {
            unregisterReceiverSafely(broadcastReceiver);
        }
    }

    public boolean isRestoreComplete(Bundle savedInstanceState) {
        // A value in the bundle takes priority over the field.
        if (savedInstanceState != null) {
            return savedInstanceState.getBoolean("completeRestore");
        }
        return restoreComplete;
    }

    public void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is logged and otherwise ignored.
                mainActivity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e("Recive", e.getMessage());
            }
        }
    }

    public void markBeadsDone(int count) {
        // build the visited array if not yet created
        if (visited == null) {
            visited = new boolean[beadCount][2];
        }
        // Flags beads 0..count-1 as started and finished, and count 0 marks none. For count 3,
        // beads 0, 1 and 2 are marked, so playBead on bead 3 passes its previous-bead check. Each
        // marked bead's row counter is set to its last row index and its done image is applied.
        for (int i = 0; i < count; i++) {
            RosaryButton bead = beads.get(i);
            // Indexes by getPosition(), which equals the list index because buildBeads
            // passes i to each bead.
            visited[bead.getPosition()][0] = true;
            visited[bead.getPosition()][1] = true;
            bead.setRecorridoDataCounter(bead.getDataCounter().length - 1);
            bead.applyTempImage();
        }
    }

    /**
     * Starts a countdown timer that auto-plays the bead after the specified duration.
     */
    public void startCountdown(final int totalMs) {
        // Ticks every 1000 ms. millisUntilFinished / 1000 is integer division before the
        // BigDecimal, so 4980 ms shows 4. The progress dialog cannot be cancelled by the user;
        // onFinish dismisses it and plays the bead at currentPosition as it stands then.
        countDownTimer = new CountDownTimer(totalMs, 1000) {
            @Override
            public void onFinish() {
                progressDialog.setMessage(getContext().getString(R.string.wait) + "0");
                progressDialog.dismiss();
                playBead(beads.get(currentPosition));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println(millisUntilFinished);
                int seconds = (new BigDecimal(millisUntilFinished / 1000)).intValue();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getHostActivity());
                    progressDialog.setMessage(getContext().getString(R.string.wait) + " " + seconds);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    progressDialog.setMessage(getContext().getString(R.string.wait) + " " + seconds);
                }
            }
        }.start();
    }

    public RosaryButton getBead(int index) {
        return beads.get(index);
    }

    @Override
    public String getMystery() {
        return rosarioName;
    }

    public void setExtraOffset(int offset) {
        extraOffset = offset;
    }

    public void setIterator(int i) {
        iterator = i;
    }

    public void setSeekPosition(int pos) {
        seekPosition = pos;
    }

    /**
     * Creates all beads for the mystery and resets the visited state.
     * Each bead plays itself when clicked.
     */
    public void buildBeads() {
        // build the visited array from the configured bead count
        visited = new boolean[beadCount][2];

        // Old bead views leave only this list; removing them from their layout is left to the
        // caller, as resetRosary does before calling this.
        beads.clear();
        for (int i = 0; i < beadCount; i++) {

            // Each bead gets its own index as position, plus introCount. Its click handler calls
            // playBead, whose guards decide whether anything happens.
            final RosaryButton bead = new RosaryButton(context, rosarioName, i, introCount);

            bead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playBead(bead);
                }
            });

            beads.add(bead);

            visited[i][0] = false;
            visited[i][1] = false;

        }
    }

    public void updateBeadVisibility() {
        // Counts finished beads rather than finding the last one. This matches the bead order
        // because playBead and markBeadsDone only ever finish beads in sequence from 0.
        int completedCount = 0;
        for (int i = 0; i < beadCount; i++) {
            if (visited[i][1]) {
                completedCount++;
            }
        }
        if (completedCount >= 5) {
            for (int i = 0; i < beadCount; i++) {
                beads.get(i).setVisibility(View.GONE);
            }

            // With 5 or more finished beads, the window is the five beads ending at the next bead
            // to walk: completedCount 8 shows beads 8 down to 4. When every bead is finished, it
            // ends at the last bead instead; for example, 57 of 57 shows 56 down to 52.
            int bucle = completedCount >= beadCount ? completedCount - 1 : completedCount;
            for (int i = 0; i < 5; i++) {
                beads.get(bucle).setVisibility(View.VISIBLE);
                bucle--;
            }
        } else {
            // With fewer than 5 finished, the first five are shown; other beads are not hidden
            // here.
            for (int i = 0; i < 5; i++) {
                beads.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void showFirstBeadInfo() {
        // Runs only once bead 0 is finished, and shows the current bead's most recently shown row
        // (counter - 1), using its column 0 as title and column 2 as text.
        if (visited[0][1]) {
            System.out.println("Position: " + currentPosition);
            // show the last read data row of the current bead
            RosaryButton bead = beads.get(currentPosition);
            int dataIndex = bead.getRecorridoDataCounter() - 1;
            dialogHelper.showDialog(new SpannableString(Html.fromHtml(bead.getDataCounter()[dataIndex][0])), new SpannableString(Html.fromHtml(bead.getDataCounter()[dataIndex][2])), 0);

        }
    }

    public void dismissDialogs() {
        // Closes the mystery dialog and whatever dialog the activity currently holds, which
        // includes the preview dialog.
        if (getDialogHelper().getDialog() != null) {
            getDialogHelper().getDialog().dismiss();
        }

        if (getPreviewDialog().getAlertDialog() != null) {
            getPreviewDialog().getAlertDialog().dismiss();
        }
    }

    public void saveProgress() {
        // c is the current bead's row counter, that is, the next row to show. TTS progress is
        // stored only for spoken audio with option two, else 0.
        int c = beads.get(currentPosition).getRecorridoDataCounter();
        int iter = (speakAudioEnabled && audioSelected.equals(context.getString(R.string.array_audio_selected_two))) ? ttsHelper.getProgress() : 0;
        saveStorageState(rosarioName, currentPosition, c, iter);
        backupToTemp();
    }

    /**
     * Decides whether to restore saved progress or start fresh.
     * If saved data exists, shows a restore dialog; otherwise marks restore complete.
     */
    public void continueRosary() {
        // Saved data for this mystery opens the restore dialog; otherwise the session is marked
        // restored straight away.
        if (validateMeditationState(rosarioName)) {
            restoreDialog.show();
        } else {
            setRestoreComplete(true);
        }
    }

    public void releaseResources() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Gets the number of beads up to the last completed one.
     */
    public int getCompletedCount() {
        // Returns the index of the last finished bead plus one, or 0 when none is finished; with
        // beads 0..4 finished it returns 5.
        int last = -1;
        for (int i = 0; i < visited.length; i++) {
            if (visited[i][1]) {
                last = i;
            }
        }
        return last + 1; // convert last completed index to 1-based count
    }

    /**
     * Gets the last visited (clicked) position from the visited array.
     */
    public int getLastVisited() {
        // Starts at 0, so a result of 0 means either that bead 0 was started or that no bead was.
        int last = 0;
        for (int i = 0; i < visited.length; i++) {
            if (visited[i][0]) {
                last = i;
            }
        }
        return last;
    }

    public List<RosaryButton> getBeads() {
        return beads;
    }

    public GenerateRosarioMain getActivity() {
        return mainActivity;
    }

    public Context getContext() {
        return context;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public int getBeadCount() {
        return beadCount;
    }

    public MysteryDialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public AudioVoiceController getTtsHelper() {
        return ttsHelper;
    }
}
