package app.lanveren.org.rosarioapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.services.NetworkUtils;
import app.lanveren.org.rosarioapp.model.services.ResourcePack;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity class to manage the download of the different voices available to download.
 */
public class ListDownloadVoice extends AppCompatActivity {

    private ProgressDialog loadingDialog; // Animacion de carga
    private  ProgressDialog waitDialog;
    private  final String availableFlag ="yes";
    private  ListView voiceList  = null;
    private  DatabaseReference voicesRef = null;
    private Query orderedQuery = null;
    /** The list's adapter while the screen is started; it stops listening in onStop. */
    private FirebaseListAdapter firebaseAdapter = null;

    /**
     * Metodo convertir el tamaño en bytes al maximo multiplo posible
     * Ej: (1234 bytes)=(1.2 KB)
     *
     * @param size size
     * @return String
     */
    public static String formatSize(long size) {
        // Zero and negative sizes give a bare "0" with no unit. This also keeps log10 away from
        // zero and negative input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // Picks the largest power of 1024 not above size. Example: log10(1234)/log10(1024) is
        // about 1.03, so 1 and "1.2 KB"; 1023 gives 0 and "1,023 B". The units array covers
        // exponents 0 to 4, so sizes must stay below 1024^5 bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
                + units[digitGroups];
    }

    /**
     * Receiver para validar si se tiene conexion a internet para cargar las voces disponibles
     * para descargar
     */
    private  BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean connected = NetworkUtils.isOnline(context);

                // Only a lost connection is handled: the list becomes a single message row and any
                // loading dialog is closed.
                if (!connected) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    List<String> voces = new ArrayList<>();
                    voces.add(getString(R.string.tvVoiceNoAvailable));
                    StableIdAdapter adp = new StableIdAdapter(ListDownloadVoice.this, android.R.layout.simple_list_item_1, voces);
                    voiceList.setAdapter(adp);

                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_conect), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Metodo para validar los permisos de escritura de archivos en el SDCARD, si se tiene permisos
     * se invoca al metodo que carga las voces disponibles, sino se invoca el metodo para solicitar
     * el permiso al usuario
     */
    public void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            loadVoices();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.row_list_view_voice_download);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        voiceList = findViewById(R.id.lvDownloadVoice);
        // Both dialogs and voiceList must exist before the receiver is registered, because the
        // receiver uses loadingDialog and voiceList.
        loadingDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(this);
        Log.e("ListDownloadVoice", getLanguageCode());
        voicesRef = FirebaseDatabase.getInstance().getReference().child("Voices").child(getLanguageCode());
        orderedQuery =  voicesRef.orderByChild("id");

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. If the device is offline, the list is replaced right away.
        registerReceiver(connectivityReceiver, intentFilter);

        setTitle(getString(R.string.array_audio_selected_one));
        this.voiceList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Validamos que la posición a la que se hace click se encuentre alguna VOZ,
                // si se toca en la cabecera no se presenta el cuadro de dialogo de descarga

                if (parent.getAdapter().getItem(position) instanceof ResourcePack) {
                    ResourcePack voiceDown = (ResourcePack) parent.getAdapter().getItem(position);

                    if (voiceDown.getAvailable().equals(availableFlag)) {
                        if (NetworkUtils.isOnline(getApplicationContext())) {
                            //Validamos si ya existe la VOZ descargada para presentar diferente mensaje de descarga
                            View statusIcon = view.findViewById(R.id.iwDownload);
                            // The tag is written by the row binder in loadVoices. Only
                            // "download_complete" asks before downloading again; any other tag, or
                            // none, starts the download directly.
                            String status = (String) statusIcon.getTag();
                            if("download_complete".equals(status)){
                                showUpdateDialog(voiceDown);
                            }else
                                startDownload(voiceDown);

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_no_conect), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.tvVoiceNoAvailable), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cerrar receiver
        if (connectivityReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. That case is only logged.
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("Recive", e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // The request code 0 matches requestStoragePermission. An interrupted request gives an
            // empty grantResults, which is treated as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVoices();
            } else {
                List<String> voces = new ArrayList<>();
                voces.add(getString(R.string.permission_request_msg_write_storage_denegado));
                StableIdAdapter adp = new StableIdAdapter(ListDownloadVoice.this, android.R.layout.simple_list_item_1, voces);
                voiceList.setAdapter(adp);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runtime permissions exist only from API 23. Older devices get the permission at install
        // time and load directly. This runs on every onStart, so returning from a download
        // rebuilds the list and its status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.checkStoragePermission();
        } else
            this.loadVoices();
    }

    @Override
    protected void onStop() {
        if (firebaseAdapter != null) {
            firebaseAdapter.stopListening();
        }
        super.onStop();
    }

    /**
     * Gives each item the index it had when built. For duplicate strings the later index wins.
     * Every item must be passed to the constructor, or getItemId unboxes null.
     */
    private class StableIdAdapter extends ArrayAdapter<String> {
        HashMap<String, Integer> mIdMap = new HashMap<>();

        public StableIdAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Ventana para confirmar la actualizacion de una voz ya descargada
     *
     * @param resourcePack ResourcePack
     */
    private void showUpdateDialog(final ResourcePack resourcePack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_update_voce_app).setPositiveButton(R.string.bSi, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startDownload(resourcePack);
            }
        }).setNegativeButton(R.string.name_preferences_theme_bCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startDownload(ResourcePack resourcePack){
        //Validamos el tamaño de espacio libre en la SDCard para descargar los MP3
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBlocks() and getBlockSize() return int, so both are widened to long before
        // multiplying; an int product would overflow on cards above 2 GB.
        long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

        // Free space must be strictly greater than the pack size. On failure the shortfall is
        // shown, e.g. a 50 MB pack with 20 MB free shows "30 MB".
        if (resourcePack.getSize_files() < bytesAvailable) {
            Intent i = new Intent(this, DownloadVoice.class);
            // "lang" carries the device language and "wherelang" the pack's own language.
            i.putExtra("lang", getLanguageCode());//Lenguaje en que esta configurado el dispositivo
            i.putExtra("id", resourcePack.getId());
            i.putExtra("name",resourcePack.getName());
            i.putExtra("count_files", resourcePack.getCount_files());
            i.putExtra("size_files",resourcePack.getSize_files());
            i.putExtra("wherelang", resourcePack.getLang());
            startActivity(i);
        }
        else {
            long size = resourcePack.getSize_files() - bytesAvailable;
            Toast.makeText(getApplicationContext(), getString(R.string.msg_no_space_sd) + " \"" + ListDownloadVoice.formatSize(size) + "\"", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Load the available voices from the database and set the list adapter
     */
    private  void loadVoices() {
        // Not cancelable, so the user cannot dismiss it while the voice data loads. It is closed
        // only in the paths that dismiss it.
        loadingDialog.setMessage(getString(R.string.wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        orderedQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cuando el Objeto DataSnapshot (dataSnapshot) contiene datos es útil para leer un fragmento de esos datos.
                // Este método lee los datos de la base de datos y también sirve para extraer los elementos de cada objeto posicionar en una lista.

                ArrayList<ResourcePack> resourcePackList = new ArrayList<>();

                // Contenemos los datos en una matriz y los convertimos de nuevo en Objeto Java.

                for (DataSnapshot appSnapshot : dataSnapshot.getChildren()) {
                    ResourcePack resourcePack = appSnapshot.getValue(ResourcePack.class);
                    resourcePackList.add(resourcePack); //  Añadimos el objeto mapeado a nuestro array ArrayList
                }
                if(resourcePackList.size() > 0){
                    FirebaseListOptions options =
                            new FirebaseListOptions.Builder<ResourcePack>()
                                    .setQuery(orderedQuery, ResourcePack.class)
                                    .setLayout(R.layout.row_voice_download)
                                    .build();
                    firebaseAdapter = new FirebaseListAdapter<ResourcePack>(options) {
                        @Override
                        protected void populateView(View v, ResourcePack model, final int position) {

                            TextView name = v.findViewById(R.id.tvTitleVoz);
                            TextView size_file = v.findViewById(R.id.tvSizeFiles);
                            final ImageView iconStatus = v.findViewById(R.id.iwDownload);

                            name.setText(getString(R.string.tvVoiceDownload) + " " + model.getName());
                            name.setTag(model.getId());

                            size_file.setText(model.getLang() + " - " + formatSize(model.getSize_files()));

                            if(model.getAvailable().equals(availableFlag)) {
                                String sfolder = Environment.getExternalStorageDirectory().toString();
                                // The completeness check counts entries in this folder, so it has
                                // to be the folder the voice files are saved to. It depends on the
                                // device language and the lowercased voice name.
                                String rutaAppFolder = sfolder + "/Android/data/" + getPackageName() + "/voices/" +
                                        getLanguageCode() + "/"+model.getName().toLowerCase();
                                File voiceFolder = new File(rutaAppFolder);
                                iconStatus.setImageResource(R.drawable.download);
                                iconStatus.setTag("download");
                                if (voiceFolder.exists()) { //Validamos si existe la carpeta de la voz

                                    if(model.getCount_files()  > 0) {
                                        String[] files = voiceFolder.list();

                                        // A voice counts as downloaded only when the folder holds
                                        // exactly count_files entries. When count_files is 0 or
                                        // the count differs, the row keeps the download icon and tag.
                                        if (files.length == model.getCount_files()) {
                                            iconStatus.setImageResource(R.drawable.download_complete);
                                            iconStatus.setTag("download_complete");
                                        }
                                    }
                                }
                                else{
                                iconStatus.setImageResource(R.drawable.download);
                                    iconStatus.setTag("download");
                                }
                            }
                            else{
                                iconStatus.setImageResource(R.drawable.no_download);
                                iconStatus.setTag("no_download");
                            }

                            System.out.println("getCount() : " + getCount());
                            // The loading dialog is closed once a row is bound. An empty result is
                            // handled in the else branch below.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }


                        @Override
                        public void onError(DatabaseError databaseError) {
                            super.onError(databaseError);
                        }

                        @Override
                        public void startListening() {
                            super.startListening();
                        }

                        @Override
                        public void stopListening() {
                            super.stopListening();
                        }
                    };

                    firebaseAdapter.startListening();

                    voiceList.setAdapter(firebaseAdapter);
                }
                else{
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    List<String> voces = new ArrayList<>();
                    voces.add(getString(R.string.tvVoiceNoAvailable));
                    StableIdAdapter adapter = new StableIdAdapter(ListDownloadVoice.this, android.R.layout.simple_list_item_1, voces);
                    voiceList.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), getString(R.string.tvVoiceNoAvailable), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.out.println("Error al cargar los datos desde la base de datos.: "+error.getMessage());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                List<String> voces = new ArrayList<>();
                voces.add(getString(R.string.tvVoiceNoAvailable));
                voiceList.setAdapter(new StableIdAdapter(ListDownloadVoice.this, android.R.layout.simple_list_item_1, voces));
                Toast.makeText(getApplicationContext(), getString(R.string.tvVoiceNoAvailable), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Metodo para obtener el lenguaje en el que se encuentra configurado el dispositivo en tres letras
     * Ej: Español =spa
     *
     * @return String
     */
    private String getLanguageCode() {
        // Gives the ISO 639-2 three-letter code, e.g. "spa" for Spanish. The same code is used for
        // the database lookup and the voices folder, so changing the device language points at
        // other data.
        Locale current = Locale.getDefault();
        return current.getISO3Language().toLowerCase();
    }


    /**
     * Metodo para solicitar al usuario los permisos para escribir en el almacenamiento
     */
    private void requestStoragePermission() {
        // This returns true after an earlier denial without "don't ask again". In that case the
        // reason is shown before asking again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.permission_request))
                    .setMessage(getString(R.string.permission_request_msg_write_storage))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ListDownloadVoice.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    0);
                        }
                    }).setIcon(R.drawable.download)
                    .show();
        } else {
            // And finally ask for the permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

}
