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

    String crowded;
    String eminem;
    String received;
    String puffy;
    String ricky;
    String takshak;
    String valavan;
    String agneya;
    String deletion;
    String cigars;
    String prostate;
    String claudia;
    String kiev;
    String ibhya;
    String started;
    int rochan;
    String senthamarai;
    String accessory;
    SharedPreferences prefs;
    long arshad;
    long casualty;
    long hotline;
    long omanand;
    long adjunct;
    String brought;
    String dhwani;
    String lynn;
    String alagappan;
    String desired;
    String subsidiary;
    String ecard;
    beads config;

    long salute;
    RatingBar circle;

    private InterstitialAd detective;

    long alhad;
    long dusk;
    private Button stockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        salute = 0;

        config = new beads();

        // Every read and write in this class goes through the same "piston" preferences file.
        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        eminem = prefs.getString("noel","");
        received = prefs.getString("magician","");
        puffy = prefs.getString("rising","");
        deletion = prefs.getString("standing","");
        ricky = prefs.getString("rafael","");
        takshak = prefs.getString("ayaan","");
        crowded = prefs.getString("heck","");
        valavan = prefs.getString("garages","");
        agneya = prefs.getString("satellite","");
        cigars = prefs.getString("stole","");
        prostate = "";
        claudia = prefs.getString("rhapsody","");
        lynn = prefs.getString("manyu","");
        alagappan = prefs.getString("reads","");
        desired = prefs.getString("classy","");
        brought = prefs.getString("authorized","");
        kiev = prefs.getString("passions","");
        ibhya = prefs.getString("praful","");
        started = prefs.getString("hottest","");
        accessory = prefs.getString("salvation","");
        dhwani = prefs.getString("rajdeep","");
        senthamarai = prefs.getString("catalogs","");
        subsidiary = prefs.getString("mohnish","");
        ecard = prefs.getString("viable","");
        // Parsed as an int and later added as intent flags. When "armstrong" is absent, the
        // "mohnish" string is parsed instead, so one of them must hold an integer.
        rochan = Integer.parseInt(prefs.getString("armstrong",subsidiary));
        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
        // Marks this screen as the last one shown. onResume treats a matching "submarine" value as
        // a return here.
        editor.putString("submarine", eminem);
        editor.apply();

        Gson gson = new Gson();

        beads remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);

        arshad = prefs.getLong("critic",0);
        casualty = prefs.getLong("acorn",0);
        hotline = prefs.getLong("organizers",0);
        omanand = prefs.getLong("service",0);
        adjunct = prefs.getLong("shirley",0);
        dusk = prefs.getLong("jagad",0);
        // "jagad" and "sara" are persisted counters. dusk and alhad mirror them in memory so the
        // click handlers see updates without re-reading.
        alhad = prefs.getLong("sara",0);


        setContentView(R.layout.lavitra);

        stockButton = (Button) findViewById(R.id.supratik);
        stockButton.setText(prefs.getString("exports",""));


        Button button2 = (Button) findViewById(R.id.invented);
        button2.setText(prefs.getString("nanda",""));

        // Connect the button3 with the exit button
        Button button3 = (Button) findViewById(R.id.scriptures);


        // The inner listeners read this activity's prefs field, so they must be created after
        // prefs is assigned above.
        stockButton.setOnClickListener(new ShareClick(this));

        button2.setOnClickListener(new necessity.ResultClick(this));

        button3.setOnClickListener(new necessity.FinishClick(this));
        circle = (RatingBar) findViewById(R.id.pranjivan);
        circle.setVisibility(View.GONE);
        // edwin splits its argument. An empty string gives one field and therefore an all-zero
        // rule.
        if (remoteConfig.sentinel31 == null){remoteConfig.sentinel31 = "";}
        AdManager.initPrefs(this);
        edwin loadRule = new edwin(remoteConfig.sentinel31);

        boolean resultad = false;
        // All checks must pass: both counts are below the rule limits, "jagad" is still 0,
        // "squeeze" is set, and shouldShowAd accepts. An all-zero rule fails the first check for any
        // non-negative count.
        if (   ((AdManager.getSpectraCount(this,received) < loadRule.maxShows)) && (AdManager.getDynastyCount(this,received) < loadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false) && AdManager.shouldShowAd(this, received, loadRule.offset, loadRule.interval, loadRule.limit)){resultad = true;}



        // The rating bar stays hidden once crowded has a nonzero count, the first rule passed, a
        // share was recorded, or "sara" reached 5.
        if ((AdManager.getSpectraCount(this,crowded) != 0) || resultad || (dusk >= 1) || (alhad >= 5)) {
            TextView ty = (TextView) findViewById(R.id.donated);
            ty.setText(prefs.getString("mailman",""));

        }
        else
        {
            TextView ty = (TextView) findViewById(R.id.donated);
            ty.setText(prefs.getString("traveled",""));

            circle.setVisibility(View.VISIBLE);
            remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);
            if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}
            edwin rules2 = new edwin(remoteConfig.sentinel32);
            boolean result2 = false;
            // Example: arshad 3 plus casualty 4 gives 7, which passes when soman is 6 and
            // excursion equals the stored "viable" value.
            if (   ( (!prefs.getBoolean("squeeze",false) || (AdManager.getSpectraCount(this,crowded)) == 0)) && (arshad + casualty > remoteConfig.soman) && remoteConfig.excursion.equals(ecard))
            {
                result2 = true;
            }
            else
            {
                // Fallback threshold. Example: hotline 10 plus omanand 6 gives 16, which is over
                // 15, and arshad plus casualty must still exceed 1.
                if (   (hotline + omanand > 15) && (arshad + casualty > 1))
                {
                    result2 = true;
                }
            }


            // Hides button2 and moves stockButton from the right edge to the centre.
            if (result2) {
                button2.setVisibility(View.GONE);
                Button button3a = (Button) findViewById(R.id.supratik);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button3a.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button3a.setLayoutParams(params);
                editor = prefs.edit();
                // Each time this layout is shown, "sara" goes up by one. At 5 the rating path
                // above is skipped for good.
                editor.putLong("sara",  prefs.getLong("sara",0) + 1);
                editor.apply();

                prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);

                alhad += 1;

            }
        }



        TextView ty2 = (TextView) findViewById(R.id.handlers);
        ty2.setText(prefs.getString("synthesis",""));
        TextView ty3 = (TextView) findViewById(R.id.hernandez);
        ty3.setText(prefs.getString("mona",""));

        if (resultad) {
              AdManager.setAdType(loadRule.network);
              AdManager.loadAd(loadRule.unitId, this, loadRule.preAdMillis,received);
        }


        // remoteConfig may be the second parse from the else branch, where this default was
        // already applied.
        if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}

        edwin preloadRule = new edwin(remoteConfig.sentinel32);
        resultad = false;

        // Same limits as the first rule but applied to puffy, and without the shouldShowAd check.
        if (   ((AdManager.getSpectraCount(this,puffy) < preloadRule.maxShows)) && (AdManager.getDynastyCount(this,puffy) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false)) {

            resultad = true;
        }


        if  (resultad) {
            AdManager.setAdType(preloadRule.network);
            AdManager.preloadAd(preloadRule.unitId, this, puffy);

        }

    }

    @Override
    protected void onDestroy() {
        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
        // Resets the marker so the next screen's check starts from this screen's value.
        editor.putString("submarine", eminem);
        editor.apply();

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate. Only later resumes, meaning returns from elsewhere,
        // run the check.
        salute += 1;

        if (salute > 1) {
            boolean result = false;
            if (salute > 1) {
                // Stays open only if "submarine" equals deletion or eminem, or equals ricky while
                // adKey equals received.
                if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(deletion)) {
                    result = true;
                } else {
                    if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(ricky)) {
                        if (AdManager.adKey.equals(received)) {
                            result = true;
                        } else if (AdManager.adKey.equals(puffy)) {

                        }
                    } else {
                        if (getSharedPreferences("piston", Context.MODE_PRIVATE).getString("submarine", "").equals(eminem)) {
                            result = true;
                        }
                    }
                }
            }
            if  (result) {
                beads remoteConfig = new Gson().fromJson(prefs.getString("dansk", ""), beads.class);

                if (remoteConfig.sentinel32 == null){remoteConfig.sentinel32 = "";}

                edwin preloadRule = new edwin(remoteConfig.sentinel32);

                if (   ((AdManager.getSpectraCount(this,puffy) < preloadRule.maxShows)) && (AdManager.getDynastyCount(this,puffy) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false)) {
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.placementKeyAlt.equals(puffy)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdType(preloadRule.network);
                            AdManager.preloadAd(preloadRule.unitId, this, puffy);
                        }
                    } else {
                        AdManager.setAdType(preloadRule.network);

                        AdManager.preloadAd(preloadRule.unitId, this, puffy);

                    }
                }

            }



            // Either way "submarine" is reset to eminem. A mismatch also closes the screen.
            if (!result) {
                SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                editor.putString("submarine", eminem);
                editor.apply();
                finish();
            } else
            {
                SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                editor.putString("submarine", eminem);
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
     * Opens the URI started + packageName in the activity owned by package cigars if one resolves.
     * Otherwise it opens accessory + packageName with any handler.
     */
    public void sushobhan(Context context, String packageName)
    {
        final String appPackageName = packageName; // getPackageName() from Context or Activity object

        boolean result = false;


        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(started + appPackageName));

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);


        for (ResolveInfo info : resInfo) {

            if (info.activityInfo.applicationInfo.packageName.equals(cigars)) {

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

                // Returning here skips the fallback. result is never set, so the fallback runs
                // whenever no activity matches.
                return;

            }
        }



        if (!result) {
            // This can throw ActivityNotFoundException, which ShareClick catches.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(accessory + appPackageName)));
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

    class ResultClick implements View.OnClickListener {

        final necessity activity;

        ResultClick(necessity activity) {
            this.activity = activity;
        }



        @Override
        public void onClick(View v) {

            Gson gson = new Gson();

            beads remoteConfig = gson.fromJson(prefs.getString("dansk", ""), beads.class);

            if (remoteConfig.sentinel32 == null) {
                remoteConfig.sentinel32 = "";
            }

            edwin preloadRule = new edwin(remoteConfig.sentinel32);


            boolean result = false;

            // The screen stays open only when every limit passes and isAdReady is true. In that
            // case launchAd runs with preAdMillis; every other path finishes.
            if (  ( (AdManager.getSpectraCount(activity,puffy) < preloadRule.maxShows)) && (AdManager.getDynastyCount(activity,puffy) < preloadRule.maxClicks) && (prefs.getLong("jagad",0) < 1) && prefs.getBoolean("squeeze",false) && AdManager.shouldShowAd(activity, puffy, preloadRule.offset, preloadRule.interval, preloadRule.limit))
            {
                result = true;

                if  (result) {
                    if (AdManager.isAdReady(activity)) {

                        AdManager.launchAd(activity, preloadRule.preAdMillis, puffy);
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




    class ShareClick implements View.OnClickListener {

        final necessity activity;
        SharedPreferences.Editor editor;

        /**
         * Parsed once when the listener is built in onCreate. Later changes to "dansk" are not
         * seen here.
         */
        beads settings = new Gson().fromJson(prefs.getString("dansk", ""), beads.class);


        ShareClick(necessity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            // First-share path. After one successful open, "jagad" and dusk become 1, so later
            // clicks take the else branch.
            if ((AdManager.getSpectraCount(activity,crowded) == 0) && (activity.dusk < 1) && (activity.alhad < 5)) {
                try {
                    activity.sushobhan(activity, activity.getPackageName());

                    editor = activity.prefs.edit();
                    editor.putLong("jagad",  1 + activity.prefs.getLong("jagad",0));
                    editor.apply();

                    prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);

                    activity.dusk += 1;


                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            } else {
                // Example: arshad 2 plus casualty 4 gives 6, which is even. The valavan match then
                // applies. An agneya match applies whatever the sum.
                if ((((activity.arshad + activity.casualty) % 2) == 0 && (settings.normalized.toLowerCase().equals(valavan))) || settings.normalized.toLowerCase().equals(agneya)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dhwani + activity.prefs.getString("boiling","")));
                    intent.addFlags(rochan);
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("piston", Context.MODE_PRIVATE).edit();
                        // onResume treats takshak like any value other than deletion, ricky or
                        // eminem.
                        editor.putString("submarine", takshak);
                        editor.apply();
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
