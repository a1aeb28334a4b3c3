package app.lanveren.org.rosarioapp.model.misterio;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.lanveren.org.rosarioapp.Audio_Selected;
import app.lanveren.org.rosarioapp.R;
import app.lanveren.org.rosarioapp.model.ui.RosarySession;

import java.io.File;
import java.io.IOException;

public class AudioGrabado {

    /**
     * This is a static nested class. It reaches session state only through the outer static fields
     * session, playbackSpeed and savedPlaybackSpeed, so an AudioGrabado must be constructed
     * before the service prepares a player.
     */
    public static class BackgroundAudioService extends Service
            implements
            // AudioManager.OnAudioFocusChangeListener: Interface para recibir los cambios del
            // control del audio (audio focus).
            AudioManager.OnAudioFocusChangeListener,
            // MediaPlayer.OnBufferingUpdateListener: Interface definiendo el metodo del callback para
            // ser invocado cuando el buffer de un informe es actualizado durante streaming de data.
            MediaPlayer.OnBufferingUpdateListener,
            // MediaPlayer.OnCompletionListener: Interface definiendo el metodo para llamar cuando el
            // audio termina de ser reproducido.
            MediaPlayer.OnCompletionListener,
            // MediaPlayer.OnErrorListener: Interface definiendo el metodo a llamar cuando ha habido
            // un error durante una operación asincrona..
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener,
            // MediaPlayer.OnPreparedListener: Interface definiendo el metodo para ser llamado cuando
            // la media client preparado y es seguro empezar la reproducción.
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener {

        // Crea instancia del Media Player
        private MediaPlayer mediaPlayer;
        // Path de la ubicación del audio del misterio
        private String mediaPath;
        // Posición pausada
        private int pausedPosition;
        // True while playback is paused by a transient loss of the audio focus.
        private boolean pausedForFocus = false;

        private AudioManager audioManager;
        // Binder given to clients
        private final IBinder binder = new LocalBinder();

        /**
         * Assigns audioManager, which abandonFocus later uses.
         */
        private boolean requestFocus() {
            // Peticion para control del audio.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // AudioManager.STREAM_MUSIC: La media de audio.
            // AudioManager.AUDIOFOCUS_GAIN: Peticion de ganancia del control del audio.
            return audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        // Abandonamos teniendo como parametro AudioFocusChangeListener
        private boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }
        // Inicializamos el MediaPlayer
        public void prepareMediaPlayer() {
            // The first call creates and wires the player. Later calls reset it to the idle state,
            // because setDataSource is only accepted there.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // Mantiene el procesador activo durante la reproducción.
                mediaPlayer.setWakeMode(session.getContext(),
                        PowerManager.PARTIAL_WAKE_LOCK);
                // Escucha cuando se ha completado la ejecución del MediaPlayer
                mediaPlayer.setOnCompletionListener(this);
                // Escucha cuando ha ocurrido un error durante la ejecución del MediaPlayer
                mediaPlayer.setOnErrorListener(this);
                // Escucha cuando el MediaPlayer ha sido preparado (prepare(), prepareAsync())
                mediaPlayer.setOnPreparedListener(this);
                // Escucha el estado del bufer durante el streaming de data
                mediaPlayer.setOnBufferingUpdateListener(this);
                // Escucha la operación de seekTo() (usado para seleccionar una posición por el path
                // del medio en uso de reproducción).
                mediaPlayer.setOnSeekCompleteListener(this);
                // Define el callback que será invocado cuando la información o el estado de
                // advertencia ocurre.
                mediaPlayer.setOnInfoListener(this);
                System.out.println("=============================> Fue inicializado por primera vez el media player <===============================");

            } else {
                System.out.println("============== EL MEDIA PLAYER FUE RESETEADO ===============");
                resetPlayer();
            }
            try {
                // AudioManager.STREAM_MUSIC: Streamming de volumen usado para música, sobre otros
                // sonidos del sistema.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Pasamos el path de la ruta del audio que se reproducirá.
                mediaPlayer.setDataSource(mediaPath);
                // PlaybackParams needs API 23. The saved speed replaces the 1.01f default only
                // when the preference key exists. Since playbackSpeed is static, a loaded speed
                // stays for later tracks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = new PlaybackParams();
                    if(session.getPreferences().contains("pref_key_audio_speed_recorder")){
                        playbackSpeed = savedPlaybackSpeed;
                    }
                    playbackParams.setSpeed(playbackSpeed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
                // El audio es preparado asincronicamente para iniciar el playback, sin bloqueo de UI element.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        // Path de la ubicación del audio
        public void setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
        }

        // Start playback
        public void startPlayback() {
            // A positive seek position from the session is applied once and then cleared to 0, so
            // the next track starts from its beginning.
            if (!mediaPlayer.isPlaying()) {
                if (session.getSeekPosition() > 0) {
                    mediaPlayer.seekTo(session.getSeekPosition());
                    session.setSeekPosition(0);
                }
                // Starts only when the audio button tag is "yes". Otherwise the prepared player
                // stays idle and pausedPosition is 0, so a later resumePlayback plays from the
                // start.
                if(session.getActivity().getSpeakButton().getTag().equals("yes")) {
                    mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    session.getActivity().setAudioEnabled(true);
                    session.getActivity().updateSpeakButton();
                }else{
                    pausedPosition = 0;
                }
            }
        }
        // Detenemos la ejecución del audio reproducido por el MediaPlayer
        public void stopPlayer() {
            if(mediaPlayer==null){
                return;
            }
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            pausedForFocus = false;
        }
        // Pausamos la ejecución del audio reproducido por el MediaPlayer
        public void pausePlayback() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Saved after pausing so resumePlayback can seek back to it.
                pausedPosition = mediaPlayer.getCurrentPosition();
            }
        }

        public int getCurrentPosition() {
            if(mediaPlayer==null){
                return 0;
            }
            return mediaPlayer.getCurrentPosition();
        }

        public void resumePlayback() {
            pausedForFocus = false;
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(pausedPosition);
                mediaPlayer.start();
                session.getActivity().setAudioEnabled(true);
                session.getActivity().updateSpeakButton();
            }
        }

        public void resetPlayer() {
            if(mediaPlayer==null){
                return;
            }
            // El MediaPlayer está en el estado idle despues de invocar este metodo.
            mediaPlayer.reset();
            pausedForFocus = false;
        }

        /**
         * Order matters: stop, reset, release, then null. The null checks elsewhere then skip the
         * player, and prepareMediaPlayer builds a new one.
         */
        public void releasePlayer() {
            if(mediaPlayer==null){
                return;
            }
            // Si el MediaPlayer está reproduciendo detenemos la ejecución.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // El MediaPlayer está en el estado idle despues de invocar este metodo.
            mediaPlayer.reset();
            // Para liberar el recurso de audio que el MediaPlayer está usando, le decimos que
            // llame a release() cuando ya no se necesite el MediaPlayer
            mediaPlayer.release();
            mediaPlayer = null;
            System.out.println("fue destruido el media player antes de destruir el servicio en curso.");
        }

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        // Cambios en el control del audio del servicio en curso.
        @Override
        public void onAudioFocusChange(int focusState) {
            // On gain, a player released by an earlier loss is rebuilt from mediaPath. One paused by
            // a transient loss is restarted, and full volume is restored after any ducking.
            switch (focusState) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d("MediaPlayer", "AUDIOFOCUS_GAIN" + focusState);
                    if (mediaPlayer == null) {
                        // newly obtained focus
                        prepareMediaPlayer();
                    } else if (pausedForFocus && !mediaPlayer.isPlaying()) {
                        // Reiniciamos la reproduccion
                        pausedForFocus = false;
                        mediaPlayer.start();
                        session.getActivity().setAudioEnabled(true);
                        session.getActivity().updateSpeakButton();
                    }
                    // Establecemos el volumen del reproductor en alto
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;

                // Ducks to 10% volume without stopping.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Debemos bajar el volumen, sin necesidad de detener la reproduccion
                    Log.d("MediaPlayer", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" + focusState);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;

                // A transient loss keeps the player and its position, so the next gain can simply
                // call start.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d("MediaPlayer", "AUDIOFOCUS_LOSS_TRANSIENT" + focusState);
                    // Perdimos el foco temporalmente, pero vamos a obtener el foco pronto
                    // hay que pausar.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedForFocus = true;
                    }
                    session.getActivity().setAudioEnabled(false);
                    session.getActivity().updateSpeakButton();
                    break;

                // A permanent loss releases and nulls the player. The next gain prepares it again.
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d("MediaPlayer", "AUDIOFOCUS_LOSS" + focusState);
                    // Perdimos el foco: se detiene y libera la reproduccion.
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    session.getActivity().setAudioEnabled(false);
                    session.getActivity().updateSpeakButton();
                    break;
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Entregamos nuestro Binder al cliente.
            return binder;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        // Cuando el audio termina de ser reproducido este método es llamado y se pasa
        // a la siguiente cuenta.
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Logs only while completedCount is below the bead count, so getBead gets a valid
            // index. Advancing is done by clicking the next button, which selects the following
            // track.
            int completedCount = session.getCompletedCount();
            if(completedCount<session.getBeadCount()) {
                Log.e("CompleteAudio","Position("+completedCount+")("+session.getBead(session.getCompletedCount()).getRecorridoDataCounter()+"): "+mp.getCurrentPosition()+" === "+mp.getDuration());
            }
            if(session!=null) session.getActivity().getCloseButton().callOnClick();
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            releasePlayer();
            abandonFocus();
        }
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                    break;
            }
            // Returning false means MediaPlayer also calls onCompletion after an error, so a
            // failed track still advances the session to the next bead.
            return false;
        }
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
        @Override
        public void onPrepared(MediaPlayer mp) {
            startPlayback();
        }
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Invocado para indicar la finalizacion del 'seekTo()' metodo del MediaPlayer.
            Log.d("onSeekComplete", "onSeekComplete = " + mp.getCurrentPosition() + " ==> " + mp.getDuration());
        }
        // Metodo llamado en el arranque del servicio atravez del metodo startService()
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Execute the playback when startService() method is invoked
            try {
                // Missing extras throw a NullPointerException, which is caught. stopSelf is
                // requested but execution continues. The empty-path check below keeps a missing
                // path from being prepared.
                mediaPath = intent.getExtras().getString("media");
            } catch (NullPointerException e) {
                stopSelf();
            }
            // Requerir el control del audio.
            // Obtenemos la respuesta, si no es permitido, detenemos el servicio.
            if (!requestFocus()) {
                stopSelf();
                return START_NOT_STICKY;
            }
            Log.e("ServicioInit","Servicio iniciado correctamente");
            if (mediaPath != null && !mediaPath.isEmpty()) prepareMediaPlayer();
            return super.onStartCommand(intent, flags, startId);
        }

        // Esta clase permite a los cliente acceder a este servicio.
        // Basicamente es regresado como un IBinder.
        public class LocalBinder extends Binder {
            public BackgroundAudioService getService() {
                // Regresamos esta instancia del servicio local
                return BackgroundAudioService.this;
            }
        }
    }

    // MediaPlayer for the mystery sound played before the voice.
    private MediaPlayer mediaPlayer = null;
    // An int that represent the audio track selected index.
    private int selectedIndex = 0;
    // An int that keeps track of what audio file is playing
    private int currentTrack = 0;
    // An int that keeps track of what section is playing
    private int currentSection = 0;
    // True if the audio is reproduced (it's start to play)
    public boolean audioStarted = false;
    // AlertDialog's to show when the audio doesn't exist.
    private AlertDialog alertDialog = null;
    /**
     * Static so the nested service can reach it. The session of the most recently constructed
     * AudioGrabado is the one the service uses.
     */
    private static RosarySession session;
    private Context context;
    private RosaryAudioBuilder audioController;
    // True if we are currently binded to the Service, false otherwise.
    private boolean serviceBound = false;
    private BackgroundAudioService audioService;

    private Intent serviceIntent = null;

    // Path of the audio file to play
    private String currentAudioPath;
    // Preference of the rosary reading
    private String antRosarioPref = null;
    // Preference to set if audio will be play or not (audio enabled or disabled)
    private boolean audioEnabled = false;
    private String voiceRecorderPref = null;
    // Control the playback speed
    private static float playbackSpeed = 1.01f;
    private static float savedPlaybackSpeed;


    /**
     * Constructor
     *
     * @param session
     */
    public AudioGrabado(RosarySession session) {
        // Instancia RosarioSession que contiene la actividad y los datos de la ejecución del rosario
        this.session = session;
        // Preferences are read once here. Later changes apply only to a new instance.
        this.context = session.getContext();
        this.antRosarioPref = session.readString(session.getPreferences(), "pref_key_ant_rosario");
        this.audioEnabled = session.readBoolean(session.getPreferences(), "pref_key_hab_audio");
        this.voiceRecorderPref = session.readString(session.getPreferences(), "pref_key_audio_voice_recorder");
        // Speed preference
        savedPlaybackSpeed = session.readFloat(session.getPreferences(), "pref_key_audio_speed_recorder");
        this.audioController = new RosaryAudioBuilder(session);
    }

    /**
     * Selecciona el track cuando la preferencia de lectura del rosario no está establecida.
     *
     * @param section
     * @param track
     */
    private void selectNewTrack(int section, int track) {
        // Folder where the voices are placed
        RosaryAudioBuilder.audioDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/voices/" + voiceRecorderPref;
        // Get a different track list for each section
        switch (section) {
            case 0:
                audioController.buildPlaylist();
                break;
            case 1:
            case 12:
            case 23:
            case 34:
            case 45:
                audioController.buildMysteryPlaylist(section);
                break;
            case 11:
            case 22:
            case 33:
            case 44:
            case 55:
                audioController.buildJacuTracks();
                break;
            case 56:
                audioController.buildMarianTracks();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                audioController.buildSimpleTracks();
                break;
            default:
                break;
        }
        // Asigna el path del audio a reproducir siguiente o anterior segun se necesite.
        currentAudioPath = audioController.getTracks()[track];
        currentTrack = track;
        currentSection = section;
    }

    /**
     * Selecciona el track según la preferencia de lectura del rosario, la sección y el track.
     *
     * @param section
     * @param track
     */
    private void selectRosarioTrack(int section, int track) {
        RosaryAudioBuilder.audioDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/voices/" + voiceRecorderPref;
        // The same layout shifted by four because of sections 1 to 4. Blocks start at 5, 16, 27,
        // 38, 49 and end at 15, 26, 37, 48, 59, with 60 last.
        switch (section) {
            case 0:
                audioController.buildPlaylist();
                break;
            case 1:
                audioController.buildOpeningTracks();
                break;
            case 2:
                // If antRosarioPref matches neither string, sections 2 to 4 keep the previous
                // track list.
                if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_one))) {
                    audioController.buildSimpleTracks();
                } else if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_two))) {
                    audioController.buildMysteryTracks(1);
                }
                break;
            case 3:
                if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_one))) {
                    audioController.buildSimpleTracks();
                } else if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_two))) {
                    audioController.buildMysteryTracks(2);
                }
                break;
            case 4:
                if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_one))) {
                    audioController.buildFinalTracks();
                } else if (antRosarioPref.equals(context.getString(R.string.array_ant_rosario_two))) {
                    audioController.buildMysteryTracks(3);
                }
                break;
            case 5:
            case 16:
            case 27:
            case 38:
            case 49:
                audioController.buildMysteryPlaylist(section);
                break;
            case 15:
            case 26:
            case 37:
            case 48:
            case 59:
                audioController.buildJacuTracks();
                break;
            case 60:
                audioController.buildMarianTracks();
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                audioController.buildSimpleTracks();
                break;
            default:
                break;
        }
        // Asigna el path del audio a reproducir siguiente o anterior segun se necesite.
        currentAudioPath = audioController.getTracks()[track];
        currentTrack = track;
        currentSection = section;
    }

    /**
     * Reproduce un sonido de misterio antes del audio de voz en el último track de la lista
     */
    private void playMisterioThenVoice() {
        // The mystery sound plays only when audio is enabled and the current track is the last
        // one. For example, with 3 tracks this means track 2. The service player is stopped first
        // so the two don't overlap, and the voice starts from the completion callback.
        if(audioEnabled && audioController.getTracks().length == currentTrack + 1){
            if(audioService != null) {
                System.out.println("ENTRE AQUI EN LA musicSrv para destruir.");
                audioService.stopPlayer();
            }
            mediaPlayer = MediaPlayer.create(context,
                    R.raw.sonidomisterio1);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The sound player is released before the voice starts.
                    stopPlayback();
                    playVoiceFile();
                }
            });
        }else{
            playVoiceFile();
        }
    }

    /**
     * Reproduce el audio de voz en el servicio si el archivo existe
     */
    private void playVoiceFile() {
        File file = new File(currentAudioPath);
        // If the file is missing, a dialog is shown and audioStarted is cleared. Nothing plays.
        if (file.exists()) {
            // the track selected exists, we stop the current track.
            stopPlayback();
            audioStarted = true;
            // The first playback starts the service with the path as an extra, and onStartCommand
            // prepares it. serviceBound turns true only once onServiceConnected runs. Until then,
            // further calls take this branch again and deliver the new path through another
            // onStartCommand.
            if (!serviceBound) {
                serviceIntent = new Intent(session.getHostActivity(), BackgroundAudioService.class);
                serviceIntent.putExtra("media", currentAudioPath);
                session.getHostActivity().startService(serviceIntent);
                session.getHostActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                System.out.println("El servicio ya fue iniciado.");
                audioService.setMediaPath(currentAudioPath);
                audioService.prepareMediaPlayer();
            }
        } else {
            showVoiceMissingDialog();
            // The track doesn't exist
            audioStarted = false;
        }
    }

    /**
     * Da un aviso de que no hay ningun audio grabado, el usuario decide si
     * descargarlo a traves de la app
     */
    private void showVoiceMissingDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(session.getActivity());
        alertBuilder
                .setMessage(
                        context.getString(R.string.tvVoiceNoAvailable) +"\n" +context.getString(R.string.msg_download_voce_app))
                .setPositiveButton(R.string.bSi, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Abre la pantalla de selección de audios
                        Intent audioSelectedActivity = new Intent(session.getActivity(), Audio_Selected.class);
                        session.getActivity().startActivity(audioSelectedActivity);
                    }
                })
                .setNegativeButton(R.string.name_preferences_theme_bCancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    // Para la reproducción del audio.
    public void stopPlayback() {
        // Handles only the mystery sound player. The voice player belongs to the service and is
        // stopped through stopVoiceService.
        if(mediaPlayer==null){
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Checa la preferencia de contemplación del rosario, selecciona el track
     * según la sección y luego reproduce el audio.
     *
     * @param section
     * @param track
     */
    public void selectTrack(int section, int track) {
        // A reading preference equal to the "null" option uses selectNewTrack's numbering, which
        // has no opening sections.
        if (antRosarioPref
                .equals(context.getString(R.string.array_ant_rosario_null))) {
            selectNewTrack(section, track);
        } else {
            selectRosarioTrack(section, track);
        }
        playMisterioThenVoice();
    }

    /**
     * Stop the audio service
     */
    public void stopVoiceService() {
        // The player is released before unbinding and stopping. Clearing serviceBound makes the
        // next playVoiceFile start and bind a fresh service.
        if (serviceBound) {
            audioService.releasePlayer();
            session.getHostActivity().unbindService(serviceConnection);
            audioService.stopSelf();
            serviceBound = false;
            System.out.println("El metodo fue llamado para destruir el servicio.");
        }
    }

    // We need to define a Service Connection to know the state Service.
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bounded to LocalService , cast the IBinder and get LocalService instance.
            BackgroundAudioService.LocalBinder binder = (BackgroundAudioService.LocalBinder) service;
            audioService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The flag is cleared so the next playback starts and binds the service again.
            serviceBound = false;
        }
    };

    // Getters
    public BackgroundAudioService getAudioService() {
        return audioService;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

}
