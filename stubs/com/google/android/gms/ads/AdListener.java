// Stand-in for the AdMob SDK's AdListener (ad service, not rebuilt): only the callback it calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
