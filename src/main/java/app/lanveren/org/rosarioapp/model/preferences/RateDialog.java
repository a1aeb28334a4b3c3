/*
 * Decides when to ask the user to rate the app, and shows the request dialog. showRatePromptIfDue
 * counts launches in preferences and stamps the first launch time. It shows the dialog after at
 * least three launches and three days, unless the user has opted out. The dialog's buttons write
 * through the same preferences editor: opting out or rating sets the never-again flag, and
 * reminding resets the counters. showRateDialogNow opens the dialog on demand, without the remind
 * button.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.R;

/**
 * Clase para mostrar el dialogo de solicitar calificación de la aplicación.
 */
public class RateDialog
{
    /**
     * Only the latest dialog is kept; the button handlers and dismissRateDialog close whatever
     * this field holds at that moment.
     */
    private static AlertDialog rateDialog;

    /**
     * Método para mostrar el dialogo de solicitar calificación al usuario.
     */
    public static void showRatePromptIfDue(final Context mContext)
    {
        PreferencesManager pm = new PreferencesManager(mContext);

        // Once the never-again flag is set, no launch is counted and no dialog is shown.
        if(pm.readBoolean(pm.getPreferences(), "dontshowagain"))
        {
            //No realiza nada
        }
        else
        {
            SharedPreferences.Editor preferencesEditor = pm.getPreferences().edit();

            // Incrementa el contador de inicios
            Long launch_count = pm.readLong(pm.getPreferences(), "launch_count") + 1L;
            // The count reaches storage only at apply() further down; for example, a stored 2
            // becomes 3.
            preferencesEditor.putLong("launch_count", launch_count);

            // Obtiene la fecha del primer inicio de la aplicaciòn
            Long date_firstLaunch = pm.readLong(pm.getPreferences(), "date_firstlaunch");

            // Zero means no start time is recorded, either on the first run or after the remind
            // button reset it, so the current time becomes the start of the wait.
            if(date_firstLaunch == 0L)
            {
                date_firstLaunch = System.currentTimeMillis();
                preferencesEditor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // The wait is 3*24*60*60*1000 = 259,200,000 ms, that is three days. Example: first
            // launch at time T. A third launch at T plus two days has count 3 but fails the time
            // check. A fourth launch at T plus three days shows the dialog.
            if(launch_count >= 3L && (System.currentTimeMillis() >= (date_firstLaunch + (3L * 24L * 60L * 60L * 1000L))))
            {
                // The editor goes to the dialog, whose buttons add their own changes to it and
                // apply them later.
                showRateDialog(mContext, preferencesEditor, false);
            }

            // showRateDialog returns as soon as the dialog is on screen, so the count and start
            // time are saved now, whatever the user taps later.
            preferencesEditor.apply();
        }
    }

    /**
     * Método para mostrar el dialogo de solicitar calificación al usuario.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, boolean hideRemindButton)
    {
        // Needs an Activity context, because its inflater is reached through a cast.
        View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.activity_dialog_apprater, null);

        String appTitle = mContext.getResources().getString(R.string.app_name);
        final String packageStr = mContext.getPackageName();

        //Text of the dialog
        TextView subTitleTextView = (TextView)view.findViewById(R.id.tvSubTitulo);

        Button btnDontShow = (Button)view.findViewById(R.id.brate_no);
        Button btnRemind = (Button)view.findViewById(R.id.bremind);
        Button btnRate = (Button)view.findViewById(R.id.brate_app);

        // True only on the showRateDialogNow path, so the on-demand dialog offers only rating or
        // opting out.
        if(hideRemindButton)
            btnRemind.setVisibility(View.GONE);

        btnDontShow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a null editor the button only closes the dialog and stores nothing.
                if(editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }

                rateDialog.dismiss();
            }
        });

        btnRemind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Resetea los valores de los preferences para volver a iniciar la espera
                editor.putLong("launch_count", 0L);
                // Zeroing both values makes the next showRatePromptIfDue count from 1 and stamp a
                // new start time, so the three-launch, three-day wait starts again.
                editor.putLong("date_firstlaunch", 0L);
                editor.apply();
                rateDialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(editor != null)
                {
                    try
                    {
                        // Opens the store page for this package through a market: URI; it throws
                        // ActivityNotFoundException when no installed app handles that scheme.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageStr)));
                        // The never-again flag is set only after startActivity succeeds, so a
                        // failed attempt leaves the prompt active for later launches.
                        editor.putBoolean("dontshowagain", true);
                        editor.apply();
                        rateDialog.dismiss();
                    }
                    catch(ActivityNotFoundException anfe)
                    {
                        // On failure the dialog closes and a toast is shown, and no preference
                        // changes.
                        rateDialog.dismiss();
                        Log.e("ActivityNotFound", anfe.getMessage());
                        Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.msg_rate_app_no_found), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        String message = mContext.getResources().getString(R.string.rate_text_1) + " "
                + appTitle + ", " + mContext.getResources().getString(R.string.rate_text_2);

        subTitleTextView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.setTitle("");

        rateDialog = builder.create();
        rateDialog.show();

        // This runs after show() so the window exists; it becomes full width while keeping a
        // height that wraps its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = rateDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    /**
     * Método para ocultar el dialogo.
     */
    public static boolean dismissRateDialog()
    {
        // True only when a showing dialog was actually closed.
        boolean result = false;

        if(rateDialog != null && rateDialog.isShowing())
        {
            rateDialog.dismiss();
            result = true;
        }

        return result;
    }

    /**
     * Método para llamar desde el preferences del usuario ahora mismo.
     */
    public static void showRateDialogNow(final Context mContext)
    {
        PreferencesManager pm = new PreferencesManager(mContext);

        // The on-demand path also honours the opt-out flag; a user who opted out gets a toast
        // instead.
        if(!pm.readBoolean(pm.getPreferences(), "dontshowagain"))
        {
            // No launch counting happens here; the editor carries only the changes made by the
            // dialog's buttons.
            SharedPreferences.Editor preferencesEditor = pm.getPreferences().edit();

            showRateDialog(mContext, preferencesEditor, true);
        }
        else
        {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.msg_rate_no_show),
                    Toast.LENGTH_LONG).show();
        }
    }
}
