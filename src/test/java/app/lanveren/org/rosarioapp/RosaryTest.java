/*
 * Robolectric tests for praying the gozosos rosary on a Spanish device, walking the screen bead by
 * bead through its next button. Along the way they cover save and restore, a jump from the preview
 * list, the first-run guide, the prayer rows built from list settings, bead placement by offset
 * and the checks on saved progress. The start helper commits the guide-seen flag before building
 * the activity, and tap advances the fake clock past the wait between beads. Settings are written
 * to the default preferences file before a screen or RosaryButton is created, because the rows
 * they produce depend on those values.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.ui.IntroSliderFragment;
import app.lanveren.org.rosarioapp.model.ui.RosaryButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Praying the rosary (GenerateRosarioMain) with the settings at their defaults, on a Spanish device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class RosaryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // The name follows the default shared-preferences file name for this package, so values
        // written here reach code that reads the default preferences.
        return app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
    }

    private String gozosos() {
        // The localized gozosos title is both the intent extra and the group argument passed to
        // RosaryButton.
        return app.getString(R.string.title_gozosos);
    }

    private void idle(long millis) {
        // idleFor moves the fake clock forward and runs every task that falls due in that span,
        // which delayed bead changes need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<GenerateRosarioMain> start(boolean guideSeen) {
        // commit() writes synchronously before the activity is built. Passing true keeps the
        // first-run guide from showing.
        prefs().edit().putBoolean("pref_key_guide_generate_rosario", guideSeen).commit();
        Intent intent = new Intent(app, GenerateRosarioMain.class).putExtra("misterio", gozosos());
        ActivityController<GenerateRosarioMain> controller =
                Robolectric.buildActivity(GenerateRosarioMain.class, intent).setup();
        // A short idle lets the work posted at startup run before the test interacts with the
        // screen.
        idle(100);
        return controller;
    }

    private String text(int id) {
        return Html.fromHtml(app.getString(id)).toString();
    }

    /** Taps the next button once and lets the 1 s bead wait run out. */
    private String tap(GenerateRosarioMain activity) {
        // The button returned by getCloseButton is the one that advances to the next bead.
        activity.getCloseButton().performClick();
        // 1100 ms is the 1 s wait between beads plus a 100 ms margin.
        idle(1100);
        return activity.getPrayerText().getText().toString();
    }

    /** The latest dialog, if it holds the given view. */
    private AlertDialog dialogWith(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, it is hidden or it lacks the view. Callers that
        // use the result directly then fail with a NullPointerException.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    @Test
    public void gozososWalksEveryBeadToTheCloseDialog() {
        GenerateRosarioMain activity = start(true).get();
        // The expected list has 73 entries: 3 opening prayers, then 5 decades of 13 (Our Father,
        // 10 Aves, Gloria, jaculatoria), then 5 closing prayers.
        List<String> expected = new ArrayList<>();
        expected.add(text(R.string.prayer_senal_cruz_one_content));
        expected.add(text(R.string.prayer_sim_apol_content));
        expected.add(text(R.string.prayer_act_com_content));
        for (int m = 0; m < 5; m++) {
            expected.add(text(R.string.prayer_padre_nuestro_content));
            for (int a = 0; a < 10; a++) expected.add(text(R.string.prayer_ave_maria_content));
            expected.add(text(R.string.prayer_gloria_content));
            expected.add(text(R.string.prayer_jaculatorias_three_content));
        }
        expected.add(text(R.string.prayer_salve_content));
        expected.add(text(R.string.prayer_letanias_content));
        // The papal intention and the Our Father are joined with "." and rendered as one HTML
        // string, matching a single bead.
        expected.add(Html.fromHtml(app.getString(R.string.prayer_for_init_papa) + "."
                + app.getString(R.string.prayer_padre_nuestro_content)).toString());
        expected.add(text(R.string.prayer_ave_maria_content));
        expected.add(text(R.string.prayer_gloria_content));

        // The first tap shows the opening meditation, matched only by its prefix because more text
        // follows it.
        assertTrue(tap(activity).startsWith(text(R.string.title_goz_med_init)));
        for (String prayer : expected) {
            // The close dialog must not appear before the last bead.
            assertNull(dialogWith(R.id.bTerminar));
            assertEquals(prayer, tap(activity));
        }
        // One tap after the final Gloria opens the close dialog.
        tap(activity);
        AlertDialog close = dialogWith(R.id.bTerminar);
        close.findViewById(R.id.bTerminar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithSaveThenRestoreContinuesFromTheSavedBead() {
        ActivityController<GenerateRosarioMain> first = start(true);
        String shown = null;
        // bead 22 is the last of the second decade: Ave, Gloria, jaculatoria; stop on its Gloria
        for (int i = 0; i < 29; i++) shown = tap(first.get());
        assertEquals(text(R.string.prayer_gloria_content), shown);
        // Back does not leave directly. It opens a dialog that holds the save-and-exit button.
        first.get().onBackPressed();
        dialogWith(R.id.bSaveAndExit).findViewById(R.id.bSaveAndExit).performClick();
        assertTrue(first.get().isFinishing());
        // The first instance's lifecycle is completed, so the second start is a fresh activity
        // that reads only the saved state.
        first.pause().stop().destroy();

        GenerateRosarioMain second = start(true).get();
        // On start, the saved progress is expected to be offered through a dialog with an accept
        // button.
        AlertDialog restore = dialogWith(R.id.bAccept);
        restore.findViewById(R.id.bAccept).performClick();
        // A long idle lets the restore's delayed steps finish before the shown text is read.
        idle(7000);
        assertEquals(shown, second.getPrayerText().getText().toString());
        // After the restored Gloria come that decade's jaculatoria and then the third decade's Our
        // Father.
        assertEquals(text(R.string.prayer_jaculatorias_three_content), tap(second));
        assertEquals(text(R.string.prayer_padre_nuestro_content), tap(second));
    }

    @Test
    public void previewListJumpsToTheChosenBead() {
        GenerateRosarioMain activity = start(true).get();
        // A long click on the same button opens the preview list dialog.
        activity.getCloseButton().performLongClick();
        AlertDialog preview = dialogWith(R.id.lvGenerate_preview);
        ListView list = (ListView) preview.findViewById(R.id.lvGenerate_preview);
        // List item 23 is expected to be the Our Father that opens the third mystery.
        shadowOf(list).performItemClick(23);
        preview.findViewById(R.id.bAccept).performClick();
        // 1200 ms covers the 1 s bead wait after accepting.
        idle(1200);
        assertFalse(preview.isShowing());
        assertEquals(text(R.string.prayer_padre_nuestro_content), activity.getPrayerText().getText().toString());
        assertTrue(activity.getSubtitleText().getText().toString().contains(app.getString(R.string.title_goz3)));
        // The next tap continues within the chosen decade, with its first Ave.
        assertEquals(text(R.string.prayer_ave_maria_content), tap(activity));
    }

    @Test
    public void guideShowsUntilSkippedAndNotAgain() {
        ActivityController<GenerateRosarioMain> controller = start(false);
        // A pause and resume cycle is what brings up the guide when the seen flag is false.
        controller.pause().resume();
        idle(100);
        IntroSliderFragment guide = (IntroSliderFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("addons_fragment");
        assertTrue(guide.getDialog().isShowing());
        // Skipping must store the seen flag as true and close the dialog.
        guide.getDialog().findViewById(R.id.btn_skip).performClick();
        idle(100);
        assertTrue(prefs().getBoolean("pref_key_guide_generate_rosario", false));
        assertFalse(guide.getDialog() != null && guide.getDialog().isShowing());
        // A second resume cycle with the flag stored must not add the guide fragment again.
        controller.pause().resume();
        idle(100);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("addons_fragment"));
    }

    private RosaryButton bead(int position, int offset) {
        // Each call creates a new bead, so settings committed before the call shape its rows.
        return new RosaryButton(app, gozosos(), position, offset);
    }

    @Test
    public void prayerListBuildsRowsFromTheListSettings() {
        // The settings here drop the Apostles' Creed, pick second variants, remove the jaculatoria
        // and the papal intention, and add the Bajo tu amparo prayer.
        prefs().edit().putBoolean("pref_key_sm_apol", false)
                .putString("pref_key_act_cont", app.getString(R.string.array_act_cont_two))
                .putString("pref_key_sl_cruz", app.getString(R.string.array_sl_cruz_two))
                .putString("pref_key_jacu", app.getString(R.string.array_jacu_null))
                .putString("pref_key_purisimas", app.getString(R.string.array_purisimas_two))
                .putString("pref_key_letanias", app.getString(R.string.array_letania_two))
                .putBoolean("pref_key_int_papa", false).putBoolean("pref_key_bajo_amp", true)
                // recorded voice (the default) leaves the deceased out, with a warning
                .putBoolean("pref_key_difunt_activate", true)
                .putStringSet("pref_key_difunt", Collections.singleton("x")).commit();
        // Opening rows hold the title in column 0, the content in column 2 and, as the next test
        // shows, an image id as text in column 3.
        String[][] opening = bead(0, 0).getDataCounter();
        assertEquals(3, opening.length);
        assertEquals(app.getString(R.string.prayer_senal_cruz_two_content), opening[1][2]);
        assertEquals(app.getString(R.string.prayer_act_com_content_2), opening[2][2]);
        // The toast is the warning that the deceased are left out when the recorded voice is used.
        assertEquals(app.getString(R.string.msg_no_work_di_i), ShadowToast.getTextOfLatestToast());
        // With the jaculatoria set to none, bead 11 is expected to carry two rows.
        assertEquals(2, bead(11, 0).getDataCounter().length);
        // Bead 56 holds the Marian prayers, in the order Purísima Santísima, Salve, Letanías and
        // Bajo tu amparo.
        String[][] marian = bead(56, 0).getDataCounter();
        assertEquals(4, marian.length);
        assertEquals(app.getString(R.string.prayer_purisima_santisima_content), marian[0][2]);
        assertEquals(app.getString(R.string.prayer_salve_content), marian[1][2]);
        // The litany row carries its closing prayer joined after two line breaks.
        assertEquals(app.getString(R.string.prayer_letanias_content) + "<br/><br/>"
                + app.getString(R.string.prayer_final_letania), marian[2][2]);
        assertEquals(app.getString(R.string.prayer_amparo_content), marian[3][2]);
    }

    @Test
    public void rosaryButtonPlacesBeadsByOffset() {
        // Bead 12 carries the second mystery's image id as a string in column 3.
        assertEquals(String.valueOf(R.drawable.goz02), bead(12, 0).getDataCounter()[0][3]);
        // Bead 13 is the first Ave of the second mystery, so its Ave position is 1 and its mystery
        // label is "2M ".
        RosaryButton ave = bead(13, 0);
        assertEquals(1, ave.getPosition_ave_maria());
        assertEquals("2M ", ave.getNumero_misterio());
        assertEquals(R.drawable.goz02, ave.getIdResourceImageMisterio());
        // Bead 55 is the tenth Ave of the last decade.
        assertEquals(10, bead(55, 0).getPosition_ave_maria());
        assertEquals(R.drawable.milagrosa2, bead(56, 0).getIdResourceImageTempTwo());

        // This setting shifts the beads by the offset of 4: 12 becomes 16, 13 becomes 17 and 56
        // becomes 60.
        prefs().edit().putString("pref_key_ant_rosario", app.getString(R.string.array_ant_rosario_one)).commit();
        // With the offset, bead 2 is expected to be an Ave whose title is the prayer_ave_maria_f
        // string.
        assertEquals(app.getString(R.string.prayer_ave_maria_f), bead(2, 4).getDataCounter()[0][0]);
        assertEquals(String.valueOf(R.drawable.goz02), bead(16, 4).getDataCounter()[0][3]);
        assertEquals("2M ", bead(17, 4).getNumero_misterio());
        assertEquals(R.drawable.milagrosa2, bead(60, 4).getIdResourceImageTempTwo());
        LinearLayout counter = (LinearLayout) start(true).get().findViewById(R.id.LlCounterRosario);
        // With the offset of 4, the beads run from 0 to 60, which is 61 counter children.
        assertEquals(61, counter.getChildCount());
    }

    @Test
    public void savedProgressIsValidOnlyForTheSameMysteryAndSettings() {
        PreferencesManager pm = new PreferencesManager(app);
        // The saved state is then copied to temp, and the validation calls below are made against
        // that copy.
        pm.saveStorageState("Gozosos", 5, 2, 0);
        pm.backupToTemp();
        assertTrue(pm.validateMeditationState("Gozosos"));
        assertFalse(pm.validateMeditationState("Dolorosos"));
        // After a mismatched check, repeating the check for the matching mystery also fails.
        assertFalse(pm.validateMeditationState("Gozosos"));

        pm.saveStorageState("Gozosos", 5, 2, 0);
        pm.backupToTemp();
        prefs().edit().putString("pref_key_jacu", app.getString(R.string.array_jacu_one)).commit();
        // Changing a prayer setting after the backup invalidates the saved state and resets the
        // stored position to 0.
        assertFalse(pm.validateMeditationState("Gozosos"));
        assertEquals(0, pm.readInt(pm.getStoragePreferences(), "pref_key_storage_position"));

        pm.saveStorageState("Gozosos", 5, 2, 0);
        pm.backupToTemp();
        // Deactivating storage invalidates the backup even when the mystery matches.
        pm.deactivateStorage();
        assertFalse(pm.validateMeditationState("Gozosos"));
    }
}
