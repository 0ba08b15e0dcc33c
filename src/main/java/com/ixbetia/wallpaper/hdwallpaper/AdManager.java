/*
 * Wraps three interstitial ad networks (AdMob, Facebook Audience Network and Unity Ads) behind
 * static methods, choosing one by comparing the lowercased type from setAdType with network names
 * read once by initPrefs from the private "piston" preferences. loadAd requests an ad and shows it
 * as soon as it loads, while preloadAd requests one that stays pending until isAdReady and
 * launchAd show it. Both paths can first open the exif activity for a result, and
 * onAdActivityResult then calls showLoadedAd. All methods share static state: the current
 * activity, the two sets of ad objects, the autoShow flag and the prefs reference. Daily per-key
 * and total counters are stored under "spectra" for shows and "dynasty" for clicks or finished
 * Unity ads.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    /**
     * AdMob ad built by loadAd. showLoadedAd shows it only while autoShow is true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Activity passed to launchAd. It is used for its application context and to start the exif
     * activity.
     */
    private static Activity hostActivity;
    public static String adKey;

    private static Context appContext;
    /**
     * Read from preferences by initPrefs and appended to logged or toasted AdMob error codes.
     */
    private static String errorSuffix;
    private static String gatewayDefault;
    /**
     * Network names read from preferences. adType is compared against each with equals to pick the
     * branch, and the first one also marks whether initPrefs has already run.
     */
    private static String facebookType, admobType, unityType, dateSeparator;
    /**
     * Parsed from the "gateway" preference. It is the request code for the exif activity, and
     * onAdActivityResult shows the ad only when the result carries the same code.
     */
    private static int requestCode;

    public static String lastPlacementKey;
    private static String adType;
    /**
     * Incremented by loadAd and preloadAd. isAdReady reports false while it is still 0, meaning no
     * ad was requested in this process.
     */
    private static int loadCount;

    // facebook
    private static InterstitialAd facebookInterstitial;

    private static AdRequest adRequest;
    /**
     * Activity of the latest load call. isAdReady and launchAd compare its class name with the
     * caller's, so a pending ad is shown only from the screen class that requested it.
     */
    private static Activity currentActivity;

    // unity
    public static String unityGameId = "";
    /**
     * Game id and placement split from loadAd's "gameId#placement" unit id. showLoadedAd shows
     * this placement when autoShow is true.
     */
    public static String unityPlacement = "";


    // placement key
    public static String placementKey;

    /**
     * Facebook ad requested by preloadAd and held until launchAd shows it.
     */
    private static InterstitialAd facebookInterstitialAlt;

    /**
     * AdMob ad requested by preloadAd. isAdReady checks it and showLoadedAd shows it when autoShow
     * is false.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAlt;

    /**
     * Unity placement and game id from preloadAd. isAdReady checks this placement and showLoadedAd
     * shows it when autoShow is false.
     */
    public static String unityPlacementLoaded = "";
    /**
     * Set true by showAdAfterLoad and false by launchAd. showLoadedAd uses it to pick the ad from
     * loadAd or the one from preloadAd.
     */
    private static boolean autoShow;
    public static String unityGameIdLoaded = "";
    public static String placementKeyAlt;


    /**
     * Shared reference to the "piston" store. Most methods reassign it first, and showLoadedAd and
     * destroyAds use whatever it was last set to.
     */
    private static SharedPreferences prefs;
    /**
     * Context for toasts from listeners and for the exif intent in showAdAfterLoad.
     */
    private static Context activityContext;
    private static String emptyString;


    // functions
    public static void setAdType(String type) {
        adType = type.toLowerCase();
    }

    /**
     * Must run before the counter and load methods, because they use dateSeparator and
     * emptyString, which stay null until this runs.
     */
    public static void initPrefs(Activity activity) {

        // Guard so the values are loaded once per process; later calls do nothing while
        // facebookType is non-null.
        if (facebookType == null) {
            prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);

            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("rhapsody", emptyString);
            gatewayDefault = prefs.getString("activities", emptyString);
            facebookType = prefs.getString("vampire", emptyString);
            admobType = prefs.getString("only", emptyString);
            unityType = prefs.getString("swatantar", emptyString);

            // If "gateway" is missing, the "activities" value is used as the default. A
            // non-numeric result makes parseInt throw NumberFormatException out of this method.
            String gatewayValue = prefs.getString("gateway", gatewayDefault);
            requestCode = Integer.parseInt(gatewayValue);

            dateSeparator = "-";
        }
    }

    /**
     * Returns today's show count for key. java.sql.Date.toString gives year-month-day joined by
     * "-", and removing the dashes leaves an eight-digit day stamp, so the key is "spectra" +
     * stamp + key and the count is 0 on a new day.
     */
    public static long getSpectraCount(Activity activity, String key) {
        Date now = new Date(System.currentTimeMillis());
        String nowText = now.toString();
        String spectraKey = "spectra" + nowText.replace(dateSeparator, emptyString) + key;

        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        return prefs.getLong(spectraKey, 0);
    }

    /**
     * Same day-stamped lookup as getSpectraCount, but for the "dynasty" counters that the ad
     * listeners increment on clicks and on finished Unity ads.
     */
    public static long getDynastyCount(Activity activity, String key) {
        Date now = new Date(System.currentTimeMillis());
        String nowText = now.toString();
        String dynastyKey = "dynasty" + nowText.replace(dateSeparator, emptyString) + key;

        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        return prefs.getLong(dynastyKey, 0);
    }

    // Counts this call; true once past the offset, on every interval-th call, while the stored count is below the limit
    public static Boolean shouldShowAd(Activity activity, String key, Long offset,
                                       Long interval, Long limit) {
        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        String ayushmanKey = "ayushman" + key;
        SharedPreferences.Editor editor = prefs.edit();
        // The per-key call counter is not day-stamped, so it keeps growing across days. It is
        // saved before the decision, so calls that return false also count.
        Long count = prefs.getLong(ayushmanKey, 0) + 1;
        editor.putLong(ayushmanKey, count).apply();

        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        // The cap value is read from "carleton" + key, defaulting to 0, and compared with limit.
        // This method itself does not change it.
        Long minAdAmount = prefs.getLong("carleton" + key, 0);
        // With offset 2 and interval 3, counts 1 and 2 fail the count > offset test, count 3 gives
        // 0 % 3 == 0 (true), counts 4 and 5 give remainders 1 and 2, and count 6 is true again.
        // The interval must be non-zero, because long modulo by zero throws ArithmeticException.
        Long divisible = count - offset - 1;
        if (count > offset && divisible % interval == 0 && minAdAmount < limit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests an ad that is shown as soon as it loads. extraValue and key are captured by the
     * listeners, and key becomes placementKey, so a later call replaces the key that earlier
     * pending listeners count against. Any exception, including a null adType before setAdType, is
     * caught, printed and toasted when the "danish" flag is set.
     */
    public static void loadAd(final String ad_unit_id, final Activity activity, final Long extraValue,
                              final String key) {

        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);

        try {
            currentActivity = activity;
            activityContext = activity;
            placementKey = key;
            lastPlacementKey = key;

            // Counted before the type check, so isAdReady sees a nonzero count even when the
            // branch below fails.
            loadCount++;

            if (adType.equals(admobType)) {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(ad_unit_id);

                // Create ad request.
                adRequest = new AdRequest.Builder().build();

                admobInterstitial.setAdListener(new AdListener() {
                    public void onAdClosed() {
                    }

                    // Load errors are only reported; nothing retries.
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("danish", false)) {
                            Toast.makeText(activityContext, errorCode + errorSuffix, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    // A click that leaves the app increments today's counter for placementKey and
                    // a day total under the "heck" suffix. Both puts go through one editor, so the
                    // single apply at the end saves both.
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date now = new Date(System.currentTimeMillis());
                        String nowText = now.toString();
                        String dynastyKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString) + AdManager.placementKey;
                        Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                        editor.putLong(dynastyKey, dynastyCount);

                        String dynastyTotalKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString)
                                + prefs.getString("heck", emptyString);
                        Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                        editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                        prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                    }

                    // Routes through showAdAfterLoad so the show is counted and the exif screen
                    // can run first when extraValue is nonzero.
                    public void onAdLoaded() {
                        if (admobInterstitial != null) {
                            showAdAfterLoad(currentActivity, extraValue, key);
                        }
                    }

                    public void onAdOpened() {
                    }

                });

                // Load ad.
                admobInterstitial.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                facebookInterstitial = new InterstitialAd(activity, ad_unit_id);


                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("danish", false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // Facebook ads are shown directly here, skipping showAdAfterLoad, so they add
                    // no "spectra" count and never open the exif screen.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitial != null) {
                            facebookInterstitial.show();
                        }
                    }

                    // Same daily click counting as the AdMob onAdLeftApplication listener.
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        Date now = new Date(System.currentTimeMillis());
                        String nowText = now.toString();
                        String dynastyKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString) + AdManager.placementKey;
                        Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                        editor.putLong(dynastyKey, dynastyCount);

                        String dynastyTotalKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString)
                                + prefs.getString("heck", emptyString);
                        Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                        editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                        prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                facebookInterstitial.loadAd();
            } else if (adType.equals(unityType)) {
                // The unit id must be "gameId#placement". Any other number of parts leaves both
                // fields empty and only shows the "efficiency" toast.
                final String[] unityIdPlacement = ad_unit_id.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (unityIdPlacement.length == 2) {
                    unityGameId = unityIdPlacement[0];
                    unityPlacement = unityIdPlacement[1];
                    // If the placement is already ready, neither initialize nor show is called, so
                    // nothing is shown by this call.
                    if (!UnityAds.isReady(unityPlacement)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // The ready callback can fire for other placements; only the
                                // requested one is shown.
                                if (s.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            // Completed and errored finishes both add to the daily "dynasty"
                            // counters, while skipped ones add nothing.
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date now = new Date(System.currentTimeMillis());
                                    String nowText = now.toString();
                                    String dynastyKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString) + AdManager.placementKey;
                                    Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                                    editor.putLong(dynastyKey, dynastyCount);

                                    String dynastyTotalKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString)
                                            + prefs.getString("heck", emptyString);
                                    Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                                    editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                                    prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // pass
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date now = new Date(System.currentTimeMillis());
                                    String nowText = now.toString();
                                    String dynastyKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString) + AdManager.placementKey;
                                    Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                                    editor.putLong(dynastyKey, dynastyCount);

                                    String dynastyTotalKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString)
                                            + prefs.getString("heck", emptyString);
                                    Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                                    editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                                    prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("danish", false)) {
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("danish", false));
                    }
                } else {
                    if (prefs.getBoolean("danish", false)) {
                        Toast.makeText(activityContext,
                                prefs.getString("efficiency", emptyString), Toast.LENGTH_LONG).show();
                    }
                }

            }
        } catch (Exception e) {
            // Falls back to the "efficiency" text when adType matches none of the three names.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests an ad that stays loaded until launchAd shows it, keeping its objects and key in the
     * Alt fields so a pending immediate-show load is not replaced. Its listeners never show
     * anything, and the Unity listener does not show on ready. Clicks and finished Unity ads count
     * against placementKeyAlt.
     */
    public static void preloadAd(final String adUnitId, final Activity activity, final String key) {
        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);

        try {
            currentActivity = activity;
            activityContext = activity;
            placementKeyAlt = key;
            lastPlacementKey = key;

            // Shares the counter with loadAd, which isAdReady reads.
            loadCount++;

            if (adType.equals(admobType)) {
                admobInterstitialAlt = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(adUnitId);

                // Create ad request.
                adRequest = new AdRequest.Builder().build();

                admobInterstitialAlt.setAdListener(new AdListener() {
                    public void onAdClosed() {
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("initiative", errorCode + errorSuffix);
                        if (prefs.getBoolean("danish", false)) {
                            Toast.makeText(activityContext, errorCode + errorSuffix, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date now = new Date(System.currentTimeMillis());
                        String nowText = now.toString();
                        String dynastyKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString) + AdManager.placementKeyAlt;
                        Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                        editor.putLong(dynastyKey, dynastyCount);

                        String dynastyTotalKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString)
                                + prefs.getString("heck", emptyString);
                        Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                        editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                        prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                    }

                    // Left empty so the ad stays loaded until isAdReady and launchAd use it.
                    public void onAdLoaded() {
                    }

                    public void onAdOpened() {
                    }

                });

                // Load ad.
                admobInterstitialAlt.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                facebookInterstitialAlt = new InterstitialAd(activity, adUnitId);

                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("initiative", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("danish", false)) {
                            Toast.makeText(activityContext, adError.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date now = new Date(System.currentTimeMillis());
                        String nowText = now.toString();
                        String dynastyKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString) + AdManager.placementKeyAlt;
                        Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                        editor.putLong(dynastyKey, dynastyCount);

                        String dynastyTotalKey = "dynasty"
                                + nowText.replace(dateSeparator, emptyString)
                                + prefs.getString("heck", emptyString);
                        Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                        editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                        prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                facebookInterstitialAlt.loadAd();
            } else if (adType.equals(unityType)) {
                // Same "gameId#placement" format as loadAd. A malformed id leaves the fields
                // empty, so isAdReady then checks an empty placement.
                final String[] unityIdPlacement = adUnitId.split("#");
                unityGameIdLoaded = "";
                unityPlacementLoaded = "";
                if (unityIdPlacement.length == 2) {
                    unityGameIdLoaded = unityIdPlacement[0];
                    unityPlacementLoaded = unityIdPlacement[1];
                    if (!UnityAds.isReady(unityPlacementLoaded)) {
                        UnityAds.initialize(currentActivity, unityGameIdLoaded, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date now = new Date(System.currentTimeMillis());
                                    String nowText = now.toString();
                                    String dynastyKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString) + AdManager.placementKeyAlt;
                                    Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                                    editor.putLong(dynastyKey, dynastyCount);

                                    String dynastyTotalKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString)
                                            + prefs.getString("heck", emptyString);
                                    Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                                    editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                                    prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // pass
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date now = new Date(System.currentTimeMillis());
                                    String nowText = now.toString();
                                    String dynastyKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString) + AdManager.placementKeyAlt;
                                    Long dynastyCount = prefs.getLong(dynastyKey, 0) + 1;
                                    editor.putLong(dynastyKey, dynastyCount);

                                    String dynastyTotalKey = "dynasty"
                                            + nowText.replace(dateSeparator, emptyString)
                                            + prefs.getString("heck", emptyString);
                                    Long dynastyTotal = prefs.getLong(dynastyTotalKey, 0) + 1;
                                    editor.putLong(dynastyTotalKey, dynastyTotal).apply();

                                    prefs = currentActivity.getSharedPreferences("piston", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("danish", false)) {
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("danish", false));
                    }
                }
            } else {
                // Unknown adType. The toast text is read through activityContext rather than
                // prefs, from the same "piston" store.
                if (prefs.getBoolean("danish", false)) {
                    Toast.makeText(activityContext,
                            activityContext.getSharedPreferences("piston", Context.MODE_PRIVATE)
                                    .getString("efficiency", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("initiative", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the preloaded ad can be shown from this activity. It returns false when
     * there is no current or given activity, the class names differ, nothing was requested yet,
     * the Alt ad object is missing or still loading, or any exception is caught.
     */
    public static boolean isAdReady(Activity activity) {

        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);


        // Class names are compared, not instances, so a new instance of the same screen still
        // counts as a match.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if (loadCount == 0) {
                return false;
            }

            if (adType.equals(admobType)) {
                if (admobInterstitialAlt == null) {
                    return false;
                }
                // Only the Alt ads from preloadAd are checked; an immediate-show ad from loadAd is
                // never reported as ready.
                return admobInterstitialAlt.isLoaded();
            } else if (adType.equals(facebookType)) {
                if (facebookInterstitialAlt == null) {
                    return false;
                }

                return facebookInterstitialAlt.isAdLoaded();
            } else if (adType.equals(unityType)) {
                // Clears the immediate-show Unity ids so that only the preloaded placement remains
                // in use.
                unityGameId = "";
                unityPlacement = "";
                return UnityAds.isReady(unityPlacementLoaded);            } else {
                if (prefs.getBoolean("danish", false)) {
                    Toast.makeText(activity,
                            prefs.getString("efficiency", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("initiative", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Shows the preloaded ad. autoShow false makes showLoadedAd pick the Alt objects. A null
     * currentActivity throws inside the try and only logs and toasts.
     */
    public static void launchAd(Activity activity, long extraValue, String key) {
        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        autoShow = false;

        try {
            hostActivity = activity;
            appContext = hostActivity.getApplicationContext();

            // A caller of another activity class gets the "pretoria" toast and no show or count.
            if (!currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                if (prefs.getBoolean("danish", false)) {
                    Toast.makeText(appContext, prefs.getString("pretoria", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            adKey = key;
            SharedPreferences.Editor editor = prefs.edit();
            Date now = new Date(System.currentTimeMillis());
            String nowText = now.toString();
            // The show is counted before the ad is displayed, under today's per-key key and a day
            // total under the "heck" suffix, so a later failure to show still counts.
            String spectraKey = "spectra"
                    + nowText.replace(dateSeparator, emptyString) + key;
            Long spectraCount = prefs.getLong(spectraKey, 0) + 1;
            editor.putLong(spectraKey, spectraCount);

            String spectraTotalKey = "spectra"
                    + nowText.replace(dateSeparator, emptyString)
                    + prefs.getString("heck", emptyString);
            Long spectraTotal = prefs.getLong(spectraTotalKey, 0) + 1;
            editor.putLong(spectraTotalKey, spectraTotal).apply();

            prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);

            // A nonzero extraValue first opens exif with it as "lame", and the ad is shown from
            // onAdActivityResult only if exif returns RESULT_OK. Zero shows it at once.
            if (extraValue != 0) {
                Intent intent = new Intent(appContext, exif.class);
                intent.putExtra("lame",  extraValue);
                intent.putExtra("ruin", prefs.getString("ruin", emptyString));
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("initiative", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from loadAd's AdMob onAdLoaded. Setting autoShow true makes showLoadedAd pick the
     * objects built by loadAd, and the rest mirrors launchAd without the activity-class check.
     */
    public static void showAdAfterLoad(Activity activity, long extraValue, String key) {

        prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);
        autoShow = true;

        try {
            adKey = key;
            SharedPreferences.Editor editor = prefs.edit();
            Date now = new Date(System.currentTimeMillis());
            String nowText = now.toString();
            String spectraKey = "spectra"
                    + nowText.replace(dateSeparator, emptyString) + key;
            Long spectraCount = prefs.getLong(spectraKey, 0) + 1;
            editor.putLong(spectraKey, spectraCount);

            String spectraTotalKey = "spectra"
                    + nowText.replace(dateSeparator, emptyString)
                    + prefs.getString("heck", emptyString);
            Long spectraTotal = prefs.getLong(spectraTotalKey, 0) + 1;
            editor.putLong(spectraTotalKey, spectraTotal).apply();

            prefs = activity.getSharedPreferences("piston", Context.MODE_PRIVATE);

            if (extraValue != 0) {
                // Unlike launchAd, this path copies "standing" into "submarine" before opening
                // exif. showLoadedAd later overwrites it with "rafael".
                prefs.edit().putString("submarine", prefs.getString("standing", emptyString)).apply();

                Intent intent = new Intent(activityContext, exif.class);
                intent.putExtra("lame",  extraValue);
                intent.putExtra("ruin", prefs.getString("ruin", emptyString));
                // Started from currentActivity, so that activity's onActivityResult must forward
                // to onAdActivityResult for the ad to appear.
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases ads for the current network. AdMob references are dropped, Facebook ads are
     * destroyed but keep their references, and Unity needs nothing. With a null adType nothing
     * happens.
     */
    public static void destroyAds(Activity activity) {
        try {
            if (adType == null) {

            } else if (adType.equals(admobType)) {
                if (admobInterstitialAlt != null) {
                    admobInterstitialAlt = null;
                }
                if (admobInterstitial != null) {
                    admobInterstitial = null;
                }
            } else if (adType.equals(facebookType)) {
                if (facebookInterstitialAlt != null) {
                    facebookInterstitialAlt.destroy();
                }

                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                }
            } else if (adType.equals(unityType)) {

            } else {
                // Relies on prefs having been set by an earlier call; otherwise the
                // NullPointerException is caught, and the catch reads prefs again.
                if (prefs.getBoolean("danish", false)) {
                    Toast.makeText(activity,
                            prefs.getString("efficiency", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("initiative", e.getMessage());
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Shows the pending ad once the pre-ad screen returns successfully
    static void onAdActivityResult(int requestCodeParam, int resultCodeParam, Intent dataParam) {
        // Results from other request codes, or a cancelled exif screen, leave the ad unshown.
        if (requestCodeParam == requestCode) {
            if (resultCodeParam == Activity.RESULT_OK) {
                showLoadedAd();
            }
        }
    }

    /**
     * Shows whichever ad autoShow selects, after storing "rafael" under "submarine". It has no
     * activity argument and uses the shared prefs, currentActivity and appContext, so an earlier
     * load or launch call must have set them.
     */
    static void showLoadedAd() {
        try {
            String submarineReadyAd = prefs.getString("rafael", emptyString);

            if (adType.equals(admobType)) {
                // A missing AdMob or Facebook object is skipped silently and nothing is shown.
                if (autoShow) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("submarine", submarineReadyAd).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("submarine", submarineReadyAd).apply();
                        admobInterstitialAlt.show();
                    }
                }
            } else if (adType.equals(facebookType)) {
                if (autoShow) {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("submarine", submarineReadyAd).apply();
                        facebookInterstitial.show();
                    }
                } else {
                    if (facebookInterstitialAlt != null) {
                        prefs.edit().putString("submarine", submarineReadyAd).apply();
                        facebookInterstitialAlt.show();
                    }
                }
            } else if (adType.equals(unityType)) {
                // Unity is shown without a readiness check, using the placement that loadAd or
                // preloadAd stored.
                if (autoShow) {
                    prefs.edit().putString("submarine", submarineReadyAd).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("submarine", submarineReadyAd).apply();
                    UnityAds.show(currentActivity, unityPlacementLoaded);
                }
            } else {
                if (prefs.getBoolean("danish", false)) {
                    // appContext is set only by launchAd, so after the showAdAfterLoad path alone
                    // this toast may have no context.
                    Toast.makeText(appContext, prefs.getString("efficiency", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("initiative", e.getMessage());
            if (prefs.getBoolean("danish", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
