/*
 * Plays one short sound effect through a SoundPool when enabled; when disabled, every method does
 * nothing and load returns false. The constructor loads the sound, play fires it, and release
 * frees the pool, after which play stays silent until load runs again.
 */
package app.lanveren.org.rosarioapp.model.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import app.lanveren.org.rosarioapp.R;

public class SoundPlayer {

    private Context context;
    private SoundPool pool = null;
    private int soundId = 0;
    private boolean enabled = false;

    public SoundPlayer(Context context, boolean enabled){
        this.context = context;
        this.enabled = enabled;
        load();
    }

    public void play(){
        if(enabled)
            if(pool != null) pool.play(soundId, 1, 1, 0, 0, 1);
    }

    public void release(){
        if(enabled)
            if(pool != null) {
                pool.stop(soundId);
                pool.release();
                pool = null;
            }
    }

    public boolean load(){
        if(enabled) {
            // From Lollipop on, the builder with audio attributes is used and limited to 2
            // streams; older versions use the deprecated constructor with 5 streams on the music
            // stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build();
                pool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(2).build();
            } else {
                pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            }
            soundId = pool.load(context, R.raw.sonidomisterio1, 1);
            return true;
        }else return false;
    }
}
