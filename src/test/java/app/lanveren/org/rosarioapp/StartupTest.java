/*
 * Robolectric tests, run with a Spanish locale, drive the first screens of the app: the timed
 * splash, the first-run language chooser, the main menu with its guide, items, popups and exit
 * dialog, the link to a companion app, the language change from settings, and LocaleManager's
 * choice of language. Every check goes through the default preferences file and the intents the
 * application records as started. prefs() reads and seeds that file, and next() takes one recorded
 * start at a time. idle() moves the paused main looper's clock so delayed work runs. menu() marks
 * the guide as seen before opening the menu, so the other menu tests start with no dialog on top.
 */
package app.lanveren.org.rosarioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Start-up, first-run language choice and main menu, on a Spanish device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class StartupTest {

    /**
     * JUnit builds a new instance for each test method, so this field holds the application
     * Robolectric set up for that one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // The name follows the default-preferences convention of package name plus "_preferences".
        // The values the tests seed here are the ones the screens read, and the values the screens
        // write are the ones the tests assert.
        return app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences", Context.MODE_PRIVATE);
    }

    private Intent next() {
        // Each call removes one recorded intent and returns null once none are left. A second call
        // after one expected start therefore proves that nothing else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void idle(long seconds) {
        // The main looper is paused, so Runnables posted with a delay run only when this advances
        // its clock past their due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private MenuCardSelectionMisterios menu() {
        // commit() writes synchronously, so the flag is already stored when the activity's
        // onCreate reads it. A true value keeps the guide dialog from opening over the menu.
        prefs().edit().putBoolean("pref_key_guide_menu", true).commit();
        return Robolectric.setupActivity(MenuCardSelectionMisterios.class);
    }

    @Test
    public void splashOpensChooserOnFirstRunAndMenuOnceSetupIsFinished() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // At 6 s the countdown has not yet fired, and by 8 s it has, so the delay lies between
        // those two values.
        idle(6);
        assertFalse(splash.isFinishing());
        idle(2);
        // With no settings-finish flag, which is the first run, the splash hands off to the
        // language chooser and closes itself.
        assertEquals(ChooseLanguageActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once setup is marked finished, the same splash goes straight to the menu.
        prefs().edit().putBoolean("pref_key_settings_finish", true).commit();
        Robolectric.setupActivity(SplashScreen.class);
        idle(8);
        assertEquals(MenuCardSelectionMisterios.class.getName(), next().getComponent().getClassName());

        // a rotation or Back during the countdown: the destroyed splash opens nothing
        ActivityController<SplashScreen> rotated = Robolectric.buildActivity(SplashScreen.class).setup();
        // This splash is recreated 2 s into its countdown, and the second one is backed out and
        // destroyed. After 8 more seconds only the recreated instance, whose countdown restarted,
        // has opened the menu. The destroyed instances added no intent.
        idle(2);
        rotated.recreate();
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(8);
        assertEquals(MenuCardSelectionMisterios.class.getName(), next().getComponent().getClassName());
        assertEquals(null, next());
    }

    @Test
    public void choosingEnglishSwitchesTextsAndFinishOpensMenu() {
        // buildActivity().setup() keeps the controller, so the test can read the activity it holds
        // again after the language switch.
        ActivityController<ChooseLanguageActivity> controller =
                Robolectric.buildActivity(ChooseLanguageActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvContainerLanguage);
        // Child 1 is the second row, which stores "en" and becomes the selected index 1.
        list.getChildAt(1).performClick();
        // The new texts appear only after the looper runs the work posted by the click.
        idle(1);
        ChooseLanguageActivity chooser = controller.get();
        assertEquals("Choose your language", ((TextView) chooser.findViewById(R.id.tvTitleChooseLanguage)).getText().toString());
        Button finish = chooser.findViewById(R.id.bFinish);
        assertEquals("Start", finish.getText().toString());
        assertEquals("en", prefs().getString("pref_key_language_app", null));
        assertEquals(1, chooser.getSelectedIndex());

        // Start stores the settings-finish flag that the splash checks, opens the menu and
        // finishes the chooser.
        finish.performClick();
        assertTrue(prefs().getBoolean("pref_key_settings_finish", false));
        assertEquals(MenuCardSelectionMisterios.class.getName(), next().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void storedOptionsAreTranslatedByIndexAndUnknownOnesFallBackToTheFirst() {
        // The seeded values are Spanish option labels. The first one is a real option and the
        // second matches no option.
        prefs().edit().putString("pref_key_letanias", "Letanías con oración final")
                .putString("pref_key_act_cont", "otro valor").commit();
        ActivityController<ChooseLanguageActivity> controller =
                Robolectric.buildActivity(ChooseLanguageActivity.class).setup();
        ((RecyclerView) controller.get().findViewById(R.id.rvContainerLanguage)).getChildAt(2).performClick();
        // After choosing row 2 (Italian), a stored option is rewritten as the Italian label at the
        // same index. An unknown value falls back to the first Italian label. Keys never stored,
        // such as the purisimas and TTS voice keys, get their first Italian label as well.
        idle(1);
        assertEquals("Litanie con orazione finale", prefs().getString("pref_key_letanias", null));
        assertEquals("Atto di dolore 1", prefs().getString("pref_key_act_cont", null));
        assertEquals("Nessuna", prefs().getString("pref_key_purisimas", null));
        assertEquals("Predefinito", prefs().getString("pref_key_audio_tts_voice", null));
        assertEquals("Gaudiosi", controller.get().getString(R.string.title_gozosos));
    }

    @Test
    @Config(qualifiers = "+w200dp")
    public void tapWithTheSelectedRowScrolledOutOfTheListAppliesTheLanguage() {
        // The narrow w200dp screen shows only part of the list. Both the first-run chooser and the
        // settings variant are checked for the same behaviour, with "pt" seeded before each.
        Class<?>[] screens = {ChooseLanguageActivity.class, ChooseLanguageActivitySettings.class};
        for (Class<?> screen : screens) {
            prefs().edit().putString("pref_key_language_app", "pt").commit();
            RecyclerView list = Robolectric.setupActivity(screen.asSubclass(Activity.class))
                    .findViewById(R.id.rvContainerLanguage);
            list.scrollToPosition(3); // the saved language's row, the last; the first leaves the list
            idle(1);
            // After scrolling, child indexes no longer match adapter positions, so the row is
            // fetched by its position (2, Italian).
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            idle(1);
            assertEquals("it", prefs().getString("pref_key_language_app", null));
        }
    }

    @Test
    public void guideShowsUntilItsButtonIsPressed() {
        Robolectric.setupActivity(MenuCardSelectionMisterios.class);
        // With no guide flag stored, opening the menu shows the guide dialog.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The button both stores the flag and dismisses the dialog.
        guide.findViewById(R.id.bEntendido).performClick();
        assertTrue(prefs().getBoolean("pref_key_guide_menu", false));
        assertFalse(guide.isShowing());

        Robolectric.setupActivity(MenuCardSelectionMisterios.class);
        // The second opening finds the flag, so the count of shown dialogs stays at the first one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        MenuCardSelectionMisterios menu = menu();
        // ids and screens are parallel arrays: entry i of one pairs with entry i of the other, so
        // adding an item needs an entry in both. clickMenuItem returns true only when the activity
        // handled the item.
        int[] ids = {R.id.action_settings, R.id.subPrayerCom, R.id.subPrayerAdi, R.id.subModeRez,
                R.id.subMisterios, R.id.subTheme, R.id.subThemeCounter, R.id.subThemeBackground, R.id.subThemeImage};
        Class<?>[] screens = {PreferencesActivityUserApp.class, PrayerComActivity.class, PrayerAdiActivity.class,
                ModoRezActivity.class, MisterioPagerActivity.class, PreferencesThemeActivity.class,
                PreferencesThemeCounterActivity.class, ThemeCustomRosario.class, PreferencesThemeImagenActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(shadowOf(menu).clickMenuItem(ids[i]));
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // Feedback and share are wrapped in a chooser, so the real ACTION_SEND intent is read from
        // the chooser's EXTRA_INTENT extra.
        shadowOf(menu).clickMenuItem(R.id.subFeedback);
        Intent feedback = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("support@feedback.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(menu).clickMenuItem(R.id.subShare);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with a store details query naming this app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.lanveren.org.rosarioapp"));
    }

    @Test
    public void popupEntriesOpenTheRosaryOrTheMysteries() {
        MenuCardSelectionMisterios menu = menu();
        // Tapping a mystery card opens a PopupMenu. The shadow hands back its click listener so
        // each entry can be fired directly.
        menu.findViewById(R.id.bLuminosos).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.info_misterio));
        Intent info = next();
        assertEquals(MisterioPartPagerActivity.class.getName(), info.getComponent().getClassName());
        // Both entries pass the card's mystery name, Luminosos, under the "misterio" extra.
        assertEquals("Luminosos", info.getStringExtra("misterio"));

        // Choosing text-to-speech lets the start entry open the rosary at once. Without a stored
        // choice, start shows the download prompt instead, as the next test shows.
        prefs().edit().putString("pref_key_audio_selected", "Texto a voz").commit();
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.start_misterio));
        Intent rosary = next();
        assertEquals(GenerateRosarioMain.class.getName(), rosary.getComponent().getClassName());
        assertEquals("Luminosos", rosary.getStringExtra("misterio"));
    }

    @Test
    public void recordedVoiceWithoutDownloadedVoicesOffersTheDownloadInstead() {
        MenuCardSelectionMisterios menu = menu();
        menu.findViewById(R.id.bGozosos).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.start_misterio));
        // The start entry opens a prompt instead of the rosary, and nothing is started while the
        // prompt is up.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(null, next());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks already due, which the positive button's handling posts before
        // Audio_Selected starts.
        idle(0);
        assertEquals(Audio_Selected.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogAndAcceptCloses() {
        MenuCardSelectionMisterios menu = menu();
        // Back opens the exit dialog. Cancel only dismisses it, while Accept also finishes the
        // menu.
        menu.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.findViewById(R.id.bCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.findViewById(R.id.bAccept).performClick();
        assertFalse(exit.isShowing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void coronillaOpensTheStorePageOrTheInstalledApp() {
        MenuCardSelectionMisterios menu = menu();
        menu.findViewById(R.id.tvOpenCoronilla).performClick();
        // With no launcher registered for the companion package, the text link opens its store
        // page and leaves the menu open.
        assertEquals("market://details?id=com.lanveren.rosarioappv2", next().getDataString());
        assertFalse(menu.isFinishing());

        // A ResolveInfo for a launcher intent limited to that package makes the package manager
        // report the app as installed. The icon then starts that app's main activity in a new task
        // and finishes the menu.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.lanveren.rosarioappv2";
        info.activityInfo.name = "com.lanveren.rosarioappv2.Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lanveren.rosarioappv2");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        menu.findViewById(R.id.iwOpenCoronilla).performClick();
        Intent started = next();
        assertEquals("com.lanveren.rosarioappv2.Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void languageChangeFromSettingsTranslatesAndReturnsToMenuWithSettingsOnTop() {
        // One entry is stored in the temporary preferences file. A language change from settings
        // must leave that file empty.
        app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences_temp", Context.MODE_PRIVATE)
                .edit().putString("temp_pref_key_jacu", "x").commit();
        ActivityController<ChooseLanguageActivitySettings> controller =
                Robolectric.buildActivity(ChooseLanguageActivitySettings.class).setup();
        // The Start button is hidden in the settings variant of the chooser.
        assertEquals(View.GONE, controller.get().findViewById(R.id.bFinish).getVisibility());
        ((RecyclerView) controller.get().findViewById(R.id.rvContainerLanguage)).getChildAt(3).performClick();
        idle(1);
        assertEquals("Escolha o seu idioma", controller.get().getTitle().toString());
        assertEquals("Voz gravada", prefs().getString("pref_key_audio_selected", null));
        assertTrue(app.getSharedPreferences("app.lanveren.org.rosarioapp_preferences_temp", Context.MODE_PRIVATE)
                .getAll().isEmpty());

        // Back from the settings chooser records two starts, read here settings first and then the
        // menu. The menu intent carries FLAG_ACTIVITY_CLEAR_TASK.
        controller.get().onBackPressed();
        // startActivities: the menu as root of a cleared task, the settings on top
        Intent settings = next();
        Intent menu = next();
        assertEquals(PreferencesActivityUserApp.class.getName(), settings.getComponent().getClassName());
        assertEquals(MenuCardSelectionMisterios.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void savedLanguageWinsAndUnsupportedDeviceLanguageFallsBackToSpanish() {
        // With no saved language and an unsupported device language ("fr"), attachLanguage stores
        // "es" and returns a context that resolves Spanish strings.
        prefs().edit().remove("pref_key_language_app").commit();
        Context context = LocaleManager.attachLanguage(app, "fr");
        assertEquals("es", prefs().getString("pref_key_language_app", null));
        assertEquals("Gozosos", context.getString(R.string.title_gozosos));

        // A saved "pt" outranks the device's "en", stays stored, and gives the three-letter ISO
        // 639-2 code "por".
        prefs().edit().putString("pref_key_language_app", "pt").commit();
        context = LocaleManager.attachLanguage(app, "en");
        assertEquals("pt", prefs().getString("pref_key_language_app", null));
        assertEquals("Começar", context.getString(R.string.start_misterio));
        assertEquals("por", LocaleManager.getIso3LanguageCode());
    }
}
