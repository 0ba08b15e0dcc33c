// Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad service, not rebuilt): a load
// succeeds at once and tells the listener; show() only logs the placement; destroy() unloads it.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Log.i("FacebookAds", "showed interstitial " + placementId);
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
