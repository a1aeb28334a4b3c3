/*
 * Shows a timed splash. A seven-second CountDownTimer ticks every second; each tick advances the
 * progress bar, pulses one of six rose images, cycles the dots after the loading text and shifts
 * the rose pictures by one place. When the timer ends, a stored boolean decides whether the
 * mysteries menu or the language chooser opens, and the splash closes. onCreate must find the
 * views, fill countImages and paint the roses before starting the timer, because every tick reads
 * those arrays.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.model.font.FontLoader;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.Locale;

public class SplashScreen extends android.support.v7.app.AppCompatActivity{
    private LinearLayout rootLayout;
    private TextView loadingText;
    private ProgressBar progressBar;

    private ImageView countImageA;
    private ImageView countImageB;
    private ImageView countImageC;
    private ImageView countImageD;
    private ImageView countImageE;
    private ImageView countImageF;
    /**
     * Six drawable ids, matching the order of countImages. rotateRoseImages replaces this array
     * with a shifted copy on every counted tick.
     */
    private int[] imageResIds = new int[]{
            R.drawable.rosaroja_grande,R.drawable.rosa_azul,R.drawable.rosablanca_grande,R.drawable.rosaroja_grande,R.drawable.rosa_azul,R.drawable.rosablanca_grande
    };

    private ImageView[] countImages = new ImageView[6];
    private Animation scaleAnimation = null;
    private CountDownTimer countdown = null;

    /**
     * Whole seconds passed since the 7000 ms countdown began. Example: millisUntilFinished 5990
     * gives (7000 - 5990) / 1000 = 1, and 7000 gives 0.
     */
    private int elapsedSeconds (long millisUntilFinished) {
        return (int) ((7000 - millisUntilFinished) / 1000);
    }

    private void setImageBackground(ImageView img, int res) {
        img.setBackgroundDrawable(getResources().getDrawable(res));
    }

    private void animateCount(int position) {
        Log.e("POSITION", "THIS IS: " + position);
        // position must be 0 to 5, the bounds of countImages. The tick handler's guard keeps it in
        // that range.
        countImages[position].startAnimation(scaleAnimation);
    }

    private void showTranslationNotice() {
        Locale current = Locale.getDefault();
        // Show the translation notice when the language is not Spanish
        if (!current.getLanguage().equals(new Locale("es").getLanguage())) {
            Toast.makeText(this, getResources().getString(R.string.use_translation), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountdown() {
        countdown = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips ticks reporting more than five elapsed seconds. This keeps the index
                // inside the six views and the progress within the bar's maximum of 5.
                if (elapsedSeconds(millisUntilFinished) <= 5) {
                    progressBar.setProgress(elapsedSeconds(millisUntilFinished));
                    animateCount(elapsedSeconds(millisUntilFinished));
                    updateLoadingText();
                    rotateRoseImages();
                }
            }
            @Override
            public void onFinish() {
                //Lanzamos el menú principal o la selección de idioma si la configuración no ha terminado
                PreferencesManager prefsm = new PreferencesManager(getApplicationContext());
                Intent toLaunch = (prefsm.readBoolean(prefsm.getPreferences(), "pref_key_settings_finish") ?
                        new Intent(getApplicationContext(),MenuCardSelectionMisterios.class) :
                        new Intent(getApplicationContext(),ChooseLanguageActivity.class));
                startActivity(toLaunch);
                finish();
            }
        }.start();
    }

    private void applyRoseImages() {
        for (int i=0; i<countImages.length; i++) {
            setImageBackground(countImages[i], imageResIds[i]);
        }
    }

    /**
     * Moves every id one place left and puts the first at the end, then repaints. Example: roja,
     * azul, blanca, roja, azul, blanca becomes azul, blanca, roja, azul, blanca, roja.
     */
    private void rotateRoseImages() {
        int[] rotatedImageIds = new int[imageResIds.length];
        for (int i=0; i<imageResIds.length; i++) {
            if (i<imageResIds.length - 1) {
                rotatedImageIds[i] = imageResIds[i+1];
                continue;
            }
            rotatedImageIds[i] = imageResIds[0];
        }
        imageResIds = rotatedImageIds;
        applyRoseImages();
    }

    /**
     * Must run before applyRoseImages and the first tick. Both index countImages and would meet
     * null entries otherwise.
     */
    private void bindCountViews() {
        countImages[0] = countImageA;
        countImages[1] = countImageB;
        countImages[2] = countImageC;
        countImages[3] = countImageD;
        countImages[4] = countImageE;
        countImages[5] = countImageF;
    }

    /**
     * Number of dots for the next loading text update. It wraps from 4 back to 1.
     */
    int dotCount = 1;

    /**
     * Appends one to three dots to the loading string. Successive calls give ".", "..", "...",
     * then "." again, because the counter is reset once it passes 3.
     */
    private void updateLoadingText() {
        String text = "";
        if (dotCount > 3) dotCount = 1;
        for (int i=0; i<dotCount; i++) text+=".";
        loadingText.setText(getResources().getString(R.string.loadingText)+text);
        dotCount++;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        rootLayout = (LinearLayout) findViewById(R.id.LLayoutDinamic);

        countImageA = (ImageView) findViewById(R.id.iwCountA);
        countImageB = (ImageView) findViewById(R.id.iwCountB);
        countImageC = (ImageView) findViewById(R.id.iwCountC);
        countImageD = (ImageView) findViewById(R.id.iwCountD);
        countImageE = (ImageView) findViewById(R.id.iwCountE);
        countImageF = (ImageView) findViewById(R.id.iwCountF);

        loadingText = (TextView) findViewById(R.id.tvLoading);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);

        Typeface typeface = FontLoader.getTypeface(this);
        loadingText.setTypeface(typeface);

        // A maximum of 5 matches the highest elapsed second that the ticks pass to setProgress.
        progressBar.setMax(5);
        progressBar.setVisibility(View.INVISIBLE);

        bindCountViews();
        applyRoseImages();
        startCountdown();
        showTranslationNotice();
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation destroys this splash; its countdown must not open the next screen.
        countdown.cancel();
        super.onDestroy();
    }
}
