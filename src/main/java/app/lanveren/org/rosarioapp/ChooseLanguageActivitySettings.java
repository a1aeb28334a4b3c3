/*
 * Language picker opened from the settings. It shares the layout and the index-mapping steps of
 * the first-run picker, but hides both buttons and shows an Up arrow. applyLanguage keeps each of
 * seven stored options at the same array position in the new language and resets the
 * text-to-speech engine and voice. It also points the recorded-voice preference at the first file
 * found for the language and clears the storage and temporary preference sets. Leaving through Up
 * or Back rebuilds the task as the mysteries menu with the preferences screen on top.
 */
package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.LanguageItem;
import app.lanveren.org.rosarioapp.model.preferences.ChooseLanguageSettingsAdapter;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import java.io.File;
import java.util.ArrayList;

public class ChooseLanguageActivitySettings extends android.support.v7.app.AppCompatActivity {

    private ImageView banner;
    private TextView title;
    private RecyclerView languageList;
    private Button exitButton, finishButton;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * -1 until a language is picked; the public accessors read and write it, and the adapter is
     * given this activity.
     */
    private int selectedIndex = -1;
    private String pendingLanguage = "";
    private PreferencesManager preferences = null;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up event as handled.
        openMainMenu();
        return true;
    }
    public RecyclerView getLanguageList() {
        return languageList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBackPressed() {
        // openMainMenu starts the new task first, and super.onBackPressed then finishes this
        // activity.
        openMainMenu();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_language);

        preferences = new PreferencesManager(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.textChangeLanguage);

        banner = findViewById(R.id.iwBannerChooseLanguage);
        title = findViewById(R.id.tvTitleChooseLanguage);
        languageList = findViewById(R.id.rvContainerLanguage);
        exitButton = findViewById(R.id.bExit);
        finishButton = findViewById(R.id.bFinish);
        languageList.setHasFixedSize(true);
        languageList.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        languageList.setLayoutManager(layoutManager);
        adapter = new ChooseLanguageSettingsAdapter(buildLanguages(), this);
        languageList.setAdapter(adapter);

        // Both buttons are hidden and get no click listener, so the screen is left through Up or
        // Back.
        exitButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Gives -1 when the stored string is not found in the array for these resources.
     */
    private int getSavedIndex(Resources resources, String key) {
        String savedValue = preferences.readString(preferences.getPreferences(), key);
        return indexOfValue(resources, key, savedValue);
    }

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
     * Index -1 gives entry 0, a valid index gives its own entry, and anything past the end gives
     * null; for example, index 3 on a three-entry array returns null.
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
     * Seven known keys map to string arrays, and an unknown key returns null.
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

    private void openMainMenu() {
        // The array order sets the back stack: index 0 sits at the bottom and index 1 ends on top,
        // so the preferences screen shows first and Back leads to the menu.
        Intent appIntents[] = new Intent[2];

        appIntents[0] = new Intent(this, MenuCardSelectionMisterios.class);
        appIntents[1] = new Intent(this, PreferencesActivityUserApp.class);
        // NEW_TASK with CLEAR_TASK on the first intent clears the existing task, this activity
        // included, before both screens start.
        appIntents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivities(appIntents);
    }

    private ArrayList<LanguageItem> buildLanguages() {
        ArrayList<LanguageItem> languageItems = new ArrayList<>();
        languageItems.add(0, new LanguageItem(R.drawable.spa, "SPA", "es"));
        languageItems.add(1, new LanguageItem(R.drawable.eng, "ENG", "en"));
        languageItems.add(2, new LanguageItem(R.drawable.ita, "ITA", "it"));
        languageItems.add(3, new LanguageItem(R.drawable.por, "POR", "pt"));
        return languageItems;
    }

    public void applyLanguage(String newLanguage) {
        // Indices are read before the locale switch, since the stored strings belong to the
        // earlier language.
        Resources currentResources = getResources();
        // Indices seleccionados para aplicar
        int actContSelectedIndex = getSavedIndex(currentResources, "pref_key_act_cont");
        int antRosarioSelectedIndex = getSavedIndex(currentResources, "pref_key_ant_rosario");
        int jacuSelectedIndex = getSavedIndex(currentResources, "pref_key_jacu");
        int purisimasSelectedIndex = getSavedIndex(currentResources, "pref_key_purisimas");
        int letaniasSelectedIndex = getSavedIndex(currentResources, "pref_key_letanias");
        int audioSelectedIndex = getSavedIndex(currentResources, "pref_key_audio_selected");
        int slCruzSelectedIndex = getSavedIndex(currentResources, "pref_key_sl_cruz");

        // Only the returned context's resources are used afterwards, giving the new language's
        // texts and arrays.
        Context context = LocaleManager.applyLocale(this, newLanguage);
        currentResources = context.getResources();

        title.setText(currentResources.getString(R.string.textSelectedLang));
        exitButton.setText(currentResources.getString(R.string.bExit));
        finishButton.setText(currentResources.getString(R.string.start_misterio));
        // Labels and the title are refreshed here for versions below Android N, where no recreate
        // follows.
        setTitle(R.string.textChangeLanguage);
        // Array de cadenas con las nuevas opciones
        String actContSelectedValue = valueAt(currentResources, "pref_key_act_cont", actContSelectedIndex);
        // Example: a stored jacu value found at index 2 in the old language's array becomes entry
        // 2 of the new language's array. A value that matched nothing becomes entry 0.
        String antRosarioSelectedValue = valueAt(currentResources, "pref_key_ant_rosario", antRosarioSelectedIndex);
        String jacuSelectedValue = valueAt(currentResources, "pref_key_jacu", jacuSelectedIndex);
        String purisimasSelectedValue = valueAt(currentResources, "pref_key_purisimas", purisimasSelectedIndex);
        String letaniaSelectedValue = valueAt(currentResources, "pref_key_letanias", letaniasSelectedIndex);
        String audioSelectedValue = valueAt(currentResources, "pref_key_audio_selected", audioSelectedIndex);
        String slCruzSelectedValue = valueAt(currentResources, "pref_key_sl_cruz", slCruzSelectedIndex);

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

        // Recorded voices are looked up in the app's folder on external storage, in a subfolder
        // named by LocaleManager.getIso3LanguageCode(), which is read after applyLocale has run.
        String parentPath = Environment.getExternalStorageDirectory().toString();
        File savedDirectory = new File(parentPath +
                "/Android/data/" + this.getPackageName() + "/voices" + "/" + LocaleManager.getIso3LanguageCode());
        // File.list() returns null when the path is not a directory or cannot be read, hence the
        // null check below.
        String[] savedFiles = savedDirectory.list();
        // Only a non-empty first entry updates pref_key_audio_voice_recorder, stored as
        // /code/fileName; otherwise the earlier value stays.
        if (savedDirectory.exists() && savedFiles != null && savedFiles.length > 0 && !savedFiles[0].isEmpty()) {
            editor.putString("pref_key_audio_voice_recorder",
                    "/" + LocaleManager.getIso3LanguageCode() + "/" + savedFiles[0]);
        }
        // apply() saves asynchronously, while the two clears below use commit() and finish before
        // the method goes on.
        editor.apply();

        // Limpiar las preferencias de almacenamiento y temporales
        preferences.getStoragePreferences()
                .edit()
                .clear()
                .commit();

        // The storage and temporary preference sets both lose every key on each language change.
        preferences.getTempPreferences()
                .edit()
                .clear()
                .commit();

        // A partir de Android N se recrea la actividad para aplicar el idioma
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // recreate() rebuilds the activity, so attachBaseContext runs attachSavedLanguage
            // again.
            recreate();
        }
    }

    //endregion
}
