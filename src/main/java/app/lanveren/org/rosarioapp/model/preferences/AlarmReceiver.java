package app.lanveren.org.rosarioapp.model.preferences;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import app.lanveren.org.rosarioapp.GenerateRosarioMain;
import app.lanveren.org.rosarioapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Esta clase controla el evento de la Alarma mostrando las diferentes notifications 
 * en dependencia del día en que el usuario saca la notificación.
 *
 *
 * */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Both fields are overwritten by every call to scheduleAlarm and cancelAlarm. They hold only
     * the intent and PendingIntent built most recently.
     */
    private Intent intent             = null;
    private PendingIntent pendingIntent   = null;
    private PreferencesManager preferences = null;

    /**
     *
     * Por defecto, el constructor vacio es requerido a la hora de usar el
     * android:receive en el manifest.
     *
     * */
    public AlarmReceiver() {

    }

    /**
     * devuelve un entero que sera el recurso drwable correspondiente segun el día en que se obtenga la notificación.
     *
     * @return int
     * */
    private int getDayIcon()
    {
        // Every day of the week is covered by one of the branches below, so this 0 is never
        // returned.
        int icon = 0;

        // The day is taken from the device's default time zone, so the icon changes at local
        // midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // Day mapping: Monday and Saturday are gozosos, Thursday is luminosos, Tuesday and Friday
        // are dolorosos, Wednesday and Sunday are gloriosos. Keep this in step with getDayTitle so
        // the icon matches the title.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            icon = R.drawable.gozosos;
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            icon = R.drawable.luminosos;
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            icon = R.drawable.dolorosos;
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            icon = R.drawable.gloriosos;

        return icon;
    }

    /**
     * devuelve el nombre del tipo de Misterio para el día de la notificación.
     *
     * @return day
     * */
    private String getDayTitle(Context context)
    {
        String day = "";

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // This uses the same day mapping as getDayIcon. A change to one must be made to the other,
        // or the notification shows mismatched icon and title.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            day = context.getString(R.string.title_gozosos);
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            day = context.getString(R.string.title_luminosos);
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            day = context.getString(R.string.title_dolorosos);
        else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            day = context.getString(R.string.titleGloriosos);

        return day;
    }

    /**
     *  Cancela la alarma previa e intenta enviar el PendingIntent, para poder llamar el evento onReceive() del AlarmReceiver.
     *
     */
    public void scheduleAlarm(Context context) {

        // Cancelling first means the PendingIntent built below is a new one for request code 1,
        // not the token just cancelled.
        cancelAlarm(context);

        // The broadcast is sent right away rather than registered with AlarmManager. When it fires
        // is decided by the caller.
        try {

            //guarda el intent a realizar
            intent = new Intent(context, AlarmReceiver.class);
            // The pair of request code 1 and the AlarmReceiver component identifies this
            // PendingIntent. cancelAlarm and CustomSwitchAlarmPreference rebuild the same pair to
            // find it.
            pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Envia el pending intent
            pendingIntent.send();

        } catch (PendingIntent.CanceledException e) {

            // This is raised if the PendingIntent was cancelled before send. The failure is only
            // logged and no notification is shown.
            Log.e("Error_Send_Intent", "Error al enviar el PendingIntent: "+e.getMessage());

        }
    }

    /**
     * Muestra la notificacion de la alarma con el tipo de Misterio del día.
     *
     * */
    public void showNotification(Context context, String contentTitle, String contentText, String messageAlarm) {

        // Every call posts with notification id 1, so a new alarm replaces the previous
        // notification instead of adding another.
        preferences = new PreferencesManager(context);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.customnotificationalarm);
        //Define un Intent para invocar a una Activity

        Intent intent = new Intent(context, GenerateRosarioMain.class);

        // The parent stack of GenerateRosarioMain is added so that Back from the opened activity
        // follows its declared parents.
        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
        stackBuilder.addParentStack(GenerateRosarioMain.class);
        stackBuilder.addNextIntent(intent);

        String dayTitle = getDayTitle(context);

        // The activity receives today's mystery as a localized title, not as a day number.
        intent.putExtra("misterio", dayTitle);

        //Define un PendingIntent para lanzar el Activity anterior
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //Define la notificacion
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(contentTitle)
                .setTicker(messageAlarm)
                .setContentText(contentText)
                .setContent(remoteView);

        builder.setContentIntent(pendingIntent);

        builder.setDefaults(android.support.v4.app.NotificationCompat.DEFAULT_SOUND);

        builder.setAutoCancel(true);

        // The icon and the subtitle are both worked out from the current day, the same day used
        // for dayTitle.
        remoteView.setImageViewResource(R.id.iwIcon, getDayIcon());
        remoteView.setTextViewText(R.id.tvTitulo, context.getString(R.string.text_alarm_title));
        remoteView.setTextViewText(R.id.tvSubTitulo, context.getString(R.string.text_alarm_subtitle) + " (" + context.getString(R.string.subMisterios) + " " + dayTitle + ")");

        // The pattern is 24-hour. Parsing and then formatting normalizes the stored value, for
        // example "7:5" becomes "07:05".
        DateFormat df = new SimpleDateFormat("HH:mm");

        // This value is shown when the stored time cannot be parsed.
        String alarmTime = "00:00";

        try {

            Date date = df.parse(preferences.readString(preferences.getPreferences(), "pref_key_alarm_time"));
            long mls = date.getTime(); //hour from preferences

            alarmTime = df.format(mls);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        remoteView.setTextViewText(R.id.tvHour, alarmTime);
        remoteView.setTextColor(R.id.tvTitulo, context.getResources().getColor(R.color.colorPrimary));

        // Obtenemos un notification manager para notificar.

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Publicamos la notificación.
        //El primer parametro es el id notificación
        nm.notify(1, builder.build());
    }


    /**
     * Cancela el PendingIntent de la alarma y lo quita del AlarmManager.
     *
     */
    public void cancelAlarm(Context context) {

        // This rebuilds exactly the intent and request code 1 that scheduleAlarm uses, so
        // getBroadcast returns the matching PendingIntent.
        intent     = new Intent(context, AlarmReceiver.class);
        AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // The token is cancelled first and then removed from AlarmManager. Any failure is only
            // logged.
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);

        } catch (Exception e) {

            Log.e("Cancel Alarm", "Error al tratar de cancelar la alarma: "+e.getMessage());
        }
    }

    /**
     * This runs for the broadcast sent by scheduleAlarm. It takes the texts from resources and
     * posts the notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String alarmTitle = context.getResources().getString(R.string.text_alarm_title);
        String alarmSubTitle = context.getResources().getString(R.string.text_alarm_subtitle);
        String alarmMessage = context.getResources().getString(R.string.text_alarm_title);

        showNotification(context, alarmTitle, alarmSubTitle, alarmMessage);
    }
}
