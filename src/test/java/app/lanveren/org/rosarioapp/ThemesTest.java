/*
 * Robolectric tests cover the theme screens. Each of the three list screens stores the chosen row
 * index as an int preference, and the rosary screen draws the background, image and bead drawables
 * for those indexes. A carousel preset writes five values at once. The floating button hides on a
 * downward scroll and shows on an upward one, and ScrollDirectionListener reports direction from
 * the first row's index and top. choose() runs a screen through a tap on a row and then on its
 * floating button, and shows() compares a view's background with a drawable resource.
 */
package app.lanveren.org.rosarioapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.lanveren.org.rosarioapp.model.fragment.ThemePagerAdapter;
import app.lanveren.org.rosarioapp.model.scroll.ScrollDirectionListener;
import app.lanveren.org.rosarioapp.model.ui.RosaryButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Themes: the three theme lists, the preset carousel and the FAB's scroll rule. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
    }

    /** Taps row {@code row} of the screen's list and then its floating button, as a user does. */
    private static Activity choose(Class<? extends Activity> screen, int listId, int fabId, int row) {
        // The adapter builds the row view so performItemClick can pass it to the list's item
        // listener, with position and id both set to row.
        Activity activity = Robolectric.setupActivity(screen);
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The floating button saves the choice and finishes the screen only when the choice
        // changed. Callers check isFinishing() for that.
        activity.findViewById(fabId).performClick();
        return activity;
    }

    private static boolean shows(View view, int drawableId) {
        // getDrawable returns a new Drawable on each call, so instances are never equal. Drawables
        // loaded from the same resource share a ConstantState, which makes this comparison work.
        return view.getBackground().getConstantState()
                == view.getContext().getDrawable(drawableId).getConstantState();
    }

    @Test
    public void choicesOnTheThreeScreensAreStoredAndShownOnTheRosary() {
        assertTrue(choose(PreferencesThemeActivity.class, R.id.lvPreferences_theme, R.id.fab_bg, 3).isFinishing());
        assertTrue(choose(PreferencesThemeCounterActivity.class, R.id.lvPreferences_theme_bgct, R.id.fab_bgct, 2).isFinishing());
        assertTrue(choose(PreferencesThemeImagenActivity.class, R.id.lvPreferences_theme_bgim, R.id.fab_bgim, 5).isFinishing());
        // The stored ints equal the tapped rows: 3, 2 and 5.
        assertEquals(3, prefs().getInt("pref_theme_background", -1));
        assertEquals(2, prefs().getInt("pref_theme_counter_background", -1));
        assertEquals(5, prefs().getInt("pref_theme_image_background", -1));

        // The drawable names pin the resource each stored index maps to: background 3, image 5 and
        // counter style 2, the last in both bead sizes.
        Activity rosary = openRosary();
        assertTrue(shows(rosary.findViewById(R.id.LlGenerateRosario), R.drawable.f_viejomarron));
        assertTrue(shows(rosary.findViewById(R.id.iwImageAdvocacion), R.drawable.advocacion_chiquinquira));
        Set<Integer> beads = new HashSet<>();
        LinearLayout counter = (LinearLayout) rosary.findViewById(R.id.LlCounterRosario);
        // Only RosaryButton children carry bead drawables, and other children of the counter
        // layout are skipped.
        for (int i = 0; i < counter.getChildCount(); i++) {
            if (counter.getChildAt(i) instanceof RosaryButton) {
                beads.add(((RosaryButton) counter.getChildAt(i)).getIdResourceImageTempTwo());
            }
        }
        assertTrue(beads.contains(R.drawable.perlamadera));
        assertTrue(beads.contains(R.drawable.perlamaderapeq));
    }

    private static Activity openRosary() {
        Context app = RuntimeEnvironment.getApplication();
        // The rosary screen reads the mystery from the "misterio" extra, given here as the
        // localized Gozosos title.
        Intent intent = new Intent(app, GenerateRosarioMain.class)
                .putExtra("misterio", app.getString(R.string.title_gozosos));
        return Robolectric.buildActivity(GenerateRosarioMain.class, intent).setup().get();
    }

    @Test
    public void presetOfTheCarouselStoresItsFiveValues() {
        ThemeCustomRosario activity = Robolectric.setupActivity(ThemeCustomRosario.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpCarr_theme);
        pager.setCurrentItem(3);
        // Running the looper lets the pager create page 3's fragment view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((ThemePagerAdapter) pager.getAdapter()).getItem(3).getView();
        page.findViewById(R.id.btnFinalizar).performClick();

        assertTrue(activity.isFinishing());
        // Finishing on preset 3 writes all five values: three drawable indexes and the two colour
        // strings.
        assertEquals(1, prefs().getInt("pref_theme_background", -1));
        assertEquals(1, prefs().getInt("pref_theme_image_background", -1));
        assertEquals(2, prefs().getInt("pref_theme_counter_background", -1));
        assertEquals("207,135,24", prefs().getString("pref_theme_color_hefot", null));
        assertEquals("orange", prefs().getString("pref_theme_color_button", null));
    }

    @Test
    public void firstOpenStoresRowZeroAndTappingTheSelectedRowAgainLeavesNothingToSave() {
        // Removing the key makes the screen open with nothing stored. It then stores 0 itself and
        // selects row 0, so tapping row 0 changes nothing and the button does not finish the
        // screen.
        prefs().edit().remove("pref_theme_background").commit();
        Activity activity = choose(PreferencesThemeActivity.class, R.id.lvPreferences_theme, R.id.fab_bg, 0);
        assertEquals(0, prefs().getInt("pref_theme_background", -1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scrollingDownHidesTheButtonAndScrollingUpShowsIt() {
        Activity activity = Robolectric.setupActivity(PreferencesThemeCounterActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lvPreferences_theme_bgct);
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab_bgct);
        // 500 ms lets the button's initial show settle. isOrWillBeShown and isOrWillBeHidden also
        // count an animation still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(fab.isOrWillBeShown());
        // The listener is read from ListView's private field so onScroll can be called without a
        // real scroll. The arguments are the first visible row, 3 visible rows and 7 rows in all.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The first visible row goes from 2 to 1, so the button hides on the first call and shows
        // on the second.
        listener.onScroll(list, 2, 3, 7);
        assertTrue(fab.isOrWillBeHidden());
        listener.onScroll(list, 1, 3, 7);
        assertTrue(fab.isOrWillBeShown());
    }

    @Test
    public void directionFollowsTheFirstRowAndIgnoresSmallMoves() {
        final List<String> seen = new ArrayList<>();
        final View row = new View(RuntimeEnvironment.getApplication());
        // getChildAt always returns the same row, so setting that row's top controls what the
        // listener reads as the first row's offset.
        ListView list = new ListView(RuntimeEnvironment.getApplication()) {
            @Override
            public View getChildAt(int index) { return row; }
        };
        ScrollDirectionListener listener = new ScrollDirectionListener(list, 8, new ScrollDirectionListener.DirectionListener() {
            public void onScrollUp() { seen.add("up"); }
            public void onScrollDown() { seen.add("down"); }
        });
        // Trace with threshold 8: the first step sets the baseline, and moving from 0 to -5 is
        // under 8, so it is ignored. Moving to -20 reports down, and moving back to -10 reports
        // up. A first row of 3 reports down, and returning to 1 reports up.
        int[][] steps = {{0, 0}, {0, -5}, {0, -20}, {0, -10}, {3, 0}, {1, 0}}; // first row, its top
        for (int[] step : steps) {
            row.setTop(step[1]);
            listener.onScroll(list, step[0], 3, 7);
        }
        assertEquals("[down, up, down, up]", seen.toString());
    }
}
