/*
 * Robolectric tests of the app's saved lists and About screen. One helper opens the floating
 * button's dialog, fills it and presses a button; another adds two entries, edits the first,
 * deletes the second and reopens the screen, so the reopened list reflects only what was stored.
 * The checks cover storage in the default preferences file in a form that hides the text, the
 * rosary rows that name these entries once their switches are on, the validation of names in the
 * add dialog, the four About rows with their dialogs and links, and the launch and day rule of the
 * rate prompt.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.crypto.DesCipher;
import app.lanveren.org.rosarioapp.model.preferences.DifuntoItem;
import app.lanveren.org.rosarioapp.model.preferences.IntencionItem;
import app.lanveren.org.rosarioapp.model.preferences.RateDialog;
import app.lanveren.org.rosarioapp.model.ui.RosaryButton;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static SharedPreferences prefs() {
        // The default preferences file is named after the package with "_preferences", which the
        // screens read and write.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
    }

    /** Taps the floating button, fills the dialog it opens and presses the given button. */
    private static AlertDialog fab(Activity a, String name, String text, int button) {
        // Each tap opens a new dialog, and the latest one is the dialog filled here.
        a.findViewById(R.id.fab_shared_prefs).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null name leaves the name field alone, for the intentions screen, which stores text
        // only.
        if (name != null) ((EditText) d.findViewById(R.id.etName_dialog)).setText(name);
        ((EditText) d.findViewById(R.id.etAccion_dialog)).setText(text);
        d.findViewById(button).performClick();
        return d;
    }

    /** Adds two entries, edits the first, deletes the second, leaves and reopens the screen. */
    private static ListView addEditDeleteReopen(Class<? extends Activity> screen, boolean named, int deleteId) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        Activity a = c.get();
        ListView lv = a.findViewById(R.id.lvList_shared_prefs);
        fab(a, named ? "Ana" : null, "Misa uno", R.id.bAddSharedList);
        fab(a, named ? "Jose" : null, "Misa dos", R.id.bAddSharedList);
        // Tapping row 0 selects it for editing, so the next dialog updates it with
        // bUpdateSharedList.
        lv.performItemClick(null, 0, 0);
        fab(a, named ? "Ana Maria" : null, "Misa nueva", R.id.bUpdateSharedList);
        // A row built fresh for position 1 has its delete button pressed, which removes "Misa
        // dos".
        lv.getAdapter().getView(1, null, lv).findViewById(deleteId).performClick();
        // The first instance is destroyed, so the new one can show only what was read back from
        // preferences.
        c.pause().stop().destroy();
        return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lvList_shared_prefs);
    }

    private static String onlyStored(String key) {
        Set<String> set = prefs().getStringSet(key, null);
        // Exactly one string must remain stored after the add, edit and delete cycle.
        assertEquals(1, set.size());
        return set.iterator().next();
    }

    @Test
    public void listsSurviveReopeningEncryptedAndTheRosaryNamesThem() {
        ListView difuntos = addEditDeleteReopen(DifuntoActivity.class, true, R.id.ibDelete_difunto);
        assertEquals(1, difuntos.getCount());
        DifuntoItem d = (DifuntoItem) difuntos.getItemAtPosition(0);
        assertEquals("Ana Maria", d.getTitle());
        assertEquals("Misa nueva", d.getSubtitle());
        String stored = onlyStored("pref_key_difunt");
        // The stored value hides the name, yet decrypts to "name\naction", here "Ana Maria\nMisa
        // nueva".
        assertFalse(stored.contains("Ana"));
        assertEquals("Ana Maria\nMisa nueva", DesCipher.decrypt(stored));

        ListView intenciones = addEditDeleteReopen(IntencionActivity.class, false, R.id.ibDelete_inte);
        assertEquals(1, intenciones.getCount());
        assertEquals("Misa nueva", ((IntencionItem) intenciones.getItemAtPosition(0)).getText());
        // The intention is likewise not stored as its plain text.
        assertNotEquals("Misa nueva", onlyStored("pref_key_int_especial"));

        // Con los interruptores encendidos (y texto a voz, no voz grabada) el rosario reza por ellos
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes at once, so the RosaryButton built next reads both switches and the
        // text-to-speech choice.
        prefs().edit().putBoolean("pref_key_difunt_activate", true).putBoolean("pref_key_int_especial_activate", true)
                .putString("pref_key_audio_selected", ctx.getString(R.string.array_audio_selected_two)).commit();
        String[][] rows = new RosaryButton(ctx, ctx.getString(R.string.title_gozosos), 0, 0).getDataCounter();
        StringBuilder all = new StringBuilder();
        // Columns 0 and 2 of every row are joined so the search below looks through both.
        for (String[] row : rows) all.append(row[0]).append(row[2]);
        // The deceased appear after the section title and the trimmed prayer, with the name in
        // bold and the action after a line break.
        assertTrue(all.toString(), all.indexOf(ctx.getString(R.string.category_preferences_one_title_difunt)
                + ctx.getString(R.string.eterno_descanso).trim() + " <strong>Ana Maria</strong><br/>Misa nueva") >= 0);
        // The intention appears in bold with a period added.
        assertTrue(all.toString(), all.indexOf("<strong>Misa nueva.</strong>") >= 0);
    }

    @Test
    public void badNamesAreRefusedWithTheirError() {
        DifuntoActivity a = Robolectric.setupActivity(DifuntoActivity.class);
        AlertDialog d = fab(a, "", "Misa", R.id.bAddSharedList);
        EditText name = d.findViewById(R.id.etName_dialog);
        // An empty name is refused with an error on the field, and so is a digit; the dialog stays
        // open both times.
        assertEquals("Campo Vac\u00edo", name.getError().toString());
        name.setText("Ana2");
        d.findViewById(R.id.bAddSharedList).performClick();
        assertEquals("Solo permite caracteres [a-zA-Z] y espacio en blanco", name.getError().toString());
        assertTrue(d.isShowing());
        // Too long: cut to the maximum, which the next press accepts
        name.setText(new String(new char[71]).replace('\0', 'a'));
        d.findViewById(R.id.bAddSharedList).performClick();
        assertTrue(d.isShowing());
        assertEquals(70, name.length());
        d.findViewById(R.id.bAddSharedList).performClick();
        assertFalse(d.isShowing());
        ListView lv = a.findViewById(R.id.lvList_shared_prefs);
        assertEquals(1, lv.getCount());
    }

    @Test
    public void aboutRowsOpenTheirDialogsAndPage() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        ListView lv = a.findViewById(R.id.LvAcercade);
        // The four rows are, in order: about, rate, legal and privacy.
        assertEquals(4, lv.getCount());

        lv.performItemClick(null, 0, 0);
        TextView about = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvSubTitle);
        assertTrue(about.getText().toString().contains(a.getString(R.string.name_language)));

        lv.performItemClick(null, 1, 1);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Opened from About, the rate dialog hides its remind button; rating opens the store page
        // and stores dontshowagain as true.
        assertEquals(View.GONE, rate.findViewById(R.id.bremind).getVisibility());
        rate.findViewById(R.id.brate_app).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("dontshowagain", false));

        lv.performItemClick(null, 2, 2);
        RecyclerView legal = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvLegal);
        // Idling lets the RecyclerView lay out its rows; the count of 4 matches the rows that
        // LegalIntents.show adds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, legal.getAdapter().getItemCount());
        assertEquals("Android Support Library",
                ((TextView) legal.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        lv.performItemClick(null, 3, 3);
        // The privacy row opens the policy web page.
        assertEquals("https://policy-site.example/privacy-policy",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptComesAfterThreeLaunchesAndThreeDays() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        RateDialog.showRatePromptIfDue(a);
        RateDialog.showRatePromptIfDue(a);
        // Two launches on the first day do not ask, so no dialog exists yet.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The first launch was three days ago: the third launch asks
        prefs().edit().putLong("date_firstlaunch", prefs().getLong("date_firstlaunch", 0L) - 3L * 24 * 3600 * 1000).commit();
        RateDialog.showRatePromptIfDue(a);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // "Mas tarde" starts the count again; three launches on one day do not ask
        d.findViewById(R.id.bremind).performClick();
        for (int i = 0; i < 3; i++) RateDialog.showRatePromptIfDue(a);
        assertEquals(d, ShadowAlertDialog.getLatestAlertDialog());
    }
}
