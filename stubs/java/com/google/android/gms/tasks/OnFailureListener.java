// Stand-in for Google Play services' com.google.android.gms.tasks.OnFailureListener (not served
// here), as used by the Firebase Storage stand-in.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
