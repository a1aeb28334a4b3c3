/*
 * Language picker shown on first run: a horizontal list offers four languages, and choosing one
 * rewrites stored choices so they follow the new language. applyLanguage finds each of seven
 * stored option strings in the current-language array, switches the locale through LocaleManager,
 * and stores the string at the same position in the new language's array. It then resets the
 * text-to-speech engine and voice. The finish button commits a completion flag and opens the
 * mysteries menu, and the exit button only closes this screen.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.LanguageItem;
import app.lanveren.org.rosarioapp.model.preferences.ChooseLanguageAdapter;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.util.ArrayList;

public class ChooseLanguageActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private ImageView banner;
    private TextView title;
    private RecyclerView languageList;
    private Button exitButton,finishButton;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no language has been picked; the public accessors read and write it, and the
     * adapter is given this activity.
     */
    private int selectedIndex = -1;
    private String pendingLanguage = "";
    private PreferencesManager preferences = null;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public RecyclerView getLanguageList() {
        return languageList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        preferences = new PreferencesManager(getApplicationContext());
        banner = findViewById(R.id.iwBannerChooseLanguage);
        title = findViewById(R.id.tvTitleChooseLanguage);
        languageList = findViewById(R.id.rvContainerLanguage);
        exitButton = findViewById(R.id.bExit);
        finishButton = findViewById(R.id.bFinish);
        // Tells the RecyclerView that its own size doesn't depend on the adapter's contents.
        languageList.setHasFixedSize(true);
        languageList.setItemAnimator(new DefaultItemAnimator());
        // Horizontal and not reversed, so the languages appear left to right in buildLanguages
        // order.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        languageList.setLayoutManager(layoutManager);
        adapter = new ChooseLanguageAdapter(buildLanguages(), this);
        languageList.setAdapter(adapter);
        exitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Returns -1 when the stored string matches no entry of the array for these resources.
     */
    private int getSavedIndex(Resources resources, String key) {
        String savedValue = preferences.readString(preferences.getPreferences(), key);
        return indexOfValue(resources, key, savedValue);
    }

    /**
     * Linear search in which the first equal entry wins.
     */
    private int indexOfValue(Resources resources, String key, String value) {
        String[] values = getLanguageArray(resources, key);
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index -1 falls back to the first entry, an index inside the array returns that entry, and
     * any other index gives null. Example: with a four-entry array, index 2 returns values[2] and
     * index 5 returns null.
     */
    private String valueAt(Resources resources, String key, int index) {
        String[] values = getLanguageArray(resources, key);
        if (index != -1) {
            for (int i = 0; i < values.length; i++) {
                if (index == i) {
                    return values[i];
                }
            }
        } else {
            return values[0];
        }
        return null;
    }

    /**
     * Maps each of the seven preference keys to its string-array resource, and any other key
     * yields null. The strings returned depend on the locale of the resources passed in.
     */
    private String[] getLanguageArray(Resources resources, String key) {
        int arrayResource = -1;
        switch (key) {
            case "pref_key_act_cont":
                arrayResource = R.array.array_act_cont;
                break;
            case "pref_key_ant_rosario":
                arrayResource = R.array.array_ant_rosario;
                break;
            case "pref_key_jacu":
                arrayResource = R.array.array_jacu;
                break;
            case "pref_key_purisimas":
                arrayResource = R.array.array_purisimas;
                break;
            case "pref_key_letanias":
                arrayResource = R.array.array_letania;
                break;
            case "pref_key_audio_selected":
                arrayResource = R.array.array_audio_selected;
                break;
            case "pref_key_sl_cruz":
                arrayResource = R.array.array_sl_cruz;
                break;
            default:
                return null;
        }
        return resources.getStringArray(arrayResource);
    }

    //region Custom Methods
    private boolean saveFinishFlag() {
        // commit() writes synchronously and returns whether it succeeded, and onClick needs that
        // result before leaving.
        SharedPreferences.Editor editor = new PreferencesManager(this)
                .getPreferences().edit();
        editor.putBoolean("pref_key_settings_finish", true);
        return editor.commit();
    }

    private void exitActivity() {
        finish();
    }

    private ArrayList<LanguageItem> buildLanguages() {
        ArrayList<LanguageItem> languageItems = new ArrayList<>();
        // Positions 0 to 3 fix the display order, and the third argument is the language code: es,
        // en, it or pt.
        languageItems.add(0, new LanguageItem(R.drawable.spa, "SPA", "es"));
        languageItems.add(1, new LanguageItem(R.drawable.eng, "ENG", "en"));
        languageItems.add(2, new LanguageItem(R.drawable.ita, "ITA", "it"));
        languageItems.add(3, new LanguageItem(R.drawable.por, "POR", "pt"));
        return languageItems;
    }

    public void applyLanguage(String newLanguage) {
        // Indices must be taken from the resources in use before the locale switch, because the
        // stored strings are in that earlier language and would not match the new arrays.
        Resources currentResources = getResources();
        // Indices seleccionados para aplicar
        int actContSelectedIndex = getSavedIndex(currentResources, "pref_key_act_cont");
        int antRosarioSelectedIndex = getSavedIndex(currentResources, "pref_key_ant_rosario");
        int jacuSelectedIndex = getSavedIndex(currentResources, "pref_key_jacu");
        int purisimasSelectedIndex = getSavedIndex(currentResources, "pref_key_purisimas");
        int letaniasSelectedIndex = getSavedIndex(currentResources, "pref_key_letanias");
        int audioSelectedIndex = getSavedIndex(currentResources, "pref_key_audio_selected");
        int slCruzSelectedIndex = getSavedIndex(currentResources, "pref_key_sl_cruz");

        // From here on only the returned context's resources are used, so texts and arrays come in
        // the new language.
        Context context = LocaleManager.applyLocale(this, newLanguage);
        currentResources = context.getResources();

        // Views are relabelled by hand so the change shows even below Android N, where the
        // activity is not recreated.
        title.setText(currentResources.getString(R.string.textSelectedLang));
        exitButton.setText(currentResources.getString(R.string.bExit));
        finishButton.setText(currentResources.getString(R.string.start_misterio));

        // Array de cadenas con las nuevas opciones
        String actContSelectedValue = valueAt(currentResources, "pref_key_act_cont", actContSelectedIndex);
        // Example: if the stored ant_rosario value was entry 1 of the old language's array, entry
        // 1 of the new language's array is stored. A value that matched nothing falls back to
        // entry 0.
        String antRosarioSelectedValue = valueAt(currentResources, "pref_key_ant_rosario", antRosarioSelectedIndex);
        String jacuSelectedValue = valueAt(currentResources, "pref_key_jacu", jacuSelectedIndex);
        String purisimasSelectedValue = valueAt(currentResources, "pref_key_purisimas", purisimasSelectedIndex);
        String letaniaSelectedValue = valueAt(currentResources, "pref_key_letanias", letaniasSelectedIndex);
        String audioSelectedValue = valueAt(currentResources, "pref_key_audio_selected", audioSelectedIndex);
        String slCruzSelectedValue = valueAt(currentResources, "pref_key_sl_cruz", slCruzSelectedIndex);

        // apply() saves in the background, unlike the commit() in saveFinishFlag.
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putString("pref_key_act_cont", actContSelectedValue);
        editor.putString("pref_key_ant_rosario", antRosarioSelectedValue);
        editor.putString("pref_key_jacu", jacuSelectedValue);
        editor.putString("pref_key_purisimas", purisimasSelectedValue);
        editor.putString("pref_key_letanias", letaniaSelectedValue);
        editor.putString("pref_key_audio_selected", audioSelectedValue);
        editor.putString("pref_key_sl_cruz", slCruzSelectedValue);
        // Acomodar la selección de motor de texto a voz en caso de que se modifique el idioma
        editor.putString("pref_key_audio_tts_motor", currentResources.getString(R.string.defaultText));
        editor.putString("pref_key_audio_tts_voice", currentResources.getString(R.string.defaultText));
        editor.apply();

        // A partir de Android N se recrea la actividad para aplicar el idioma
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // recreate() rebuilds the activity, so attachBaseContext runs
            // LocaleManager.attachSavedLanguage again.
            recreate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bExit:
                exitActivity();
                break;
            case R.id.bFinish:
                // The app moves on only when the write succeeds; if commit() fails, the screen
                // stays open.
                if (saveFinishFlag()) {
                    Intent menuIntent = new Intent(this, MenuCardSelectionMisterios.class);
                    startActivity(menuIntent);
                    // finish() after startActivity removes this picker from the back stack, so
                    // Back from the menu does not return here.
                    finish();
                }
                break;
            default:
                break;
        }
    }
    //endregion
}
