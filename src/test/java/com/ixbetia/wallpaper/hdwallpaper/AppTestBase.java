/*
 * Shared base for the Robolectric tests. It reads the app's stored settings from the "piston"
 * preferences and reads and writes the remote settings tree in the Firebase database. AsyncTask
 * work is made to run on the calling thread, so the work a launch starts runs during the call. The
 * remote tree is cleared after each test that stored its path. launchWithRules builds on
 * newerRemoteConfig to set up the four ad rules that the ad tests rely on.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Launches the app as its launcher does, and reads what it stored. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void runBackgroundWorkInline() {
        // Runs the background work of every AsyncTask on the calling thread, so tests see its
        // effects without draining a separate executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The remote tree lives as long as the process: each test starts with none. */
    @After
    public void clearRemoteSettings() {
        // The remote path is built from stored settings, so it is cleared only once "mambo" has
        // been stored.
        if (prefs().contains("mambo")) {
            remote().setValue(null);
        }
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. Every stored value the tests check is read from this one
        // file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("piston", 0);
    }

    static String setting(String key) {
        // A missing key yields the default instead of null.
        return prefs().getString(key, "");
    }

    static DatabaseReference remote() {
        // The path joins two stored settings, so it only points at the app's tree after a launch
        // has stored them.
        return FirebaseDatabase.getInstance().getReference(setting("mambo") + setting("wolfe"));
    }

    static <T> T readRemote(DatabaseReference reference, Class<T> type) {
        // The one-element array lets the anonymous listener hand the value back out of the
        // callback.
        Object[] value = new Object[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // A value comes back only if the listener ran before addListenerForSingleValueEvent
        // returned. Otherwise value[0] is still null and the cast yields null.
        return type.cast(value[0]);
    }

    static beads storedConfig() {
        // Parses the JSON stored under "dansk" into beads with Gson.
        return new Gson().fromJson(setting("dansk"), beads.class);
    }

    static ActivityController<condos> launch() {
        // setup() drives the new activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(condos.class).setup();
    }

    /** The stored config under the next version. */
    static believed newerRemoteConfig() {
        believed newer = new believed();
        // One above the stored "subsidies" value, so a stored 7 gives 8 and the next launch sees a
        // different remote version.
        newer.commander = prefs().getLong("subsidies", 0) + 1;
        newer.priests = storedConfig();
        return newer;
    }

    /** Launches once, publishes a newer remote config with the four ad rules, and launches again. */
    static ActivityController<condos> launchWithRules(String launch, String browse, String result, String next) {
        // The first launch stores the default config and version that newerRemoteConfig copies.
        launch();
        believed newer = newerRemoteConfig();
        newer.priests.sentinel21 = launch;
        newer.priests.sentinel22 = browse;
        newer.priests.sentinel31 = result;
        newer.priests.sentinel32 = next;
        // Publishing before the second launch lets that launch fetch and apply these rules.
        remote().setValue(newer);
        return launch();
    }

    static boolean adShown(String unit) {
        // A show counts as any log line ending in a space and the unit id, the way the
        // interstitial's show() log ends, as in "showed interstitial unit-b".
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith(" " + unit));
    }
}
