/*
 * Shows the app's user settings screen, inflated from the preferences_user_app XML resource when
 * the fragment is created.
 */
package app.lanveren.org.rosarioapp;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class UserPreferencesFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_user_app);
    }
}
