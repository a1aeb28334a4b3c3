/*
 * Lets the user pick one of fifteen backgrounds from a list and saves its list position under
 * pref_theme_background. A row tap goes through selectTheme, which toggles the shared
 * selectedIndex and tells ThemeAdapter which row to highlight; the floating button saves
 * selectedIndex and finishes, but only while a row is selected. A scroll listener hides the button
 * on downward scrolls and shows it on upward ones, and selectTheme shows it again 400 ms after
 * each selection. On creation the stored position is restored, or 0 is stored and selected when
 * nothing was saved.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.ThemeAdapter;
import app.lanveren.org.rosarioapp.model.preferences.ThemeItem;
import app.lanveren.org.rosarioapp.model.scroll.ScrollDirectionListener;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

public class PreferencesThemeActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private ListView themeList;
    private FloatingActionButton fab;
    /**
     * -1 means no row is selected; the save button does nothing in that state.
     */
    private int selectedIndex = -1;

    private PreferencesManager prefs = null;

    /* --------------------------------- Language Manager ---------------------------------- */

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language before resources load, so theme names and summaries appear in
        // that language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /* ---------- Close this activity and report the event as handled ----------- */
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow leaves without saving; only the floating button writes the preference.
        finish();
        return true;
    }

    /* -------------------------------------- Handling Listener Click Event ---------------------------------------------- */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_bg:
                // Example: with selectedIndex 3 a press saves 3 and closes; after a second tap on
                // row 3 it is -1 and the press is ignored.
                if (selectedIndex != -1) {
                    saveThemeBackground(selectedIndex); // We save the selected background
                    finish();
                }
                break;
        }

    }

    /* -------------------- Handling theme selection list and UI updates ------------------- */

    private void selectTheme(int position) {
        // Toggle selection - deselect if same item clicked, otherwise select new item
        ThemeAdapter adapter = (ThemeAdapter) themeList.getAdapter();
        // Tapping the selected row clears it: selectedIndex 2 and position 2 give -1, while
        // position 5 gives 5.
        int newSelectedPosition = (position == selectedIndex) ? -1 : position;
        
        adapter.setSelectedPosition(newSelectedPosition);
        // Setting the same adapter again makes the list rebuild its rows, so the new highlight
        // shows at once.
        themeList.setAdapter(adapter);
        // Updated after the adapter so onClick and the next toggle both see the new value.
        selectedIndex = newSelectedPosition;
        themeList.setSelection(newSelectedPosition);
        
        // Update the FAB after a short delay
        new CountDownTimer(400L, 400L) {
            @Override
            public void onTick(long millisUntilFinished) {}
            
            @Override
            public void onFinish() {
                // Fires once after 400 ms and brings back the button if scrolling had hidden it;
                // onTick is empty because its interval equals the full duration.
                fab.show();
            }
        }.start();
    }
    
    private void saveThemeBackground(int backgroundId) {
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        // The stored number is a list position, so the order of the themes array in onCreate fixes
        // which background each saved value selects.
        editor.putInt("pref_theme_background", backgroundId);
        editor.apply();
    }

    private void setupScrollListener() {
        // Toggle the FAB while the list scrolls
        ScrollDirectionListener.DirectionListener directionListener = new ScrollDirectionListener.DirectionListener() {
            @Override
            public void onScrollDown() {
                fab.hide();
            }

            @Override
            public void onScrollUp() {
                fab.show();
            }
        };
        // Reads themeList, so it must run after onCreate assigns the list, as it does.
        themeList.setOnScrollListener(new ScrollDirectionListener(themeList, 8, directionListener));
    }


    /* ---------------------------------------- onCreate activity method ---------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_theme_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.title_preferences_theme_activity)); // Set the action bar title

        // Instantiate preferences
        prefs = new PreferencesManager(getApplicationContext());
        
        // Create theme options using ThemeItem class
        ThemeItem[] themes = {
            new ThemeItem(R.drawable.fondopapiro, getString(R.string.theme_one), getString(R.string.theme_one_summary)),
            new ThemeItem(R.drawable.fondofosildepez, getString(R.string.theme_two), getString(R.string.theme_two_summary)),
            new ThemeItem(R.drawable.fondocielo, getString(R.string.theme_three), getString(R.string.theme_three_summary)),
            new ThemeItem(R.drawable.fondoviejo, getString(R.string.theme_four), getString(R.string.theme_four_summary)),
            new ThemeItem(R.drawable.fondoviejoazul, getString(R.string.theme_five), getString(R.string.theme_five_summary)),
            new ThemeItem(R.drawable.papelsedarosa, getString(R.string.theme_six), getString(R.string.theme_six_summary)),
            new ThemeItem(R.drawable.papelsedaazul, getString(R.string.theme_seven), getString(R.string.theme_seven_summary)),
            new ThemeItem(R.drawable.fondotexturamarron, getString(R.string.theme_eight), getString(R.string.theme_eight_summary)),
            new ThemeItem(R.drawable.fondotexturaverde, getString(R.string.theme_nine), getString(R.string.theme_nine_summary)),
            new ThemeItem(R.drawable.fondoburbujas, getString(R.string.theme_ten), getString(R.string.theme_ten_summary)),
            new ThemeItem(R.drawable.fondocasaimaginaria, getString(R.string.theme_eleven), getString(R.string.theme_eleven_summary)),
            new ThemeItem(R.drawable.fondocreativo1, getString(R.string.theme_twelve), getString(R.string.theme_twelve_summary)),
            new ThemeItem(R.drawable.fondocreativo2, getString(R.string.theme_thirteen), getString(R.string.theme_thirteen_summary)),
            new ThemeItem(R.drawable.fondocreativo3, getString(R.string.theme_fourteen), getString(R.string.theme_fourteen_summary)),
            new ThemeItem(R.drawable.fondocreativo4, getString(R.string.theme_fifteen), getString(R.string.theme_fifteen_summary))
        };

        // Adapter
        ThemeAdapter itemAdapter = new ThemeAdapter(this, R.layout.activity_preferences_theme, themes);
        themeList = (ListView) findViewById(R.id.lvPreferences_theme);
        themeList.setSelector(R.drawable.preferences_theme_list_selector);
        // The adapter must be in place before selectTheme runs, because selectTheme casts the
        // list's adapter to ThemeAdapter.
        themeList.setAdapter(itemAdapter);

        fab = (FloatingActionButton) findViewById(R.id.fab_bg);
        // Button presses arrive at this activity's onClick, matched there by the fab_bg id.
        fab.setOnClickListener(this);

        // Attach the scroll listener for the FAB
        setupScrollListener();
        
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView themeName = (TextView) view.findViewById(R.id.tvThemeTitulo);
                // The tapped row's position is passed as the index to toggle.
                selectTheme(position);
            }
        });

        // Restore the saved theme, or store and select the first one if none was saved
        if (prefs.getPreferences().contains("pref_theme_background")) {
            int savedTheme = prefs.readInt(prefs.getPreferences(), "pref_theme_background");
            // A stored -1 is skipped, leaving the list unselected just as on a fresh start.
            if (savedTheme != -1) {
                selectTheme(savedTheme);
            }
        } else {
            // Default to first theme option if no saved preference exists
            saveThemeBackground(0);
            // Storing 0 first means the first theme is recorded even if the user leaves with the
            // up arrow instead of the button.
            selectTheme(0);
        }
    }
} //Preferences Theme Main Activity
