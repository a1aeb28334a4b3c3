package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.ui.IntroSliderFragment;
import app.lanveren.org.rosarioapp.model.ui.RosaryButton;
import app.lanveren.org.rosarioapp.model.ui.RosarySession;
import app.lanveren.org.rosarioapp.model.ViewBackgrounds;
import app.lanveren.org.rosarioapp.model.graphics.BitmapScaler;
import app.lanveren.org.rosarioapp.model.speech.ScreenStateReceiver;
import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.DrawableResolver;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GenerateRosarioMain extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private RosarySession controller;
    private LinearLayout generateLayout;// Contenedor principal Rosario
    private LinearLayout contentLayout;//Contenedor secundario,ya que tiene el scrollview
    private ImageView advocacyImage;//Contenedor de la imagen advocación
    private ScrollView firstScroll;//La barra de desplazamiento del contenedor principal Rosario
    private ScrollView secondScroll;//La barra de desplazamiento del contenedor secundario contentLayout
    private TextView subtitleText;//Titulo del misterio
    private LinearLayout textImageContainer;//Contenedor que contiene y controla al layout que tiene el texto o imagen
    private LinearLayout textImageLayout; //Contenedor Texto más imagen, usado para aparecer y desaparecer y mostrar alguno de sus hijos será el texto de contenido o imagen del misterio.
    private TextView contentText; //Texto de contenido sobre el misterio ejemplo la resurrección o luz.
    private ImageView generateImage;//Imagen que animaremos nos referimos a la imagen a generar
    private LinearLayout counterLayout; //Contador principal de oracción de padrenuestro, avemarías seguidad de doxologia etc.
    private LinearLayout mainCounterLayout; //Contendor que contiene al contador principal y al botón CLOSE
    private TextView prayerText; //Texto de nombre de la Oración.
    private LinearLayout audioPanel; //Panel de audio
    private ImageButton speakButton;//Botón para hablar
    private LinearLayout headerLayout;//El encabezado de la actividad
    private TextView reproductionText; //Este texto nos avisará que es lo que está reproducción ejemplo Padre nuestro, Ave maría etc.
    private PreferencesManager preferences = null;//Objeto PreferencesManager para guardar preferencias del usuario
    private boolean audioEnabled = true;//si el audio está habilitado?
    private Bundle savedState = null;//Bundle que guarda el estado de la activity después de la restauración.
    /**
     * Set to false by ttsQueueReceiver when the TTS queue finishes.
     */
    private boolean speaking = false; //nos ayudará verificar que el audio no está  reproduciendo
    //Variable utilizada para acumular la ultima posicion del misterio
    private int savedIndex;
    //Variable utilizada para guardar el ultimo contador, estas dos variables nos permiten determinar que la respeticion de audio se realizó sobre el último contador
    //ya que la posición es la misma pero debido a una reproducion se necesita expandir el contador para llegar a nuestro ultimo contador guardando
    private int savedCounter; //30 31 32 33 34 etc.
    BroadcastReceiver screenReceiver = new ScreenStateReceiver();
    private ImageButton closeButton;
    private String mysteryName = null;
    private boolean guideShown = false;
    //El dialog de close se guarda en una variable alertdialog para evitar múltiples instancias
    IntroSliderFragment guideFragment = null;
    private AlertDialog closeDialog = null;
    private AdView adView = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    //Resultado de las actividades lanzadas para la comprobación de datos de voz
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two request codes that releaseResources also finishes are handled. Canceled
        // results are only logged, and other codes go straight to super.
        if (requestCode == 1989 || requestCode == 12) { // Comprobamos el código de petición
            if (resultCode != RESULT_CANCELED) {
                // With no speaker yet, the voice data result is dropped.
                if (controller.getTtsHelper().getVoicePlayer() != null) {
                    controller.getTtsHelper().getVoicePlayer().onVoiceDataResult(data, requestCode);
                }
            } else {
                Log.e("TTS", getResources().getString(R.string.checkvoicedatafailed) + ": " + resultCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cuando se presionar el botón de back, debe preguntarle al usuario si le desea
     * guardar el rosario en caso ya se haya generado el rosario,en otro caso directamente se sale.
     */
    @Override
    public void onBackPressed() {//Sobreescribimos el método onBackPressep
        int index = controller.getCompletedCount();
        // Short-circuit: the bead list is indexed only when the completed count is 0, so only bead
        // 0 is read there. The save dialog appears if any bead is completed or the first bead's
        // counter has moved.
        boolean hasProgress = index != 0 || controller.getBeads().get(index).getRecorridoDataCounter() != 0;
        if (hasProgress) {
            showSaveDialog();
        } else {
            exitScreen();
        }
    }

    private void showGuideFragment() {
        if (guideFragment == null) {
            guideFragment = new IntroSliderFragment();
            guideFragment.show(getSupportFragmentManager(), "addons_fragment");
        }
    }

    private AlertDialog saveDialog = null;
    //Dialogo del misterio o de restaurar datos
    private AlertDialog dialog = null;
    private boolean releaseOnPause = false;

    private void showSaveDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_dialog_save_data, null);
        Button buttonExit = (Button) dialogView.findViewById(R.id.bExit);
        Button buttonSaveAndExit = (Button) dialogView.findViewById(R.id.bSaveAndExit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // A new dialog is created on every back press with progress. The button listeners dismiss
        // through the field, so they act on whatever dialog the field holds, including one set
        // with setSaveDialog.
        saveDialog = builder.create();
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit without saving still releases resources and stops the audio player before
                // leaving.
                releaseResources();
                if (controller.getTtsHelper().getRecorder() != null)
                    controller.getTtsHelper().getRecorder().stopPlayback();
                exitScreen();
                saveDialog.dismiss();
            }
        });
        buttonSaveAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is saved before releaseResources dismisses the popup and releases the
                // TTS and sound player.
                saveData();
                releaseResources();
                if (controller.getTtsHelper().getRecorder() != null)
                    controller.getTtsHelper().getRecorder().stopPlayback();
                exitScreen();
                saveDialog.dismiss();
            }
        });
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.setCancelable(true);
        saveDialog.show();
    }

    private void saveData() {
        if (controller.getPopupDialog() != null)
            controller.getPopupDialog().dismiss();
        preferences.deactivateStorage();
        controller.saveProgress();
    }

    private void exitScreen() {
        // Calls super directly so this class's onBackPressed is skipped. Going through the
        // override would run the progress check and open the save dialog again.
        super.onBackPressed();
    }

    private void initViews() {
        //Necesario para evitar que se apague la pantalla mourante, no se apague
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //LinearLayout principal y con estilo responsivo
        generateLayout = (LinearLayout) findViewById(R.id.LlGenerateRosario);
        contentLayout = (LinearLayout) findViewById(R.id.LlContentRosario);
        //Imagenes
        advocacyImage = (ImageView) findViewById(R.id.iwImageAdvocacion);
        //Scrollviews
        firstScroll = (ScrollView) findViewById(R.id.scrollView4);
        secondScroll = (ScrollView) findViewById(R.id.scrollView5);
        //Textviews
        subtitleText = (TextView) findViewById(R.id.tvSubTitleGenerate);
        //Layouts
        textImageContainer = (LinearLayout) findViewById(R.id.LlContenedorTextMasImage);
        textImageLayout = (LinearLayout) findViewById(R.id.LlTextMasImage);
        //Textviews, imagenes
        contentText = (TextView) findViewById(R.id.tvContentGenerate);
        generateImage = (ImageView) findViewById(R.id.iwGenerate);
        //Layouts
        counterLayout = (LinearLayout) findViewById(R.id.LlCounterRosario);
        mainCounterLayout = (LinearLayout) findViewById(R.id.LlCounterRosarioMain);
        //TextView Oracion, se añade imagen pertinente según la etapa
        prayerText = (TextView) findViewById(R.id.tvOracionGenerate);
        audioPanel = (LinearLayout) findViewById(R.id.LlPaneldeaudio);
        speakButton = (ImageButton) findViewById(R.id.ibSpeakMisterio);
        //Layout principal header
        headerLayout = (LinearLayout) findViewById(R.id.LlHeader);
        //GONE VIEWS
        speakButton.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        generateImage.setVisibility(View.GONE);
        //Texview de reproducción audio
        reproductionText = (TextView) findViewById(R.id.tvTextReproduction);
        reproductionText.setSelected(true);
        reproductionText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        reproductionText.setSingleLine(true);
        //Obtenemos la KEY del misterio mandada por el intent
        mysteryName = getIntent().getExtras().getString("misterio");
        //Inicializamos nuestro controlador y obtenemos su estado de ejecución
        controller = new RosarySession(mysteryName, this);
        //Registramos nuestro Broadcast al controlador
        controller.registerTtsReceiver(ttsQueueReceiver);
        controller.registerScreenReceiver(screenReceiver);
        // Needs the controller (addBeads, visibility checks) and the views found above, so it must
        // stay after both.
        applyTheme();
        subtitleText.setText(getString(R.string.wait));
        contentText.setText(getString(R.string.wait));
        prayerText.setText(getString(R.string.welcome_rosario));
        //Seteamos el contador de notifiación para al avisar cuando se alcanza la primera cuenta
        prayerText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                controller.showFirstBeadInfo();
                return true;
            }
        });
        // Must run after the welcome text is set, because span positions are taken from that text.
        highlightPrayer();
        enabledAudioInBackground(speakButton);
        /*restauramos el estado despues de la rotación etc. Pero hasta este punto todo el campo ya se inicializó.
        Ahora si la rotación ya se realizó entonces se la restauración se dsetiene
        caso contrario se continua, hasta este punto el generate ha empezado su actividad, dicha actividad no la puede frenar la rotación.
         */
        if (!controller.isRestoreComplete(savedState)) {
            controller.continueRosary();
        }
    }

    private void highlightPrayer() {
        SpannableStringBuilder str = new SpannableStringBuilder(prayerText.getText());
        Bitmap cruz = BitmapFactory.decodeResource(getResources(), R.drawable.cruz1);
        Bitmap cuentadescolor = BitmapFactory.decodeResource(getResources(), DrawableResolver.getBackgroundDrawableByColor(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_button")));
        // Both icons are scaled to the same square side taken from _20sdp.
        int width = (int) getResources().getDimension(R.dimen._20sdp);
        int height = width;
        Bitmap cruzRedimensionada = BitmapScaler.scale(cruz, width, height);
        Bitmap cuentadesRedimensionada = BitmapScaler.scale(cuentadescolor, width, height);
        //La cruz va entre los paréntesis y la cuenta en el penúltimo carácter
        String texto = str.toString();
        // The welcome text must contain '(' before ')' and have at least two characters, or
        // setSpan gets an invalid range. In "Tap (+) then *." (length 15), '(' is at 4 and ')' at
        // 6, so the cross covers index 5. The bead covers index 13 and the final '.' stays.
        int posCruz = texto.indexOf("(");
        int posCuenta = texto.indexOf(")");
        //caracteres totales
        int length = str.length();
        str.setSpan(new ImageSpan(this, cruzRedimensionada), posCruz + 1, posCuenta, 0);
        str.setSpan(new ImageSpan(this, cuentadesRedimensionada), length - 2, length - 1, 0);
        // The background colour spans the whole text, images included.
        str.setSpan(new BackgroundColorSpan(Color.rgb(238, 239, 100)), 0, length, 0);
        prayerText.setText(str, TextView.BufferType.SPANNABLE);
    }

    //Activa el estilo de la vista de acuerdo al tema elegido
    private void applyTheme() {
        //Background LinearLayout GenerateLayout
        ViewBackgrounds.applyThemeDrawable(this, preferences.readInt(preferences.getPreferences(), "pref_theme_background"), generateLayout);
        //Background Image advocacy
        ViewBackgrounds.applyAdvocationDrawable(this, preferences.readInt(preferences.getPreferences(), "pref_theme_image_background"), advocacyImage);
        //liner layout header cambiar de color
        ViewBackgrounds.applyThemeColor(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_hefot"), headerLayout);
        //liner layout panel audio cambiar de color
        ViewBackgrounds.applyThemeColor(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_hefot"), audioPanel);
        //Botón habilitar audio
        updateSpeakButton();
        //Añadimos las cuentas (beads) del contador
        controller.addBeads(counterLayout);
        //Ocultar el panel si así lo requiere
        boolean isTextVisible = controller.applyTextVisibility(contentText);
        boolean isImageVisible = controller.applyImageVisibility(generateImage);
        //Verificar si se ocultan el textImageLayout
        if (!isTextVisible && !isImageVisible) {
            int layoutHeight = (int) getResources().getDimension(R.dimen._70sdp);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
            //Ocultamos el layout secundario que tiene la imagen, el texto que pertenece al padre
            textImageLayout.setVisibility(View.GONE);
            if (textImageContainer != null) {
                textImageContainer.setLayoutParams(param);
                textImageContainer.requestLayout();
            }
        }
        setupCloseButton();
        // closeButton only exists after setupCloseButton, so its image must be applied after that
        // call.
        ViewBackgrounds.applyNamedDrawable(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_button"), closeButton);
    }

    private void setupCloseButton() {
        closeButton = new ImageButton(this);
        int width = (int) getResources().getDimension(R.dimen._50sdp);
        int height = (int) getResources().getDimension(R.dimen._50sdp);
        // Default side is _50sdp. XLARGE screens use _30sdp and LARGE use _40sdp. Smaller sizes
        // keep _50sdp.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            width = (int) getResources().getDimension(R.dimen._30sdp);
            height = (int) getResources().getDimension(R.dimen._30sdp);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            width = (int) getResources().getDimension(R.dimen._40sdp);
            height = (int) getResources().getDimension(R.dimen._40sdp);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Preguntamos si ya se terminó las reproducciones
                int index = controller.getCompletedCount();
                // While beads remain, the close button plays the bead at the completed count. The
                // closing dialog opens only once all beads are completed.
                if (index < controller.getBeadCount()) {//Si ya no hay más beads entonces mostramos el dialogo, si hay entonces reproducirmos las cuentas
                    controller.playBead(controller.getBeads().get(index));
                } else {
                    // The dialog is built once and reused. It is shown again only when it is not
                    // already showing, so repeated taps do not stack dialogs.
                    if (closeDialog == null) {
                        final View closeView = getLayoutInflater().inflate(R.layout.activity_close_generate_rosarioapp, null);
                        ImageView closeAction = (ImageView) closeView.findViewById(R.id.iwClose);
                        Button compartirAction = (Button) closeView.findViewById(R.id.bCompartir);
                        Button terminarAction = (Button) closeView.findViewById(R.id.bTerminar);
                        closeAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog.dismiss();
                            }
                        });
                        compartirAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Share errors are only printed, and the close dialog stays open.
                                try {
                                    shareApp();
                                } catch (Exception ex) {
                                    System.out.println(ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                        });
                        terminarAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the stored state instead of saving it, then releases
                                // resources and finishes, without going through the back path.
                                preferences.clearStorageState();
                                releaseResources();
                                finish();
                            }
                        });
                        AlertDialog.Builder builder = new AlertDialog.Builder(GenerateRosarioMain.this);
                        builder.setView(closeView);
                        closeDialog = builder.create();
                        closeDialog.show();

                        // Size is set after show(). Current attributes are copied first so that
                        // only width and height change.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = closeDialog.getWindow();
                        layoutParams.copyFrom(window.getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);
                    } else if (!closeDialog.isShowing()) {
                        closeDialog.show();

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = closeDialog.getWindow();
                        layoutParams.copyFrom(window.getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);
                    }
                }
            }
        });
        closeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                controller.getPreviewDialog().showPreview(counterLayout, generateImage);
                return true;
            }
        });
        // The button is added to the counter row at run time and is not part of the layout file.
        mainCounterLayout.addView(closeButton);
    }


    private void shareApp() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final String appPackageName = this.getPackageName(); // getPackageName() from Context or Activity object
        String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
        final String subject = this.getResources().getString(R.string.shareRosarioApp);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        //Limitamos el Provider y dejamos como predeterminado facebook
        shareIntent.setPackage("com.facebook.katana");
        this.startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.shareRosarioApp)));
    }


    //Evento click del botón hablar
    private void setupAudioButton() {
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RosaryButton bead = controller.getBeads().get(controller.getCurrentPosition());
                String audioSelected = preferences.readString(preferences.getPreferences(), "pref_key_audio_selected");
                // Option two needs the speaker and option one needs the audio player with its
                // media player. If the needed one is not ready, the click is ignored and the
                // button keeps its state. Any other value only toggles the button.
                if (audioSelected.equals(getString(R.string.array_audio_selected_two))) {
                    if (controller.getTtsHelper().getVoicePlayer() == null)
                        return;
                } else if (audioSelected.equals(getString(R.string.array_audio_selected_one))) {
                    if (controller.getTtsHelper().getRecorder() == null)
                        return;
                    if (controller.getTtsHelper().getRecorder().getAudioService() == null || controller.getTtsHelper().getRecorder().getAudioService().getMediaPlayer() == null) {
                        return;
                    }
                }
                // The tag is the on/off state. It is set by updateSpeakButton, which
                // enabledAudioInBackground calls before this listener is attached, so it is not
                // null here.
                if (speakButton.getTag().toString().equals("yes")) {
                    audioEnabled = false;
                    updateSpeakButton();
                    if (audioSelected.equals(getString(R.string.array_audio_selected_two))) {
                        // Position and counter are remembered at pause time so that a later resume
                        // can tell whether the rosary has moved since.
                        savedIndex = controller.getCurrentPosition();
                        savedCounter = bead.getRecorridoDataCounter();
                        controller.getTtsHelper().releaseVoice();
                    } else if (audioSelected.equals(getString(R.string.array_audio_selected_one))) {
                        if (controller.getTtsHelper().getRecorder() != null) {
                            controller.getTtsHelper().getRecorder().getAudioService().pausePlayback();
                        }
                    }
                } else if (speakButton.getTag().toString().equals("no")) {
                    audioEnabled = true;
                    updateSpeakButton();
                    if (audioSelected.equals(getString(R.string.array_audio_selected_two))) {
                        int counterB = bead.getRecorridoDataCounter();
                        // Same position and same counter as when paused means the speaker can
                        // resume where it stopped. Otherwise the bead is spoken again with the
                        // counter lowered by one and then put back. For example, 32 becomes 31 for
                        // speakBead and returns to 32.
                        if (savedIndex == controller.getCurrentPosition() && savedCounter == counterB) {
                            controller.getTtsHelper().getVoicePlayer().resumeSpeaking();
                        } else {
                            bead.setRecorridoDataCounter(bead.getRecorridoDataCounter() - 1);
                            controller.speakBead(bead);
                            bead.setRecorridoDataCounter(bead.getRecorridoDataCounter() + 1);
                        }
                    } else if (audioSelected.equals(getString(R.string.array_audio_selected_one))) {
                        if (controller.getTtsHelper().getRecorder() != null) {
                            controller.getTtsHelper().getRecorder().getAudioService().resumePlayback();
                        }
                    }
                }
            }
        });
    }

    private void setButtonStyle(View view, int drawableId, String tag) {
        view.setBackgroundDrawable(getResources().getDrawable(drawableId));
        view.setTag(tag);
    }

    public void setSaveDialog(AlertDialog saveDialog) {
        this.saveDialog = saveDialog;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setSavedCounter(int savedCounter) {
        this.savedCounter = savedCounter;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    /**
     * Only the queue-completed action clears the speaking flag. Other actions are ignored.
     */
    private BroadcastReceiver ttsQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED")) {
                speaking = false;
                Log.e("Speaking", "Speaking is false with BroadcastReceiver");
            }
        }
    };

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }


    /*
        Esté método necesita de ciertas condiciones para ser llamado, no se puede definir como
        previamente oculto en el metodo oninit, en lugar de ello va a depender de la prefencia
        para luego aparezca, si la preferencia regresa false por defecto entonces no.
     */
    public void enabledAudioInBackground(View view) {
        // When the preference is false, the button stays GONE from initViews and gets no click
        // listener.
        if (preferences.readBoolean(preferences.getPreferences(), "pref_key_hab_audio_sp")) {
            view.setVisibility(View.VISIBLE);
            updateSpeakButton();
            setupAudioButton();
        }
    }

    /*
    Libera los recursos: el anuncio, los diálogos, el TTS y el reproductor, y quita la bandera
    que mantiene la pantalla encendida.

    Hay que tener en cuenta que este método será llamado antes de que la actividad deje de estar disponible
     */
    public final void releaseResources() {
        //Liberar recursos
        if (adView != null) {
            adView.destroy();
        }

        if (controller.getTtsHelper().getVoicePlayer() != null) {
            if (controller.getTtsHelper().getVoicePlayer().alertDialog != null)
                controller.getTtsHelper().getVoicePlayer().alertDialog.dismiss();
            if (controller.getTtsHelper().getVoicePlayer().progressDialog != null)
                controller.getTtsHelper().getVoicePlayer().progressDialog.dismiss();
        }
        if (controller.getTtsHelper().getRecorder() != null) {
            if (controller.getTtsHelper().getRecorder().getAlertDialog() != null) {
                controller.getTtsHelper().getRecorder().getAlertDialog().dismiss();
            }
        }
        //Limpiamos cualquier dialogo
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        if (closeDialog != null) {
            closeDialog.dismiss();
        }
        // Dialogs are dismissed before the TTS and players are released.
        controller.getPopupDialog().dismiss();
        controller.getTtsHelper().pauseVoice();
        controller.getSoundPlayer().release();
        // Undoes the keep-screen-on flag added in initViews.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Finishes any activity still open for either request code handled in onActivityResult.
        finishActivity(1989);
        finishActivity(12);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    public boolean isGuideShown() {
        return guideShown;
    }

    /*
    Actualiza el fondo y la etiqueta del botón de audio según si el audio está habilitado.
     */
    public void updateSpeakButton() {
        // The tag written here is what the speak button's click listener checks.
        if (isAudioEnabled()) {
            setButtonStyle(speakButton, DrawableResolver.getSpeakActiveDrawable(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_button")), "yes");
        } else {
            setButtonStyle(speakButton, DrawableResolver.getSpeakMuteDrawable(this, preferences.readString(preferences.getPreferences(), "pref_theme_color_button")), "no");
        }
    }

    /*
    Ciclo de vida de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_rosario_main);
        // Stored before initViews, which passes it to isRestoreComplete to decide whether to
        // continue the rosary.
        savedState = savedInstanceState;
        //Se recuperan las preferencias
        preferences = new PreferencesManager(getApplicationContext());
        //se inicilizan las vistas
        initViews();
        System.out.println("CREATE");

        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Agregando escuchador al adView
        adView.setAdListener(new AdListener() {
            // Evento se llamará cuando la recepción del anuncio falle y proporciona un código de error
            @Override
            public void onAdFailedToLoad(int error) {
                String msg = "";
                // Codes outside 0–3 log nothing, and every code is still passed to super.
                switch (error) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        msg = "Se recibió una respuesta no válida del servidor de anuncios.";
                        Log.e("ERR_ADs", msg);
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        msg = "ID de bloque de anuncios es incorrecto";
                        Log.e("ERR_ADs", msg);

                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        msg = "Problema con la conexión a internet";
                        Log.e("ERR_ADs", msg);
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        msg = "Falta de inventario de anuncios.";
                        Log.e("ERR_ADs", msg);
                        break;
                }
                super.onAdFailedToLoad(error);
            }
        });
    }

    /*
    Cuando la actividad es destruida se debe liberar todos los recursos aquí obtenidos
     */
    @Override
    protected void onDestroy() {
        // Unregister to TTS Queue complete broadcast
        controller.unregisterTtsReceiver(ttsQueueReceiver);
        controller.unregisterReceiverSafely(screenReceiver);
        controller.releaseResources();
        releaseResources();
        super.onDestroy();
        System.out.println("DESTROY");
    }

    //PAUSED -------------------------------------------------------
    @Override
    protected void onPause() {
        // The fragment is dropped on every pause. onResume creates it again while the guide
        // preference is still false.
        if (guideFragment != null) {
            if (guideFragment.getDialog() != null) {
                guideFragment.dismissAllowingStateLoss();
            }
            // Cleared so that showGuideFragment can create a new one on the next resume.
            guideFragment = null;
        }
        super.onPause();

        // Pause Ad
        if (adView != null) {
            adView.pause();
        }
        System.out.println("PAUSADO ...");
    }

    //RESTORE -------------------------------------------------------
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the controller already exists.
        if (controller.restoreState(savedInstanceState)) {
            System.out.println("RESTAURADO ");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    //RESUME -------------------------------------------------------
    @Override
    protected void onResume() {
        // The guide is shown on each resume until the preference becomes true. The null check in
        // showGuideFragment prevents two at once.
        if (!preferences.readBoolean(preferences.getPreferences(), "pref_key_guide_generate_rosario")) {
            showGuideFragment();
        }
        super.onResume();

        // Resume Ad
        if (adView != null) {
            adView.resume();
        }

    }

    //SAVED -------------------------------------------------------//
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Controller state is written before super saves the view hierarchy state.
        controller.saveState(outState);
        super.onSaveInstanceState(outState);
        System.out.println("SAVE");
    }
    //STOP -------------------------------------------------------

    @Override
    protected void onStop() {
        System.out.println("PARADO ...");
        super.onStop();
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public ImageView getAdvocacyImage() {
        return advocacyImage;
    }


    public LinearLayout getGenerateLayout() {
        return generateLayout;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    public TextView getContentText() {
        return contentText;
    }

    public ImageView getGenerateImage() {
        return generateImage;
    }

    public TextView getPrayerText() {
        return prayerText;
    }

    public TextView getReproductionText() {
        return reproductionText;
    }

    public AlertDialog getSaveDialog() {
        return saveDialog;
    }

    public ImageButton getSpeakButton() {
        return speakButton;
    }

    public ScrollView getFirstScroll() {
        return firstScroll;
    }

    public ScrollView getSecondScroll() {
        return secondScroll;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setReleaseOnPause(boolean releaseOnPause) {
        this.releaseOnPause = releaseOnPause;
    }
}
