/*
 * Drives text-to-speech playback of prayer text, one period-delimited segment at a time. The
 * constructor reads engine, voice, pitch, rate and pause preferences, disables the layout and asks
 * the engine to check its voice data. The activity's result is passed to onVoiceDataResult, which
 * either creates the engine through restartEngine or shows a dialog offering another engine. When
 * the engine reports success in onInit, it is configured and startSpeaking splits the text and
 * speaks the first segment. Each finished utterance calls playNext, which moves to the next
 * segment or, at the end, to the next session bead.
 */
package app.lanveren.org.rosarioapp.model.misterio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.speech.tts.TextToSpeech.EngineInfo;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.GenerateRosarioMain;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.preferences.TtsSettingsAdapter;
import app.lanveren.org.rosarioapp.model.ui.RosaryButton;
import app.lanveren.org.rosarioapp.model.ui.RosarySession;
import app.lanveren.org.rosarioapp.model.ui.TextHighlighter;
import app.lanveren.org.rosarioapp.model.ui.TextSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TtsController implements OnInitListener {

	private TextToSpeech tts;
	/**
	 * Filled by configureEngine; speech uses utterance id "RosarioAppTTSPlugin" and the music
	 * stream, while silenceParams tags pauses as "Silence" so the progress listener can tell them
	 * apart.
	 */
	private HashMap<String, String> speakParams = new HashMap<String, String>();
	private HashMap<String, String> silenceParams = new HashMap<String, String>();
	private String currentText = "";
	private GenerateRosarioMain activity;
	private TextView displayView = null;
	/**
	 * Position where splitSegments inserts its next segment; it must be reset to 0 before each new
	 * split.
	 */
	private int insertIndex = 0;
	/**
	 * Index into segments of the segment being spoken, advanced by playNext and reset to 0 when
	 * playback is stopped on a voice or network problem.
	 */
	private int currentIndex = 0;
	private ScrollView scrollView = null;
	private String voiceLanguage = null;
	private String engineName = null;
	private Intent voiceIntent;
	private ArrayList<String> availableVoices = null;
	public AlertDialog alertDialog = null;
	private Context context;
	/**
	 * Set once the user has asked for another engine, so a later failure dialog shows the "no
	 * voice found" subtitle; cleared when an engine initializes.
	 */
	private boolean voiceFailed = false;
	private String motorPref = null;
	private String voicePref = null;
	private float pitch = 0f;
	private float speechRate = 0f;
	/**
	 * Milliseconds of silence queued after each segment; 0 or less queues none.
	 */
	private int pauseMs = 0;
	public ProgressDialog progressDialog = null;
	private RosarySession session;
	private String text;
	private ArrayList<TextSegment> segments;

	public TtsController(RosarySession session, String text, TextView toSay, ScrollView textScroll) {

		this.session = session;
		activity = session.getActivity();
		displayView = toSay;
		this.text = text;
		context = session.getContext();
		scrollView = textScroll;
		motorPref = session.readString(session.getPreferences(), "pref_key_audio_tts_motor");
		voicePref = session.readString(session.getPreferences(), "pref_key_audio_tts_voice");
		pitch = session.readFloat(session.getPreferences(), "pref_key_audio_tts_tono");
		speechRate = session.readFloat(session.getPreferences(), "pref_key_audio_tts_velocidad");
		pauseMs = session.readInt(session.getPreferences(), "pref_key_audio_tts_pausa");
		engineName = motorPref;
		voiceLanguage = voicePref;
		segments = new ArrayList<>();
		resolveDefaultEngine();
		// The whole layout stays disabled until onInit succeeds with a supported language and
		// turns it back on.
		setTreeEnabled(activity.getGenerateLayout(), false);
		// 1989: first voice data check for the configured engine
		checkVoiceData(1989);
	}

	/**
	 * Builds EngineInfo from a resolved TTS service, using the package as the name and falling
	 * back to it as the label when the service label is empty; returns null when there is no
	 * service info.
	 */
	private EngineInfo toEngineInfo(ResolveInfo resolve, PackageManager pm) {

		ServiceInfo service = resolve.serviceInfo;
		if (service != null) {
			EngineInfo engine = new EngineInfo();
			engine.name = service.packageName;
			CharSequence label = service.loadLabel(pm);
			engine.label = TextUtils.isEmpty(label) ? engine.name : label.toString();
			engine.icon = service.getIconResource();
			return engine;
		}
		return null;
	}

	/**
	 * Recurses into every child before setting the parent, so a whole view tree is switched on or
	 * off.
	 */
	private void setTreeEnabled(View parent, boolean enabled) {

		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTreeEnabled(group.getChildAt(i), enabled);
			}
		}
		parent.setEnabled(enabled);
	}

	/**
	 * Recursively cuts the text at each period, excluding the period itself, and skips empty
	 * pieces such as those between "..". For "A. B." it adds "A" (0 to 1) and " B" (2 to 4); a
	 * text with no period becomes one segment spanning all of it.
	 */
	private void splitSegments(String text, int start, int end) {

		if (segments == null) {
			return;
		}
		int total = text.length();
		if (total > 0) {
			String remaining = text.substring(start);
			if (remaining.contains(".")) {
				int dot = start + remaining.indexOf(".");
				if (start > dot) {
					return;
				}
				String candidate = text.substring(start, dot);
				if (candidate.isEmpty()) {
					// Each recursive call passes end as the dot, one less than the new start.
					splitSegments(text, dot + 1, dot);
				} else {
					segments.add(insertIndex, new TextSegment(start, dot, candidate, false));
					insertIndex++;
					splitSegments(text, dot + 1, dot);
				}
			} else if (start <= end) {
				String candidate = text.substring(start, total);
				segments.add(insertIndex, new TextSegment(start, total, candidate, false));
				insertIndex++;
			}
		}
	}

	// 12: check after switching engine (engine is saved first); 1989: initial check
	private void restartEngine(int requestCode) {

		switch (requestCode) {
		// No break here: a request code of 12 saves the engine and then falls into creating it.
		case 12:
			saveEngine();
		case 1989:
			createEngine();
		default:
			break;
		}
	}

	/**
	 * Both known request codes show the same failure dialog; any other code is ignored.
	 */
	private void handleEngineFailure(int requestCode) {

		switch (requestCode) {
		case 12:
		case 1989:
			showFailureDialog();
		default:
			break;
		}
	}

	/**
	 * Lower-cases up to three parts separated by "-" or "_"; e.g. "es-ES" or the saved "es_ES"
	 * gives language "es" and country "es". Parts after the third are ignored.
	 */
	private Locale parseLocale(String voiceLang) {

		String lang = "", country = "", variant = "";
		String[] locale = voiceLang.split("[-_]");
		if (locale.length == 0) {
			lang = Locale.getDefault().getDisplayLanguage();
		} else if (locale.length == 1) {
			lang = locale[0].toLowerCase();
		} else if (locale.length == 2) {
			lang = locale[0].toLowerCase();
			country = locale[1].toLowerCase();
		} else if (locale.length >= 3) {
			lang = locale[0].toLowerCase();
			country = locale[1].toLowerCase();
			variant = locale[2].toLowerCase();
		}
		return new Locale(lang, country, variant);
	}

	/**
	 * The "default" entry in preferences is replaced by the system default engine, or by the first
	 * installed one when that default is missing.
	 */
	private void resolveDefaultEngine() {

		if (engineName.equals(context.getString(R.string.defaultText))) {
			engineName = getDefaultEngine();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, which the delayed runnable in onInit dismisses; the
	 * engine reports back through this class's onInit.
	 */
	private void createEngine() {

		progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.wait_engine), true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		tts = new TextToSpeech(context, this, getEngineName());
	}

	/**
	 * True only when the current language is offered by network synthesis and not by embedded
	 * synthesis; false when the engine gives no feature set.
	 */
	private boolean isNetworkTts() {

		Locale currentLocale = tts.getLanguage();
		Set<String> features = tts.getFeatures(currentLocale);
		if (features == null) {
			return false;
		}
		return (features.contains(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS) &&
				!features.contains(TextToSpeech.Engine.KEY_FEATURE_EMBEDDED_SYNTHESIS));
	}

	private void showNetworkRequiredDialog() {

		@SuppressLint("InflateParams") View alertDialogView =
				LayoutInflater.from(activity).inflate(R.layout.row_list_view_dialog_network_required, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setView(alertDialogView);
		alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void showFailureDialog() {

		@SuppressLint("InflateParams") View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_dialog_failedchangetts, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		Button exit = dialogView.findViewById(R.id.bExit);
		Button search = dialogView.findViewById(R.id.bSearch);
		// Only after a first "search" attempt does the subtitle change to the voice-not-found
		// message.
		if (voiceFailed) {
			((TextView)dialogView.findViewById(R.id.tvSubTitulo)).setText(context.getString(R.string.msg_alert_voice_failed_nofound));
		}
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				activity.finish();
			}
		});
		// The search button is hidden when no TTS service is installed, leaving only exit.
		List<EngineInfo> engines = queryEngines();
		if (engines.size() == 0) {
			search.setVisibility(View.GONE);
		}
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				voiceFailed = true;
				List<EngineInfo> engines = queryEngines();
				// Takes the first installed engine whose package differs from the current one and
				// resets the voice to the default locale; if every listed engine is the current
				// one, the dialog just closes.
				for (EngineInfo engine : engines) {
					Log.d("Engine Info ", engine.toString());
					if (!engineName.equals(engine.name)) {
						engineName = engine.name;
						voiceLanguage = Locale.getDefault().toString();
						// Request code 12 makes a successful check save the new engine before
						// creating it.
						checkVoiceData(12);
						break;
					}
				}
			}
		});
		dialogBuilder.setView(dialogView);
		alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private List<EngineInfo> queryEngines() {

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentServices(new Intent(Engine.INTENT_ACTION_TTS_SERVICE),
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolves == null) {
			return Collections.emptyList();
		}
		List<EngineInfo> engines = new ArrayList<TextToSpeech.EngineInfo>(resolves.size());
		for (ResolveInfo resolve : resolves) {
			EngineInfo engine = toEngineInfo(resolve, pm);
			if (engine != null) {
				engines.add(engine);
			}
		}
		return engines;
	}

	private void logEngineFailure() {

		if (tts.getLanguage() == null) {
			Log.e("tts", context.getString(R.string.enginefalied) + ": " + engineName);
		}
	}

	/**
	 * A null or "default" voice preference falls back to the device language, e.g. "es", which
	 * parseLocale turns into language "es" with no country.
	 */
	private Locale currentLocale() {

		String lang = ((voiceLanguage == null || voiceLanguage.equals(context.getString(R.string.defaultText))) ?
				Locale.getDefault().getLanguage() : voiceLanguage);
		return parseLocale(lang);
	}

	/**
	 * Moves to the next segment while one remains; after the last one it plays the session bead at
	 * the completed count, or, when every bead is completed, clears saved state and closes the
	 * activity.
	 */
	private void playNext() {
		System.out.println("Se ejecuta siempre de segundo");
		if (getCurrentIndex() + 1 < segments.size()) {
			currentIndex++;
			speakCurrentSegment();
		} else {
            int completedCount = session.getCompletedCount();
            int beadCount = session.getBeadCount();
            if (completedCount < beadCount) {
                RosaryButton bead = session.getBead(completedCount);
                session.playBead(bead);
            } else {
                session.clearStorageState();
                activity.releaseResources();
                activity.finish();
            }
		}
	}

	/**
	 * True if any voice reported by the voice-data check has the same ISO3 language as the current
	 * locale and the engine neither lacks data for it nor rejects it.
	 */
	private boolean isVoiceAvailable() {

		boolean voiceIsAvailable = false;
		for (String langCode : availableVoices) {
			Locale language = parseLocale(langCode);
			Locale currentLocale = currentLocale();
			if (TtsSettingsAdapter.getLanguageCode(language).equals(currentLocale.getISO3Language()) &&
					tts.isLanguageAvailable(language) != TextToSpeech.LANG_MISSING_DATA &&
					tts.isLanguageAvailable(language) != TextToSpeech.LANG_NOT_SUPPORTED) {
				voiceIsAvailable = true;
			}
		}
		return voiceIsAvailable;
	}

	private void speakCurrentSegment() {

		TextSegment segment = segments.get(currentIndex);
		currentText = segment.getText();
		// The segment is marked spoken before any availability check, so it counts even when
		// speaking is then refused.
		segment.setSpoken(true);
		if (tts != null) {
            boolean isNetworkTts = isNetworkTts();
			activity.getPrayerText().setVisibility(View.VISIBLE);
			if (isVoiceAvailable()) {
				// A network-only engine is used only if the current locale is at least
				// LANG_AVAILABLE; otherwise the speak button is clicked to stop playback from the
				// first segment and the network dialog appears.
				if (!isNetworkTts || (isNetworkTts && tts.isLanguageAvailable(currentLocale()) >= TextToSpeech.LANG_AVAILABLE)) {
					TextHighlighter.highlightAndScroll(displayView, currentText, scrollView);
					speakSegment();
				} else {
                    Log.e("TTS", context.getString(R.string.network_required));
                    if (activity.getSpeakButton().getTag().equals("yes")) {
					    currentIndex = 0;
						activity.getSpeakButton().callOnClick();
					}
					showNetworkRequiredDialog();
				}
			} else {
				// With no matching voice, playback is stopped the same way, but only while the
				// speak button's tag reads "yes".
				if (activity.getSpeakButton().getTag().equals("yes")) {
                    Log.e("TTS", context.getString(R.string.enginevoicefailed));
                    Toast.makeText(context, context.getString(R.string.enginevoicefailed), Toast.LENGTH_SHORT).show();
					currentIndex = 0;
					activity.getSpeakButton().callOnClick();
				}
			}
		}
	}

	/**
	 * Persists the engine and voice only when the engine name is neither empty nor the "default"
	 * entry.
	 */
	public void saveEngine() {
        if (!getEngineName().equals("") && !getEngineName().equals(context.getString(R.string.defaultText))) {
            session.writeTtsSettings(session.getPreferences(), getEngineName(), voiceLanguage);
        }
	}

	public final void checkVoiceData(int requestCode) {

		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		String engine = getEngineName();
		// The request code comes back with the result and decides between restartEngine and
		// handleEngineFailure. If no activity answers, no engine is created and the failure
		// dialog offers another engine or exit.
		checkIntent.setPackage(engine);
		try {
			Log.d("TTS", context.getString(R.string.checkingvoicedata) + ": " + checkIntent.toUri(0));
			activity.startActivityForResult(checkIntent, requestCode);
		} catch (ActivityNotFoundException ex) {
			Log.e("TTS", context.getString(R.string.checkfailedttsdata) + " " + checkIntent + ")");
			handleEngineFailure(requestCode);
		}
	}

	/**
	 * A null result only logs; a missing voice list logs and returns without a dialog; an empty
	 * list shows the failure dialog; any voices lead to restartEngine with the same request code.
	 */
	public void onVoiceDataResult(Intent data, int requestCode) {

		if (data == null) {
			Log.e("TTS", context.getString(R.string.enginefalied) + " " + getEngineName());
		} else {
			voiceIntent = data;
			availableVoices = voiceIntent.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
			if (availableVoices == null) {
				Log.e("TSS", context.getString(R.string.enginedatafailed));
				return;
			} else if (availableVoices != null && availableVoices.size() != 0) {
				Log.d("TTS", context.getString(R.string.enginevoicesuccess));
				restartEngine(requestCode);
				return;
			}
			Log.e("TTS", context.getString(R.string.enginevoicefailed));
			handleEngineFailure(requestCode);
		}
	}

	private OnInitListener initListener = new OnInitListener() {

		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				logEngineFailure();
			} else {
				Toast.makeText(context, context.getString(R.string.initilization_failed), Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	};

	/**
	 * Re-splits the current text from scratch and starts at the session's saved iterator when it
	 * is nonzero, resetting it to 0 so the saved position is used only once.
	 */
	public final void startSpeaking(TextView toSay, ScrollView textScroll) {

		if (text != null) {
			segments.clear();
			insertIndex = 0;
			currentIndex = 0;
            if (session.getIterator() != 0) {
                currentIndex = session.getIterator();
                session.setIterator(0);
            }
			displayView = toSay;
			scrollView = textScroll;
			splitSegments(text, 0, 0);
			speakCurrentSegment();
		}
	}

	private UtteranceProgressListener progressListener = new UtteranceProgressListener() {

		// Callbacks are posted to the UI thread because they touch views; pause utterances are
		// skipped so only spoken segments advance playback.
		public void onDone(final String utteranceId) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (!utteranceId.equals("Silence")) {
						System.out.println("Done: " + utteranceId);
						// Auto-advances only while the guide is not shown and the speak button's
						// tag reads "yes".
						if (!((activity.isGuideShown())) && (activity.getSpeakButton().getTag().equals("yes"))) {
							Log.e("SpeakingVar", "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::.Ejecución automatica por primera vez.");
							playNext();
						}
					}
				}
			});
		}

		public void onError(String utteranceId) {
			System.out.println("ERROR EL UTTERANCEID");
		}

		public void onStart(final String utteranceId) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					System.out.println("Start: " + utteranceId);
					// The start of a spoken segment, not a pause, clears the guide-shown flag,
					// which is what lets the following onDone advance.
					if (!utteranceId.equals("Silence")) {
						Log.e("Comienzo", "UtteranceId Comenzado ...: " + session.getCurrentPosition() + " :::::::::::::::::::::::::::::::::::ESTOY EN LA POSICIÓN : " + currentIndex);
						activity.setGuideShown(false);
					}
				}
			});
		}
	};

	public boolean isEngineInstalled(String engine) {

		if (engine == null) {
			return false;
		}
		return findEngine(engine) != null;
	}

	/**
	 * Returns info only when exactly one TTS service resolves for the package; none or several
	 * give null.
	 */
	public EngineInfo findEngine(String engine) {

		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(Engine.INTENT_ACTION_TTS_SERVICE);
		intent.setPackage(engine);
		List<ResolveInfo> list = manager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() == 1) {
			return toEngineInfo(list.get(0), manager);
		}
		return null;
	}

	public void resumeSpeaking() {

		speakCurrentSegment();
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * The session's restore dialog is dismissed before the activity finishes, so it does not
	 * outlive it.
	 */
	public void showErrorAndExit(String errorString) {

		Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
		if (session.getRestoreDialog() != null) {
			if (session.getRestoreDialog().getDialog() != null) {
				session.getRestoreDialog().getDialog().dismiss();
			}
		}
		activity.finish();
	}

	/**
	 * After stop, spins until the engine no longer reports speaking, so setSpeaking(false) follows
	 * the end of audio; returns false when there is no engine.
	 */
	public boolean stopSpeaking() {

		if (tts != null) {
			tts.stop();
			while (tts.isSpeaking());
			activity.setSpeaking(false);
			return true;
		}
		return false;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Stops and shuts down the engine and drops it, so later calls that check tts for null do
	 * nothing.
	 */
	public boolean release() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
		return false;
	}

	/**
	 * Must run after a successful onInit, since it uses the live engine and registers the listener
	 * that drives playNext.
	 */
	public void configureEngine() {

		tts.setPitch(pitch);
		tts.setSpeechRate(speechRate);
		speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "RosarioAppTTSPlugin");
		silenceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Silence");
		tts.setOnUtteranceProgressListener(progressListener);
	}

	/**
	 * Reads the system default synthesizer from secure settings; if that package is not installed
	 * the first listed engine is used, which is null when none exists.
	 */
	public String getDefaultEngine() {

		String engine = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH);
		return isEngineInstalled(engine) ? engine : getFirstEngineName();
	}

	public String getFirstEngineName() {

		List<EngineInfo> engines = queryEngines();
		if (engines.size() > 0) {
			return engines.get(0).name;
		}
		return null;
	}

	/**
	 * Speaks only while the speak button's tag reads "yes". Segment 0 flushes anything queued,
	 * later segments are appended, and an optional pause follows each one.
	 */
	public void speakSegment() {

		if (activity.getSpeakButton().getTag().toString().equals("yes")) {
			if (currentIndex == 0) {
				tts.speak(currentText, TextToSpeech.QUEUE_FLUSH, speakParams);
			} else {
				tts.speak(currentText, TextToSpeech.QUEUE_ADD, speakParams);
			}
			if (pauseMs > 0) {
				tts.playSilence(pauseMs, TextToSpeech.QUEUE_ADD, silenceParams);
			}
			activity.setSpeaking(true);
		}
	}

    public String getEngineName() {
        return engineName;
    }

	public int getCurrentIndex() {
		return currentIndex;
	}

    @Override
    public void onInit(int status) {

        // Missing or unsupported language data ends the activity with a message; otherwise the
        // engine is configured, the layout re-enabled, and speaking starts one second later, when
        // the progress dialog is also dismissed.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(currentLocale());
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                showErrorAndExit(context.getString(R.string.language_data_missing));
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                showErrorAndExit(context.getString(R.string.language_not_support));
            } else {
                configureEngine();
                if (isNetworkTts()) {
                    Toast.makeText(context, context.getString(R.string.msg_network_required_norec), Toast.LENGTH_LONG).show();
                }
                setTreeEnabled(activity.getGenerateLayout(), true);
                voiceFailed = false;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startSpeaking(displayView, scrollView);
                        progressDialog.dismiss();
                    }
                }, 1000);
            }
        } else {
            // Initialization failure exits, then clicks the speak button and disables it.
            showErrorAndExit(context.getString(R.string.initilization_failed));
            activity.getSpeakButton().callOnClick();
            activity.getSpeakButton().setEnabled(false);
        }
    }
}
