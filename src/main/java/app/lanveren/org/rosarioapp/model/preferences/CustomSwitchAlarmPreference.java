/*
 * A switch preference whose clicks drive the daily alarm. When the switch ends up on, it restarts
 * ServiceAlarmRosarioApp with the stored alarm flag and time as extras. When it ends up off, it
 * stops that service and cancels the AlarmReceiver broadcast PendingIntent.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.R;

public class CustomSwitchAlarmPreference extends SwitchPreference {
    public CustomSwitchAlarmPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchAlarmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchAlarmPreference(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {

        return super.isChecked();
    }

    @Override
    protected void onClick() {
        // super.onClick() toggles the checked state first, unless a change listener rejects the
        // change, so isChecked() below already reports the new state.
        super.onClick();

        Intent iServiceAlarm = new Intent(getContext(), ServiceAlarmRosarioApp.class);

        if (isChecked())
        {
            // Stopping before starting lets the service's onDestroy clear its pending ticks, and
            // the new start then reads the extras put below.
            getContext().stopService(iServiceAlarm);

            PreferencesManager prefs = new PreferencesManager(getContext());

            boolean alarm = prefs.readBoolean(prefs.getPreferences(), "pref_key_alarm");
            String time = prefs.readString(prefs.getPreferences(), "pref_key_alarm_time");

            System.out.println("LLAMANDO AL METODO Y LLENANDO DESDE El SwitchAlarm: " + time);

            iServiceAlarm.putExtra("pref_key_alarm", alarm);
            iServiceAlarm.putExtra("pref_key_alarm_time", time);

            getContext().startService(iServiceAlarm);
        }
        else if (!isChecked())
        {
            getContext().stopService(iServiceAlarm);

            Intent intent = new Intent(getContext(), AlarmReceiver.class);
            AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
            // Request code 1 and an intent aimed at AlarmReceiver match the PendingIntent that
            // AlarmReceiver.scheduleAlarm and cancelAlarm build, so this cancels that same
            // broadcast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);

                Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_cancel), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

                Log.e("Cancel Alarm", "Error al tratar de cancelar la alarma: "+e.getMessage());
            }

        }
    }
}
