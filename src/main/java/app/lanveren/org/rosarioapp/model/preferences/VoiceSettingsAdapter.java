/*
 * Drives a four-row settings list for recorded voice playback: a download row, a row showing the
 * chosen voice, a speed row and a test row. Voice folders are looked up under the app's directory
 * on external storage, in one subfolder for the default locale's three-letter language code. The
 * picker dialogs change the selected voice path and the speed in memory. playTestVoice plays a
 * sample at that speed, and saveSettings writes both values to preferences. The pickers and the
 * test dialog share one dialog field, which the cancel buttons and saveSettings dismiss.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.Audio_Selected;
import app.lanveren.org.rosarioapp.AudioSelectedListener;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Clase adapter para listar, asignar voz y speed / pitch para el texto a voz (text to speech o TTS)
 */
public class VoiceSettingsAdapter extends ArrayAdapter
{
    //region Variables

    private Context appContext = null;
    /**
     * The hosting activity, taken from the listener; row inflation and every dialog builder use
     * it.
     */
    private Audio_Selected audioActivity = null;
    private AudioSelectedListener host = null;
    /**
     * Filled once, on the first getView, and then returned by position; the convertView passed in
     * is never used.
     */
    private ArrayList<View> rows = new ArrayList<View>();
    /**
     * Holds the last picker or test dialog created; each new dialog replaces it.
     */
    private AlertDialog dialog = null;
    /**
     * A path relative to the voices directory, such as "/spa/v1", or "default" when no usable
     * voice is chosen.
     */
    private String selectedVoice = "default";
    /**
     * Used when no speed is saved; it equals the middle option in the speed picker.
     */
    private float speed = 1.01f;
    /**
     * For a Spanish default locale this is <external storage>/Android/data/<package>/voices/spa.
     */
    private File voicesDir = null;
    private String storagePath = null;
    private AnimationDrawable micAnimation = null;
    private PreferencesManager prefs = null;

    //endregion

    /**
     * Constructor en caso de que sea necesario cargar items para las celdas desde el controlador.
     */
    public VoiceSettingsAdapter(AudioSelectedListener mHost, String items[])
    {
        // Resource id -1 is never inflated, because getView returns rows it builds itself; the
        // items only set the row count. rows holds four views, so items may have at most four
        // entries, or rows.get throws.
        super(LocaleManager.attachSavedLanguage(mHost.getActivity().getApplicationContext()), -1, items);

        this.host = mHost;
        this.audioActivity = mHost.getActivity();

        this.appContext = LocaleManager.attachSavedLanguage(audioActivity.getApplicationContext());
        this.prefs = new PreferencesManager(appContext);

        this.storagePath = Environment.getExternalStorageDirectory().toString();
        // The language subfolder is fixed here, when the adapter is built.
        this.voicesDir = new File(storagePath + "/Android/data/" + appContext.getPackageName() + "/voices/" + getLanguageCode());
        // Replaces the initial "default" with the saved path.
        this.selectedVoice = prefs.readString(prefs.getPreferences(), "pref_key_audio_voice_recorder");

        // The contains check keeps the 1.01 default when no speed has been saved.
        if(prefs.getPreferences().contains("pref_key_audio_speed_recorder"))
            this.speed = prefs.readFloat(prefs.getPreferences(), "pref_key_audio_speed_recorder");

        this.getActivity().setReleaseOnPause(true);
    }

    /**
     * Método para construir las celdas manualmente para la lista.
     */
    private void buildRows(ViewGroup parent)
    {
        // Indexes 0 to 3 are the positions the list asks for, so this order decides which row
        // appears where.
        this.rows.add(0, createDownloadRow(parent));
        this.rows.add(1, createSelectedVoiceRow(parent));
        this.rows.add(2, createSpeedRow(parent));
        this.rows.add(3, createTestRow(parent));
    }

    /**
     * Método para iniciar la animación de icono de micrófono.
     */
    private void startMicAnimation(ImageView micIcon)
    {
        micIcon.setBackgroundResource(R.drawable.speak_micro);
        // The background set just before is the animation drawable, so the cast yields it.
        micAnimation = (AnimationDrawable) micIcon.getBackground();

        // Posted to the icon's message queue so that start runs on the UI thread after the current
        // pass.
        micIcon.post(new Runnable()
        {
            @Override
            public void run()
            {
                micAnimation.start();
            }
        });
    }

    /**
     * Método para uncheck manual de todos los radios menos el que está seleccionado.
     */
    private void uncheckRadios(RadioOptionAdapter adapter, int position)
    {
        RadioButton radioButton = null;

        // Unchecks every collected button whose index differs from position; the click handler
        // then checks the clicked row's button, so only that one stays checked.
        for(int i = 0; i < adapter.getRadioButtons().size(); i++)
        {
            if(position != i)
            {
                radioButton = adapter.getRadioButtons().get(i);
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * Método para uncheck manual de todos los radios menos el que está seleccionado.
     */
    private void uncheckRadios(PitchOptionAdapter2 adapter, int position)
    {
        RadioButton radioButton = null;

        // Same loop over the speed adapter's buttons, so one speed option stays checked.
        for(int i = 0; i < adapter.getRadioButtons().size(); i++)
        {
            if(position != i)
            {
                radioButton = adapter.getRadioButtons().get(i);
                radioButton.setChecked(false);
            }
        }
    }

    private View createDownloadRow(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_speedandpitch, parent, false);
        TextView text1 = (TextView) view.findViewById(R.id.tvSpeedTitle);
        TextView text2 = (TextView) view.findViewById(R.id.tvSpeedSubTitle);

        text1.setText(R.string.tvDownloadVoiceTitle);
        text2.setText(R.string.tvDownloadVoiceSubTitle);

        return view;
    }

    private View createSelectedVoiceRow(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_speedandpitch, parent, false);
        TextView text1 = (TextView) view.findViewById(R.id.tvSpeedTitle);
        TextView text2 = (TextView) view.findViewById(R.id.tvSpeedSubTitle);

        text1.setText(R.string.tvSelectedVoiceTitle);

        // A saved voice is kept only if it is not "default", its path contains the current
        // language code and the language folder exists. For example, "/spa/v1" passes for Spanish
        // but not once the locale is English ("eng"). Otherwise the field falls back to "default",
        // which saveSettings would then store.
        if(!this.selectedVoice.equals("default") && this.selectedVoice.contains(getLanguageCode()) && this.voicesDir.exists())
        {
            text2.setText(this.selectedVoice);
        }
        else
        {
            text2.setText(R.string.tvSelectedVoiceSubTitle);
            this.selectedVoice = "default";
        }

        return view;
    }

    private View createSpeedRow(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(audioActivity);
        View view = inflater.inflate(R.layout.row_list_view_speedandpitch, parent, false);
        TextView text1 = (TextView) view.findViewById(R.id.tvSpeedTitle);
        TextView text2 = (TextView) view.findViewById(R.id.tvSpeedSubTitle);

        text1.setText(R.string.tvSpeedVoiceTitle);
        text2.setText(R.string.tvSpeedVoiceSubTitle);

        return view;
    }

    private View createTestRow(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(audioActivity);
        return inflater.inflate(R.layout.row_list_view_testts, parent, false);
    }

    private String getLanguageCode()
    {
        // The ISO 639-2 three-letter code, such as "spa" for Spanish or "eng" for English.
        return Locale.getDefault().getISO3Language().toLowerCase();
    }

    /**
     * Método para mostrar el seleccionar la velocidad de voz
     */
    public void showSpeedPicker()
    {
        // Opens only when the language folder holds at least one entry; otherwise a toast is
        // shown.
        if(this.voicesDir.exists() && this.voicesDir.list().length > 0)
        {
            View view = LayoutInflater.from(this.audioActivity).inflate(R.layout.row_list_view_voice, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.audioActivity);
            ListView listView = (ListView) view.findViewById(R.id.lvSpeedAndPitch);

            // Five playback rates; 1.01 matches the field's default.
            final PitchOption2[] speedOptions = new PitchOption2[]
                                    {
                                        new PitchOption2(appContext.getString(R.string.speed_01), 0.4f),
                                        new PitchOption2(appContext.getString(R.string.speed_02), 0.7f),
                                        new PitchOption2(appContext.getString(R.string.speed_03), 1.01f),
                                        new PitchOption2(appContext.getString(R.string.speed_04), 1.5f),
                                        new PitchOption2(appContext.getString(R.string.speed_05), 2.0f)
                                    };

            final PitchOptionAdapter2 adapter = new PitchOptionAdapter2(this.audioActivity.getApplicationContext(),
                    R.layout.row_list_view_voice_item,
                    speedOptions,
                    this);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioSpeedAndPitch);

                    uncheckRadios(adapter, position);
                    // Changes only the in-memory speed; saveSettings stores it and playTestVoice
                    // plays with it.
                    speed = speedOptions[position].getValue();
                    radioButton.setChecked(true);
                }
            });

            Button buttonCancel = (Button) view.findViewById(R.id.btnCancelar);

            //Ocultar el dialogo
            buttonCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismisses whichever dialog the shared field holds at click time, which is
                    // this one while it is open.
                    dialog.dismiss();
                }
            });

            builder.setTitle(R.string.tvSpeedTitle);
            builder.setView(view);

            dialog = builder.create();
            dialog.show();
        }
        else
            Toast.makeText(appContext, this.appContext.getString(R.string.tvSelectedVoiceSubTitle), Toast.LENGTH_SHORT).show();
    }

    /**
     * Método para mostrar el seleccionar la voz a utilizar
     */
    public final void showVoicePicker(final View row)
    {
        System.out.println("Directorio de busqueda: " + this.voicesDir.getAbsolutePath());

        if(this.voicesDir.exists() && this.voicesDir.list().length > 0)
        {
            String[] voiceFolders = this.voicesDir.list();

            View view = LayoutInflater.from(this.audioActivity).inflate(R.layout.row_list_view_voice, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.audioActivity);
            ListView listView = (ListView) view.findViewById(R.id.lvSpeedAndPitch);
            final VoiceOption[] items = new VoiceOption[voiceFolders.length];

            for(int i = 0; i < voiceFolders.length; i++)
            {
                // Each folder name becomes an option whose path is "/" + language + "/" + folder.
                // Folder "v1" under Spanish gives "/spa/v1". RadioOptionAdapter checks the option
                // whose path equals selectedVoice.
                items[i] = new VoiceOption(appContext.getString(R.string.tvVoiceDownload) + " " + voiceFolders[i], "/" + getLanguageCode() + "/" + voiceFolders[i]);
            }

            final RadioOptionAdapter adapter = new RadioOptionAdapter(appContext, R.layout.row_list_view_voice_item, items, this);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioSpeedAndPitch);

                    uncheckRadios(adapter, position);
                    System.out.println("Voz seleccionada: " + items[position].getPath());
                    // Changes only the in-memory voice; saveSettings persists it.
                    selectedVoice = items[position].getPath();
                    radioButton.setChecked(true);

                    //Modificacion del texto que muestra
                    TextView text2 = (TextView) row.findViewById(R.id.tvSpeedSubTitle);

                    // row is the selected-voice row passed by the caller, and its subtitle shows
                    // the new path at once.
                    text2.setText(selectedVoice);
                }
            });

            Button buttonCancel = (Button) view.findViewById(R.id.btnCancelar);

            //Ocultar el dialogo
            buttonCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            builder.setTitle(R.string.tvSelectedVoiceTitle);
            builder.setView(view);

            dialog = builder.create();
            dialog.show();
        }
        else
            Toast.makeText(this.appContext, this.appContext.getString(R.string.tvSelectedVoiceSubTitle), Toast.LENGTH_SHORT).show();
    }

    /**
     * Método para tocar un ejemplo de voz seleccionada.
     */
    public final void playTestVoice()
    {
        // The same guard as the pickers: at least one entry must exist in the language folder.
        if(this.voicesDir.exists() && this.voicesDir.list().length > 0)
        {
            View view = LayoutInflater.from(this.audioActivity).inflate(R.layout.row_list_dialog_testts, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.audioActivity);
            Button btnFinalizar = (Button) view.findViewById(R.id.btnFinalizar);
            ImageView micIcon = (ImageView) view.findViewById(R.id.ibEscucha);
            TextView tvMensaje = (TextView) view.findViewById(R.id.textView7);

            tvMensaje.setText(this.appContext.getString(R.string.wait_audiorecorder));

            // The sample is 006.mp3 inside the selected voice's folder; when selectedVoice is
            // "default", the path ends in voices/default/006.mp3.
            File file = new File(this.storagePath + "/Android/data/" + this.appContext.getPackageName() + "/voices/" + this.selectedVoice + "/006.mp3");

            if (file.exists())
            {
                // create() returns an already prepared player, so start() can follow without
                // prepare(). It returns null for a file it cannot decode, such as one cut short.
                final MediaPlayer mp = MediaPlayer.create(this.appContext, Uri.fromFile(file));
                if (mp == null)
                {
                    Toast.makeText(this.appContext, this.appContext.getString(R.string.msg_no_file), Toast.LENGTH_SHORT).show();
                    return;
                }

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // PlaybackParams needs API 23 (M), so on older devices the sample plays at normal
                // rate whatever the chosen speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    PlaybackParams params = new PlaybackParams();

                    params.setSpeed(speed);
                    mp.setPlaybackParams(params);
                }

                mp.start();
                // When playback ends on its own, the player is stopped and released and the dialog
                // closes.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.stop();
                        mp.release();
                        dialog.dismiss();
                    }
                });

                // Animates the microphone icon while the sample plays.
                startMicAnimation(micIcon);

                btnFinalizar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Finishing early does the same cleanup as natural completion.
                        mp.stop();
                        mp.release();
                        dialog.dismiss();
                    }
                });

                builder.setView(view);
                dialog = builder.create();
                // Back and outside taps are blocked, so the dialog closes only through the button
                // or on completion. Both of those stop and release the player first.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else
            {
                Toast.makeText(this.appContext, this.appContext.getString(R.string.msg_no_file), Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(this.appContext, this.appContext.getString(R.string.tvSelectedVoiceSubTitle), Toast.LENGTH_SHORT).show();
    }

    public void release()
    {
    }

    //region Getters & Setters
    public Audio_Selected getActivity()
    {
        return this.audioActivity;
    }
    //endregion

    public String getSelectedVoice()
    {
        // RadioOptionAdapter reads this on every bind and compares it with equals, so it must not
        // be null.
        return this.selectedVoice;
    }

    public float getSpeed()
    {
        return this.speed;
    }

    /**
     * Método para salvar los cambios de voces cuando se va a cerrar las opciones de audio.
     */
    public void saveSettings()
    {
        // Closes any open picker or test dialog before the values are written.
        if(dialog != null)
            dialog.dismiss();

        SharedPreferences.Editor editor = this.prefs.getPreferences().edit();

        // These are the keys the constructor reads, so the next adapter starts with the values
        // saved here.
        editor.putString("pref_key_audio_voice_recorder", getSelectedVoice());
        editor.putFloat("pref_key_audio_speed_recorder", getSpeed());
        editor.apply();
    }

    /**
     * Genero cada celda con su respectivo contenido y estilo
     */
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        // The first call builds all four rows with this parent, and later calls reuse them.
        if(rows.size() == 0)
            buildRows(parent);

        return rows.get(position);
    }
}
