package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.lanveren.org.rosarioapp.model.fab.FabAnimator;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.SimpleThemeAdapter;
import app.lanveren.org.rosarioapp.model.preferences.ThemeOption;

/**
 * Lists seven counter backgrounds. A tap toggles the selection, and the FAB saves the selected
 * list position under "pref_theme_counter_background" and closes the screen.
 */
public class PreferencesThemeCounterActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private ListView counterList;
    private FloatingActionButton fab;
    /**
     * -1 means nothing is selected. The FAB neither saves nor closes while it is -1.
     */
    private int selectedIndex = -1;

    private PreferencesManager prefs = null; // Object to handle preferences

    /* --------------------------------- Language Manager ---------------------------------- */

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /* ---------- Close this activity and report the event as handled ----------- */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /* -------------------------------------- Handling Listener Click Event ---------------------------------------------- */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_bgct:
                // finish only follows a save, so pressing the FAB with no selection leaves the
                // screen open.
                if (selectedIndex != -1) {
                    saveCounterBackground(selectedIndex);
                    finish();
                }
                break;
        }

    }

    /* ------------------------------- Handling counter selection list and UI updates ------------------------------------ */

    private void selectCounter(int position) {
        // Toggle selection - deselect if same item clicked, otherwise select new item
        SimpleThemeAdapter adapter = (SimpleThemeAdapter) counterList.getAdapter();
        // With selectedIndex 2, tapping row 2 gives -1 (deselect), and tapping row 4 gives 4.
        int newSelectedPosition = (position == selectedIndex) ? -1 : position;

        adapter.setSelectedPosition(newSelectedPosition);
        // Setting the same adapter again makes the list rebuild its rows so the new highlight is
        // drawn.
        counterList.setAdapter(adapter);
        selectedIndex = newSelectedPosition;
        counterList.setSelection(newSelectedPosition);

        FabAnimator.showAfterDelay(fab);
    }

    private void saveCounterBackground(int backgroundId) {
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        // The stored value is the list position: 0 is modelocounter_rosa. Reordering
        // counterOptions changes what existing saved values mean.
        editor.putInt("pref_theme_counter_background", backgroundId);
        editor.apply();
    }


    /* ---------------------------------------- onCreate activity method ---------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_theme_backgroundcounter_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.title_preferences_theme_counter_activity)); // Set the action bar title

        // Instantiate preferences
        prefs = new PreferencesManager(getApplicationContext());
        
        // Create theme options
        ThemeOption[] counterOptions = {
                new ThemeOption(R.drawable.modelocounter_rosa, getString(R.string.theme_counter_two)),
                new ThemeOption(R.drawable.modelocounter_perlamarron, getString(R.string.theme_counter_one)),
                new ThemeOption(R.drawable.modelocounter_perlamadera, getString(R.string.theme_counter_three)),
                new ThemeOption(R.drawable.modelocounter_rosaazulperlaaluminio, getString(R.string.theme_counter_four)),
                new ThemeOption(R.drawable.modelocounter_perlaroja, getString(R.string.theme_counter_five)),
                new ThemeOption(R.drawable.modelocounter_corazones, getString(R.string.theme_counter_six)),
                new ThemeOption(R.drawable.modelocounter_rosa_rojamarrilla, getString(R.string.theme_counter_seven))
        };

        // Create the adapter, put data from the resources in the list view
        SimpleThemeAdapter counterAdapter = new SimpleThemeAdapter(this, R.layout.activity_preferences_theme_backgroundcounter, counterOptions);

        // Initialize the list view
        counterList = (ListView) findViewById(R.id.lvPreferences_theme_bgct);

        // Set the selector drawable and the adapter for the list view
        counterList.setSelector(R.drawable.preferences_theme_list_selector);
        // Array positions are the saved values, so keep this order and append new options at the
        // end.
        counterList.setAdapter(counterAdapter);

        // Select the item the user clicks on
        counterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCounter(position);
            }});


        // Assigned before the restore below, because selectCounter passes fab to FabAnimator.
        fab = (FloatingActionButton) findViewById(R.id.fab_bgct);
        fab.setOnClickListener(this);

        // Set listener
        FabAnimator.attachScrollHide(fab, counterList);

        // Restore the saved counter theme, or store and select the first one if none was saved
        if (prefs.getPreferences().contains("pref_theme_counter_background")) {
            int savedCounter = prefs.readInt(prefs.getPreferences(), "pref_theme_counter_background");
            // selectedIndex is still -1 here, so selectCounter selects the saved row rather than
            // toggling it off. This class never writes -1.
            if (savedCounter != -1) {
                selectCounter(savedCounter);
            }
        } else {
            // Default to first counter option if no saved preference exists
            saveCounterBackground(0);
            selectCounter(0);
        }

    }
}
