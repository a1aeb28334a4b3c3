/*
 * Lets the user pick one background image theme from a fixed list and saves its position under the
 * preference key "pref_theme_image_background". A tap on a row goes through selectTheme, which
 * toggles the highlighted row and records it in selectedPosition. The floating button then saves
 * that position and closes the screen. On start the stored position is selected again, or position
 * 0 is saved and selected when no value exists yet. Scrolling the list down hides the button and
 * scrolling up shows it.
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

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.ThemeItem;
import app.lanveren.org.rosarioapp.model.preferences.ThemeListAdapter;
import app.lanveren.org.rosarioapp.model.scroll.ScrollDirectionListener;

public class PreferencesThemeImagenActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{

    /**
     * Wrapper around shared preferences. It is created in onCreate, so it is null before that.
     */
    private PreferencesManager preferences = null;
    /**
     * Position of the highlighted row, or -1 for none. The button saves only when this is not -1.
     */
    private int selectedPosition = -1;
    private ListView themeList;
    private FloatingActionButton backgroundFab;

    /**
     * Toggle rule: tapping the row that is already selected clears the selection. Example: with
     * row 3 selected, tapping 3 sets -1 and removes the highlight; tapping 5 then selects 5. The
     * adapter is set again after setSelectedPosition so the list rebuilds its rows with the new
     * state.
     */
    private void selectTheme(int themePosition) {
        ThemeListAdapter themeListAdapter = (ThemeListAdapter) themeList.getAdapter();
        if (themePosition == selectedPosition) themePosition = -1;
        themeListAdapter.setSelectedPosition(themePosition);
        themeList.setAdapter(themeListAdapter);
        selectedPosition = themePosition;
        themeList.setSelection(themePosition);
        // Shows the button once, 400 ms later; the tick callback is empty. This brings the button
        // back if scrolling had hidden it.
        new CountDownTimer(400, 400) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                backgroundFab.show();
            }
        }.start();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is passed through LocaleManager.attachSavedLanguage before the
        // superclass stores it, so the getString calls in onCreate resolve through the returned
        // context.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(context));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen without saving, so a selection not confirmed with the button is
        // discarded.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences_theme_backgroundimage_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_preferences_theme_image_activity));

        preferences = new PreferencesManager(getApplicationContext());
        // Array order defines the stored value: a saved preference is a theme's index here, 0 to
        // 17. Inserting or reordering entries changes which image an already saved number points
        // to.
        ThemeItem[] themeRegistry = new ThemeItem[]{
                new ThemeItem(
                        R.drawable.sagradocorazonjesus_96,
                        getString(R.string.theme_jesus_one),
                        getString(R.string.theme_jesus_one_summary)
                ),
                new ThemeItem(
                        R.drawable.virgen_maria1_96,
                        getString(R.string.theme_virgen_one),
                        getString(R.string.theme_virgen_one_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_presentacion_96,
                        getString(R.string.theme_virgen_two),
                        getString(R.string.theme_virgen_two_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_pastora_96,
                        getString(R.string.theme_virgen_three),
                        getString(R.string.theme_virgen_three_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_coromoto_96,
                        getString(R.string.theme_virgen_four),
                        getString(R.string.theme_virgen_four_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_chiquinquira_96,
                        getString(R.string.theme_virgen_five),
                        getString(R.string.theme_virgen_five_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_valle_96,
                        getString(R.string.theme_virgen_six),
                        getString(R.string.theme_virgen_six_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_carmen_96,
                        getString(R.string.theme_virgen_seven),
                        getString(R.string.theme_virgen_seven_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_fatima_96,
                        getString(R.string.theme_virgen_eight),
                        getString(R.string.theme_virgen_eight_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_guadalupe_96,
                        getString(R.string.theme_virgen_nine),
                        getString(R.string.theme_virgen_nine_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_lourdes_96,
                        getString(R.string.theme_virgen_ten),
                        getString(R.string.theme_virgen_ten_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_nsdelrosario_96,
                        getString(R.string.theme_virgen_eleven),
                        getString(R.string.theme_virgen_eleven_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_rosamystica_96,
                        getString(R.string.theme_virgen_twelve),
                        getString(R.string.theme_virgen_twelve_summary)
                ),
                new ThemeItem(
                        R.drawable.advocacion_nspreciosisimasangre_96,
                        getString(R.string.theme_virgen_thirteen),
                        getString(R.string.theme_virgen_thirteen_summary)
                ),
                new ThemeItem(
                        R.drawable.jesusdelamisericordia_96,
                        getString(R.string.theme_jesus_two),
                        getString(R.string.theme_jesus_two_summary)
                ),new ThemeItem(
                        R.drawable.santisimosagramento_96,
                        getString(R.string.theme_jesus_santisimo),
                        getString(R.string.theme_jesus_santisimo_summary)
                ),new ThemeItem(
                        R.drawable.advocacion_pompeya_96,
                        getString(R.string.theme_virgen_fourteen),
                        getString(R.string.theme_virgen_fourteen_summary)
                ),new ThemeItem(
                    R.drawable.advocacion_medjugorje_96,
                    getString(R.string.theme_virgen_fifteen),
                    getString(R.string.theme_virgen_fifteen_summary)
            )
        };

        // The adapter takes the row layout and the registry. selectTheme later changes its
        // selected position.
        ThemeListAdapter themeListAdapter = new ThemeListAdapter(this, R.layout.activity_preferences_theme_backgroundimage, themeRegistry);

        themeList = (ListView) findViewById(R.id.lvPreferences_theme_bgim);
        themeList.setSelector(R.drawable.preferences_theme_list_selector);
        themeList.setAdapter(themeListAdapter);
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTheme(position);
            }
        });

        backgroundFab = (FloatingActionButton) findViewById(R.id.fab_bgim);
        backgroundFab.setOnClickListener(this);

        ScrollDirectionListener.DirectionListener fabScrollListener = new ScrollDirectionListener.DirectionListener() {
            @Override
            public void onScrollDown() {
                backgroundFab.hide();
            }

            @Override
            public void onScrollUp() {
                backgroundFab.show();
            }
        };
        // Direction callbacks from this listener hide the button on scroll down and show it on
        // scroll up.
        themeList.setOnScrollListener(new ScrollDirectionListener(themeList, 8, fabScrollListener));

        // Three start cases. If the key is present with a value other than -1, that row is
        // selected again. If the key is present with -1, nothing is selected. If the key is
        // absent, 0 is stored and row 0 is selected, so a first visit starts on the first theme.
        if (preferences.getPreferences().contains("pref_theme_image_background")) {
            if (preferences.readInt(preferences.getPreferences(), "pref_theme_image_background") != -1) selectTheme(preferences.readInt(preferences.getPreferences(), "pref_theme_image_background"));
        } else {
            saveThemePreference(0);
            selectTheme(0);
        }
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * finish() that follows in onClick does not wait on storage.
     */
    private void saveThemePreference(int id) {
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putInt("pref_theme_image_background", id);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        // Ignores the click while nothing is selected, so -1 is never saved from here and the
        // screen stays open.
        if (v.getId() == R.id.fab_bgim && selectedPosition != -1) {
            saveThemePreference(selectedPosition);
            finish();
        }
    }
}
