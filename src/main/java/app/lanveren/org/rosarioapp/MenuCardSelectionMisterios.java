/*
 * Runs the app's main menu, where each of four mystery buttons opens a popup that either shows
 * that set's meditation pages or starts praying it. Both popup paths pass the localized mystery
 * title as the "misterio" extra. The start path first checks the audio preferences and the local
 * voice folder, and may ask the user to download voices instead of starting. The options menu
 * sends the user to the settings, prayer and theme screens, or to share and feedback choosers. The
 * back key opens a confirmation dialog rather than closing the screen, and a one-time guide dialog
 * appears until its confirm button records that it was seen.
 */
package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.preferences.RateDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 *  <b><i>MenuCardSelectionMisterios</i></b> es la tarjeta que maneja el menu principal de mi app, donde se podran selecionar
 *  cuatro tipos misterios para rezar levantando un popup menu que me muestra 2 opciones, como:
 *
 *    <b><i>Ver Misterios</b></i>
 *  Que solo me muestra la diapositiva de informacion, y <b><i>Empezar Rosario<b></i>, que me comienza un
 *  rosario segun eleccion con varias opciones de oraciones
 *
 *
 * */
public class MenuCardSelectionMisterios extends AppCompatActivity implements View.OnClickListener {

    // Botones, Texto y demas
    private ImageButton buttonGozosos, buttonLuminosos, buttonDolorosos, buttonGloriosos;
    private TextView titleGozosos, subTitleGozosos;
    /**
     * The Coronilla text and icon are wired to the same action, and onClick handles their two ids
     * in one shared case.
     */
    private TextView openCoronillaText;
    private ImageView openCoronillaIcon;

    private FirebaseAnalytics analytics;

    /**
     * Holds the dialog most recently built by showExitDialog, so its button listeners, created
     * before the dialog exists, can dismiss it; each back press replaces it.
     */
    private AlertDialog exitDialog = null;
    /**
     * Read once in onCreate and not reread in onResume, so changes made in settings only apply
     * after the activity is created again.
     */
    private boolean difuntoEnabled, interEspecialEnabled;
    /**
     * Created in onCreate; every preference read and write in this class goes through it,
     * including those inside listeners that run later.
     */
    private PreferencesManager preferences = null;

    // Animacion
    private AnimationDrawable guideAnimation = null;

    private Intent pendingIntent = null;

    // ************************************   ONCREATE   *******************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_card_selection_misterios);

        analytics = FirebaseAnalytics.getInstance(this);
        // Built on the application context rather than the activity.
        preferences = new PreferencesManager(getApplicationContext());

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarRosario);
        // Without a toolbar in the layout, the call is skipped and the default action bar stays.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Verificar si las opciones seran activadas
        difuntoEnabled = preferences.readBoolean(preferences.getPreferences(), "pref_key_difunt_activate");
        interEspecialEnabled = preferences.readBoolean(preferences.getPreferences(), "pref_key_int_especial_activate");

        // Referencia a los botones del menú
        buttonGozosos = (ImageButton)findViewById(R.id.bGozosos);
        buttonLuminosos = (ImageButton)findViewById(R.id.bLuminosos);
        buttonDolorosos = (ImageButton)findViewById(R.id.bDolorosos);
        buttonGloriosos = (ImageButton)findViewById(R.id.bGloriosos);
        // Referencia al texto que esta en el menu
        titleGozosos = (TextView)findViewById(R.id.tvTitleGozosos);
        subTitleGozosos = (TextView)findViewById(R.id.tvSubTitleGozosos);

        // One listener, this activity, serves every button; onClick dispatches by view id, so a
        // new button needs a registration here and a case there.
        buttonGozosos.setOnClickListener(this);
        buttonLuminosos.setOnClickListener(this);
        buttonDolorosos.setOnClickListener(this);
        buttonGloriosos.setOnClickListener(this);

        openCoronillaText = (TextView)findViewById(R.id.tvOpenCoronilla);
        openCoronillaIcon = (ImageView)findViewById(R.id.iwOpenCoronilla);

        // The guide keeps appearing on each creation until its confirm button writes this key as
        // true.
        if (!preferences.readBoolean(preferences.getPreferences(), "pref_key_guide_menu")){
            showGuideDialog();
        }

        /** Prompt para calificar la app */
        RateDialog.showRatePromptIfDue(this);
        openCoronillaText.setOnClickListener(this);
        openCoronillaIcon.setOnClickListener(this);
    }

    // ************************************   ONRESUME   *******************************************

    @Override
    protected void onResume() {
        // Only forwards to super; nothing read in onCreate is refreshed here.
        super.onResume();
    }

    // ************************************   ONPAUSE   *******************************************

    @Override
    protected void onPause() {
        super.onPause();
    }

    // ************************************   ONRESTART   *********************************************

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // ************************************   ONCREATEOPTIONMENU   *********************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_item_card_selection_misterios, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    // ************************************   ONPREPAREOPTION   *********************************************

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No items are changed before the menu is shown; returning true keeps it displayable.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intentMenu = null;

        // Most ids map to an activity started with a fresh intent; feedback and share build
        // chooser intents instead.
        switch (item.getItemId()){
            case R.id.action_settings:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PreferencesActivityUserApp.class);
                startActivity(intentMenu);
                break;
            case R.id.subPrayerCom:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PrayerComActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subPrayerAdi:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PrayerAdiActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subModeRez:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, ModoRezActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subMisterios:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, MisterioPagerActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subFeedback:
                // Método encargado de enviar un correo a la cuenta de soporte
                sendFeedback();
                break;
            case R.id.subTheme:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PreferencesThemeActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subThemeCounter:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PreferencesThemeCounterActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subThemeBackground:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, ThemeCustomRosario.class);
                startActivity(intentMenu);
                break;
            case R.id.subThemeImage:
                intentMenu = new Intent(MenuCardSelectionMisterios.this, PreferencesThemeImagenActivity.class);
                startActivity(intentMenu);
                break;
            case R.id.subShare:
                shareApp();
                break;
            default:
                break;
        }
        // True is returned for every id, unknown ones included, so super never handles any item.
        return true;
    }

    // ************************************       ONCLICK      ***********************************

    /** Pedir los misterios que se va a selecciona (Ver Misterios, Rezar, etc) */
    @Override
    public void onClick(View v) {
        // Stays empty only for the Coronilla ids, which never use it.
        String misterio = "";
        switch (v.getId()) {
            case R.id.bGozosos:
                // The localized title, not an id, is what travels as the extra, and receiving
                // screens compare it against these same string resources.
                misterio = getString(R.string.title_gozosos);
                showMisterioMenu(v, misterio);
                break;
            case R.id.bLuminosos:
                misterio = getString(R.string.title_luminosos);
                showMisterioMenu(v, misterio);
                break;
            case R.id.bDolorosos:
                misterio = getString(R.string.title_dolorosos);
                showMisterioMenu(v, misterio);
                break;
            case R.id.bGloriosos:
                // This set uses titleGloriosos rather than a title_ name; any receiver must
                // compare against the same resource.
                misterio = getString(R.string.titleGloriosos);
                showMisterioMenu(v, misterio);
                break;
            case R.id.iwOpenCoronilla:
            case R.id.tvOpenCoronilla:
                // When the target app is found, openApp also finishes this menu.
                openApp("com.lanveren.rosarioappv2");
                break;
        }
    }

    // **************************************   ACTION BACK PRESS   ****************************************

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's accept button calls finish.
        showExitDialog();
    }

    // **************************************   ACTION POPUPMIS   ****************************************

    /**
     * Al seleccionar un menu para rezar los misterios se me despliegar un popuMenu del cual me muestra las opciones
     * de rezar el misterio correspondiente.
     * <p/><p/>
     * <b> showMisterioMenu() </b>
     * Pide el misterio que se eligio se tiene que copiarlo al nuevo pop up menu para usarlo en cada una de las
     * opciones, ya que si no no tendra la referencia del misterio pedido.
     * */
    private void showMisterioMenu(View view, final String misterio){
        /** Para ver el elemento y la vista del menu */
        PopupMenu popup = new PopupMenu(this, view);
        // The final misterio is captured here, so each popup acts on the set whose button opened
        // it.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.start_misterio:
                        boolean startRosario = true;
                        // Start is blocked only when audio is enabled, the selected audio equals
                        // the first array option and the voice folder is missing; any other
                        // combination starts at once.
                        if (preferences.readBoolean(preferences.getPreferences(), "pref_key_hab_audio_sp") && preferences.readString(preferences.getPreferences(), "pref_key_audio_selected").equals(getString(R.string.array_audio_selected_one))){
                            String extStore = Environment.getExternalStorageDirectory().toString();
                            // For a Spanish default locale this resolves to the external storage
                            // root plus "/Android/data/<package>/voices/spa".
                            File directoryVoices = new File(extStore + "/Android/data/" + getPackageName()+ "/voices/" + getLanguageCode());
                            if (!directoryVoices.exists()){
                                // The rosary is not started here even if the user downloads
                                // voices; they must pick Start again afterwards.
                                promptVoiceDownload();
                                startRosario = false;
                            }
                        }
                        if (startRosario) {
                            startGenerateRosario(misterio);
                        }
                        break;
                    case R.id.info_misterio:
                        // The view path sends the same title to MisterioPartPagerActivity, which
                        // picks its five fragments from it.
                        Intent intentVerMisterio = new Intent(MenuCardSelectionMisterios.this, MisterioPartPagerActivity.class);
                        intentVerMisterio.putExtra("misterio", misterio);
                        startActivity(intentVerMisterio);
                        break;
                }
                // Every item counts as handled, including ids not listed.
                return true;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        // The popup's items come from its own menu resource, separate from the options menu.
        inflater.inflate(R.menu.menu_popup_misterios, popup.getMenu());
        popup.show();
    }

    // **************************************   ACTION GENERATOR   ****************************************

    /**
     * Recibe un String el cual me identifica que misterio se tiene que rezar
     * <p/><p/>
     * <b> startGenerateRosario() </b>
     * Copia en el Intent el misteri que se va a rezar y comienza la siguiente activity.
     * <p/>Y Firebase Analytics me almacena el nombre del misterio que decidi rezar.
     * */
    private void startGenerateRosario(String misterio){
        // The analytics event is logged before the next activity starts.
        logMisterioEvent(misterio);
        Intent intentGenerator = new Intent(MenuCardSelectionMisterios.this, GenerateRosarioMain.class);
        System.out.println("MANDANDO MISTERIO: " + misterio);
        // Uses the same "misterio" key as the view path.
        intentGenerator.putExtra("misterio", misterio);
        startActivity(intentGenerator);

    }

    private void logMisterioEvent(String misterio){
        Bundle params = new Bundle();
        params.putString("name_mysteri", misterio);

        // The event is logged first, then collection is enabled and session rules set: a 2000 ms
        // minimum session and a 300000 ms (five minute) timeout, reapplied on each start.
        analytics.logEvent("start_mysteri", params);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000);
        analytics.setSessionTimeoutDuration(300000);
    }

    // **************************************   SHOW GUIDE DIALOG   ****************************************

    private void showGuideDialog(){
        LayoutInflater inflaterLayout = getLayoutInflater();
        // Inflated with no parent because the dialog takes it as its whole content.
        View view = inflaterLayout.inflate(R.layout.transparent_layout_guide, null);
        final Dialog guideDialog = new Dialog(this);
        // Window features must be requested before setContentView, so this order is required.
        guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideDialog.setContentView(view);

        ImageView iwImagen = (ImageView) view.findViewById(R.id.iwImagen);
        Button bEntendido = (Button) view.findViewById(R.id.bEntendido);

        iwImagen.setBackgroundResource(R.drawable.clic_first_menu);
        // The background resource must be an animation drawable or this cast throws
        // ClassCastException.
        guideAnimation = (AnimationDrawable) iwImagen.getBackground();

        // Posting defers start until the view is attached; starting an AnimationDrawable during
        // setup may not animate.
        iwImagen.post(new Runnable() {
            @Override
            public void run() {
                guideAnimation.start();
            }
        });

        // A transparent window lets only the guide layout's own drawing cover the menu.
        guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        guideDialog.setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, the confirm button is the only way out, so the
        // flag is always written when the guide closes.
        guideDialog.setCancelable(false);
        guideDialog.show();

        bEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag makes onCreate skip the guide on later launches.
                preferences.writeBoolean(preferences.getPreferences(), "pref_key_guide_menu", true);
                guideDialog.dismiss();
            }
        });
        setTitle(getString(R.string.app_name));
    }

    // **************************************   FEEDBACK   ****************************************

    /**Crea un intent para mandar un correo desde la app, lo que lo ocupare para saber opiniones o errores
     * de dicha app, en uno de los case del menu
     * */
    private void sendFeedback(){
        Intent feedback = new Intent(Intent.ACTION_SEND);
        // Recipients go in EXTRA_EMAIL as an array; the chooser lists apps accepting this MIME
        // type.
        feedback.setType("text/email");

        String[] emailRosario = {"support@feedback.example"};
        feedback.putExtra(Intent.EXTRA_EMAIL, emailRosario);
        feedback.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedbackRosarioApp));

        // createChooser shows the picker every time instead of reusing a default app.
        startActivity(Intent.createChooser(feedback, getResources().getString(R.string.feedbackRosarioApp)));
    }

    // **************************************   SHARE APP   ****************************************

    private void shareApp(){
        Intent shareRosario = new Intent(Intent.ACTION_SEND);
        shareRosario.setType("text/plain");

        String bodyText = getResources().getString(R.string.shareTextBody);
        // The store link is built from this app's own package name, so it follows whatever id is
        // installed.
        bodyText = bodyText + " https://play.google.com/store/apps/details?id=" + getPackageName();

        shareRosario.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareRosarioApp));
        shareRosario.putExtra(Intent.EXTRA_TEXT, bodyText);

        startActivity(Intent.createChooser(shareRosario, getResources().getString(R.string.shareRosarioApp)));
    }

    // **************************************   AUDIO   ****************************************

    private void promptVoiceDownload(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_download_voce_app)
                .setPositiveButton(R.string.bSi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the audio selection screen; the rosary is not started.
                        startActivity(new Intent(MenuCardSelectionMisterios.this, Audio_Selected.class));

                    }
                })
                .setNegativeButton(R.string.name_preferences_theme_bCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // **************************************   EXIT   ****************************************

    private void showExitDialog() {
        // A new layout and dialog are built on every back press.
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.activity_dialog_exit, null);

        Button bAccept = (Button)dialogLayout.findViewById(R.id.bAccept);
        Button bCancel = (Button)dialogLayout.findViewById(R.id.bCancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);

        // Assigned to the field before the listeners run, because they dismiss it through the
        // field.
        exitDialog = builder.create();

        bAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                exitDialog.dismiss();
                finish();
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setCanceledOnTouchOutside(false);
        // Only the two buttons can close the dialog.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    private String getLanguageCode(){
        // Three-letter ISO 639-2 code of the default locale, lowercased, such as "spa" for
        // Spanish, used as the voice folder name.
        return Locale.getDefault ().getISO3Language ().toLowerCase ();
    }

    public void openApp(String namePackage) {
        Intent myApp;
        PackageManager manager;
        List<ResolveInfo> apps;
        myApp = new Intent(Intent.ACTION_MAIN);

        // First looks for a main activity in the target package that declares the info category.
        myApp.addCategory(Intent.CATEGORY_INFO);
        myApp.setPackage(namePackage);

        manager = getPackageManager();

        apps = manager.queryIntentActivities(myApp, 0);
        // With no info activity, the query is repeated with the launcher category, the usual entry
        // point of an installed app.
        if(apps == null || apps.size() <= 0) {
            myApp.removeCategory(Intent.CATEGORY_INFO);
            myApp.addCategory(Intent.CATEGORY_LAUNCHER);
            myApp.setPackage(namePackage);
            apps = manager.queryIntentActivities(myApp, 0);
        }


        // The first match is started in a new task, then this menu finishes.
        if(apps.size() > 0) {
            Intent intent= new Intent(myApp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(
                    apps.get(0).activityInfo.packageName,
                    apps.get(0).activityInfo.name
            );
            startActivity(intent);
            finish();
        }
        else {
            try {
                // When nothing in the package matched, the store details page for the package
                // opens; with no store app installed, the exception's message is shown as a toast.
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+namePackage)
                        )
                );
            }catch(ActivityNotFoundException anfe){
                Toast.makeText(this, anfe.getMessage(), Toast.LENGTH_LONG).show();
            }
        }



    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with the saved language before super makes this activity's
        // resources resolve in the user's chosen locale.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

}
