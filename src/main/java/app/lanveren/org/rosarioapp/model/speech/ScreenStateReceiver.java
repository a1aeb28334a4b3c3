/*
 * Tracks whether the screen is on in a static flag that anyone can read. The flag starts true,
 * becomes false on ACTION_SCREEN_OFF and true on ACTION_SCREEN_ON, and any other action leaves it
 * unchanged.
 */
package app.lanveren.org.rosarioapp.model.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {
    public static boolean screenOn = true;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
        }
    }

}
