/*
 * Runs a text-to-speech settings screen: a five-row list for engine, speed, pitch, pause and a
 * spoken test, plus the dialogs those rows open. The constructor reads the saved values and opens
 * a TextToSpeech used only to list installed engines. When an engine row is checked, by a tap or
 * by the restore that runs whenever row 0 is drawn, that engine's voice-data check activity
 * starts. The reply passed to onVoiceDataResult then opens a new TextToSpeech bound to that
 * engine. Speed, pitch, pause and voice stay in fields until savePreferences writes them. A single
 * dialog field holds the last shown dialog, which the stop, save and release paths dismiss.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.Audio_Selected;
import app.lanveren.org.rosarioapp.AudioMenuListener;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Supplies its own cached row views instead of ArrayAdapter's, and every row shares the one
 * enabled flag that isEnabled returns.
 */
public class TtsSettingsAdapter extends ArrayAdapter {

    //opción de motor tts
    private ArrayList<LanguageOption> engineRows;
    /**
     * Parent layout for the engine radio rows; buildEngineRow sets it before addEngineRow appends
     * to it.
     */
    private LinearLayout enginesContainer;
    private AudioMenuListener menuListener;
    /**
     * Becomes true once any engine radio is checked; testVoice does nothing while it is false, and
     * setupTts reads it too.
     */
    private boolean engineSelected = false;
    /**
     * Holds three successive roles: the constructor's instance for listing engines, null after
     * buildEngineRow shuts that instance down, then the instance initEngine binds to the chosen
     * engine package.
     */
    private TextToSpeech textToSpeech;
    /**
     * Only one slot for every dialog, so each show method overwrites it, and stopTest,
     * savePreferences and release close whichever dialog came last.
     */
    private AlertDialog dialog = null;
    /**
     * Package name of the chosen engine, read from preferences; it equals the defaultText string
     * on first use and becomes empty after a failed voice-data check.
     */
    private String engineName = "";
    private AnimationDrawable micAnimation = null;
    private Button btnFinalizar = null;
    public ImageView micIcon;
    private ListView lstVoices = null;
    /**
     * Non-empty only between buildEngineRow finding the defaultText marker and
     * restoreEngineSelection checking that engine's row.
     */
    private String DefaultEngine = "";
    private ProgressDialog progressDialog = null;
    private Context context;
    private Audio_Selected audioActivity;
    /**
     * True while a test run may still report an error; showTestDialog sets it and stopTest clears
     * it.
     */
    private boolean TestActive = true;
    /**
     * Voice strings from the last voice-data reply, each read with parseLocale; null until a reply
     * carries a list.
     */
    private ArrayList<String> availableVoices = null;
    private TextView tvLenguage, tvPais;
    /**
     * Either a Locale.toString() of the chosen voice, such as "spa_ESP", the defaultText marker,
     * or null.
     */
    private String voiceName= null;

    private double speedRate;
    private double pitchRate;
    private int pauseMillis;

    private LinearLayout llTestTTS;
    private PreferencesManager mPreferences = null;
    /**
     * Starts false, so no row is enabled until a voice-data reply enables it.
     */
    private boolean enabled = false;
    /**
     * The five rows in fixed positions, built once on the first getView call.
     */
    private ArrayList<View> rowsViews = new ArrayList<View>();

    /**
     * Returns a three-letter language code, and a locale that already has a three-letter language
     * returns it unchanged, so both "es" and "spa" give "spa"; a two-letter code with no
     * three-letter form makes it throw MissingResourceException.
     */
    public static String getLanguageCode(Locale locale) {
        return locale.getISO3Language();
    }

    /**
     * Picks the locale to speak in: a stored voice such as "spa_ESP" is parsed back into that
     * locale, while a null voice or the defaultText marker falls back to the device language
     * alone, so a device in es_ES yields Locale("es") without a country.
     */
    private Locale getCurrentLocale() {
        String language = null;
        if ((this.voiceName != null ) && (!this.voiceName.equals(this.context.getString(R.string.defaultText)))){
            language = this.voiceName;
        } else{
            language = Locale.getDefault().getLanguage();
        }
        Locale locale = parseLocale(language);
        Log.d( "Locale", ":::::::::::::::::::::::Language default: " + locale);
        return locale;
    }

    /**
     * Each part is lower-cased here; the Locale constructor then upper-cases the country, but
     * keeps the variant in the lower case given.
     */
    private Locale parseLocale(String languageString)
    {
        String language = "";
        String country = "";
        String variant = "";

        // Only the first three parts, split on "-" or "_", are used, e.g. "pt-BR" or "pt_BR" gives
        // language "pt" and country "BR", since Locale upper-cases the country; so a saved
        // Locale.toString() such as "spa_ESP" reads back as the same locale. A length of 0 only
        // happens for a string made solely of separators; an empty string still yields one empty element.
        String[] languageTagArray = languageString.split("[-_]");
        if(languageTagArray.length == 0 )
        {
            // Here the language becomes the device language's display name, not a code, so a
            // string such as "--" yields a locale whose language is that lower-cased name.
            language = Locale.getDefault().getDisplayLanguage();
        }
        else if(languageTagArray.length == 1 )
        {
            language = languageTagArray[0].toLowerCase();
        }
        else if(languageTagArray.length == 2 )
        {
            language = languageTagArray[0].toLowerCase();
            country = languageTagArray[1].toLowerCase();
        }
        else if(languageTagArray.length >= 3 )
        {
            language = languageTagArray[0].toLowerCase();
            country = languageTagArray[1].toLowerCase();
            variant = languageTagArray[2].toLowerCase();
        }

        return new Locale(language, country, variant);
    }

    /**
     * Keeps a single engine checked by hand, because each engine radio sits in its own inflated
     * row rather than in one RadioGroup. Rows are matched by the engine package name held in the
     * radio tag, and the one equal to tag is left as it is.
     */
    private void uncheckOtherEngines(String tag) {
        for(int i=0; i < this.engineRows.size(); i++) {
            RadioButton radio = this.engineRows.get(i).getRadioButton();

            if(!this.engineRows.get(i).getRadioButton().getTag().toString().equals(tag)) {
                radio.setChecked(false);  radio.clearFocus();
            }
        }
    }

    /**
     * Reports whether any listed voice shares the current three-letter language and is neither
     * LANG_MISSING_DATA nor LANG_NOT_SUPPORTED. Example: voice "spa-ESP" against a device in "es"
     * gives "spa" on both sides and counts if the engine answers LANG_COUNTRY_AVAILABLE. It needs
     * availableVoices and textToSpeech, which onVoiceDataResult and initEngine set.
     */
    private boolean hasAvailableVoice() {
        boolean hasVoice = false;
        Iterator languagesIterator = this.availableVoices.iterator();
        while (languagesIterator.hasNext()) {
            Locale loc = parseLocale((String) languagesIterator.next());
            // Recomputed on each pass, though it depends only on voiceName and the device locale,
            // which the loop leaves unchanged.
            Locale currentLocale = this.getCurrentLocale();
            if(getLanguageCode(loc).equals(currentLocale.getISO3Language())) {

                // Every other result, including LANG_AVAILABLE and the country and variant levels,
                // counts as a usable voice.
                if(textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_MISSING_DATA || textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_NOT_SUPPORTED) {
                } else {
                    hasVoice = true;
                }
            }
        }

        return hasVoice;
    }

    /**
     * Sets the animated drawable as the icon background and starts it through post. The start
     * therefore runs from the message queue after the current call chain, in which showTestDialog
     * goes on to show the dialog holding the icon.
     */
    private void startMicAnimation() {
        micIcon.setBackgroundResource(R.drawable.speak_micro);
        micAnimation = (AnimationDrawable) micIcon.getBackground();
        micIcon.post(new Runnable() {
            @Override public void run() {
                micAnimation.start();
            }
        });
    }


    /**
     * Treats the engine's current language as network-only when its feature set lists networkTts
     * but not embeddedTts; a language offering both, or a null feature set, counts as local.
     */
    private boolean isNetworkVoice() {
        Locale locale = this.textToSpeech.getLanguage(); Set<String> features = this.textToSpeech.getFeatures(locale);
        if(features == null) return false;
        return (features.contains("networkTts") && !features.contains("embeddedTts")) ? true : false;
    }

    /**
     * Shows the network-required layout as it is and stores it in the shared dialog field; a touch
     * outside or back closes it.
     */
    private void showNetworkRequired() {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_dialog_network_required, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.setCanceledOnTouchOutside(true); this.dialog.setCancelable(true);
        this.dialog.show();
    }

    /**
     * Builds an engine-information dialog from the device locale's country and language names and
     * the voice radio list made by populateVoices. Opening it can change the engine language,
     * because populateVoices checks the matching voice row and that fires onVoiceChecked.
     */
    private void showMotorInfo() {


        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_motor_info, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);

        this.tvLenguage = (TextView) view.findViewById(R.id.tvLenguaje);
        this.tvPais = (TextView) view.findViewById(R.id.tvPais);

        LinearLayout llLangauges = (LinearLayout) view.findViewById(R.id.LlAvailableVoices);

        tvLenguage.setText("");
        tvPais.setText("");

        /** =====================================================================================
         * Load Motor Info
         * =================================================================================== */
        Locale defaultLocale = Locale.getDefault();
        String countryName = "";

        // A locale with a language only, such as plain "es", has an empty display country, so the
        // country line is hidden instead of showing a bare label.
        if(TextUtils.isEmpty(defaultLocale.getDisplayCountry())) {
            this.tvPais.setVisibility(View.GONE);
        } else {
            countryName = defaultLocale.getDisplayCountry();
            this.tvPais.setText(this.context.getString(R.string.name_country) + ": " + countryName);
        }

        String language = defaultLocale.getDisplayLanguage();
        this.tvLenguage.setText(this.context.getString(R.string.name_language) + ": " + language);
        /** =====================================================================================
         * Load Languages Voice
         * =================================================================================== */
        populateVoices(llLangauges);

        /** =====================================================================================
         * Load Dialog
         * =================================================================================== */
        bldr.setTitle(R.string.tvInfoMotor);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.show();
    }

    /**
     * Receives progress for utterances on the engine that setupTts configured; testVoice is the
     * only place here that speaks, so these callbacks concern the test dialog.
     */
    private UtteranceProgressListener stopListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId)
        {

            // Routed through runOnUiThread because stopTest touches the animation and the dialog
            // views.
            audioActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTest();
                }
            });


        }

        @Override
        public void onError(String utteranceId)
        {
            // After stopTest has cleared TestActive, a later error no longer opens anything;
            // during a test the test dialog is closed and replaced by the network-failure one.
            if (TestActive == true) {
                dialog.dismiss();
                TtsSettingsAdapter.NetworkDialogTask task = new TtsSettingsAdapter.NetworkDialogTask();
                task.execute();
            }
        }

        @Override
        public void onStart(String utteranceId)
        {
        }
    };
    /**
     * Only hops back to the main thread: doInBackground posts showNetworkFailed through
     * runOnUiThread and returns at once, so the dialog is built on the UI thread.
     */
    private class NetworkDialogTask extends AsyncTask<Void, Void, Void> {

        // Shows the network failure dialog on the UI thread
        @Override
        protected Void doInBackground(Void... params) {
            audioActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkFailed();
                }
            });
            return null;
        }
    }
    /**
     * Reuses the network-required layout with the failure message and image, as a dismissible
     * dialog kept in the shared dialog field.
     */
    private void showNetworkFailed() {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_dialog_network_required, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);

        ImageView iImage = (ImageView) view.findViewById(R.id.iwNetwork);
        TextView texto = (TextView) view.findViewById(R.id.tvNetwork_required);
        texto.setText(context.getString(R.string.msg_network_required_norec));
        iImage.setBackgroundResource(R.drawable.speakfailed);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.setCanceledOnTouchOutside(true); this.dialog.setCancelable(true);
        this.dialog.show();

    }

    /**
     * Binds a fresh TextToSpeech to the chosen engine package, shutting down any earlier instance
     * first, so only one engine connection stays open. Setup completes later in voiceInitListener,
     * which calls setupTts.
     */
    private void initEngine() {
        if (this.textToSpeech != null) this.textToSpeech.shutdown();
        this.textToSpeech = new TextToSpeech(this.context, this.voiceInitListener, this.getEngineName());

        /** ====================================================================================
         * Initializing Engine Dialog
         * =================================================================================== */
        this.progressDialog = ProgressDialog.show(this.audioActivity, "", context.getString(R.string.wait_engine), true);
        // The user cannot cancel the spinner.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        // Closes the spinner after 2000 ms whether or not the engine has finished starting by
        // then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Builds a radio list of a default entry plus one entry per listed voice whose language
     * matches the current locale and that the engine reports usable. With no list or an empty list
     * nothing is added. With no usable match only the inactive label is added, and the default
     * entry is dropped too.
     */
    private void populateVoices(LinearLayout container) {
        if (this.availableVoices == null) return;
        Iterator languagesIterator = this.availableVoices.iterator();
        Log.d("languages count",String.valueOf(this.availableVoices.size()));
        boolean voiceAvailable = false;
        // Past this point the list is non-empty, which onVoiceDataResult only accepts after
        // calling initEngine, so textToSpeech has been set for the availability queries below.
        if (this.availableVoices.size() <= 0) return;
        Locale currentLocale = this.getCurrentLocale();// when language has specific Country
        /** =====================================================================================
         * Building Languages for current Locale Language through ISO3Language Code. Only for iso lang with the same first 2 letter.

         * =================================================================================== */
        TextView voiceStatus = new TextView(this.audioActivity);
        ArrayList<View> languageRows = new ArrayList<View>();
        RadioGroup rgLanguages = new RadioGroup(this.audioActivity);
        rgLanguages.setOrientation(LinearLayout.VERTICAL);
        rgLanguages.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        /////// Default language. No necesita verificación estricta
        // Default local Language
        // MENU DEFAULT LANGUAGE
        RadioButton defaultLangButton = new RadioButton(this.audioActivity);

        defaultLangButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        defaultLangButton.setText(this.context.getString(R.string.lang_default));
        // Tagged with the device Locale, so its tag string, for example "es_ES", matches a
        // voiceName that is reset to the device locale below.
        defaultLangButton.setTag(Locale.getDefault());
        defaultLangButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The RadioGroup these buttons join keeps one voice checked at a time, and each
                // checked row reports itself to onVoiceChecked.
                onVoiceChecked(compoundButton, b, rgLanguages);
            }
        });

        languageRows.add(defaultLangButton);
        // Iterating available languages
        while(languagesIterator.hasNext()) {
            String lan = (String) languagesIterator.next();
            Locale loc = parseLocale(lan);

            // Same three-letter test as hasAvailableVoice, so any voice with language "spa"
            // matches a device in "es", whatever its country.
            if(getLanguageCode(loc).equals(currentLocale.getISO3Language())){
                if(this.textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_MISSING_DATA || this.textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_NOT_SUPPORTED) {
                } else {
                    voiceAvailable = true; // we have a voice for our language
                    RadioButton currentRtn = new RadioButton(this.audioActivity);
                    currentRtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    String displayLanguage = loc.getDisplayLanguage();
                    StringBuilder nameBuilder = new StringBuilder();
                    // A locale with no display name gets an empty label rather than "()".
                    if(TextUtils.isEmpty(displayLanguage))  {

                    } else {
                        nameBuilder.append("(");
                        nameBuilder.append(displayLanguage.toUpperCase());
                        nameBuilder.append(")");
                    }

                    currentRtn.setText(nameBuilder.toString());
                    currentRtn.setTag(loc);
                    currentRtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            onVoiceChecked(compoundButton, b, rgLanguages);
                        }
                    });
                    languageRows.add(currentRtn);
                }
            }
        }
        //wite active label
        if(voiceAvailable == true) {
            voiceStatus.setText(context.getString(R.string.voice_active));
            container.addView(voiceStatus);

            // add voices
            Iterator rowsIterator = languageRows.listIterator();
            while (rowsIterator.hasNext()) {
                rgLanguages.addView((RadioButton) rowsIterator.next());
            }
            // add group
            container.addView(rgLanguages);
            // A null voice or the defaultText marker becomes the device locale string here, so the
            // default row gets checked, and savePreferences later stores a real locale string.
            if((voiceName == null) || (voiceName.equals(context.getString(R.string.defaultText)))){
                voiceName = Locale.getDefault().toString();
            }


            // Checking a row fires its listener, so the matched row at once sets the engine
            // language through onVoiceChecked. The first match wins, and the default row comes
            // first.
            for (int j=0; j < rgLanguages.getChildCount(); j++)
            {
                RadioButton rblangauge = (RadioButton)rgLanguages.getChildAt(j);
                System.out.println("TAG: " + rblangauge.getTag().toString() + " = defaultLocaleVoice: " + voiceName);
                // A saved voice matches by Locale.toString, e.g. "spa_ESP"; if the engine no
                // longer lists it, no row is checked and voiceName keeps its old value.
                if(rblangauge.getTag().toString().equals(voiceName)){
                    rblangauge.setChecked(true);
                    break;
                }
            }
        } else {
            // no voice for ISO3Language code
            voiceStatus.setText(context.getString(R.string.voice_inactive));
            container.addView(voiceStatus);
        }
    }

    /**
     * Stores the checked row's Locale as its string form and applies it by parsing that string
     * back: tag Locale("spa","ESP") gives "spa_ESP", which parseLocale turns into the same locale.
     * Uncheck events are skipped, since the newly checked row reports itself.
     */
    private void onVoiceChecked(CompoundButton compoundButton, boolean b, RadioGroup rgLanguages)
    {
        if(b) {
            RadioButton currentButton = (RadioButton) compoundButton;
            Locale locale = (Locale) currentButton.getTag();
            System.out.println("Tengo este valor : " + locale.toString());
            this.voiceName = locale.toString();
            this.textToSpeech.setLanguage(parseLocale(this.voiceName));
        }
    }


    /**
     * Runs once the engine opened in initEngine has started. It attaches the utterance listener
     * and applies the locale from getCurrentLocale. Missing language data turns the rows off
     * again, while an unsupported language only warns and leaves them enabled. A failed start
     * closes the whole activity.
     */
    private void setupTts(int status) {

        if(this.textToSpeech == null) return;

        this.textToSpeech.setOnUtteranceProgressListener(stopListener);
        if(status == TextToSpeech.SUCCESS) {


            int result = this.textToSpeech.setLanguage(this.getCurrentLocale());
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(this.context, context.getString(R.string.language_data_missing), Toast.LENGTH_SHORT).show();
                this.setTestEnabled(false);
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this.context, context.getString(R.string.language_not_support), Toast.LENGTH_SHORT).show();
            } else {
                // Turns the release-on-pause switch back on, pairing with the false that
                // checkVoiceData sets before leaving for the check activity.
                if (this.engineSelected) {
                    this.audioActivity.setReleaseOnPause(true);
                }
            }
        } else {
            Toast.makeText(this.context, context.getString(R.string.initilization_failed), Toast.LENGTH_SHORT).show();
            this.audioActivity.finish();
        }
    }


    /**
     * Listener for the constructor's instance, which is used only to list engines; success leads
     * to onEngineInitOk and failure closes the activity.
     */
    private TextToSpeech.OnInitListener engineInitListener  = new TextToSpeech.OnInitListener() {

        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) onEngineInitOk();
            else {
                Toast.makeText(context, context.getString(R.string.initilization_failed), Toast.LENGTH_SHORT).show();
                audioActivity.finish();
            }
        }
    };

    /**
     * Listener for instances opened by initEngine; setupTts does all the handling.
     */
    private TextToSpeech.OnInitListener voiceInitListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            setupTts(status);
        }
    };

    /**
     * Asks the chosen engine's package for its voice data. The returned Intent is what
     * onVoiceDataResult takes. An engine without a check activity is logged and its name cleared.
     */
    public final void checkVoiceData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Aims the check at the chosen engine package, so that engine answers for its own voices.
        intent.setPackage(this.getEngineName());
        try {
            Log.d("TTS", context.getString(R.string.checkingvoicedata) + ": " + intent.toUri(0));
            // Set false here, then true again in the catch below or in setupTts after the engine
            // starts.
            this.audioActivity.setReleaseOnPause(false);
            // request code of the voice data check
            this.audioActivity.startActivityForResult(intent, 1989);
        } catch (ActivityNotFoundException e) {
            Log.e("TTS", context.getString(R.string.checkfailedttsdata) + " " + intent + ")");
            // No check activity covers the host, so leaving it stores the choices again; the empty
            // engine name keeps the saved engine and voice, as when the check fails.
            this.audioActivity.setReleaseOnPause(true);
            this.engineName = "";
        }
    }

    private Intent voiceDataIntent;
    /**
     * Handles the check activity's reply. The rows are disabled first and enabled again only when
     * a non-empty voice list leads to initEngine. A null Intent only logs, a missing list clears
     * engineName quietly, and an empty list clears it with a toast.
     */
    public void onVoiceDataResult(Intent resultIntent) {

        setTestEnabled(false);
        if(resultIntent == null) {
            Log.e("TTS", context.getString(R.string.enginefalied) + " " + getEngineName());
            return;
        }

        this.voiceDataIntent = resultIntent;
        // Replaced on every reply, so hasAvailableVoice and populateVoices use the list from the
        // most recent engine check.
        this.availableVoices = voiceDataIntent.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
        if(this.availableVoices == null) {
            Log.e("TSS", context.getString(R.string.enginedatafailed));
            this.engineName = ""; return;
        } else if(this.availableVoices == null || this.availableVoices.size() == 0) {
            Log.e("TTS", context.getString(R.string.enginevoicefailed));
            Toast.makeText(this.audioActivity, context.getString(R.string.enginevoicefailed), Toast.LENGTH_SHORT).show();
            this.engineName = "";
        }
        else {
            Log.d("TTS", context.getString(R.string.enginevoicesuccess));
            this.initEngine(); setTestEnabled(true);
        }
    }

    /**
     * Changes no state; it only logs when the device default locale is null.
     */
    private void onEngineInitOk() {
        if(this.textToSpeech != null) {
            Locale defaultLoc = Locale.getDefault();
            if(defaultLoc == null) {
                Log.e("tts", context.getString(R.string.enginefalied) + ": " + this.engineName);
            }
        }
    }

    /**
     * Runs when an engine radio becomes checked, by a tap or by restoreEngineSelection. A package
     * other than engineName resets voiceName to the defaultText marker, so a voice from the
     * previous engine is not carried over, while checking the current engine keeps the voice.
     * Every check then starts a new voice-data check.
     */
    private void onEngineChecked(CompoundButton compoundButton, boolean b){
        if(b) {
            uncheckOtherEngines(compoundButton.getTag().toString());
            compoundButton.setChecked(true);  compoundButton.clearFocus();
            if(!compoundButton.getTag().toString().equals(this.engineName)){//si se cambio el motor
                this.voiceName = context.getString(R.string.defaultText); //se cambia la voz a la default
                System.out.println("SE CAMBIO LA VOZ A LA POR DEFECTO"); // SI NO SE CAMBIO NO HAY PROBLEMA
            }
            this.engineName = compoundButton.getTag().toString();
            this.engineSelected = true;
            this.checkVoiceData();
        }
    }


    /**
     * Ends a test run: stops the animation, closes the current dialog, clears TestActive and halts
     * speech. It needs the micAnimation and dialog that showTestDialog sets, as both the finish
     * button and onDone call it.
     */
    private void stopTest() {
        this.micAnimation.stop();
        this.dialog.dismiss();
        this.TestActive = false;
        if(this.textToSpeech != null) {
            this.textToSpeech.stop();
        }
    }

    /**
     * Lets a tap on the engine name check its radio, which then runs onEngineChecked through the
     * radio's listener.
     */
    private View.OnClickListener onClickListener(final RadioButton radio) {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                radio.setChecked(true);
            }
        };
    }

    /**
     * The info dialog opens only for the checked engine, whose voice list is the one currently
     * loaded.
     */
    private View.OnClickListener onSettingsClickListener(final RadioButton radio) {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(radio.isChecked())
                showMotorInfo();
                else Log.e("Log", "Radio Button no seleccionado");
            }
        };
    }

    /**
     * Inflates one engine row whose radio tag holds the engine package name, the value that
     * uncheckOtherEngines, restoreEngineSelection and onEngineChecked compare. Rows are appended
     * to enginesContainer and engineRows in engine order, so buildEngineRow must create both
     * first.
     */
    private void addEngineRow(String engineName, String label) {
        // load view
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_preferences_tts_engine,null);
        // Language check
        final RadioButton radioButton = (RadioButton) view.findViewById(R.id.tts_engine_radiobutton);
        radioButton.setTag(engineName);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._12sdp));
        radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only check events pass on; the false events that come from uncheckOtherEngines
                // clearing the other rows stop here.
                if(b){
                    onEngineChecked(radioButton, b);
                }
            }
        });
        TextView title = (TextView)view.findViewById(R.id.tts_name);
        title.setText(label);
        //Language click
        title.setOnClickListener(onClickListener(radioButton));
        // Settings
        ImageView settings = (ImageView) view.findViewById(R.id.tts_engine_settings);
        settings.setOnClickListener(onSettingsClickListener(radioButton));
        // load view engines container
        this.enginesContainer.addView(view);
        this.engineRows.add(new LanguageOption(radioButton,settings));
    }


    /**
     * Builds the engine row with the constructor's TextToSpeech. When the saved engine is the
     * defaultText marker, as on first use, it records the system default engine for
     * restoreEngineSelection, then adds one radio row per installed engine. The instance is shut
     * down and cleared afterwards, so textToSpeech stays null until an engine is checked and
     * initEngine runs.
     */
    private View buildEngineRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_motor,parent, false);
        this.enginesContainer = (LinearLayout) view.findViewById( R.id.LlRadioGroupMotor);
        TextView tvMotor = (TextView) view.findViewById(R.id.tvMotor);
        // get default engine
        System.out.println("POR DEFECTOR MOTOR : "+ this.engineName+ " :::: "+context.getString(R.string.defaultText));
        if (this.engineName.equals(context.getString(R.string.defaultText))) {
            // The default engine's package name, matched later against the radio tags.
            this.DefaultEngine = this.textToSpeech.getDefaultEngine();
        }

        Iterator engineIterator = this.textToSpeech.getEngines().iterator();
        // Created here, so engineRows exists only after the first getView, which is also the first
        // point at which restoreEngineSelection runs.
        this.engineRows = new ArrayList<LanguageOption>();

        tvMotor.setText(R.string.txtMotor);
        /** ==============================================================
         * Loading engines
         * ============================================================== */
        TextToSpeech.EngineInfo engineInfo;
        while(engineIterator.hasNext()) {
            engineInfo = (TextToSpeech.EngineInfo) engineIterator.next();
            this.addEngineRow(engineInfo.name, engineInfo.label);
        }
        /** ==============================================================
         * Releasing engines
         * ============================================================== */
        this.textToSpeech.shutdown();
        this.textToSpeech = null;

        return view;
    }

    /**
     * Inflates the test row and keeps its play area in llTestTTS; this method attaches no
     * listener.
     */
    private View buildTestRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_testts,parent, false);
        this.llTestTTS = (LinearLayout) view.findViewById(R.id.ibEscucharPrueba);

        return view;
    }

    /**
     * Speed, pitch and pause rows share one layout and differ only in title and subtitle text.
     */
    private View buildSpeedRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_speedandpitch,parent, false);
        TextView title = (TextView)view.findViewById(R.id.tvSpeedTitle);
        TextView subtitle = (TextView)view.findViewById(R.id.tvSpeedSubTitle);
        title.setText(R.string.tvSpeedTitle);

        subtitle.setText(R.string.tvSpeedSubTitle);
        return view;
    }

    private View buildPitchRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_speedandpitch,parent, false);
        TextView title = (TextView)view.findViewById(R.id.tvSpeedTitle);
        TextView subtitle = (TextView)view.findViewById(R.id.tvSpeedSubTitle);
        title.setText(R.string.tvPitchTitle);
        subtitle.setText(R.string.tvPitchSubTitle);
        return view;
    }

    private View buildPauseRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_speedandpitch,parent, false);
        TextView title = (TextView)view.findViewById(R.id.tvSpeedTitle);
        TextView subtitle = (TextView)view.findViewById(R.id.tvSpeedSubTitle);
        title.setText(R.string.tvPausaTitle);

        subtitle.setText(R.string.tvPausaSubTitle);
        return view;
    }

    /**
     * Positions 0 to 4 are engine, speed, pitch, pause and test, all inflated against the first
     * parent passed to getView.
     */
    private void buildRows(ViewGroup parent) {
        this.rowsViews.add(0, this.buildEngineRow(parent));
        this.rowsViews.add(1, this.buildSpeedRow(parent));
        this.rowsViews.add(2, this.buildPitchRow(parent));
        this.rowsViews.add(3, this.buildPauseRow(parent));
        this.rowsViews.add(4, this.buildTestRow(parent));
    }

    /**
     * Stores the flag that isEnabled returns for every position, the engine row included.
     */
    private void setTestEnabled(boolean enable){
        this.enabled = enable;
        this.isEnabled(1);
        this.isEnabled(2);
        this.isEnabled(3);
        this.isEnabled(4);
    }
    /**
     * Checks the engine row to show. When buildEngineRow saw the defaultText marker, DefaultEngine
     * replaces engineName and is cleared once its row is checked; otherwise the saved engineName
     * is matched. Checking fires onEngineChecked and a new voice-data check, but a radio already
     * checked fires nothing, so repeated getView(0) calls don't restart it. With no matching row
     * nothing is checked.
     */
    private void restoreEngineSelection() {
        RadioButton radio;
        for(int i=0; i < this.engineRows.size(); i++) {
            radio = this.engineRows.get(i).getRadioButton();
            if(!this.DefaultEngine.equals("")) {
                // Overwritten on the first pass even if no row matches, so engineName then holds
                // the system default package.
                this.engineName = this.DefaultEngine;
                if(radio.getTag().toString().equals(this.engineName)) {
                    radio.setChecked(true); this.DefaultEngine = "";   break;
                }
            }else {
                if(radio.getTag().toString().equals(this.engineName)) {
                    radio.setChecked(true);  break;
                }
            }
        }
    }


    /**
     * Ignores convertView and returns the cached view for the position, building all five on the
     * first call; each time row 0 is drawn, restoreSelection runs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(this.rowsViews.size() == 0) {
            this.buildRows(parent);
        }

        View view = this.rowsViews.get(position);

        if (position == 0 )
        {
            this.restoreSelection();
        }

        return view;
    }

    /**
     * Unchecks every radio the option adapter holds except the tapped index, relying on
     * getRadioButtons being in list-position order; the overloads below do the same for the other
     * two adapter types.
     */
    private void uncheckOthers(SpeedOptionAdapter adapter, int index) {
        RadioButton radio;
        for(int i=0; i < adapter.getRadioButtons().size(); i++) {
            if(index != i) {
                radio = adapter.getRadioButtons().get(i);
                radio.setChecked(false);
            }
        }
    }

    private void uncheckOthers(PitchOptionAdapter adapter, int index) {
        RadioButton radio;
        for(int i=0; i < adapter.getRadioButtons().size(); i++) {
            if(index != i) {
                radio = adapter.getRadioButtons().get(i);
                radio.setChecked(false);
            }
        }
    }

    private void uncheckOthers(SpeedOptionAdapter2 adapter, int index) {
        RadioButton radio;
        for(int i=0; i < adapter.getRadioButtons().size(); i++) {
            if(index != i) {
                radio = adapter.getRadioButtons().get(i);
                radio.setChecked(false);
            }
        }
    }

    /**
     * items only sets the row count, and getView reads the five prebuilt rows, so more than five
     * entries would read past them. The saved speed, pitch, pause, engine and voice are read
     * before any row exists.
     */
    public TtsSettingsAdapter(AudioMenuListener menuListener, String[] items)
    {
        super(LocaleManager.attachSavedLanguage(menuListener.activity.getApplicationContext()), -1, items);
        this.menuListener = menuListener;
        this.audioActivity = menuListener.activity;
        // for multicontext
        this.context = LocaleManager.attachSavedLanguage(this.audioActivity.getApplicationContext());
        // Binds the system default engine; buildEngineRow uses it to list the engines and then
        // shuts it down.
        this.textToSpeech = new TextToSpeech(this.context, this.engineInitListener);
        this.mPreferences =  new PreferencesManager(this.context);
        //speed
        this.speedRate = this.mPreferences.readFloat(this.mPreferences.getPreferences(), "pref_key_audio_tts_velocidad");
        //pitch
        this.pitchRate = this.mPreferences.readFloat(this.mPreferences.getPreferences(), "pref_key_audio_tts_tono");
        //pause
        this.pauseMillis = this.mPreferences.readInt(this.mPreferences.getPreferences(), "pref_key_audio_tts_pausa");
        //engine
        this.engineName = this.mPreferences.readString(this.mPreferences.getPreferences(), "pref_key_audio_tts_motor");
        //voice
        this.voiceName = this.mPreferences.readString(this.mPreferences.getPreferences(), "pref_key_audio_tts_voice");
    }

    public String getEngineName()
    {
        return this.engineName;
    }

    /**
     * Public way to apply the saved engine selection again; it only runs restoreEngineSelection.
     */
    public void restoreSelection()
    {
        // engine
        this.restoreEngineSelection();
    }

    /**
     * A tap on a row sets speedRate at once and moves the check mark. The cancel button only
     * closes the dialog, so the new value stays in speedRate until testVoice applies it or
     * savePreferences writes it.
     */
    public void showSpeedDialog() {

        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_voice, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);
        /** ====================================================================================
         * Load Speed List
         * =================================================================================== */
        ListView lstSpeed = (ListView) view.findViewById(R.id.lvSpeedAndPitch);
        // Values go to setSpeechRate, where 1.0 is normal speed: the middle option is 1.01 and the
        // last one doubles it.
        final SpeedOption speedOptions[] = new SpeedOption[] {
                new SpeedOption(this.context.getString(R.string.speed_01), 0.6f),
                new SpeedOption(this.context.getString(R.string.speed_02), 0.8f),
                new SpeedOption(this.context.getString(R.string.speed_03), 1.010f),
                new SpeedOption(this.context.getString(R.string.speed_04), 1.5f),
                new SpeedOption(this.context.getString(R.string.speed_05), 2.0f)
        };

        final SpeedOptionAdapter2 adapter = new SpeedOptionAdapter2(this.context, R.layout.row_list_view_voice_item, speedOptions, this);
        lstSpeed.setAdapter(adapter);
        lstSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton radio = (RadioButton) view.findViewById(R.id.radioSpeedAndPitch);
                uncheckOthers(adapter, position);
                speedRate = speedOptions[position].getValue();
                radio.setChecked(true);
            }
        });
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialog.dismiss();}});
        /** ====================================================================================
         * Load Dialog
         * =================================================================================== */
        bldr.setTitle(R.string.tvSpeedTitle);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.show();
    }

    /**
     * Same flow as the speed dialog, setting pitchRate; cancel leaves the tapped value in place.
     */
    public void showPitchDialog() {

        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_voice, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);
        /** ====================================================================================
         * Load Pitch List
         * =================================================================================== */
        ListView lstPitch = (ListView) view.findViewById(R.id.lvSpeedAndPitch);
        // Values go to setPitch, where 1.0 is normal pitch, so the choices run from far lower up
        // to just above normal.
        final PitchOption pitchOptions[] = new PitchOption[] {
                new PitchOption(this.context.getString(R.string.pitch_03), 0.1f),
                new PitchOption(this.context.getString(R.string.pitch_02), 0.5f),
                new PitchOption(this.context.getString(R.string.pitch_01), 1.010f)
        };

        final PitchOptionAdapter adapter = new PitchOptionAdapter(this.context, R.layout.row_list_view_voice_item, pitchOptions, this);
        lstPitch.setAdapter(adapter);
        lstPitch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton radio = (RadioButton) view.findViewById(R.id.radioSpeedAndPitch);
                uncheckOthers(adapter, position);
                pitchRate = pitchOptions[position].getPitch();
                radio.setChecked(true);
            }
        });
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialog.dismiss();}});
        /** ====================================================================================
         * Load Dialog
         * =================================================================================== */
        bldr.setTitle(R.string.tvPitchTitle);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.show();
    }


    /**
     * Same flow as the speed dialog, setting pauseMillis; cancel leaves the tapped value in place.
     */
    public void showPauseDialog() {

        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_view_voice, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);
        /** ====================================================================================
         * Load Pause List
         * =================================================================================== */
        ListView lstPause = (ListView) view.findViewById(R.id.lvSpeedAndPitch);
        // Pause lengths in milliseconds, from one second down to none.
        final PauseOption pauseOptions[] = new PauseOption[] {
                new PauseOption(this.context.getString(R.string.pausa_01), 1000),
                new PauseOption(this.context.getString(R.string.pausa_02), 500),
                new PauseOption(this.context.getString(R.string.pausa_03), 250),
                new PauseOption(this.context.getString(R.string.pausa_04), 0)
        };

        // The pause list uses SpeedOptionAdapter with PauseOption items, and uncheckOthers picks
        // its overload by that adapter type.
        final SpeedOptionAdapter adapter = new SpeedOptionAdapter(this.context, R.layout.row_list_view_voice_item, pauseOptions, this);
        lstPause.setAdapter(adapter);
        lstPause.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton radio = (RadioButton) view.findViewById(R.id.radioSpeedAndPitch);
                uncheckOthers(adapter, position);
                pauseMillis = pauseOptions[position].getMillis();
                radio.setChecked(true);
            }
        });
        Button btnCancelar = (Button) view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialog.dismiss();}});
        /** ====================================================================================
         * Load Dialog
         * =================================================================================== */
        bldr.setTitle(R.string.tvPausaTitle);
        bldr.setView(view);
        this.dialog = bldr.create();
        this.dialog.show();
    }

    /**
     * Shows the test dialog and sets micIcon, micAnimation and dialog, which stopTest later uses.
     */
    private void showTestDialog() {
        LayoutInflater inflater = LayoutInflater.from(this.audioActivity);
        final View view = inflater.inflate(R.layout.row_list_dialog_testts, null);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this.audioActivity);
        this.btnFinalizar = (Button) view.findViewById(R.id.btnFinalizar);
        this.micIcon = (ImageView) view.findViewById(R.id.ibEscucha);
        /** ====================================================================================
         * Load Interface
         * =================================================================================== */
        startMicAnimation();
        // Re-arms TestActive so onError can again show the failure dialog for this run.
        this.TestActive = true;
        btnFinalizar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            stopTest();
        }});
        /** ====================================================================================
         * Load Dialog
         * =================================================================================== */
        bldr.setView(view);
        this.dialog = bldr.create();
        // Back and outside touches are disabled, so the finish button or the end of the utterance
        // closes it.
        this.dialog.setCanceledOnTouchOutside(false);  this.dialog.setCancelable(false);
        this.dialog.show();
    }

    /**
     * Applies the stored pitch and speed, and speaks only after an engine row has been checked and
     * a listed voice fits the current language. The utterance id "test" lets the progress listener
     * report when this sample ends, and that closes the test dialog.
     */
    public void testVoice() {

        this.textToSpeech.setPitch((float)this.getPitchRate());
        this.textToSpeech.setSpeechRate((float)this.getSpeedRate());

        if(this.engineSelected) {

            /** ====================================================================================
             * Verify if network is needed
             * =================================================================================== */
            if(this.hasAvailableVoice() == true) {
                boolean network = this.isNetworkVoice();
                // Amounts to a network-only voice with a negative isLanguageAvailable result, i.e.
                // LANG_MISSING_DATA or LANG_NOT_SUPPORTED; a network-only voice answering
                // LANG_AVAILABLE (0) still speaks.
                if( network && (!network || this.textToSpeech.isLanguageAvailable(this.textToSpeech.getLanguage()) < 0))
                {
                    Log.e("TTS",this.context.getString(R.string.network_required));
                    this.showNetworkRequired();
                } else {
                    // attach utteranceID
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");
                    /** ====================================================================================
                     * reproducing audio example
                     * =================================================================================== */
                    String audioExample = this.context.getString(R.string.prayer_padre_nuestro_content_audio);
                    // QUEUE_FLUSH drops anything still queued, so a repeated test restarts the
                    // sample.
                    this.textToSpeech.speak(audioExample, TextToSpeech.QUEUE_FLUSH, map);
                    /** ====================================================================================
                     * Testing audio example Dialog
                     * =================================================================================== */
                    this.showTestDialog();
                }
            } else {
                Log.e("TTS",this.context.getString(R.string.enginevoicefailed));
                Toast.makeText(this.audioActivity, context.getString( R.string.enginevoicefailed ), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Writes the fields under the keys the constructor reads, and apply saves them in the
     * background. Engine and voice are written together, and only when engineName is non-empty, so
     * a voice is never stored without its engine.
     */
    public void savePreferences(){
        if(this.dialog != null) this.dialog.dismiss();
        final SharedPreferences.Editor editor = this.mPreferences.getPreferences().edit();
        // pitch
        editor.putFloat("pref_key_audio_tts_tono",(float)this.getPitchRate());
        // speed
        editor.putFloat("pref_key_audio_tts_velocidad",(float)this.getSpeedRate());
        // pause
        editor.putInt("pref_key_audio_tts_pausa",this.getPauseMillis());
        // engine
        if (!this.getEngineName().equals("")){
            editor.putString("pref_key_audio_tts_motor",this.getEngineName());
            editor.putString("pref_key_audio_tts_voice",this.getVoiceName());
        }
        editor.apply();
    }
    /**
     * One flag for all positions, set through setTestEnabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.enabled;
    }

    /**
     * Stops speech and shuts down the engine, then closes the last shown dialog and the engine
     * spinner; the textToSpeech field keeps the shut-down instance.
     */
    public void release()
    {
        if(this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }

        if (this.dialog != null){
            this.dialog.dismiss();
        }

        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    public double getPitchRate(){
        return this.pitchRate;
    }

    public double getSpeedRate(){
        return this.speedRate;
    }

    public int getPauseMillis(){
        return this.pauseMillis;
    }

    public Audio_Selected getAudioActivity(){
        return this.audioActivity;
    }

    public String getVoiceName() {
        return voiceName;
    }

}
