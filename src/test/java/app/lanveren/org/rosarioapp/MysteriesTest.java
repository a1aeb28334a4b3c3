/*
 * Robolectric tests that drive the mystery and prayer screens and read back what they show. For
 * each of the four mystery groups, the first test goes from the overview pager through the page's
 * popup into the five-part pager. A shared card checker taps every prayer card of the two prayer
 * lists and opens its content screen. A further test covers the prayer-mode warning and guide
 * popups, and the last checks the page transformer's values. Expected text comes from string
 * resources, rendered through Html.fromHtml when the screen shows formatted text. After each page
 * change or scroll, the main looper is idled so that views exist before they are read.
 */
package app.lanveren.org.rosarioapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.lanveren.org.rosarioapp.model.fragment.ThemePagerAdapter;
import app.lanveren.org.rosarioapp.model.transformer.DepthPageTransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mystery pagers, the prayer cards with their whole texts and the prayer-mode guide's steps. */
@RunWith(RobolectricTestRunner.class)
public class MysteriesTest {

    /**
     * Renders the resource as HTML and returns its plain text, so tags are dropped and entities
     * decoded. The result can then be compared with what a TextView displays once it is given
     * formatted text.
     */
    private static String html(Context c, int id) {
        return Html.fromHtml(c.getString(id)).toString();
    }

    /**
     * Casts without checking. A missing id gives a NullPointerException and a non-TextView gives a
     * ClassCastException, and either one fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachGroupOpensItsFiveMysteries() {
        // Rows are in the same group order as groups and contents, so index g selects one group in
        // all three arrays. Columns are indexed by part p.
        int[][] names = {
                {R.string.title_goz1, R.string.title_goz2, R.string.title_goz3, R.string.title_goz4, R.string.title_goz5},
                {R.string.title_lum1, R.string.title_lum2, R.string.title_lum3, R.string.title_lum4, R.string.title_lum5},
                {R.string.title_dol1, R.string.title_dol2, R.string.title_dol3, R.string.title_dol4, R.string.title_dol5},
                {R.string.title_glor1, R.string.title_glor2, R.string.title_glor3, R.string.title_glor4, R.string.title_glor5}};
        // Only the first mystery of each group has its content text checked (see the p == 0 branch
        // below).
        int[] contents = {R.string.title_goz1_content, R.string.title_lum1_content, R.string.title_dol1_content, R.string.title_glor1_content};
        int[] groups = {R.string.title_gozosos, R.string.title_luminosos, R.string.title_dolorosos, R.string.titleGloriosos};
        // The ordinal titles are shared by all four groups and are indexed by part p.
        int[] numbers = {R.string.title_primer_misterio, R.string.title_segundo_misterio, R.string.title_tercer_misterio,
                R.string.title_cuarto_misterio, R.string.title_quinto_misterio};

        // visible() attaches the window, so the pager lays out its pages and the fragments' views
        // can be read.
        Activity overview = Robolectric.buildActivity(MisterioPagerActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) overview.findViewById(R.id.vpMisterio);
        // The test assumes the pager's pages follow the same four-group order as groups.
        for (int g = 0; g < 4; g++) {
            // Passing false avoids a smooth-scroll animation. The idle then runs the pending work,
            // so the page's fragment has its view before it is read.
            pager.setCurrentItem(g, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((ThemePagerAdapter) pager.getAdapter()).getItem(g).getView();
            assertEquals(html(overview, groups[g]), text(page, R.id.tvFragmentTitleMisterio));

            // The page's button, then "show_misterio" in its popup, starts the parts pager.
            page.findViewById(R.id.bFragmentContent).performClick();
            // Only the most recent popup is returned, so it must be read after the button click
            // and before any other popup opens.
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The listener is invoked directly with the show_misterio item, which stands in for
            // the user choosing it from the shown menu.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.show_misterio));
            // getNextStartedActivity removes the intent it returns, so each group's iteration sees
            // only its own start.
            Intent next = shadowOf(overview).getNextStartedActivity();
            // The extra is compared with getString, not html(), because the intent carries the raw
            // group title.
            assertEquals(overview.getString(groups[g]), next.getStringExtra("misterio"));

            // The parts screen is built from the captured intent, so it receives the same
            // "misterio" extra as in the app.
            Activity partsScreen = Robolectric.buildActivity(MisterioPartPagerActivity.class, next).setup().visible().get();
            ViewPager parts = (ViewPager) partsScreen.findViewById(R.id.vpPartMisterio);
            assertEquals(5, parts.getAdapter().getCount());
            for (int p = 0; p < 5; p++) {
                parts.setCurrentItem(p, false);
                shadowOf(Looper.getMainLooper()).idle();
                View part = ((ThemePagerAdapter) parts.getAdapter()).getItem(p).getView();
                assertEquals(html(partsScreen, numbers[p]), text(part, R.id.tvFragmentPartTitleMisterio));
                assertEquals(html(partsScreen, names[g][p]), text(part, R.id.tvFragmentPartSubTitleMisterio));
                // Only the first part's content is compared, paired with the single content id per
                // group in contents.
                if (p == 0) {
                    assertEquals(html(partsScreen, contents[g]), text(part, R.id.tvFragmentPartContentMisterio));
                }
            }
            // Back steps through the parts and leaves only from the first one.
            partsScreen.onBackPressed();
            // The loop leaves the pager on part 4, so one back press is expected to move it to 3
            // instead of closing the screen.
            assertEquals(3, parts.getCurrentItem());
        }
    }

    /** Taps the button of every card of the list and opens the screen it asks for. */
    private static void checkCards(Class<? extends Activity> list, int[][] prayers) {
        // Each prayers row holds three ids: column 0 is the title, column 1 the HTML content and
        // column 2 the drop-cap letter.
        Activity activity = Robolectric.buildActivity(list).setup().visible().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvPrayer);
        // The card count must equal the number of rows exactly, so a card added or removed without
        // updating the table fails here.
        assertEquals(prayers.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < prayers.length; i++) {
            // The list is scrolled and idled first, because findViewHolderForAdapterPosition
            // returns null for a position that is not laid out.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(activity.getString(prayers[i][0]), text(card, R.id.tvtitlePrayer));
            card.findViewById(R.id.bWatchCardViewPrayer).performClick();
            // This takes the intent that the card's button started, and the content screen below
            // is built from that same intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();

            // setup() without visible() is enough here, because the checks read text and layout
            // bounds from the content view.
            Activity shown = Robolectric.buildActivity(Content_card_view_prayer.class, intent).setup().get();
            // The root is android.R.id.content, so the lookups search the whole content screen.
            assertEquals(activity.getString(prayers[i][0]), text(shown.findViewById(android.R.id.content), R.id.tvTitleContentCard_view));
            assertEquals(html(activity, prayers[i][1]), text(shown.findViewById(android.R.id.content), R.id.tvSubTitleContentCard_view));
            assertEquals(activity.getString(prayers[i][2]), text(shown.findViewById(android.R.id.content), R.id.tvDropCap));
            TextView body = (TextView) shown.findViewById(R.id.tvSubTitleContentCard_view);
            // the row holds the whole text, so the screen scrolls to its last line
            assertTrue(body.getBottom() <= ((View) body.getParent()).getHeight());
        }
    }

    /**
     * The h1200dp qualifier gives a tall screen and NATIVE graphics measures text for real, and
     * the fit check in checkCards needs both.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPrayerCardOpensItsOwnText() {
        // The first list is expected to hold exactly these eight cards in this order.
        checkCards(PrayerComActivity.class, new int[][]{
                {R.string.prayer_senal_cruz, R.string.prayer_senal_cruz_content, R.string.prayer_senal_cruz_letter},
                {R.string.prayer_sim_apol, R.string.prayer_sim_apol_content, R.string.prayer_sim_apol_letter},
                {R.string.prayer_act_com, R.string.prayer_act_com_content, R.string.prayer_act_com_letter},
                {R.string.prayer_padre_nuestro, R.string.prayer_padre_nuestro_content, R.string.prayer_padre_nuestro_letter},
                {R.string.prayer_ave_maria, R.string.prayer_ave_maria_content, R.string.prayer_ave_maria_letter},
                {R.string.prayer_gloria, R.string.prayer_gloria_content, R.string.prayer_gloria_letter},
                {R.string.prayer_jaculatorias, R.string.prayer_jaculatorias_content, R.string.prayer_jaculatorias_letter},
                {R.string.prayer_salve, R.string.prayer_salve_content, R.string.prayer_salve_letter}});
        // The second list is expected to hold exactly these nine cards in this order.
        checkCards(PrayerAdiActivity.class, new int[][]{
                {R.string.prayer_purisima, R.string.prayer_purisima_content, R.string.prayer_purisima_letter},
                {R.string.prayer_purisima_santisima, R.string.prayer_purisima_santisima_content, R.string.prayer_purisima_santisima_letter},
                {R.string.prayer_letanias, R.string.prayer_letanias_content, R.string.prayer_letanias_letter},
                {R.string.prayer_amparo, R.string.prayer_amparo_content, R.string.prayer_amparo_letter},
                {R.string.prayer_bendita_sea, R.string.prayer_bendita_sea_content, R.string.prayer_bendita_sea_letter},
                {R.string.prayer_magnificat, R.string.prayer_magnificat_content, R.string.prayer_magnificat_letter},
                {R.string.prayer_angelus, R.string.prayer_angelus_content, R.string.prayer_angelus_letter},
                {R.string.prayer_regina_coeli, R.string.prayer_regina_coeli_content, R.string.prayer_regina_coeli_letter},
                {R.string.prayer_credo_niceno, R.string.prayer_credo_niceno_content, R.string.prayer_credo_niceno_letter}});
    }

    /**
     * The tick in the warning has to outlast each activity instance, because three separate
     * launches within this test depend on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void warningStaysAwayOnceTickedAndEachGuideButtonShowsItsStep() {
        // First visit: the warning shows; accepting without the tick brings it back next time.
        Robolectric.buildActivity(ModoRezActivity.class).setup();
        // The first launch is expected to show the warning dialog as the most recent alert.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.bAccept).performClick();
        assertFalse(warning.isShowing());
        // A second launch after accepting without the tick must show the warning again.
        Robolectric.buildActivity(ModoRezActivity.class).setup();
        warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        ((CheckBox) warning.findViewById(R.id.cbNvm)).setChecked(true);
        warning.findViewById(R.id.bAccept).performClick();
        // Resetting clears Robolectric's record of dialogs, so the null check after the third
        // launch reflects only that launch.
        ShadowAlertDialog.reset();

        ModoRezActivity guide = Robolectric.buildActivity(ModoRezActivity.class).setup().visible().get();
        // Once the tick is stored, no warning dialog is created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each pair holds a guide button id and the step text it should show. The five "ave"
        // buttons all share one step text.
        int[][] buttons = {
                {R.id.ibGuide1, R.string.guide_rosario_step1}, {R.id.ibGuide2, R.string.guide_rosario_step2},
                {R.id.ibGuide3, R.string.guide_rosario_step3}, {R.id.ibGuide4, R.string.guide_rosario_step4},
                {R.id.ibGuide5, R.string.guide_rosario_step5}, {R.id.ibGuide6, R.string.guide_rosario_step6},
                {R.id.ibGuide7, R.string.guide_rosario_step7}, {R.id.ibGuide8, R.string.guide_rosario_step8},
                {R.id.ibGuide9, R.string.guide_rosario_step9}, {R.id.ibGuide10, R.string.guide_rosario_step10},
                {R.id.ibGuide5ave, R.string.guide_rosario_stepAve}, {R.id.ibGuide6ave, R.string.guide_rosario_stepAve},
                {R.id.ibGuide7ave, R.string.guide_rosario_stepAve}, {R.id.ibGuide8ave, R.string.guide_rosario_stepAve},
                {R.id.ibGuide9ave, R.string.guide_rosario_stepAve}};
        // Every button is clicked in turn and the looper idled, so that its popup has been added
        // before it is read.
        for (int[] b : buttons) {
            guide.findViewById(b[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(guide.guidePopup.isShowing());
            // The popup's view is taken as the last window added to the window manager, which is
            // the one just opened.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(guide.getWindowManager())).getViews();
            View popup = windows.get(windows.size() - 1);
            assertEquals(html(guide, b[1]), text(popup, R.id.tvContentData));
            TextView step = (TextView) popup.findViewById(R.id.tvContentData);
            // The text layout's height must not exceed the TextView's height, so each step's whole
            // text is visible.
            assertTrue(step.getLayout().getHeight() <= step.getHeight());
        }
    }

    /**
     * The page is laid out 200 px wide because the expected translation is derived from that
     * width.
     */
    @Test
    public void depthTransformerFadesAndShrinksOnlyTheLeavingPage() {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 200, 100);
        DepthPageTransformer depth = new DepthPageTransformer();
        // Position -0.5 is a page leaving to the left, and it is expected to stay untouched: alpha
        // 1, no translation and scale 1.
        depth.transformPage(page, -0.5f);
        assertEquals(1f, page.getAlpha(), 0f);
        assertEquals(0f, page.getTranslationX(), 0f);
        assertEquals(1f, page.getScaleX(), 0f);
        // Position 0.5 is the page on the right. Alpha becomes 0.5, translationX becomes -100,
        // which is 200 px times -0.5 and so offsets the pager's slide, and scaleY becomes 0.875.
        depth.transformPage(page, 0.5f);
        assertEquals(0.5f, page.getAlpha(), 1e-6);
        assertEquals(-100f, page.getTranslationX(), 1e-6);
        assertEquals(0.875f, page.getScaleY(), 1e-6);
        // Beyond one page away on either side (1.5 or -1.5), the page is expected to be hidden
        // with alpha 0.
        depth.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0f);
        depth.transformPage(page, -1.5f);
        assertEquals(0f, page.getAlpha(), 0f);
    }
}
