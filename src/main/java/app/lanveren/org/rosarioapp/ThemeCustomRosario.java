/*
 * Shows a swipeable pager of six theme pages made by ThemeFragment. Each page gets a string
 * argument, a title and its own index. The first page gets a null argument and the "them_using"
 * title; the rest get numbered titles. Back moves one page left until the first page, where it
 * leaves normally.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import app.lanveren.org.rosarioapp.model.fragment.ThemeFragment;
import app.lanveren.org.rosarioapp.model.fragment.ThemePagerAdapter;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.transformer.DepthPageTransformer;

/**
 * Esta es la clase de personalización
 */
public class ThemeCustomRosario extends FragmentActivity {

    private ThemePagerAdapter themeAdapter;
    private ViewPager themePager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    public void onBackPressed() {
        // Page 0 uses the default back behaviour. Any later page steps back one page instead of
        // closing.
        if (themePager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            themePager.setCurrentItem(themePager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carr_theme);

        themePager =(ViewPager)findViewById(R.id.vpCarr_theme);
        themeAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        // The last argument equals the page's position in the adapter, because fragments are added
        // in this order.
        themeAdapter.addFragment(ThemeFragment.newInstance(null, getResources().getString(R.string.them_using), 0));
        themeAdapter.addFragment(ThemeFragment.newInstance("84,167,201", getResources().getString(R.string.theme) + " 1", 1));
        themeAdapter.addFragment(ThemeFragment.newInstance("62,127,81", getResources().getString(R.string.theme) + " 2", 2));
        themeAdapter.addFragment(ThemeFragment.newInstance("207,135,24", getResources().getString(R.string.theme) + " 3", 3));
        themeAdapter.addFragment(ThemeFragment.newInstance("143,66,113", getResources().getString(R.string.theme) + " 4", 4));
        themeAdapter.addFragment(ThemeFragment.newInstance("145,155,161", getResources().getString(R.string.theme) + " 5", 5));
        // Passing true asks the pager to draw pages from last to first for DepthPageTransformer.
        // The transformer is set before the adapter is attached.
        themePager.setPageTransformer(true, new DepthPageTransformer());
        themePager.setAdapter(themeAdapter);
    }
}
