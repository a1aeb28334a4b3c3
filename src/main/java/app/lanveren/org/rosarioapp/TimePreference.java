/*
 * Stores an alarm time as an "hour:minute" string through a dialog preference that shows a
 * TimePicker. On setup, the persisted or default string is parsed into lastHour and lastMinute.
 * Those values are loaded into the picker whenever the dialog binds, and rebuilt from the picker
 * when the dialog closes with the positive button. After a confirmed save, ServiceAlarmRosarioApp
 * is restarted with the alarm flag and time read back from preferences.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.ServiceAlarmRosarioApp;

/**
 * Esta es la clase utilizada para ver el picker de la alarma
 */
public class TimePreference extends DialogPreference {
       /**
        * Hour and minute last applied. They seed the picker each time the dialog opens.
        */
       private int lastHour=0;
       private int lastMinute=0;
       private TimePicker picker=null;

       /**
        * Reads the text before the first colon as an int, so "7:05" and "7:5" both give 7.
        */
       public static int parseHour(String time) {
           return(Integer.parseInt(time.split(":")[0]));
       }

       /**
        * Reads the text after the first colon, so "7:05" gives 5. A string with no colon has no
        * element 1 and throws ArrayIndexOutOfBoundsException.
        */
       public static int parseMinute(String time) {
           return(Integer.parseInt(time.split(":")[1]));
       }

       public TimePreference(Context ctxt, AttributeSet attrs) {
           super(ctxt,attrs);

           setPositiveButtonText(R.string.category_preferences_one_title_recordatorio_btn_pos);
           setNegativeButtonText(R.string.category_preferences_one_title_recordatorio_btn_neg);
       }

       @Override
       protected View onCreateDialogView() {
           picker=new TimePicker(getContext());
           return(picker);
       }

       @Override
       protected void onBindDialogView(View v) {
           super.onBindDialogView(v);
           picker.setCurrentHour(lastHour);
           picker.setCurrentMinute(lastMinute);
       }

       @Override
       protected void onDialogClosed(boolean positiveResult) {
           super.onDialogClosed(positiveResult);

           if (positiveResult) {
               lastHour=picker.getCurrentHour();
               lastMinute=picker.getCurrentMinute();

               // Values are not zero-padded: 7 hours 5 minutes is saved as "7:5", which
               // parseMinute still reads as 5.
               String time=String.valueOf(lastHour)+":"+String.valueOf(lastMinute);

               // The change listener can veto the value. On a veto nothing is persisted and the
               // service is not restarted, although lastHour and lastMinute already hold the new
               // values.
               if (callChangeListener(time)) {
                   persistString(time);
                   PreferencesManager prefs = new PreferencesManager(getContext());
                   boolean isEnabledAlarm = prefs.readBoolean(prefs.getPreferences(), "pref_key_alarm");
                   String timeAlarm = prefs.readString(prefs.getPreferences(), "pref_key_alarm_time");
                   System.out.println("LLAMANDO AL METODO Y LLENANDO: "+timeAlarm);
                   Intent mIntent = new Intent(getContext(),ServiceAlarmRosarioApp.class);
                   mIntent.putExtra("pref_key_alarm",isEnabledAlarm);
                   mIntent.putExtra("pref_key_alarm_time",timeAlarm);
                   // The service is stopped before it is started, so it begins afresh with the new
                   // extras instead of only receiving another start command.
                   getContext().stopService(mIntent);
                   getContext().startService(mIntent);
               }
           }
       }

       @Override
       protected Object onGetDefaultValue(TypedArray a, int index) {
           return(a.getString(index));
       }

       @Override
       protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
           String time=null;

           // When restoring, the persisted string is read; it falls back to the XML default, or to
           // "00:00" when there is no default. Otherwise the XML default is used directly.
           if (restoreValue) {
               if (defaultValue==null) {
                   time=getPersistedString("00:00");
               }
               else {
                   time=getPersistedString(defaultValue.toString());
               }
           }
           else {
               time=defaultValue.toString();
           }

           lastHour=parseHour(time);
           lastMinute=parseMinute(time);
       }
   }
