/*
 * Builds and shows an about dialog from a layout, fills in a version label and adds the device's
 * display language and country to the subtitle, then stretches the window to full width. The shown
 * dialog is kept in a static field so that dismissDialog, and the layout's close button, can close
 * it later. Each call to show replaces that reference.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

import java.util.Locale;

//region About Class
/**
 Clase para mostrar el dialogo de información acerca de la aplicación
 */
public class AboutDialog
{
    /**
     * Holds only the most recently shown dialog, so after a second show, dismissDialog can close
     * only the newest one.
     */
    private static AlertDialog dialog;      //Instancia del objeto AlertDialog
    /**
     * Read once, when the class is first loaded, and used for every dialog shown afterwards.
     */
    private static Locale locale = Locale.getDefault();

    //region Métodos estatis

    /**
     * Método para mostrar el dialogo.
     */
    public static void show(Context context)
    {
        showAboutDialog(context);
    }

    /**
     * Método para ocultar el dialogo.
     */
    public static final boolean dismissDialog()
    {
        // Returns true only when a dialog existed and was showing, so callers can tell whether
        // anything was actually closed.
        boolean result = false;

        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            result = true;
        }

        return result;
    }

    //endregion

    public static void showAboutDialog(Context context)
    {
        // The context must be an Activity, because its inflater is reached through a cast; any
        // other context throws ClassCastException here.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.activity_dialog_aboutrosarioapp, null);
        TextView textView = (TextView)view.findViewById(R.id.tvVersionName);
        String versionName = context.getResources().getString(R.string.version_name) + " 3.0.0";
        textView.setText(versionName);

        TextView tvSubTitle = (TextView)view.findViewById(R.id.tvSubTitle);
        Button button = (Button)view.findViewById(R.id.bCancel);
        // The layout's own subtitle text is kept and extended, so with a Spanish (Spain) default
        // locale it ends with the language label and then a line reading "español - España".
        String message = tvSubTitle.getText().toString();

        //Sistema de internacionalización
        message += "\n" + context.getResources().getString(R.string.name_language) + ":\n" + locale.getDisplayLanguage() + " - " + locale.getDisplayCountry();
        tvSubTitle.setText(message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle("");

        dialog = builder.create();
        dialog.show();

        // This runs after show() so the dialog's window already exists; its attributes are copied,
        // the width is widened to MATCH_PARENT, the height stays WRAP_CONTENT, and the result is
        // written back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

}
//endregion
