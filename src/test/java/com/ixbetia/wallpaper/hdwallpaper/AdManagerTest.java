/*
 * Exercises AdManager's static ad flow against a launched gallery screen. Each test preloads an ad
 * for a network picked by a stored setting, then checks readiness, showing, counting and the
 * pre-ad result path. A show is detected through the log line the ad service writes, and counts
 * are read through AdManager's getters. Every test starts from the screen launched in the @Before
 * method, with the "danish" preference set to true.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManagerTest extends AppTestBase {
    /**
     * The screen every preload binds to, so other screens see no ready ad.
     */
    private condos gallery;

    @Before
    public void launchTheGallery() {
        gallery = launch().get();
        // Set after the launch, so it overrides whatever value that launch stored.
        prefs().edit().putBoolean("danish", true).commit();
    }

    /**
     * The network is chosen before the preload, so the preload goes to that network under the
     * placement key.
     */
    private void preload(String network, String unit, String key) {
        AdManager.setAdType(setting(network));
        AdManager.preloadAd(unit, gallery, key);
    }

    @Test
    public void eachStoredNetworkNamePicksItsService() {
        // Each row holds the setting key for a network name, the log tag that network's service
        // writes on a show, and a unit id. The third unit id carries a '#'.
        String[][] networks = {{"only", "AdMob", "unit-x"}, {"vampire", "FacebookAds", "unit-y"},
                {"swatantar", "UnityAds", "game#unit-z"}};
        for (String[] network : networks) {
            preload(network[0], network[2], "k");
            assertTrue(network[0], AdManager.isAdReady(gallery));
            AdManager.launchAd(gallery, 0, "k");
            // Each tag is distinct, so exactly one entry under it means launchAd reached that
            // network's show once.
            assertEquals(network[0], 1, ShadowLog.getLogsForTag(network[1]).size());
        }
    }

    @Test
    public void anUnknownNetworkOnlyShowsTheMessage() {
        // A name that matches no stored network gives no ad and shows the toast stored under
        // "efficiency".
        AdManager.setAdType("other");
        AdManager.preloadAd("unit-q", gallery, "k");
        assertEquals(setting("efficiency"), ShadowToast.getTextOfLatestToast());
        assertFalse(adShown("unit-q"));

        ShadowToast.reset();
        ReflectionHelpers.setStaticField(AdManager.class, "appContext", null); // no launchAd yet
        // With appContext cleared, isAdReady answers false and shows the same toast again.
        assertFalse(AdManager.isAdReady(gallery));
        assertEquals(setting("efficiency"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shouldShowAdPassesPastTheOffsetOnEachIntervalBelowTheLimit() {
        // Both keys start from a stored 50. With offset 2, interval 3 and limit 51, key k answers
        // false twice, then true on call 3, then true on every third call after that (call 6).
        // With limit 50, key j never answers true, because its 50 is not below the limit.
        prefs().edit().putLong("carletonk", 50).putLong("carletonj", 50).commit();
        List<Boolean> answers = new ArrayList<>();
        for (int call = 0; call < 7; call++) {
            answers.add(AdManager.shouldShowAd(gallery, "k", 2L, 3L, 51L));
        }
        assertEquals(Arrays.asList(false, false, true, false, false, true, false), answers);
        for (int call = 0; call < 3; call++) {
            assertFalse(AdManager.shouldShowAd(gallery, "j", 2L, 3L, 50L));
        }
    }

    @Test
    public void showsAndPlaysAreCountedPerKeyAndInTheDayTotal() {
        // One launch raises both getSpectraCount and getDynastyCount to 1. This holds for the
        // placement key k and for the key stored under "heck".
        preload("swatantar", "game#unit-w", "k");
        AdManager.launchAd(gallery, 0, "k");
        for (String key : new String[]{"k", setting("heck")}) {
            assertEquals(1, AdManager.getSpectraCount(gallery, key));
            assertEquals(1, AdManager.getDynastyCount(gallery, key));
        }
    }

    @Test
    public void anAdIsReadyOnlyOnTheScreenThatLoadedItUntilDestroyed() {
        preload("only", "unit-r", "k");
        assertTrue(AdManager.isAdReady(gallery));
        // A freshly built necessity screen is a different activity, so the ad preloaded on the
        // gallery is not ready there.
        assertFalse(AdManager.isAdReady(Robolectric.buildActivity(necessity.class).setup().get()));
        // destroyAds drops the gallery's ad, so the ad is no longer ready even on its own screen.
        AdManager.destroyAds(gallery);
        assertFalse(AdManager.isAdReady(gallery));
    }

    @Test
    public void launchingFromAnotherScreenShowsNothing() {
        preload("only", "unit-s", "k");
        Activity other = Robolectric.buildActivity(necessity.class).setup().get();
        // Launching from a screen other than the one that preloaded shows the "pretoria" toast,
        // counts nothing and logs no show.
        AdManager.launchAd(other, 0, "k");
        assertEquals(setting("pretoria"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdManager.getSpectraCount(gallery, "k"));
        assertFalse(adShown("unit-s"));
    }

    @Test
    public void onlyAnOkPreAdResultShowsThePendingAd() {
        preload("only", "unit-t", "k");
        // A nonzero delay of 1000 makes launchAd start a pre-ad screen for result instead of
        // showing the ad at once. The request code is read back from the shadow.
        AdManager.launchAd(gallery, 1000, "k");
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        // A wrong request code and a canceled result both leave the ad unshown. Only the matching
        // code with RESULT_OK shows it.
        AdManager.onAdActivityResult(request.requestCode + 1, Activity.RESULT_OK, null);
        AdManager.onAdActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(adShown("unit-t"));
        AdManager.onAdActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertTrue(adShown("unit-t"));
    }
}
