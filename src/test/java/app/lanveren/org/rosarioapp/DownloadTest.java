/*
 * Robolectric tests of voice download, run in the Spanish locale. Before each test the
 * rosario.firebase.dir property points the app at a catalogue folder, storage permission is
 * granted and external storage is mounted with registered space; after each test the property is
 * restored. The tests tap through ListDownloadVoice and drive DownloadVoice, checking the listed
 * rows and their tags, the copied files, the progress texts, the saved voice preference, and the
 * handling of lost network, a missing file, unwritable storage and a denied permission.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Voice download: the catalogue list (ListDownloadVoice) and the file download (DownloadVoice). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class DownloadTest {

    /**
     * A fresh folder for each test, deleted afterwards, so one test's database.json never reaches
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * The property's value from before the test, or null if it had none, so that tearDown can put
     * it back.
     */
    private String catalogueDir;

    @Before
    public void setUp() {
        // The example catalogue shipped under stubs/, whatever the command line points at.
        catalogueDir = System.getProperty("rosario.firebase.dir");
        // This is set before any activity is built, so every read of the catalogue during the test
        // uses this folder unless catalogue() replaces it.
        System.setProperty("rosario.firebase.dir", "stubs/catalogue");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives external storage a finite size (1000 blocks total, free and available), so the
        // free-space check on a tap compares against a real figure; the small example voice fits,
        // while the 9000000000-byte voice in tapsCheckAvailabilityAndSpace does not.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        // System.setProperty throws on a null value, so a property that was unset before the test
        // is cleared instead.
        if (catalogueDir == null) System.clearProperty("rosario.firebase.dir");
        else System.setProperty("rosario.firebase.dir", catalogueDir);
    }

    /** A catalogue of our own in a temporary folder (database.json; storage/ stays empty). */
    private void catalogue(String json) throws Exception {
        // The tests that use this give no storage folder, so any file the catalogue links to
        // cannot be fetched.
        Files.write(tmp.getRoot().toPath().resolve("database.json"), json.getBytes("UTF-8"));
        // This must run before the activity is built, because it overrides the folder that setUp
        // chose.
        System.setProperty("rosario.firebase.dir", tmp.getRoot().getPath());
    }

    private static ListView list(ListDownloadVoice activity) {
        // Runs the posted main-thread work that fills the adapter; the measure and layout then
        // give the list a real 480x800 size, since without a layout getChildAt returns no rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lvDownloadVoice);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The full path: listing, tapping, copying all 54 files, and then re-listing the voice as
     * downloaded.
     */
    @Test
    public void exampleVoiceIsListedDownloadedAndThenShownDownloaded() throws Exception {
        ActivityController<ListDownloadVoice> lc = Robolectric.buildActivity(ListDownloadVoice.class).setup();
        ListView list = list(lc.get());
        assertEquals(1, list.getCount());
        assertEquals("Voz Tono", text(list.getChildAt(0), R.id.tvTitleVoz));
        assertEquals("download", list.getChildAt(0).findViewById(R.id.iwDownload).getTag());

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(DownloadVoice.class.getName(), started.getComponent().getClassName());

        DownloadVoice dv = Robolectric.buildActivity(DownloadVoice.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/voices/spa/tono");
        File source = new File("stubs/catalogue/storage/voices/spa/tono");
        // Every file of the example voice arrives with its exact size; the size text uses a
        // decimal comma because of the es locale.
        assertEquals(54, folder.list().length);
        for (String name : source.list()) {
            assertEquals(name, new File(source, name).length(), new File(folder, name).length());
        }
        assertEquals("54 / 54", ((TextView) dv.findViewById(R.id.tvNumFiles)).getText().toString());
        assertEquals("100%", ((TextView) dv.findViewById(R.id.tvPorcentaje)).getText().toString());
        assertEquals("1,6 KB / 1,6 KB", ((TextView) dv.findViewById(R.id.tvMb)).getText().toString());
        assertEquals(dv.getString(R.string.tvDownloadStatus_03), ((TextView) dv.findViewById(R.id.tvMsgDownload)).getText().toString());
        // The chosen voice is saved in the "/iso3/folder" form, here "/spa/tono", which builds it
        // from the lang and name of the voice in lower case.
        assertEquals("/spa/tono", app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE)
                .getString("pref_key_audio_voice_recorder", null));
        assertTrue(dv.isFinishing());

        // Back on the list, the voice shows as downloaded; tapping it asks before downloading again.
        lc.pause().stop().restart().start().resume();
        list = list(lc.get());
        assertEquals("download_complete", list.getChildAt(0).findViewById(R.id.iwDownload).getTag());
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lc.get().getString(R.string.msg_update_voce_app), shadowOf(dialog).getMessage().toString());
        // No activity starts until the re-download question is confirmed; the positive button then
        // starts DownloadVoice.
        assertNull(shadowOf(lc.get()).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadVoice.class.getName(), shadowOf(lc.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkTurnsTheListIntoAMessage() {
        ListDownloadVoice activity = Robolectric.buildActivity(ListDownloadVoice.class).setup().get();
        list(activity);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isOnline false, because it needs a connected
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ListView list = list(activity);
        // The rows give way to one plain string row, and a toast says the network is gone.
        assertEquals(1, list.getCount());
        assertEquals(activity.getString(R.string.tvVoiceNoAvailable), list.getItemAtPosition(0));
        assertEquals(activity.getString(R.string.msg_no_conect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadingDialogClosesWithMoreVoicesThanFitAndWhenTheReadFails() throws Exception {
        StringBuilder voices = new StringBuilder();
        // This builds 40 voice entries; for i = 0 the comma is skipped, giving
        // "v0":{"id":0,...,"name":"V0",...}, and each later entry is preceded by a comma.
        for (int i = 0; i < 40; i++) {
            voices.append(i == 0 ? "" : ",").append("\"v" + i + "\":{\"id\":" + i + ",\"available\":\"yes\",\"count_files\":1,\"name\":\"V" + i
                    + "\",\"size_files\":10,\"lang\":\"spa\"}");
        }
        catalogue("{\"Voices\":{\"spa\":{" + voices + "}}}");
        ListView list = list(Robolectric.buildActivity(ListDownloadVoice.class).setup().get());
        // Proves that the 40 rows overflow the 800-pixel list, so the loading dialog must close
        // even though not every row was ever drawn.
        assertTrue(list.getLastVisiblePosition() < 39);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No database at all: the read fails, and the list says so.
        assertTrue(new File(tmp.getRoot(), "database.json").delete());
        ListDownloadVoice activity = Robolectric.buildActivity(ListDownloadVoice.class).setup().get();
        list = list(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.tvVoiceNoAvailable), list.getItemAtPosition(0));
    }

    @Test
    public void tapsCheckAvailabilityAndSpace() throws Exception {
        // Voice "a" is marked unavailable, and voice "b" is available but far larger than the
        // registered space.
        catalogue("{\"Voices\":{\"spa\":{"
                + "\"a\":{\"id\":2,\"available\":\"no\",\"count_files\":1,\"name\":\"Rota\",\"size_files\":10,\"lang\":\"spa\"},"
                + "\"b\":{\"id\":1,\"available\":\"yes\",\"count_files\":1,\"name\":\"Grande\",\"size_files\":9000000000,\"lang\":\"spa\"}}}}");
        ListDownloadVoice activity = Robolectric.buildActivity(ListDownloadVoice.class).setup().get();
        ListView list = list(activity);
        // The row order is not fixed by the test, so it finds the index of "Voz Rota"; 1 - rota
        // then gives the other row (0 to 1, 1 to 0).
        int rota = "Voz Rota".equals(text(list.getChildAt(0), R.id.tvTitleVoz)) ? 0 : 1;
        assertEquals("no_download", list.getChildAt(rota).findViewById(R.id.iwDownload).getTag());

        shadowOf(list).performItemClick(rota);
        assertEquals(activity.getString(R.string.tvVoiceNoAvailable), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(1 - rota);
        // startsWith is used because the space toast goes on past the stored message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.msg_no_space_sd)));
        // Neither tap starts a download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStoragePermissionIsShownInTheList() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListDownloadVoice activity = Robolectric.buildActivity(ListDownloadVoice.class).setup().get();
        // The permission result is delivered directly as a denial (request code 0), which replaces
        // the list with the denial message.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ListView list = list(activity);
        assertEquals(activity.getString(R.string.permission_request_msg_write_storage_denegado), list.getItemAtPosition(0));
    }

    private Intent downloadIntent() {
        // These extras describe the example voice: Spanish, named Tono, with 54 files.
        return new Intent(app, DownloadVoice.class).putExtra("lang", "spa").putExtra("name", "Tono").putExtra("count_files", 54);
    }

    @Test
    public void aMissingFileEndsTheDownload() throws Exception {
        // The Links list names one file that storage does not hold, so the first fetch fails with
        // a toast naming it, and the activity finishes without saving the voice.
        catalogue("{\"Links\":[{\"file\":\"zzz.mp3\"}]}");
        DownloadVoice dv = Robolectric.buildActivity(DownloadVoice.class, downloadIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dv.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("zzz.mp3"));
        assertNotEquals("/spa/tono", app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE)
                .getString("pref_key_audio_voice_recorder", null));
    }

    /** Delivers the connectivity change at once, as the phone does while a download runs. */
    private void connectivity(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments build a connected, available Wi-Fi network; false leaves no active network
        // at all.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each registered receiver is called synchronously, not through sendBroadcast, so the
        // change takes effect before the next looper task runs.
        for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
            receiver.onReceive(app, change);
        }
    }

    @Test
    public void reconnectingBeforeTheLinksOrDuringAFileRetriesThatFileOnce() {
        // Only create() runs, and the test steps the main looper one task at a time to choose
        // exactly when the connection drops.
        DownloadVoice dv = Robolectric.buildActivity(DownloadVoice.class, downloadIntent()).create().get();
        TextView count = dv.findViewById(R.id.tvNumFiles);
        // Offline and back before the links are read: loadLinks starts the download.
        connectivity(false);
        connectivity(true);
        // This runs single tasks until the first file finishes, leaving the count at 1 / 54.
        while ("0 / 54".equals(count.getText().toString())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("1 / 54", count.getText().toString());

        // The first file's task is replaced by a retry; only the retry goes on to the next file.
        connectivity(false);
        connectivity(true);
        // Two tasks move the count by only one file, to 2 / 54: the replaced task did not also
        // advance, so the file is not counted twice.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("2 / 54", count.getText().toString());
        assertFalse(dv.isFinishing());
        // Draining the looper completes the rest, and the activity finishes at 54 / 54.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("54 / 54", count.getText().toString());
        assertTrue(dv.isFinishing());
    }

    @Test
    public void withoutWritableStorageNothingIsDownloadedAndCancelAsksFirst() {
        // With removed media the storage check fails, so the status stays at the first message and
        // no voices folder is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadVoice dv = Robolectric.buildActivity(DownloadVoice.class, downloadIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dv.getString(R.string.tvDownloadStatus_01), ((TextView) dv.findViewById(R.id.tvMsgDownload)).getText().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/voices").exists());

        dv.findViewById(R.id.bCancelar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "No" closes the confirmation and keeps the screen; the back button asks again, and "Si"
        // finishes it.
        dialog.findViewById(R.id.bNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dv.isFinishing());
        dv.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.bSi).performClick();
        assertTrue(dv.isFinishing());
    }
}
