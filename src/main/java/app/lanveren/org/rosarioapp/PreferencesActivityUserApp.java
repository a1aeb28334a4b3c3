/*
 * Hosts the settings screen: the base context takes the saved language first, the preferences
 * fragment fills the content area on first creation, and the Up arrow closes the activity.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

/**
 * Pantalla de ajustes: muestra UserPreferencesFragment (un PreferenceFragment del framework).
 */
public class PreferencesActivityUserApp extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so every resource the screen loads comes in the saved
        // language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores the fragment itself, and replacing it
        // again would discard its restored state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new UserPreferencesFragment())
                    .commit();
        }
    }

    /* ---------- Close this activity and report the event as handled ----------- */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
