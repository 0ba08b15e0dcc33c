/*
 * Tests how a launch syncs the stored config with the remote tree. A first run stores the default
 * config and version and pushes them to the remote tree. An equal remote version applies the
 * stored config; a different one is fetched, stored and applied; with no network the stored config
 * is applied unchanged. A config whose certify is the "estate" setting sets "danish" to true,
 * which shows that a config was applied. The last test checks that launch rules show an ad and
 * preload the browse ad.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteSettingsTest extends AppTestBase {

    /** Stores a config whose "certify" turns messages on, so that applying it shows. */
    private static void storeConfigThatTurnsMessagesOn() {
        // Changes only certify and writes the config back as JSON. The stored version stays the
        // same, so the next launch treats this config as current.
        beads config = storedConfig();
        config.certify = setting("estate");
        prefs().edit().putString("dansk", new Gson().toJson(config)).commit();
    }

    private static believed newerConfigThatTurnsMessagesOn() {
        believed newer = newerRemoteConfig();
        newer.priests.certify = setting("estate");
        return newer;
    }

    @Test
    public void firstRunStoresTheDefaultConfigAndPushesItWhereNoneIsRemote() {
        launch();
        // On a first run the stored version equals the "swinger" setting and unisex equals the
        // "covenant" setting.
        long version = Long.parseLong(setting("swinger"));
        assertEquals(version, prefs().getLong("subsidies", 0));
        assertEquals(Long.parseLong(setting("covenant")), storedConfig().unisex);
        // The remote tree now holds the same version under "commander" and the default certify
        // under priests.
        assertEquals(version, (long) readRemote(remote().child("commander"), Long.class));
        assertEquals(setting("different"), readRemote(remote(), believed.class).priests.certify);
    }

    @Test
    public void anEqualRemoteVersionAppliesTheStoredConfig() {
        launch();
        // The local config changes without a new version, so the next launch applies it while the
        // remote copy keeps its default certify.
        storeConfigThatTurnsMessagesOn();
        launch();
        assertTrue(prefs().getBoolean("danish", false));
        assertEquals(setting("different"), readRemote(remote(), believed.class).priests.certify);
    }

    @Test
    public void aDifferentRemoteVersionIsFetchedStoredAndApplied() {
        launch();
        believed newer = newerConfigThatTurnsMessagesOn();
        newer.priests.sentinel21 = "5,0,5,0,1,101,admob,unit-a";
        // A version one higher makes the next launch fetch this config, including its launch rule
        // for unit-a.
        remote().setValue(newer);
        launch();
        assertEquals(newer.commander, prefs().getLong("subsidies", 0));
        assertEquals(newer.priests.sentinel21, storedConfig().sentinel21);
        // Its "certify" turns messages on, and with them no launch ad.
        assertTrue(prefs().getBoolean("danish", false));
        assertFalse(adShown("unit-a"));
    }

    @Test
    public void withoutANetworkTheStoredConfigIsApplied() {
        launch();
        long stored = prefs().getLong("subsidies", 0);
        // Remote holds a newer version and the stored config has a changed certify. With no active
        // network, the launch must leave the version as it was.
        remote().setValue(newerConfigThatTurnsMessagesOn());
        storeConfigThatTurnsMessagesOn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no connection when the active NetworkInfo is null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals(stored, prefs().getLong("subsidies", 0));
        assertTrue(prefs().getBoolean("danish", false));
    }

    @Test
    public void launchRulesShowAnAdAndPreloadTheBrowseAd() {
        // A launch rule for unit-a and a browse rule for unit-b, both with no pre-ad delay.
        condos screen = launchWithRules("5,0,5,0,1,101,admob,unit-a", "5,0,5,0,1,101,admob,unit-b", "", "").get();
        assertTrue(adShown("unit-a"));
        assertEquals(1, AdManager.getSpectraCount(screen, setting("danta")));
        assertFalse(adShown("unit-b"));
        // After the launch ad, the browse ad is preloaded under "prog" but not shown, and "danish"
        // is stored as false.
        assertEquals(setting("prog"), AdManager.placementKeyAlt);
        assertTrue(AdManager.isAdReady(screen));
        assertFalse(prefs().getBoolean("danish", true));
    }
}
