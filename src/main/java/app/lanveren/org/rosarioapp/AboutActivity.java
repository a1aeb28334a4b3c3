package app.lanveren.org.rosarioapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.AboutDialog;
import app.lanveren.org.rosarioapp.model.preferences.AboutListAdapter;
import app.lanveren.org.rosarioapp.model.preferences.LegalIntents;
import app.lanveren.org.rosarioapp.model.preferences.NamedValue;
import app.lanveren.org.rosarioapp.model.preferences.RateDialog;

import java.util.ArrayList;

/**
 * Screen that lists the about options. The row order in setupList must match the position cases in
 * onItemClick.
 */
public class AboutActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {

    private TextView versionTextView = null;
    private ListView listView = null;
    private AboutListAdapter adapter = null;
    private final ArrayList<NamedValue> items = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the saved language before any view is inflated, so
        // every string on this screen comes out in the chosen language.
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Indica que se saldrá de esta activity
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Se liberan los recursos usados
        releaseResources();
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        setTitle(getString(R.string.title_preferences_acerca_de_activity));
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy(). Leaving through onSupportNavigateUp() calls releaseResources and then
        // finish(), so the release steps run twice on that path.
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        // Liberar los recursos utilizados
        RateDialog.dismissRateDialog();
        LegalIntents.release();
        AboutDialog.dismissDialog();
    }

    /**
     * Se inicializan las vistas correspondientes que se cargan a partir del layout
     */
    private void initViews() {
        versionTextView = (TextView) findViewById(R.id.tvVersionName);
        listView = (ListView) findViewById(R.id.LvAcercade);
        // Se establece el valor correspondiente de la versión de la aplicación
        String versionVal = getResources().getString(R.string.version_name) + " 3.0.0";
        // The version shown is the localized label plus the fixed text " 3.0.0", not a value read
        // from the package.
        versionTextView.setText(versionVal);
        // Se recarga el ListView que contiene la información
        setupList();
        listView.setOnItemClickListener(this);
    }

    /**
     * Se establecen los elementos que tendrá el ListView y se aplica el adaptador
     * correspondiente
     */
    private void setupList() {
        // Reiniciar listado, por si se refresca la actividad por completo
        items.clear();
        // The adapter is built while items is still empty. setAdapter is called only after all
        // four rows have been added.
        adapter = new AboutListAdapter(this, R.layout.activity_list_about_adapter, items, listView);
        // Cada elemento está conformado por un título identificatorio para cada fila del ListView
        items.add(new NamedValue(getResources().getString(R.string.tvSobre), android.R.drawable.sym_action_email)); // Enviar Email - App
        items.add(new NamedValue(getResources().getString(R.string.tvCalificar), android.R.drawable.star_off)); // Calificar app
        items.add(new NamedValue(getResources().getString(R.string.tvLegal), android.R.drawable.ic_menu_info_details)); // Licencias y legal
        items.add(new NamedValue(getResources().getString(R.string.tvPolitica), android.R.drawable.ic_secure)); // Política de privacidad
        // Se aplica el adaptador al ListView
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        System.out.println("position: " + position);
        // Positions follow the order rows are added in setupList. Any other position does nothing.
        switch (position) {
            case 0: // Enviar comentario/correo electrónico
                sendFeedback();
                break;
            case 1: // Calificar app
                rateApp();
                break;
            case 2: // Licencias y legal
                showLegal();
                break;
            case 3: // Privacidad y seguridad
                // The policy page opens in whichever app handles ACTION_VIEW for this link.
                Uri uri = Uri.parse("https://policy-site.example/privacy-policy");
                Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privacyPolicy);
                break;
        }
    }

    /**
     * Se presentará el dialog para calificar esta aplicación.
     */
    private void rateApp() {
        RateDialog.showRateDialogNow(this);
    }

    /**
     * Se mostrará la información legal de la aplicación
     */
    private void showLegal() {
        LegalIntents.show(this);
    }

    /**
     * Se presentarán las opciones para enviar un comentario por correo
     */
    private void sendFeedback() {
        AboutDialog.show(this);
    }
}
