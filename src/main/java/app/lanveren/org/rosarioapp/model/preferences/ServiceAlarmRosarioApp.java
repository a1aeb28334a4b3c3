package app.lanveren.org.rosarioapp.model.preferences;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A started service that checks the clock once per second. It triggers AlarmReceiver.scheduleAlarm
 * when the time matches the stored time.
 */
public class ServiceAlarmRosarioApp extends Service {

    /**
     * One receiver instance is reused for every trigger this service makes.
     */
    AlarmReceiver alarmReceiver = new AlarmReceiver();
    Handler handler             = null;
    private String packageName  = "";

    /**
     * Verifica si la aplicación está en primer plano, para mostrar la notificación solo en caso contrario.
     *
     * @param appPackage El nombre del paquete a buscar.
     *
     * */
    public boolean isAppRunning(String appPackage) {

        boolean runningStatus = false;

        ActivityManager mngr   = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Since Android 5 the task list holds the app's own tasks even in the background, so the
        // result is true only when a foreground process runs appPackage.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = mngr.getRunningAppProcesses();


        // The list is null when no process is listed.
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && Arrays.asList(process.pkgList).contains(appPackage)) {

                    runningStatus = true;
                }
            }
        }
        return runningStatus;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported. The service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        Log.e("Service", "Servicio Destruido");

        // Removing all callbacks ends the once-per-second loop. Without this, the runnable would
        // keep rescheduling itself after the service is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system restarts this START_STICKY service. The extras are
        // rebuilt from preferences.
        if (intent == null)
        {
            PreferencesManager prefs = new PreferencesManager(getApplicationContext());

            boolean alarm = prefs.readBoolean(prefs.getPreferences(), "pref_key_alarm");
            String time = prefs.readString(prefs.getPreferences(), "pref_key_alarm_time");

            intent = new Intent(getApplicationContext(), ServiceAlarmRosarioApp.class);

            intent.putExtra("pref_key_alarm", alarm);
            intent.putExtra("pref_key_alarm_time", time);
        }

        packageName = getApplicationContext().getPackageName();

        // A start while running replaces the earlier loop, which still has the old settings.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        handler = new Handler();

        // Seconds are included so that the alarm fires once a day, at the first tick from the
        // stored second on.
        final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        String alarmTime = "00:00:00";

        try {

            // ":00" is appended so the stored "HH:mm" fits the pattern, for example "07:30"
            // becomes "07:30:00".
            Date date = dateFormat.parse(intent.getExtras()
                    .getString("pref_key_alarm_time").concat(":00"));

            alarmTime = dateFormat.format(date.getTime());

        } catch (ParseException e) {
            e.printStackTrace();

            // If parsing fails, the loop compares against midnight.
            alarmTime = "00:00:00";
        }

        final String storedTime = alarmTime;
        // The flag and the time are read once per start. A changed preference takes effect only
        // when the service is started again.
        final boolean alarmEnabled = intent.getExtras().getBoolean("pref_key_alarm");

        Runnable runnable = new Runnable()
        {
            // The time of the previous tick; it starts one second before the first one.
            private String previousTime = dateFormat.format(new Date(System.currentTimeMillis() - 1000));

            @Override
            public void run() {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                // The next tick waits 1000 - ms. For example, at 12.340 s it waits 660 ms, so
                // ticks land near the start of each second.
                int ms = calendar.get(Calendar.MILLISECOND);

                calendar.set(Calendar.MILLISECOND, 0);

                String currentTime = dateFormat.format(calendar.getTime());

                // The stored time is reached when it lies after the previous tick and not after
                // this one; past midnight the previous tick is the later time of day.
                boolean reached = previousTime.compareTo(currentTime) <= 0
                        ? previousTime.compareTo(storedTime) < 0 && storedTime.compareTo(currentTime) <= 0
                        : previousTime.compareTo(storedTime) < 0 || storedTime.compareTo(currentTime) <= 0;
                previousTime = currentTime;

                boolean isRunning = isAppRunning(packageName);

                System.out.println("Tiempo Guardado: " + storedTime + " == " + currentTime + " Aplicación isRunning: " + isRunning);

                // No notification is posted while this app's activity is on top.
                if (alarmEnabled && !isRunning) {

                    // A stored "07:30:00" matches a tick inside 07:30:00, or the first tick after
                    // it when a tick comes late, for example after deep sleep.
                    if (reached) {
                        alarmReceiver.scheduleAlarm(ServiceAlarmRosarioApp.this);

                        System.out.println("Notificación creada todo bien.");
                    }
                }

                //TASK_INTERVAL
                handler.postDelayed(this, 1000 - ms);
            }
        };

        //INITIAL_START_DELAY
        handler.postDelayed(runnable, 0);

        // START_STICKY asks the system to restart the service after it is killed, which is why a
        // null intent is handled above.
        return  START_STICKY;
    }
}
