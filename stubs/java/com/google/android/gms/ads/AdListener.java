// A stand-in for com.google.android.gms.ads.AdListener (AdMob, not served here): callbacks that do
// nothing; the stand-in AdView never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
