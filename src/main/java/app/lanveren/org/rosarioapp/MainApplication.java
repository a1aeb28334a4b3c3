package app.lanveren.org.rosarioapp;

import android.app.Application;
import android.content.Context;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.Locale;

/**
 * Application class that applies the device language to the base context.
 */
public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        PreferencesManager pref = new PreferencesManager(base);
        // Si no existen preferencias asignamos los valores por defecto
        if (!pref.hasPreferencesFile()) {
           pref.setDefaults();
        }
        super.attachBaseContext(
                LocaleManager.attachLanguage(
                        base, Locale.getDefault().getLanguage()
                )
        );
    }
}
