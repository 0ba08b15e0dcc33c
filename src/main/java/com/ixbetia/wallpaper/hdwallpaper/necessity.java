/*
 * Runs a three-button screen that uses counters and remote rules in the "piston" preferences to
 * decide whether to ask for a rating, show or preload an interstitial through AdManager, or close.
 * onCreate reads marker strings and counters, decodes the "dansk" JSON with Gson and parses two
 * edwin rules from it: sentinel31 for an immediate load and sentinel32 for a preload. It then sets
 * up the rating layout and requests ads. The shared "submarine" value acts as a hand-off: other
 * screens write a marker there, and onResume compares it with the stored markers to decide whether
 * to stay, then resets it to resultMarker. The button handlers reuse the same rule checks and
 * counters.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class necessity extends Activity {

    /**
     * Each of these strings is read from "piston" in onCreate and is empty when its key is absent.
     */
    String totalKey;
    String resultMarker;
    String loadAdKey;
    String preloadAdKey;
    String adShownMarker;
    String publisherMarker;
    String publisherOnEven;
    String publisherAlways;
    String preAdMarker;
    String storePackage;
    String prostate;
    String claudia;
    String kiev;
    String ibhya;
    String storeUriPrefix;
    int intentFlags;
    String senthamarai;
    String webStoreUriPrefix;
    SharedPreferences prefs;
    long setCount;
    long saveCount;
    long setTotal;
    long saveTotal;
    long adjunct;
    String brought;
    String publisherUriPrefix;
    String lynn;
    String alagappan;
    String desired;
    String subsidiary;
    String ecard;
    beads config;

    /**
     * Counts onResume calls so that the first one, which follows onCreate, can be skipped.
     */
    long resumeCount;
    RatingBar ratingBar;

    private InterstitialAd detective;

    long rateLayoutCount;
    long storeOpenCount;
    private Button rateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;

        config = new beads();

        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        resultMarker = prefs.getString("noel","");
        loadAdKey = prefs.getString("magician","");
        preloadAdKey = prefs.getString("rising","");
        preAdMarker = prefs.getString("standing","");
        adShownMarker = prefs.getString("rafael","");
        publisherMarker = prefs.getString("ayaan","");
        totalKey = prefs.getString("heck","");
        publisherOnEven = prefs.getString("garages","");
        publisherAlways = prefs.getString("satellite","");
        storePackage = prefs.getString("stole","");
        prostate = "";
        claudia = prefs.getString("rhapsody","");
        lynn = prefs.getString("manyu","");
        alagappan = prefs.getString("reads","");
        desired = prefs.getString("classy","");
        brought = prefs.getString("authorized","");
        kiev = prefs.getString("passions","");
        ibhya = prefs.getString("praful","");
        storeUriPrefix = prefs.getString("hottest","");
        webStoreUriPrefix = prefs.getString("salvation","");
        publisherUriPrefix = prefs.getString("rajdeep","");
        senthamarai = prefs.getString("catalogs","");
        subsidiary = prefs.getString("mohnish","");
        ecard = prefs.getString("viable","");
        // Parses "armstrong" and falls back to the "mohnish" string. An empty or non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        intentFlags = Integer.parseInt(prefs.getString("armstrong",subsidiary));
        // Sets the hand-off value to resultMarker before any other screen can write a marker.
        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
        editor.putString("submarine", resultMarker);
        editor.apply();

        Gson gson = new Gson();

        // Expects "dansk" to hold a JSON object. Every field read below relies on this decoding to
        // a non-null beads.
        beads remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);

        // setCount and saveCount feed both layout threshold tests and RateClick's even-sum test.
        // setTotal and saveTotal feed only the fallback test.
        setCount = prefs.getLong("critic",0);
        saveCount = prefs.getLong("acorn",0);
        setTotal = prefs.getLong("organizers",0);
        saveTotal = prefs.getLong("service",0);
        adjunct = prefs.getLong("shirley",0);
        storeOpenCount = prefs.getLong("jagad",0);
        // "jagad" and "sara" are persisted counters. storeOpenCount and rateLayoutCount mirror them
        // in memory so the click handlers see updates without re-reading.
        rateLayoutCount = prefs.getLong("sara",0);


        setContentView(R.layout.lavitra);

        rateButton = (Button) findViewById(R.id.supratik);
        rateButton.setText(prefs.getString("exports",""));


        Button button2 = (Button) findViewById(R.id.invented);
        button2.setText(prefs.getString("nanda",""));

        // Connect the button3 with the exit button
        Button button3 = (Button) findViewById(R.id.scriptures);


        // All three listeners are inner-class instances that hold this activity. RateClick decodes
        // "dansk" again when it is constructed here.
        rateButton.setOnClickListener(new RateClick(this));

        button2.setOnClickListener(new necessity.NextClick(this));

        button3.setOnClickListener(new necessity.FinishClick(this));
        ratingBar = (RatingBar) findViewById(R.id.pranjivan);
        // Hidden by default. Only the else branch below shows it.
        ratingBar.setVisibility(View.GONE);
        // A missing sentinel31 becomes empty so that edwin gets a non-null string and falls back
        // to its all-zero rule.
        if (remoteConfig.sentinel31 == null){remoteConfig.sentinel31 = "";}
        // Called before any of the AdManager count and rule checks below.
        AdManager.initPrefs(this);
        edwin loadRule = new edwin(remoteConfig.sentinel31);

        boolean adAllowed = false;
        // All checks must pass: both counts are below the rule limits, "jagad" is still 0,
        // "squeeze" is set, and shouldShowAd accepts. An all-zero rule fails the first check for any
        // non-negative count.
        if (   ((AdManager.getSpectraCount(this,loadAdKey) < loadRule.maxShows)) && (AdManager.getDynastyCount(this,loadAdKey) < loadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false) && AdManager.shouldShowAd(this, loadAdKey, loadRule.offset, loadRule.interval, loadRule.limit)){adAllowed = true;}



        // The rating bar stays hidden once the total count is nonzero, the first rule passed, a
        // share was recorded, or "sara" reached 5.
        if ((AdManager.getSpectraCount(this,totalKey) != 0) || adAllowed || (storeOpenCount >= 1) || (rateLayoutCount >= 5)) {
            // Shows the "mailman" text and leaves the rating bar hidden.
            TextView ty = (TextView) findViewById(R.id.donated);
            ty.setText(prefs.getString("mailman",""));

        }
        else
        {
            TextView ty = (TextView) findViewById(R.id.donated);
            // Shows the "traveled" text together with the visible rating bar.
            ty.setText(prefs.getString("traveled",""));

            ratingBar.setVisibility(View.VISIBLE);
            // Decodes a fresh copy into remoteConfig, which the sentinel32 parse later in onCreate
            // also uses.
            remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);
            if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}
            edwin rules2 = new edwin(remoteConfig.sentinel32);
            boolean centreRateButton = false;
            // Example: setCount 3 plus saveCount 4 gives 7, which passes when soman is 6 and
            // excursion equals the stored "viable" value.
            if (   ( (!prefs.getBoolean("squeeze",false) || (AdManager.getSpectraCount(this,totalKey)) == 0)) && (setCount + saveCount > remoteConfig.soman) && remoteConfig.excursion.equals(ecard))
            {
                centreRateButton = true;
            }
            else
            {
                // Fallback threshold. Example: setTotal 10 plus saveTotal 6 gives 16, which is over
                // 15, and setCount plus saveCount must still exceed 1.
                if (   (setTotal + saveTotal > 15) && (setCount + saveCount > 1))
                {
                    centreRateButton = true;
                }
            }


            // Hides button2 and moves rateButton from the right edge to the centre.
            if (centreRateButton) {
                button2.setVisibility(View.GONE);
                // Passing 0 clears ALIGN_PARENT_RIGHT before CENTER_IN_PARENT is added, so the two
                // rules do not both apply.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rateButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rateButton.setLayoutParams(params);
                editor = prefs.edit();
                // Raises the stored "sara" count each time the centred layout is shown. Once it
                // reaches 5, the rating bar stops appearing.
                editor.putLong("sara",  prefs.getLong("sara",0) + 1);
                editor.apply();

                prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);

                // Bumped by hand to match the stored increment, so RateClick's check of fewer than
                // 5 uses the new count.
                rateLayoutCount += 1;

            }
        }



        TextView ty2 = (TextView) findViewById(R.id.handlers);
        ty2.setText(prefs.getString("synthesis",""));
        TextView ty3 = (TextView) findViewById(R.id.hernandez);
        ty3.setText(prefs.getString("mona",""));

        // Loads only when the first rule passed. network selects the ad type, then unitId,
        // preAdMillis and loadAdKey are passed to loadAd.
        if (adAllowed) {
              AdManager.setAdType(loadRule.network);
              AdManager.loadAd(loadRule.unitId, this, loadRule.preAdMillis,loadAdKey);
        }


        // remoteConfig is either the first or the second decoded copy, depending on the branch
        // taken. sentinel32 is made non-null in both cases.
        if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}

        edwin preloadRule = new edwin(remoteConfig.sentinel32);
        adAllowed = false;

        // Same limits as the first rule but applied to preloadAdKey, without the shouldShowAd check.
        if (   ((AdManager.getSpectraCount(this,preloadAdKey) < preloadRule.maxShows)) && (AdManager.getDynastyCount(this,preloadAdKey) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false)) {

            adAllowed = true;
        }


        // One onCreate can both load the sentinel31 ad and preload the sentinel32 ad.
        if  (adAllowed) {
            AdManager.setAdType(preloadRule.network);
            AdManager.preloadAd(preloadRule.unitId, this, preloadAdKey);

        }

    }

    @Override
    protected void onDestroy() {
        // Resets "submarine" to resultMarker as the screen closes.
        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
        editor.putString("submarine", resultMarker);
        editor.apply();

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeCount += 1;

        // From the second call on, the screen is returning from another activity, so the marker
        // check applies.
        if (resumeCount > 1) {
            boolean result = false;
            if (resumeCount > 1) {
                // Stays open only if "submarine" equals preAdMarker or resultMarker, or equals
                // adShownMarker while adKey equals loadAdKey.
                if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(preAdMarker)) {
                    result = true;
                } else {
                    if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(adShownMarker)) {
                        // With adShownMarker, only an adKey equal to loadAdKey keeps the screen
                        // open. A preloadAdKey match or any other key leaves result false.
                        if (AdManager.adKey.equals(loadAdKey)) {
                            result = true;
                        } else if (AdManager.adKey.equals(preloadAdKey)) {

                        }
                    } else {
                        if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(resultMarker)) {
                            result = true;
                        }
                    }
                }
            }
            if  (result) {
                // Rechecks the preload rule against the current counts. If the rule passes, a
                // missing ad is preloaded, and a ready ad is replaced only when it belongs to
                // another placement.
                beads remoteConfig = new Gson().fromJson(prefs.getString("dansk", ""), beads.class);

                if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}

                edwin preloadRule = new edwin(remoteConfig.sentinel32);

                if (   ((AdManager.getSpectraCount(this,preloadAdKey) < preloadRule.maxShows)) && (AdManager.getDynastyCount(this,preloadAdKey) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false)) {
                    if (AdManager.isAdReady(this)) {
                        // placementKeyAlt equal to preloadAdKey means the ready ad already belongs
                        // to this placement, so it is kept.
                        if (!AdManager.placementKeyAlt.equals(preloadAdKey)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdType(preloadRule.network);
                            AdManager.preloadAd(preloadRule.unitId, this, preloadAdKey);
                        }
                    } else {
                        AdManager.setAdType(preloadRule.network);

                        AdManager.preloadAd(preloadRule.unitId, this, preloadAdKey);

                    }
                }

            }



            // Either way "submarine" is reset to resultMarker. A mismatch also closes the screen.
            if (!result) {
                SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                editor.putString("submarine", resultMarker);
                editor.apply();
                finish();
            } else
            {
                SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                editor.putString("submarine", resultMarker);
                editor.apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to AdManager.onAdActivityResult; super is not called.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the URI storeUriPrefix + packageName in the activity owned by package storePackage if
     * one resolves. Otherwise it opens webStoreUriPrefix + packageName with any handler.
     */
    public void openStorePage(Context context, String packageName)
    {
        final String appPackageName = packageName; // getPackageName() from Context or Activity object

        boolean result = false;


        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUriPrefix + appPackageName));

        PackageManager pm = context.getPackageManager();

        // Lists every activity that can view the store URI. The loop takes the first one whose
        // package equals storePackage.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);


        for (ResolveInfo info : resInfo) {

            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {

                // Populate the components of the ComponentName

                final ComponentName component = new ComponentName(

                        info.activityInfo.applicationInfo.packageName, info.activityInfo.name);



// Set the activity to a new task

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

// Reset the target task if it is already running

                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);



// Clear activities above the target in its task

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



// Set the ComponentName

                intent.setComponent(component);



                context.startActivity(intent);

                // Returns here so that the web fallback below does not open as well.
                return;

            }
        }



        if (!result) {
            // This can throw ActivityNotFoundException, which RateClick catches.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUriPrefix + appPackageName)));
        }
    }

    // Exit and close the activity.
    class FinishClick implements View.OnClickListener {

        final necessity activity;

        FinishClick(necessity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View v) {
activity.finish();
        }
    }

    class NextClick implements View.OnClickListener {

        final necessity activity;

        NextClick(necessity activity) {
            this.activity = activity;
        }



        @Override
        public void onClick(View v) {

            Gson gson = new Gson();

            // Decoded on each click, so changes made to "dansk" since onCreate take effect.
            beads remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);

            if (remoteConfig.sentinel32 == null) {
                remoteConfig.sentinel32 = "";
            }

            edwin preloadRule = new edwin(remoteConfig.sentinel32);


            boolean result = false;

            // The screen stays open only when every limit passes and isAdReady is true. In that
            // case launchAd runs with preAdMillis; every other path finishes.
            if (  ( (AdManager.getSpectraCount(activity,preloadAdKey) < preloadRule.maxShows)) && (AdManager.getDynastyCount(activity,preloadAdKey) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false) && AdManager.shouldShowAd(activity, preloadAdKey, preloadRule.offset, preloadRule.interval, preloadRule.limit))
            {
                result = true;

                if  (result) {
                    if (AdManager.isAdReady(activity)) {

                        // launchAd receives this screen, the delay from field 2 of the rule and
                        // the preload placement key.
                        AdManager.launchAd(activity, preloadRule.preAdMillis, preloadAdKey);
                    } else {
                        activity.finish();



                    }
                }
                else
                {
                    activity.finish();
                }
            }
            else
            {
              activity.finish();
            }

        }
    }




    /**
     * Chooses among the store page, a publisher page and the condos screen, based on the counters
     * and on the config's normalized field.
     */
    class RateClick implements View.OnClickListener {

        final necessity activity;
        SharedPreferences.Editor editor;

        /**
         * Decoded once when the listener is built in onCreate, so this listener never sees later
         * changes to "dansk". It reads the enclosing prefs field, which is assigned before the
         * listener is created.
         */
        beads settings = new Gson().fromJson(prefs.getString("dansk", ""), beads.class);


        RateClick(necessity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            // First-rate path. After one successful open, "jagad" and storeOpenCount become 1, so
            // later clicks take the else branch.
            if ((AdManager.getSpectraCount(activity,totalKey) == 0) && (activity.storeOpenCount < 1) && (activity.rateLayoutCount < 5)) {
                try {
                    // Counters are raised only when openStorePage returns normally. An
                    // ActivityNotFoundException skips them and goes straight to finish.
                    activity.openStorePage(activity, activity.getPackageName());

                    editor = activity.prefs.edit();
                    // A stored "jagad" of 1 also fails every ad check in this class, since each
                    // one requires "jagad" to be below 1.
                    editor.putLong("jagad",  1 + activity.prefs.getLong("jagad",0));
                    editor.apply();

                    // Refers to the enclosing activity's prefs field, which names the same
                    // "piston" store as activity.prefs.
                    prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);

                    activity.storeOpenCount += 1;


                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            } else {
                // Example: setCount 2 plus saveCount 4 gives 6, which is even. The publisherOnEven match
                // then applies. A publisherAlways match applies whatever the sum.
                if ((((activity.setCount + activity.saveCount) % 2) == 0 && (settings.normalized.toLowerCase().equals(publisherOnEven))) || settings.normalized.toLowerCase().equals(publisherAlways)) {
                    // The URI is publisherUriPrefix followed by the stored "boiling" value, and
                    // the flags come from intentFlags parsed from "armstrong".
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(publisherUriPrefix + activity.prefs.getString("boiling","")));
                    intent.addFlags(intentFlags);
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                        // onResume treats publisherMarker like any value other than preAdMarker,
                        // adShownMarker or resultMarker.
                        editor.putString("submarine", publisherMarker);
                        editor.apply();
                        // The marker is written before the start, so onResume already sees it when
                        // the user returns.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        activity.finish();
                    }
                } else {
                    // Every case not matched above opens the gallery.
                    activity.startActivity(new Intent(activity, condos.class));

                }
            }
        }
    }
}
