/*
 * Robolectric tests for the settings screen and the daily reminder. They cover whether the
 * screen's defaults equal PreferencesManager.setDefaults and whether the litany choice changes the
 * next rosary's rows. They also cover the reminder service, its notification, the boot receiver
 * and how the time picker reads the stored time. setUp makes the app look as if it were in the
 * background, with a cached process and its own task listed, before each test. The reminder tests
 * move the clock with ShadowSystemClock or by idling the main looper, and check notification id 1
 * and the intent it opens.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.lanveren.org.rosarioapp.model.preferences.AlarmReceiver;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.ServiceAlarmRosarioApp;
import app.lanveren.org.rosarioapp.model.ui.PrayerList;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Pantalla de ajustes: sus valores por defecto, su efecto en el rosario, y el recordatorio diario. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.lanveren.org.rosarioapp.model.preferences") // the phone's clock for the service
public class SettingsTest {

    /**
     * Set again in setUp before each test, so no test relies on another's instances.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
        // the app in the background, where the reminder is for; since Android 5 the task list
        // still names the app's own task
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MenuCardSelectionMisterios.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        // IMPORTANCE_CACHED marks the app's process as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private PreferenceFragment openSettings() {
        PreferencesActivityUserApp activity = Robolectric.setupActivity(PreferencesActivityUserApp.class);
        // The settings fragment is expected in the activity's android.R.id.content container.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference with the given key, as the user does. */
    private void tap(PreferenceFragment fragment, Preference pref) {
        // Finds the preference's row by identity in the list adapter and clicks a freshly built
        // row view. Idling afterwards lets the resulting dialog or posted work run.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A preference that has no row in this list, for example one that is not on the screen,
        // fails the test.
        throw new AssertionError("no row for " + pref.getKey());
    }

    /**
     * Depth-first search that returns the first view of the given type, including v itself, or
     * null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The 22 keys whose screen defaults are compared with setDefaults.
     */
    private static final String[] KEYS = {"pref_key_alarm", "pref_key_alarm_time", "pref_key_hab_audio_sp",
            "pref_key_audio_selected", "pref_key_hab_audio", "pref_key_hab_imag", "pref_key_hab_text",
            "pref_key_hab_text_dialog", "pref_key_hab_med_init", "pref_key_sm_apol", "pref_key_sl_cruz",
            "pref_key_act_cont", "pref_key_ant_rosario", "pref_key_jacu", "pref_key_purisimas",
            "pref_key_letanias", "pref_key_bajo_amp", "pref_key_ben_pur", "pref_key_int_papa",
            "pref_key_magnificat", "pref_key_difunt_activate", "pref_key_int_especial_activate"};

    @Test
    public void settingsScreenDefaultsEqualSetDefaults() {
        prefs.edit().clear().commit(); // the widgets then store their own defaults
        openSettings();
        // The screen's values are copied before setDefaults overwrites the same preferences file.
        Map<String, ?> fromScreen = new HashMap<>(prefs.getAll());
        new PreferencesManager(app).setDefaults();
        for (String key : KEYS) {
            if (!key.equals("pref_key_alarm_time")) { // TimePreference does not store its default
                // The key is the assertion message, so a failure names the setting that differs.
                assertEquals(key, prefs.getAll().get(key), fromScreen.get(key));
            }
        }
    }

    /** The next rosary's prayer rows, as the rosary screen gets them. */
    static class Rows extends PrayerList {
        /**
         * Builds the prayer rows for gozosos, in the same way the rosary screen is given a mystery
         * title.
         */
        Rows(Context context) {
            super(context, context.getString(R.string.title_gozosos));
        }

        /**
         * The rows are read after each load, so titles from both lists are collected whether or
         * not the second load replaces the first.
         */
        Set<String> titles() {
            Set<String> titles = new HashSet<>();
            loadPreferencePrayers();
            for (String[] row : getPrayers()) titles.add(row[0]);
            loadMarianPrayers();
            for (String[] row : getPrayers()) titles.add(row[0]);
            return titles;
        }
    }

    @Test
    public void noLitanyChangesTheNextRosarysPrayers() {
        // With the default settings, the litany is among the rows.
        assertTrue(new Rows(app).titles().contains(app.getString(R.string.prayer_letanias)));

        PreferenceFragment fragment = openSettings();
        tap(fragment, fragment.findPreference("pref_key_letanias"));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item is clicked inside the list dialog, and the choice is expected to be stored when
        // it is clicked.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // the first: none
        shadowOf(Looper.getMainLooper()).idle();

        // A new Rows instance reads the updated setting.
        assertFalse(new Rows(app).titles().contains(app.getString(R.string.prayer_letanias)));
    }

    @Test
    public void reminderOnAMinuteAheadPostsTodaysMysteryThenOffStopsIt() {
        PreferenceFragment fragment = openSettings();
        Preference alarm = fragment.findPreference("pref_key_alarm");

        // Switching the reminder on stores true and starts the reminder service.
        tap(fragment, alarm);
        assertTrue(prefs.getBoolean("pref_key_alarm", false));
        assertEquals(ServiceAlarmRosarioApp.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the time one minute ahead of the phone's clock, chosen in the picker
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(ShadowSystemClock.currentTimeMillis() + 60_000);
        tap(fragment, fragment.findPreference("pref_key_alarm_time"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // Seconds are dropped from the chosen time. For example, at 10:00:30 the target 10:01:30
        // becomes 10:01, which is 30 s ahead.
        picker.setHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(at.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The time is stored unpadded as "H:M", for example 7:5, and the same string is passed to
        // the service.
        String stored = at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
        assertEquals(stored, prefs.getString("pref_key_alarm_time", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(stored, started.getStringExtra("pref_key_alarm_time"));
        assertTrue(started.getBooleanExtra("pref_key_alarm", false));

        // the system runs the service; its clock moves on
        Robolectric.buildService(ServiceAlarmRosarioApp.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // The wait is measured to the whole minute, because the seconds and milliseconds of at
        // were cleared above.
        long untilThen = at.getTimeInMillis() - ShadowSystemClock.currentTimeMillis();
        // One second before the time, nothing has been posted. Two more seconds cross the time and
        // exactly one notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(untilThen - 1000));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent[] opens = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntents();
        // The last saved intent of the content intent is the one that opens the rosary screen.
        Intent open = opens[opens.length - 1];
        assertEquals(GenerateRosarioMain.class.getName(), open.getComponent().getClassName());
        // TITLE_BY_DAY is indexed by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
        assertEquals(app.getString(TITLE_BY_DAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]),
                open.getStringExtra("misterio"));

        // off: the service is stopped and the user is told
        tap(fragment, alarm);
        assertFalse(prefs.getBoolean("pref_key_alarm", true));
        Intent stopped = null;
        // Drains every stopped-service record and keeps the last one.
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            stopped = i;
        }
        assertEquals(ServiceAlarmRosarioApp.class.getName(), stopped.getComponent().getClassName());
        // Switching off must not start the service again.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.alarm_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondStartReplacesTheLoopAndATickLateAfterSleepStillPosts() {
        // This test checks that a later start replaces the earlier loop and that a tick arriving
        // late still posts.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Calendar at = Calendar.getInstance();
        // 90 s ahead leaves room before the minute that the time string names.
        at.setTimeInMillis(ShadowSystem.currentTimeMillis() + 90_000);
        Intent on = new Intent(app, ServiceAlarmRosarioApp.class).putExtra("pref_key_alarm", true)
                .putExtra("pref_key_alarm_time", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        ServiceController<ServiceAlarmRosarioApp> service =
                Robolectric.buildService(ServiceAlarmRosarioApp.class, on).create().startCommand(0, 1);
        // switched off while running: the first start's loop must not post
        service.withIntent(new Intent(on).putExtra("pref_key_alarm", false)).startCommand(0, 2);
        // 150 s passes the first target, and no notification may come from the first start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // on again; the phone sleeps from a second before the time to two after it
        at.setTimeInMillis(ShadowSystem.currentTimeMillis() + 90_000);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // The new start id 3 switches the reminder on again with the new time.
        service.withIntent(new Intent(on).putExtra("pref_key_alarm_time",
                at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE))).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(at.getTimeInMillis() - ShadowSystem.currentTimeMillis() - 1000));
        // advanceBy moves the clock 3 s without running tasks, as during sleep. The idle then runs
        // the overdue tick, which must still post.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheReminderIsOn() {
        // The broadcast must not start the service while the reminder is off, even though a time
        // is stored.
        prefs.edit().putBoolean("pref_key_alarm", false).putString("pref_key_alarm_time", "7:5").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("pref_key_alarm", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAlarmRosarioApp.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("pref_key_alarm", false));
        // The stored unpadded time is passed to the service unchanged.
        assertEquals("7:5", started.getStringExtra("pref_key_alarm_time"));
    }

    // Monday and Saturday gozosos, Thursday luminosos, Tuesday and Friday dolorosos, Wednesday and Sunday gloriosos
    private static final int[] TITLE_BY_DAY = {0, R.string.titleGloriosos, R.string.title_gozosos,
            R.string.title_dolorosos, R.string.titleGloriosos, R.string.title_luminosos,
            R.string.title_dolorosos, R.string.title_gozosos};
    /**
     * Indexed the same way as TITLE_BY_DAY, with index 0 unused.
     */
    private static final int[] ICON_BY_DAY = {0, R.drawable.gloriosos, R.drawable.gozosos,
            R.drawable.dolorosos, R.drawable.gloriosos, R.drawable.luminosos,
            R.drawable.dolorosos, R.drawable.gozosos};

    @Test
    public void notificationShowsTheDaysMysteryIconAndThePaddedTime() {
        prefs.edit().putString("pref_key_alarm_time", "7:5").commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with an empty intent. The content checked below depends
        // only on the stored time and today's weekday.
        new AlarmReceiver().onReceive(app, new Intent());
        Notification n = shadowOf(nm).getNotification(1);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        assertEquals(app.getString(TITLE_BY_DAY[day]),
                shadowOf(n.contentIntent).getSavedIntents()[shadowOf(n.contentIntent).getSavedIntents().length - 1]
                        .getStringExtra("misterio"));
        View content = n.contentView.apply(app, new FrameLayout(app));
        // The stored "7:5" is shown zero-padded as 07:05.
        assertEquals("07:05", ((TextView) content.findViewById(R.id.tvHour)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.tvSubTitulo)).getText().toString()
                .contains(app.getString(TITLE_BY_DAY[day])));
        ImageView icon = (ImageView) content.findViewById(R.id.iwIcon);
        assertNotNull(icon.getDrawable());
        // The icon must come from the day's mystery drawable.
        assertEquals(ICON_BY_DAY[day], shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timePickerOpensOnTheStoredUnpaddedTime() {
        // The picker must parse the unpadded "7:5" into hour 7 and minute 5.
        prefs.edit().putBoolean("pref_key_alarm", true).putString("pref_key_alarm_time", "7:5").commit();
        PreferenceFragment fragment = openSettings();
        tap(fragment, fragment.findPreference("pref_key_alarm_time"));
        TimePicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TimePicker.class);
        assertEquals(7, picker.getHour());
        assertEquals(5, picker.getMinute());
    }
}
