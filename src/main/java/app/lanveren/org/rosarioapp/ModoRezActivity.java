/*
 * Presents a guide screen where each of fifteen image buttons opens a tooltip pairing a step text
 * with a picture, and may first show a warning dialog. Every button's click reaches the single
 * onClick, which turns the button id into a text step number through getGuideTextResId plus a
 * drawable, then hands both to showGuide. showGuide and onDestroy share guidePopup: showGuide
 * dismisses the previous tooltip before opening another, and onDestroy dismisses whatever is left.
 * The warning dialog depends on the stored boolean pref_key_show_msg_modo_rez, which the dialog's
 * accept button writes and onCreate reads.
 */
package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.speech.Tooltip;

public class ModoRezActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept in a field so the accept listener and onDestroy dismiss the same dialog; it stays null
     * when the dialog was never shown, which onDestroy checks.
     */
    private AlertDialog warningDialog = null;
    /**
     * The tooltip currently open, or null before the first tap; replaced on each new tap.
     */
    Tooltip guidePopup = null;

    private ImageButton guide1Button;
    private ImageButton guide2Button;
    private ImageButton guide3Button;
    private ImageButton guide4Button;
    private ImageButton guide5Button;
    private ImageButton guide6Button;
    private ImageButton guide7Button;
    private ImageButton guide8Button;
    private ImageButton guide9Button;
    private ImageButton guide10Button;
    private ImageButton guide5AveButton;
    private ImageButton guide6AveButton;
    private ImageButton guide7AveButton;
    private ImageButton guide8AveButton;
    private ImageButton guide9AveButton;
    /**
     * Created in onCreate before the dialog is shown, so it is set by the time the accept listener
     * reads preferences through it.
     */
    private PreferencesManager prefs = null;

    /* ---------------------- Helper: Show guide popup with consistent text ---------------------- */

    private void showGuide(String text, View anchor, int imageResId) {
        // Closing the previous tooltip before building the next keeps taps on different buttons
        // from stacking popups.
        if (guidePopup != null) guidePopup.dismiss();
        // Every tooltip uses the same dialog layout; only the text and image change with the
        // button pressed.
        guidePopup = new Tooltip(this, "", R.layout.activity_dialog_modo_rez, text, imageResId);
        guidePopup.showWithAnimation(anchor, 0, 20000);
    }

    /* ---------------------- Helper: Get guide text resource for step ---------------------- */

    private int getGuideTextResId(int step) {
        // Maps a step number to its string resource: 0 to 9 give steps one to ten, and 44 gives
        // the shared text used by the five ave buttons.
        switch (step) {
            case 0: return R.string.guide_rosario_step1;
            case 1: return R.string.guide_rosario_step2;
            case 2: return R.string.guide_rosario_step3;
            case 3: return R.string.guide_rosario_step4;
            case 4: return R.string.guide_rosario_step5;
            case 5: return R.string.guide_rosario_step6;
            case 6: return R.string.guide_rosario_step7;
            case 7: return R.string.guide_rosario_step8;
            case 8: return R.string.guide_rosario_step9;
            case 9: return R.string.guide_rosario_step10;
            case 44: return R.string.guide_rosario_stepAve;
            // Any other step yields 0; onClick only ever passes 0 to 9 or 44, so this branch is
            // not reached from this class.
            default: return 0;
        }
    }

    /* --------------- Method to show tutorial-warning dialog on the screen ------------ */

    private void showWarningDialog() {

        LayoutInflater li = LayoutInflater.from(this); // Layout inflater to call external xml layout
        // Inflated with a null parent because the dialog, not an existing view group, becomes the
        // container of this view.
        View rezView = li.inflate(R.layout.activity_dialog_avert_modo_rez, null);

        // Declared final so the anonymous accept listener can read its checked state when the
        // button is pressed.
        final CheckBox dontShowCheckBox = (CheckBox) rezView.findViewById(R.id.cbNvm);
        Button acceptButton = (Button) rezView.findViewById(R.id.bAccept);

        AlertDialog.Builder builder = new AlertDialog.Builder(this); // Create an alert builder
        builder.setView(rezView);
        warningDialog = builder.create();

        acceptButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SharedPreferences.Editor editor = prefs.getPreferences().edit();
                                                // Stores the checkbox state: checked saves true,
                                                // which onCreate treats as a request to skip the
                                                // dialog next time; unchecked saves false and the
                                                // dialog returns on the next visit.
                                                editor.putBoolean("pref_key_show_msg_modo_rez", dontShowCheckBox.isChecked()); // guardar la configuracion
                                                // apply writes to storage asynchronously, so
                                                // dismissing the dialog right after does not wait
                                                // for the disk.
                                                editor.apply();
                                                warningDialog.dismiss();
                                            }
                                        }
        );

        // With outside touches and the back button both disabled, the accept button is the user's
        // only way to close the dialog, so closing it by hand always records the checkbox.
        warningDialog.setCanceledOnTouchOutside(false); // if true, it can be dismissed by touch outside
        warningDialog.setCancelable(false); // if true, dismissable by press back button
        warningDialog.show(); // show the dialog
    }

    /* --------------------------------- Language Manager ---------------------------------- */

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language before any resources are read, so the
        // getString calls in this class return text in that language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /* ------------- Method to implement buttons to show tooltips with related images --------- */

    @Override
    public void onClick(View v) {
        // Each button passes its step text and a picture; the five ave buttons share text step 44
        // but use the picture of the numbered button with the same number, e.g. ibGuide7ave shows
        // guide_n7h with the ave text.
        switch (v.getId()) {
            case R.id.ibGuide1:
                showGuide(getString(getGuideTextResId(0)), guide1Button, R.drawable.guide_n1h);
                break;
            case R.id.ibGuide2:
                showGuide(getString(getGuideTextResId(1)), guide2Button, R.drawable.guide_n2h);
                break;
            case R.id.ibGuide3:
                showGuide(getString(getGuideTextResId(2)), guide3Button, R.drawable.guide_n3h);
                break;
            case R.id.ibGuide4:
                showGuide(getString(getGuideTextResId(3)), guide4Button, R.drawable.guide_n4h);
                break;
            case R.id.ibGuide5:
                showGuide(getString(getGuideTextResId(4)), guide5Button, R.drawable.guide_n5h);
                break;
            case R.id.ibGuide5ave:
                showGuide(getString(getGuideTextResId(44)), guide5AveButton, R.drawable.guide_n5h);
                break;
            case R.id.ibGuide6:
                showGuide(getString(getGuideTextResId(5)), guide6Button, R.drawable.guide_n6h);
                break;
            case R.id.ibGuide6ave:
                showGuide(getString(getGuideTextResId(44)), guide6AveButton, R.drawable.guide_n6h);
                break;
            case R.id.ibGuide7:
                showGuide(getString(getGuideTextResId(6)), guide7Button, R.drawable.guide_n7h);
                break;
            case R.id.ibGuide7ave:
                showGuide(getString(getGuideTextResId(44)), guide7AveButton, R.drawable.guide_n7h);
                break;
            case R.id.ibGuide8:
                showGuide(getString(getGuideTextResId(7)), guide8Button, R.drawable.guide_n8h);
                break;
            case R.id.ibGuide8ave:
                showGuide(getString(getGuideTextResId(44)), guide8AveButton, R.drawable.guide_n8h);
                break;
            case R.id.ibGuide9:
                showGuide(getString(getGuideTextResId(8)), guide9Button, R.drawable.guide_n9h);
                break;
            case R.id.ibGuide9ave:
                showGuide(getString(getGuideTextResId(44)), guide9AveButton, R.drawable.guide_n9h);
                break;
            case R.id.ibGuide10:
                showGuide(getString(getGuideTextResId(9)), guide10Button, R.drawable.guide_n10h);
                break;
        }
    }

    /* ---------------------------------- Instantiating view ----------------------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modo_rez);

        // Initialize the image buttons
        LinearLayout llPrincipalModRez = (LinearLayout) findViewById(R.id.LlPrincipalModRez);

        // Each lookup must find its id in activity_modo_rez, since the setOnClickListener calls
        // below dereference every field and would throw on a null.
        guide1Button = (ImageButton) findViewById(R.id.ibGuide1);
        guide2Button = (ImageButton) findViewById(R.id.ibGuide2);
        guide3Button = (ImageButton) findViewById(R.id.ibGuide3);
        guide4Button = (ImageButton) findViewById(R.id.ibGuide4);
        guide5Button = (ImageButton) findViewById(R.id.ibGuide5);
        guide6Button = (ImageButton) findViewById(R.id.ibGuide6);
        guide7Button = (ImageButton) findViewById(R.id.ibGuide7);
        guide8Button = (ImageButton) findViewById(R.id.ibGuide8);
        guide9Button = (ImageButton) findViewById(R.id.ibGuide9);
        guide10Button = (ImageButton) findViewById(R.id.ibGuide10);
        guide5AveButton = (ImageButton) findViewById(R.id.ibGuide5ave);
        guide6AveButton = (ImageButton) findViewById(R.id.ibGuide6ave);
        guide7AveButton = (ImageButton) findViewById(R.id.ibGuide7ave);
        guide8AveButton = (ImageButton) findViewById(R.id.ibGuide8ave);
        guide9AveButton = (ImageButton) findViewById(R.id.ibGuide9ave);

        // Set click listeners
        guide1Button.setOnClickListener(this);
        guide2Button.setOnClickListener(this);
        guide3Button.setOnClickListener(this);
        guide4Button.setOnClickListener(this);
        guide5Button.setOnClickListener(this);
        guide6Button.setOnClickListener(this);
        guide7Button.setOnClickListener(this);
        guide8Button.setOnClickListener(this);
        guide9Button.setOnClickListener(this);
        guide10Button.setOnClickListener(this);
        guide5AveButton.setOnClickListener(this);
        guide6AveButton.setOnClickListener(this);
        guide7AveButton.setOnClickListener(this);
        guide8AveButton.setOnClickListener(this);
        guide9AveButton.setOnClickListener(this);

        // Built from the application context, so the manager does not keep a reference to this
        // activity.
        prefs = new PreferencesManager(getApplicationContext());

        // Read the theme background preference
        prefs.readInt(prefs.getPreferences(), "pref_theme_background");

        // Get and check the preference for getting the tutorial-warning dialog
        if (!prefs.getPreferences().contains("pref_key_show_msg_modo_rez") ||
                !prefs.readBoolean(prefs.getPreferences(), "pref_key_show_msg_modo_rez")) {

            // Shown when the key was never saved, as on a first visit, or was saved as false, so
            // only a previous accept with the checkbox ticked suppresses it.
            showWarningDialog();
        }
    }

    /* ─────────────────────────────────── Cleanup ─────────────────────────────────── */

    @Override
    protected void onDestroy() {
        // Dismisses any open tooltip and dialog before the activity goes, so neither stays
        // attached to a window that is being destroyed.
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        super.onDestroy();
    }
}
