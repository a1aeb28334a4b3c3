/*
 * Lists eight common prayers as cards in a vertically scrolling RecyclerView. buildPrayers turns
 * title and summary strings into PrayerItem objects in display order, onCreate gives them with
 * this activity to PrayerCardAdapter, and the saved theme background is drawn behind the list.
 * onResume sets the adapter's item-click listener, and the up arrow closes the activity.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.lanveren.org.rosarioapp.model.ViewBackgrounds;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.prayer.PrayerCardAdapter;
import app.lanveren.org.rosarioapp.model.prayer.PrayerItem;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.ArrayList;

public class PrayerComActivity extends AppCompatActivity {

    // Variables which will be using in recycler view listener
    private AppCompatActivity activity;
    /**
     * Created in onCreate and used only to read the saved background index there.
     */
    PreferencesManager prefs = null;

    // Vars for recycler view
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Held as the general adapter type; onResume casts it to PrayerCardAdapter, so it must always
     * be that class.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    /* -------------------------- Creating and setting arrayList with CardView items --------------------------*/

    private ArrayList<PrayerItem> buildPrayers() {

        // Indexes 0 to 7 are added in order, so every call appends and the index matches the
        // card's screen position.
        ArrayList<PrayerItem> listPrayer = new ArrayList<PrayerItem>();

        // Initializing the array with required prayers/rosaries
        listPrayer.add(0,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_senal_cruz), getString(R.string.prayer_senal_cruz_summary)));

        listPrayer.add(1,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_sim_apol), getString(R.string.prayer_sim_apol_summary)));

        listPrayer.add(2,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_act_com), getString(R.string.prayer_act_com_summary)));

        listPrayer.add(3,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_padre_nuestro), getString(R.string.prayer_padre_nuestro_summary)));

        listPrayer.add(4,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_ave_maria), getString(R.string.prayer_ave_maria_summary)));

        listPrayer.add(5,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_gloria), getString(R.string.prayer_gloria_summary)));

        listPrayer.add(6,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_jaculatorias), getString(R.string.prayer_jaculatorias_summary)));

        listPrayer.add(7,
                new PrayerItem(R.drawable.readprayer, getString(R.string.prayer_salve), getString(R.string.prayer_salve_summary)));

        // Eight items, all with the readprayer icon; only the text differs.
        return listPrayer;
    }

    /* --------------------------------- Language Manager ---------------------------------- */

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language before resources are read, so the prayer strings come out in
        // that language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /* ---------- Close this activity and report the event as handled ----------- */
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here sends the user back from the up arrow; true marks the event as consumed.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view_prayer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stored so the adapter below receives this activity.
        activity = this;

        prefs = new PreferencesManager(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.rvPrayer);

        // Improve performance because we know changes in content do not change the layout size of RecyclerView
        recyclerView.setHasFixedSize(true);
        // Using recycler view default animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutManager = new LinearLayoutManager(this);
        // A default LinearLayoutManager stacks the cards vertically.
        recyclerView.setLayoutManager(layoutManager);
        // Specify adapter
        adapter = new PrayerCardAdapter(buildPrayers(), activity);
        recyclerView.setAdapter(adapter);

        // Apply the saved theme background
        int selectedBackground = prefs.readInt(prefs.getPreferences(), "pref_theme_background");

        // The stored value is the list position chosen on the theme preference screen; it is
        // passed with the list that gets the background.
        ViewBackgrounds.applyThemeDrawable(this, selectedBackground, recyclerView);

        // Sets the action bar text once the list is in place.
        setTitle(getString(R.string.subPrayerCom));

    }

    /* -------------------------- This methods and classes are for recycler view listener ----------------------*/

    @Override
    protected void onResume() {
        // Reapplied on every resume; the empty body leaves card taps without any action from this
        // activity.
        super.onResume();
        ((PrayerCardAdapter) adapter).setOnItemClickListener(new PrayerCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {}
        });
    }
}
