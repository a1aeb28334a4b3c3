/*
 * Robolectric tests on a Spanish device check spoken prayers. The text-to-speech path runs through
 * GenerateRosarioMain and a registered system engine that reports Spanish. The recorded-voice path
 * runs files through a bound background service and MediaPlayer. Also checked are the audio
 * settings screen, which stores speed, pitch, pause and voice only when it is destroyed, and the
 * opening playlist built by RosaryAudioBuilder. Each TTS test first installs the engine and starts
 * a screen. It then answers that screen's voice-data check with answerVoiceCheck and runs the
 * looper, with speakUntil letting 3 s pass for each utterance. The recorded-voice tests create the
 * voice folders and files under external storage themselves.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.misterio.AudioGrabado;
import app.lanveren.org.rosarioapp.model.misterio.RosaryAudioBuilder;
import app.lanveren.org.rosarioapp.model.ui.RosarySession;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Spoken prayers (TTS and recorded voice) and the audio settings screen, on a Spanish device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es", shadows = VoiceTest.SpanishEngine.class)
public class VoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        // String resources hold markup, so fromHtml strips it to match the text shown on screen
        // and handed to the engine.
        return Html.fromHtml(app.getString(id)).toString();
    }

    /** The phone's part: one installed (system) TTS engine that has Spanish. */
    private void installEngine() {
        // The service entry is flagged as a system app and registered for the TTS service action,
        // which lets TextToSpeech find an engine to bind.
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = engine.serviceInfo.name = "com.example.tts";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
    }

    /**
     * The engine's part: it has Spanish whatever the country. A phone hands the engine "ESP" for a
     * "spa-ESP" voice, but the JVM's Locale, which Robolectric's engine asks, has no three-letter
     * country codes.
     */
    @Implements(TextToSpeech.class)
    public static class SpanishEngine extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int isLanguageAvailable(Locale locale) {
            // Both the two-letter "es" and the three-letter "spa" codes are accepted, for any
            // country or none.
            return locale.getLanguage().matches("es|spa") ? TextToSpeech.LANG_COUNTRY_AVAILABLE : TextToSpeech.LANG_NOT_SUPPORTED;
        }
    }

    /** The phone's part: the engine answers the voice-data check ("lang-COUNTRY" tags), then finishes starting. */
    private ShadowTextToSpeech answerVoiceCheck(Activity activity) {
        // The screen must already have started the voice-data check for a result. The action
        // assertion confirms which start is being answered.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        ArrayList<String> voices = new ArrayList<>(Arrays.asList("spa-ESP"));
        // The check is answered with RESULT_OK and a single "spa-ESP" voice before onInit reports
        // success on the newest TextToSpeech instance. The screen sees the voice list first and
        // then a ready engine.
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, voices));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private GenerateRosarioMain startRosary() {
        // Marking the guide as seen keeps its dialog off the rosary. idle(100) runs the work the
        // screen posts while starting.
        prefs().edit().putBoolean("pref_key_guide_generate_rosario", true).commit();
        Intent intent = new Intent(app, GenerateRosarioMain.class).putExtra("misterio", app.getString(R.string.title_gozosos));
        GenerateRosarioMain activity = Robolectric.buildActivity(GenerateRosarioMain.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The pieces a prayer is said in: the text between dots. */
    private static List<String> pieces(String text) {
        List<String> out = new ArrayList<>();
        // Pieces keep their leading spaces and only empty ones are dropped. For example, "Uno.
        // Dos." gives "Uno" and " Dos".
        for (String piece : text.split("\\.")) {
            if (!piece.isEmpty()) out.add(piece);
        }
        return out;
    }

    /** Runs the app while the engine takes 3 s to say each utterance, until it has said {@code last}. */
    private void speakUntil(ShadowTextToSpeech engine, String last) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 5000-step cap ends the loop if the expected piece never comes. Each step runs a
        // single looper task.
        for (int i = 0; i < 5000 && !engine.getSpokenTextList().contains(last); i++) {
            int said = engine.getSpokenTextList().size();
            looper.runOneTask();
            // The clock moves 3 s only after a step that produced a new utterance, so each
            // utterance appears to take that long.
            if (engine.getSpokenTextList().size() > said) ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        }
    }

    @Test
    public void ttsSaysEachPieceGoesOnToTheNextBeadAndTheSpeakButtonPausesAndResumes() {
        // Storing the second audio option selects text-to-speech. The close button starts praying,
        // and the text shown then is the first prayer said.
        prefs().edit().putString("pref_key_audio_selected", app.getString(R.string.array_audio_selected_two)).commit();
        installEngine();
        GenerateRosarioMain activity = startRosary();
        activity.getCloseButton().performClick();
        String first = activity.getPrayerText().getText().toString();
        ShadowTextToSpeech engine = answerVoiceCheck(activity);

        List<String> padreNuestro = pieces(text(R.string.prayer_padre_nuestro_content));
        speakUntil(engine, padreNuestro.get(1));
        List<String> expected = new ArrayList<>(pieces(first));
        for (int id : new int[] {R.string.prayer_senal_cruz_one_content, R.string.prayer_sim_apol_content, R.string.prayer_act_com_content}) {
            expected.addAll(pieces(text(id)));
        }
        List<String> said = engine.getSpokenTextList();
        // The engine said, in order, the pieces of the opening text, the sign of the cross, the
        // Apostles' Creed and the act of contrition, and then went on into the Our Father.
        assertEquals(expected, said.subList(0, expected.size()));
        // The screen shows only the piece being said, trimmed and ending in a period.
        assertEquals(padreNuestro.get(1).trim() + ".", activity.getPrayerText().getText().toString());

        // The speak button pauses: its tag becomes "no", the speaking field turns false, and 10 s
        // of idling adds nothing after the interrupted piece.
        activity.getSpeakButton().performClick();
        assertEquals("no", activity.getSpeakButton().getTag());
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "speaking"));
        idle(10000);
        int count = engine.getSpokenTextList().size();
        assertEquals(padreNuestro.get(1), engine.getSpokenTextList().get(count - 1));
        // Resuming sets the tag to "yes" and says the interrupted piece once more, which adds
        // exactly one utterance.
        activity.getSpeakButton().performClick();
        assertEquals("yes", activity.getSpeakButton().getTag());
        assertEquals(count + 1, engine.getSpokenTextList().size());
        assertEquals(padreNuestro.get(1), engine.getSpokenTextList().get(count));
    }

    @Test
    public void ttsPrayingARestoredRosaryToItsEndForgetsTheSavedProgress() {
        prefs().edit().putString("pref_key_audio_selected", app.getString(R.string.array_audio_selected_two)).commit();
        installEngine();
        GenerateRosarioMain first = startRosary();
        // jump to the Salve through the preview list, leave saving, then restore and pray to the end
        first.getCloseButton().performLongClick();
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf((ListView) preview.findViewById(R.id.lvGenerate_preview)).performItemClick(56);
        preview.findViewById(R.id.bAccept).performClick();
        idle(1200);
        // Leaving through save-and-exit stores the position reached. The next start then offers to
        // restore it, and Accept takes that offer.
        first.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bSaveAndExit).performClick();

        GenerateRosarioMain second = startRosary();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bAccept).performClick();
        idle(7000);
        second.getCloseButton().performClick();
        List<String> gloria = pieces(text(R.string.prayer_gloria_content));
        // After the restored rosary is said up to the last Gloria piece, the screen closes by
        // itself within the following 5 s.
        speakUntil(answerVoiceCheck(second), gloria.get(gloria.size() - 1));
        idle(5000);
        assertTrue(second.isFinishing());

        // Clearing the recorded dialogs shows that a fresh start offers no restore prompt, so the
        // saved progress was dropped.
        ShadowAlertDialog.reset();
        startRosary();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recordedVoicePlaysTheBeadFileNextAtItsEndAndTheSpeakButtonPausesAndResumes() throws Exception {
        // The stored voice starts with a slash and the default locale's three-letter language
        // code. The folder the files go in is the voices directory under the app's external data
        // path with that voice appended.
        String voice = "/" + Locale.getDefault().getISO3Language() + "/voz1";
        prefs().edit().putString("pref_key_audio_voice_recorder", voice).commit();
        String folder = Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName() + "/voices/" + voice;
        new File(folder).mkdirs();
        // Empty files are enough because the media info provider below gives every source a 2000
        // ms length.
        for (String name : new String[] {"001_med_goz", "002", "004", "005_1", "006", "007", "010_goz"}) {
            new File(folder, name + ".mp3").createNewFile();
        }
        // the phone's part: every file lasts 2 s, and the system runs the service the app starts and binds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The service is built by hand, and the application shadow binds its binder to the app's
        // bindService call for that component. The app then talks to this same instance.
        AudioGrabado.BackgroundAudioService service = Robolectric.buildService(AudioGrabado.BackgroundAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioGrabado.BackgroundAudioService.class), service.onBind(null));

        GenerateRosarioMain activity = startRosary();
        activity.getCloseButton().performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // The close button starts the service with the first opening file in the "media" extra.
        // The test hands that intent to onStartCommand itself.
        assertEquals(folder + "/001_med_goz.mp3", started.getStringExtra("media"));
        service.onStartCommand(started, 0, 1);
        idle(100);
        MediaPlayer player = service.getMediaPlayer();
        assertTrue(player.isPlaying());

        // When the 2 s file ends, the screen moves to the sign of the cross and the player
        // switches to 002.
        idle(2000);
        assertEquals(text(R.string.prayer_senal_cruz_one_content), activity.getPrayerText().getText().toString());
        assertEquals(DataSource.toDataSource(folder + "/002.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // While paused, 5 s of idling leaves the player stopped and the text unchanged.
        activity.getSpeakButton().performClick();
        assertFalse(player.isPlaying());
        idle(5000);
        assertEquals(text(R.string.prayer_senal_cruz_one_content), activity.getPrayerText().getText().toString());
        activity.getSpeakButton().performClick();
        assertTrue(player.isPlaying());
        // 2100 ms is just past one file's length. It moves to the Creed and to 004, with 003
        // absent from the default playlist.
        idle(2100);
        assertEquals(text(R.string.prayer_sim_apol_content), activity.getPrayerText().getText().toString());
        assertEquals(DataSource.toDataSource(folder + "/004.mp3"), shadowOf(player).getDataSource());
    }

    /**
     * Taps a row of the settings list, then an option of the dialog it opens; a row view recycled
     * between that option and another shows each one's own check.
     */
    private void choose(ListView list, int row, int option) {
        // idle(100) lets the option dialog open before its list is read.
        shadowOf(list).performItemClick(row);
        idle(100);
        ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvSpeedAndPitch);
        shadowOf(options).performItemClick(option);
        ListAdapter adapter = options.getAdapter();
        // A row view built for another option, with 1 standing in when the chosen option is 0, and
        // then rebound to the chosen one and back shows that getView sets the check on every bind.
        // A recycled view therefore never keeps another option's check.
        View view = adapter.getView(option == 0 ? 1 : 0, null, options);
        RadioButton radio = view.findViewById(R.id.radioSpeedAndPitch);
        assertFalse(radio.isChecked());
        adapter.getView(option, view, options);
        assertTrue(radio.isChecked());
        adapter.getView(option == 0 ? 1 : 0, view, options);
        assertFalse(radio.isChecked());
    }

    @Test
    public void ttsSettingsListAndTestTheVoiceAndStoreSpeedPitchAndPauseOnLeaving() {
        prefs().edit().putString("pref_key_audio_selected", app.getString(R.string.array_audio_selected_two)).commit();
        installEngine();
        ActivityController<Audio_Selected> controller = Robolectric.buildActivity(Audio_Selected.class).setup();
        idle(100);
        // engine info tapped before the voice check answers lists no voice
        controller.get().findViewById(R.id.tts_engine_settings).performClick();
        // Before the voice check is answered, the engine info dialog lists no voices.
        assertEquals(0, ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LlAvailableVoices)).getChildCount());
        answerVoiceCheck(controller.get());
        idle(2500);
        // the engine's settings list the default and the "spa-ESP" voice; the test row says the example
        controller.get().findViewById(R.id.tts_engine_settings).performClick();
        ViewGroup voices = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LlAvailableVoices);
        assertEquals(app.getString(R.string.voice_active), ((TextView) voices.getChildAt(0)).getText().toString());
        // The second child is a group of two radio buttons: the default voice and the "spa-ESP"
        // voice, labelled with the language name.
        assertEquals(2, ((ViewGroup) voices.getChildAt(1)).getChildCount());
        RadioButton spanish = (RadioButton) ((ViewGroup) voices.getChildAt(1)).getChildAt(1);
        assertEquals("(ESPAÑOL)", spanish.getText().toString());
        spanish.performClick();
        ListView list = (ListView) controller.get().findViewById(R.id.lvContentPrincipal);
        // Row 4 of the settings list has the engine say the sample prayer text.
        shadowOf(list).performItemClick(4);
        assertEquals(app.getString(R.string.prayer_padre_nuestro_content_audio),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        choose(list, 1, 4);
        choose(list, 2, 1);
        choose(list, 3, 0);
        // Options 4, 1 and 0 are chosen for speed, pitch and pause. While the screen lives, the
        // stored speed stays at 1.01, its earlier value.
        assertEquals(1.01f, prefs().getFloat("pref_key_audio_tts_velocidad", 0), 0);

        controller.pause().stop().destroy();
        // Destroying the screen writes the choices: speed 2.0, pitch 0.5 and a 1000 ms pause.
        assertEquals(2.0f, prefs().getFloat("pref_key_audio_tts_velocidad", 0), 0);
        assertEquals(0.5f, prefs().getFloat("pref_key_audio_tts_tono", 0), 0);
        assertEquals(1000, prefs().getInt("pref_key_audio_tts_pausa", 0));

        // reopened, the settings read the stored voice back: it is checked and the engine speaks it
        controller = Robolectric.buildActivity(Audio_Selected.class).setup();
        idle(100);
        ShadowTextToSpeech engine = answerVoiceCheck(controller.get());
        idle(2500);
        controller.get().findViewById(R.id.tts_engine_settings).performClick();
        voices = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LlAvailableVoices);
        assertTrue(((RadioButton) ((ViewGroup) voices.getChildAt(1)).getChildAt(1)).isChecked());
        // On reopening, the stored voice is checked again and set on the engine as
        // Locale("spa","ESP").
        assertEquals(new Locale("spa", "ESP"), engine.getCurrentLanguage());
    }

    @Test
    public void recordedVoiceAndSpeedChosenAreStoredOnLeaving() throws Exception {
        String iso3 = Locale.getDefault().getISO3Language();
        // Two voice folders are created. voz1 gets an empty 006.mp3 as its sample.
        File voices = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/voices/" + iso3);
        new File(voices, "voz1").mkdirs();
        new File(voices, "voz2").mkdirs();
        // a sample cut short: empty, it cannot be decoded
        new File(voices, "voz1/006.mp3").createNewFile();
        ActivityController<Audio_Selected> controller = Robolectric.buildActivity(Audio_Selected.class).setup();
        idle(100);
        ListView list = (ListView) controller.get().findViewById(R.id.lvContentPrincipal);
        // File.list() gives no fixed order, so the option index for voz1 is looked up.
        choose(list, 1, Arrays.asList(voices.list()).indexOf("voz1"));
        choose(list, 2, 0);
        // Until the screen is destroyed, the recorded-voice key still reads "default".
        assertEquals("default", prefs().getString("pref_key_audio_voice_recorder", ""));
        // Row 3 tries the sample, and since the empty file cannot be decoded a missing-file toast
        // appears.
        shadowOf(list).performItemClick(3);
        assertEquals(app.getString(R.string.msg_no_file), ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        // Leaving stores the voice as "/", the language code and "/voz1", with speed option 0
        // stored as 0.4.
        assertEquals("/" + iso3 + "/voz1", prefs().getString("pref_key_audio_voice_recorder", ""));
        assertEquals(0.4f, prefs().getFloat("pref_key_audio_speed_recorder", 0), 0);
    }

    private List<String> openingTracks(RosarySession session) {
        RosaryAudioBuilder builder = new RosaryAudioBuilder(session);
        builder.buildPlaylist();
        List<String> names = new ArrayList<>();
        // Only file names are kept, so the comparison does not depend on the storage folder.
        for (String track : builder.getTracks()) names.add(new File(track).getName());
        return names;
    }

    @Test
    public void openingTracksFollowTheListSettings() {
        RosarySession session = new RosarySession(app.getString(R.string.title_gozosos), startRosary());
        // With default settings the opening runs through the Gozosos meditation, 002, 004 and
        // 005_1.
        assertEquals(Arrays.asList("001_med_goz.mp3", "002.mp3", "004.mp3", "005_1.mp3"), openingTracks(session));
        prefs().edit().putBoolean("pref_key_hab_med_init", false).putBoolean("pref_key_sm_apol", false)
                .putString("pref_key_sl_cruz", app.getString(R.string.array_sl_cruz_two))
                .putString("pref_key_act_cont", app.getString(R.string.array_act_cont_three)).commit();
        // The four changed settings turn 001_med_goz into 001_goz and 002 into 003, drop 004 and
        // turn 005_1 into 005_3.
        assertEquals(Arrays.asList("001_goz.mp3", "003.mp3", "005_3.mp3"), openingTracks(session));
    }
}
