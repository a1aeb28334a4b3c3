/*
 * Checks whether Google Play services is usable on the device and returns true only when the
 * library reports success. Otherwise it shows the library's resolution dialog when the user can
 * fix the problem, or logs that the device is unsupported, and returns false in both cases.
 */
package app.lanveren.org.rosarioapp.model.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesChecker {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "GoogleCheckService";

    public static final boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The cast requires the context to be an Activity; the dialog's outcome comes back
                // to that activity's onActivityResult under this request code.
                googleAPI.getErrorDialog((Activity) context, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
