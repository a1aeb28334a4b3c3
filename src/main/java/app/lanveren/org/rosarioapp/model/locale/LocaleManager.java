package app.lanveren.org.rosarioapp.model.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.Locale;

public class LocaleManager {
    // Available languages
    private static String[] supportedLanguages = {"es","en","it","pt"};

    // Construir el Contexto con el idioma guardado
    public static Context attachSavedLanguage(Context context) {
        // Get our saved language or default to device locale if non-existent
        String language = readSavedLanguage(context,Locale.getDefault().getLanguage());
        return applyLocale(context,language);
    }

    // Obtener el Contexto con el idioma seleccionado por el usuario
    public static Context attachLanguage(Context context,String language) {
        // Used when language is not in supportedLanguages: the saved value, or "es" if nothing is
        // saved.
        String languageToLoad = readSavedLanguage(context,"es");
        // If the language is supported, read the saved language with it as default;
        // otherwise the saved language with spanish as default
        for (int i=0;i<supportedLanguages.length;i++) {
            if (language.equals(supportedLanguages[i])) {
                // A supported language is only the default here. A saved value still wins, so the
                // argument takes effect only when nothing was saved yet.
                languageToLoad  = readSavedLanguage(context,language);
                break;
            }
        }
        return applyLocale(context,languageToLoad);
    }
    // Código ISO de tres letras del idioma por defecto, en minúsculas
    public static String getIso3LanguageCode() {
        return Locale.getDefault().getISO3Language().toLowerCase();
    }
    /**
     * Obtener el Contexto con el idioma seleccionado dependiendo de la version SDK
     * @param context
     * @param language
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Context applyLocale(Context context,String language) {
        // The language is always saved before it is applied. So every attach call persists it,
        // including the device-locale fallback from attachSavedLanguage.
        Context newContext = context;
        // Guardar la seleccion del idioma en las preferences
        saveLanguage(context,language);
        // From API 24 a new Context carrying the locale is returned. Earlier versions update the
        // Resources configuration and return the same context. Callers must use the returned
        // Context either way.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            newContext = updateLocaleApi24(context, language);
        }else{
            newContext = updateLocaleLegacy(context, language);
        }
        return newContext;
    }
    /**
     * Obtener el idioma actual seleccionado por el usuario desde las shared preferences
     * @param context
     * @return
     */
    public static String getSavedLanguage(Context context) {
        return readSavedLanguage(context,Locale.getDefault().getLanguage());
    }
    // Leer el idioma seleccionado desde shared preferences
    private static String readSavedLanguage(Context context,String defaultLanguage) {
        // Reads the same key saveLanguage writes. The second argument is returned when the key is
        // absent.
        return new PreferencesManager(context).getPreferences().getString("pref_key_language_app",defaultLanguage);
    }
    // Grabar el idioma seleccionado en las shared preferences
    private static void saveLanguage(Context context,String language) {
        PreferencesManager prefManager = new PreferencesManager(context);
        SharedPreferences.Editor editor = prefManager.getPreferences().edit();
        editor.putString("pref_key_language_app",language);
        editor.apply();
    }
    // Solo se ejecuta en APIs 24 o superiores
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context context, String language) {
        Locale newLocale = new Locale(language);
        // This also changes the process-wide default locale, which getSavedLanguage and
        // getIso3LanguageCode read.
        Locale.setDefault(newLocale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(newLocale);
        return context.createConfigurationContext(configuration);
    }
    // Metodo para versiones anteriores a API 24 para setear el lenguage seleccionado
    @SuppressWarnings("deprecation")
    private static Context updateLocaleLegacy(Context context, String language) {
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
