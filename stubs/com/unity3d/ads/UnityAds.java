// Stand-in for the Unity Ads SDK (ad service, not rebuilt): initialize() readies every placement
// the app has asked about; show() logs the placement and plays it to completion.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    private static final Map<String, Boolean> placements = new LinkedHashMap<>();
    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        Boolean ready = placements.putIfAbsent(placementId, false);
        return ready != null && ready;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        for (String placementId : placements.keySet()) {
            placements.put(placementId, true);
            listener.onUnityAdsReady(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        Log.i("UnityAds", "showed placement " + placementId);
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
