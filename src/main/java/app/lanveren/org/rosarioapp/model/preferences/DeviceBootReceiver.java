package app.lanveren.org.rosarioapp.model.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Esta clase es la encargada de reactivar el Servicio ServiceAlarmRosarioApp una vez que el telefono reinicie, ya que los servicios
 * iniciados en run time se borran automaticamente al reiniciar el telefono.
 *
 *
 * */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the boot broadcast is handled. Any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            PreferencesManager prefs = new PreferencesManager(context);

            boolean alarm = prefs.readBoolean(prefs.getPreferences(), "pref_key_alarm");

            // The service is restarted only if the alarm preference is on. Otherwise nothing polls
            // until the switch is turned on again.
            if (alarm)
            {
                String time = prefs.readString(prefs.getPreferences(), "pref_key_alarm_time");

                System.out.println("LLAMANDO AL METODO Y LLENANDO DESDE EL BOOT COMPLETED: " + time);

                Intent serviceAlarm = new Intent(context, ServiceAlarmRosarioApp.class);

                // These are the same extras that CustomSwitchAlarmPreference passes, read fresh
                // from preferences.
                serviceAlarm.putExtra("pref_key_alarm", alarm);
                serviceAlarm.putExtra("pref_key_alarm_time", time);

                context.startService(serviceAlarm);
            }
        }
    }
}
