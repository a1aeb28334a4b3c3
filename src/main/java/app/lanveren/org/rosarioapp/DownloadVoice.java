/*
 * Downloads every audio file of one voice from Firebase Storage into the app's external folder
 * voices/<lang>/<voice>. onCreate reads the file count, voice name and language from the intent.
 * resetViews then calls loadLinks, which reads the "Links" database node once, sorts it by file
 * name and starts downloadVoice on the first file. Each successful download starts the next, using
 * currentIndex, until currentIndex equals fileCount. The voice path is then saved in preferences
 * and the screen closes. A connectivity receiver sets paused when the network drops and restarts
 * the current file when it returns. The cancel dialog sets cancelled so the chain stops.
 */
package app.lanveren.org.rosarioapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.lanveren.org.rosarioapp.model.locale.LocaleManager;
import app.lanveren.org.rosarioapp.model.preferences.PreferencesManager;
import app.lanveren.org.rosarioapp.model.services.NetworkUtils;
import app.lanveren.org.rosarioapp.model.services.StorageUtils;
import app.lanveren.org.rosarioapp.model.services.VoiceFile;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadVoice extends android.support.v7.app.AppCompatActivity {

    private TextView sizeText;
    private TextView percentText;
    private TextView countText;
    private TextView statusText;
    private TextView fileText;
    private TextView titleText;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Bundle extras = null;
    /**
     * Taken from the intent; it sets the progress bar maximum and the point where the chain ends.
     */
    private int fileCount = 0;
    private String voiceName = "";
    private String language = "";
    /**
     * The 1-based number of the file in progress: voices.get(currentIndex - 1) is the current file
     * and voices.get(currentIndex) the next one.
     */
    private int currentIndex = 1;
    private DatabaseReference linksRef = null;
    /**
     * Filled by loadLinks and kept sorted by file name; downloads follow this order.
     */
    private ArrayList<VoiceFile> voices = new ArrayList<>();
    private StorageReference voiceRef = null;
    private StorageReference fileRef = null;
    /** The running file download, cancelled when it is retried or the screen is destroyed. */
    private com.google.firebase.storage.FileDownloadTask fileTask = null;
    private AlertDialog cancelDialog = null;
    /**
     * Set once the user confirms cancelling. A success callback that arrives later then starts no
     * further download.
     */
    private boolean cancelled = false;
    /**
     * Set while the network is down; it tells the receiver to restart the current file when the
     * connection returns.
     */
    private boolean paused = false;

    /**
     * Reacts to connectivity changes. Going offline shows a message and marks the download paused.
     * Coming back online while paused restarts the current file from an empty copy.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isOnline(context)) {
                    System.out.println("Hay conexi\u00f3n se puede reanudar la descarga");
                    if (paused) {
                        paused = false;
                        // Keeps currentIndex - 1 from being -1 when the current file is looked up.
                        if (currentIndex == 0)
                            currentIndex ++;
                        // createLocalFile deletes any partial copy, so the retried file starts
                        // empty. Before the links are loaded, loadLinks starts the download.
                        if (!voices.isEmpty()) {
                            if (fileTask != null)
                                fileTask.cancel();
                            // Example: with currentIndex 3, voices.get(2), the third file, is
                            // fetched again from the start.
                            VoiceFile file = voices.get(currentIndex-1);
                            downloadVoice(file);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),getString(R.string.msg_no_conect),Toast.LENGTH_SHORT).show();
                    paused = true;
                }
            }
        }
    };

    /**
     * Builds voices/<language>/<lowercased voice name>/<fileName> under external storage. For
     * language "es" and voice "Alto", that is .../voices/es/alto/<fileName>. It returns null if
     * either name would lead outside that folder. Otherwise it creates the folders, deletes any
     * old copy and creates an empty file for the download to fill.
     */
    private File createLocalFile(String fileName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File base = new File(path + "/Android/data/" + this.getPackageName() + "/voices");
        File folder = new File(path + "/Android/data/" + this.getPackageName() + "/voices/" + language + "/" + voiceName.toLowerCase());
        File file = new File(folder, fileName);
        if (!isWithin(base, folder) || !isWithin(folder, file))
            return null;
        if (!folder.exists())
            folder.mkdirs();
        System.out.println("save in: " + file.getAbsolutePath());
        if (file.exists())
            file.delete();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The separator is appended so
     * that a sibling such as "voices2" does not count as inside "voices". A path equal to the base
     * counts as inside, and any I/O error counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The unit comes from the base-1024 logarithm of the size. For 1536 bytes,
     * log10(1536)/log10(1024) is about 1.06, which becomes 1, so 1536/1024 = 1.5 and the result is
     * "1.5 KB". At most one decimal is shown, with grouping and separators from the default
     * locale. Zero or negative sizes give "0".
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0";
        String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Each successful file starts the next, forming a chain of downloads. Any failure but a cancel
     * shows the message and closes the screen.
     */
    private void downloadVoice(VoiceFile voice) {
        System.out.println(voice.getFile());
        fileRef = voiceRef.child(voice.getFile());
        File localFile = createLocalFile(voice.getFile());
        if (localFile == null) {
            Toast.makeText(DownloadVoice.this, "No es posible guardar el archivo " + voice.getFile(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final com.google.firebase.storage.FileDownloadTask task = fileRef.getFile(localFile);
        // Kept so a retry or onDestroy can cancel it. Its failure listener then sees isCanceled()
        // and stays silent.
        fileTask = task;
        task
                .addOnSuccessListener(new OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                        if (!cancelled) {
                            // When a file finishes, the next one starts until fileCount is
                            // reached. Example with fileCount 4: after the first file,
                            // currentIndex becomes 2, voices.get(1) starts, and the bar shows 2 of
                            // 4. The percentage is 2*100/4 = 50. The int division truncates before
                            // BigDecimal, so 1*100/3 shows 33.
                            if (currentIndex < fileCount) {
                                VoiceFile file = voices.get(currentIndex);
                                fileText.setText(getString(R.string.tvFileDownload) + " " + file.getFile());
                                currentIndex ++;
                                countText.setText(currentIndex + " / " + fileCount);
                                progressBar.setProgress(currentIndex);
                                int percentage = new BigDecimal(progressBar.getProgress() * 100 / progressBar.getMax()).setScale(0, RoundingMode.HALF_EVEN).intValue();
                                percentText.setText(percentage + "%");
                                downloadVoice(file);
                            } else if (currentIndex == fileCount) {
                                Toast.makeText(DownloadVoice.this, getString(R.string.tvDownloadStatus_03), Toast.LENGTH_SHORT).show();
                                statusText.setText(getString(R.string.tvDownloadStatus_03));
                                if (connectivityReceiver != null) {
                                    try {
                                        unregisterReceiver(connectivityReceiver);
                                    } catch (IllegalArgumentException e) {
                                        Log.e("Recive", e.getMessage());
                                    }
                                }
                                PreferencesManager prefsManager = new PreferencesManager(getApplicationContext());
                                SharedPreferences.Editor editor = prefsManager.getPreferences().edit();
                                editor.putString("pref_key_audio_voice_recorder", "/" + language + "/" + voiceName.toLowerCase());
                                editor.apply();
                                finish();
                            }
                        }
                    }
                })
                .addOnProgressListener(new com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Shows the bytes of the current file only, not of the whole voice.
                        sizeText.setText(formatSize(taskSnapshot.getBytesTransferred()) + " / " + formatSize(taskSnapshot.getTotalByteCount()));
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A cancelled download was replaced by a retry or left with the screen.
                        if (task.isCanceled())
                            return;
                        Toast.makeText(DownloadVoice.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Calls the superclass version because this class overrides onBackPressed to show this dialog.
     * Calling it here leaves the activity, and onDestroy then cancels the running task.
     */
    private void cancelDownload() {
        super.onBackPressed();
    }

    /**
     * Resets every counter and label before loadLinks starts the first download.
     */
    private void resetViews() {
        sizeText.setText(("0 MB / 0 MB"));
        percentText.setText(("0%"));
        countText.setText(("0 / " + fileCount));
        statusText.setText(getString(R.string.tvDownloadStatus_01));
        fileText.setText(("") );
        titleText.setText(getString(R.string.tvVoiceDownload) + " " + voiceName);
        progressBar.setProgress(0);
        loadLinks();
    }

    private void showCancelDialog() {
        View cancelView = LayoutInflater.from(this).inflate(R.layout.activity_dialog_cancel_download, null);
        Button bNo = (Button) cancelView.findViewById(R.id.bNo);
        Button bYes = (Button) cancelView.findViewById(R.id.bSi);

        AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(this);
        cancelBuilder.setView(cancelView);
        cancelDialog = cancelBuilder.create();

        bNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
                // Setting cancelled makes any success callback still in flight skip the next file.
                cancelled = true;
                cancelDialog.dismiss();
            }
        });
        // The dialog can also be closed by touching outside it or pressing back, which leaves the
        // download running.
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

    /**
     * Collects every entry under "Links" and sorts them. Progress and completion use fileCount
     * from the intent, not voices.size(). voices.get(0) needs at least one entry. A database error
     * shows its message and closes the screen.
     */
    private void loadLinks() {
        linksRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child of "Links" is mapped to a VoiceFile.
                for (DataSnapshot linkSnapshot : dataSnapshot.getChildren()) {
                    VoiceFile voice = linkSnapshot.getValue(VoiceFile.class);
                    voices.add(voice);
                }
                // A plain string comparison, so "10.mp3" sorts before "2.mp3". File names need a
                // fixed width for the numeric order to hold.
                Collections.sort(voices, new Comparator<VoiceFile>() {
                    @Override
                    public int compare(VoiceFile voice1, VoiceFile voice2) {
                       return voice1.getFile().compareTo(voice2.getFile());
                    }
                });
                // Without writable external storage only a message is shown, and the screen stays
                // open with nothing downloading.
                if (StorageUtils.isExternalStorageWritable()) {
                    statusText.setText(getString(R.string.tvDownloadStatus_02));
                    countText.setText(currentIndex + " / " + fileCount);
                    fileText.setText(getString(R.string.tvFileDownload) + " " + voices.get(0).getFile());
                    percentText.setText("0%");
                    // The bar counts files, not bytes: its maximum is fileCount, and each finished
                    // file moves it one step.
                    progressBar.setMax(fileCount);
                    progressBar.setProgress(0);
                    downloadVoice(voices.get(0));
                } else {
                    Toast.makeText(DownloadVoice.this, "No es posible descargar el audio porque no hay permisos de escritura en la memoria external", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                Toast.makeText(DownloadVoice.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Aplica la normalización del lenguaje seleccionado en la variable
     * de contexto.
     *
     * @param newBase Contexto que contiene el lenguaje seleccionado.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.attachSavedLanguage(newBase));
    }

    /**
     * Se sobre escribe el botón retroceso para capturar el evento
     * y tomar las acciones necesarias.
     */
    @Override
    public void onBackPressed() {
        // Back opens the confirmation dialog instead of leaving, so an accidental press does not
        // stop the download.
        showCancelDialog();
    }

    /**
     * Inicia la actividad
     *
     * @param savedInstanceState Objeto Bundle que contiene los valores
     *                           temporales de una instancia guardada.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_voice);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        sizeText = (TextView) findViewById(R.id.tvMb);
        percentText = (TextView) findViewById(R.id.tvPorcentaje);
        countText = (TextView) findViewById(R.id.tvNumFiles);
        statusText = (TextView) findViewById(R.id.tvMsgDownload);
        fileText = (TextView) findViewById(R.id.tvMsgFiles);
        titleText = (TextView) findViewById(R.id.tvVozDownload);
        progressBar = (ProgressBar) findViewById(R.id.pbDownload);
        cancelButton = (Button) findViewById(R.id.bCancelar);
        extras = getIntent().getExtras();
        // The intent must carry the extras "count_files", "name" and "lang", since nothing here
        // checks for missing ones.
        fileCount = extras.getInt("count_files");
        voiceName = extras.getString("name");
        language = extras.getString("lang");
        linksRef =  com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("Links");
        // The voice name is lowercased for the storage path, as it is for the local folder.
        voiceRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("voices").child(language).child(voiceName.toLowerCase());
        resetViews();
        // Registered after resetViews, so loading starts before any connectivity change can set
        // paused.
        registerReceiver(connectivityReceiver, intentFilter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        setTitle(getString(R.string.array_audio_selected_one));
    }

    /**
     * Destruye la Activity.
     */
    @Override
    protected void onDestroy() {
        // The receiver may already have been unregistered when the last file finished. The second
        // unregister then throws IllegalArgumentException, which is caught and logged.
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("Recive", e.getMessage());
            }
        }
        // Stops a download still in progress when the screen closes.
        if (fileTask != null)
            fileTask.cancel();
        super.onDestroy();
    }
}
