/*
 * Tests the result screen necessity that opens after a set or save. It covers its texts, its ad
 * rules, the rating bar, the rate, next and exit buttons, and what a resume does for each
 * "submarine" marker. Most tests launch the gallery first so that settings and config are stored,
 * then build the screen directly. Rate opens a store app when one resolves the store Uri, and the
 * web page otherwise. Once rated, it opens the publisher page or the gallery instead.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NecessityTest extends AppTestBase {

    /**
     * Builds a fresh result screen with no intent extras.
     */
    private static ActivityController<necessity> open() {
        return Robolectric.buildActivity(necessity.class).setup();
    }

    private static String text(necessity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent rate(necessity screen) {
        // The click on the rate button starts one activity, which is read back here.
        screen.findViewById(R.id.supratik).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void resultScreenShowsItsTextsAndRunsItsAdRules() {
        // The result rule for unit-c should show on arrival, while the next rule for unit-d is
        // only preloaded.
        condos gallery = launchWithRules("", "", "5,0,5,0,1,101,admob,unit-c", "5,0,5,0,1,101,admob,unit-d").get();
        gallery.findViewById(R.id.knots).performClick();
        // Building from the intent the set started gives the screen the same extras it gets in the
        // app.
        necessity screen = Robolectric.buildActivity(necessity.class, shadowOf(gallery).getNextStartedActivity())
                .setup().get();
        assertEquals(setting("synthesis"), text(screen, R.id.handlers));
        assertEquals(setting("kitten"), text(screen, R.id.hernandez));
        assertEquals(setting("exports"), text(screen, R.id.supratik));
        assertEquals(setting("nanda"), text(screen, R.id.invented));
        assertTrue(adShown("unit-c"));
        assertEquals(1, AdManager.getSpectraCount(screen, setting("magician")));
        assertEquals(setting("mailman"), text(screen, R.id.donated));
        // This screen shows the "mailman" text with the rating bar gone, the same state the rated
        // screen shows below.
        assertEquals(View.GONE, screen.findViewById(R.id.pranjivan).getVisibility());
        assertFalse(adShown("unit-d"));
        // The next ad is preloaded under the "rising" key and is ready on this screen, but not
        // shown.
        assertEquals(setting("rising"), AdManager.placementKeyAlt);
        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void ratingBarShowsUntilRatedOrShownEnough() {
        launch();
        necessity fresh = open().get();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.pranjivan).getVisibility());
        assertEquals(setting("traveled"), text(fresh, R.id.donated));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.invented).getVisibility());

        // A "critic" count one past the stored "soman" threshold hides the next button and centers
        // rate in its parent, and "sara" reads 1 afterwards.
        prefs().edit().putLong("critic", storedConfig().soman + 1).commit();
        necessity busy = open().get();
        assertEquals(View.GONE, busy.findViewById(R.id.invented).getVisibility());
        RelativeLayout.LayoutParams rate = (RelativeLayout.LayoutParams) busy.findViewById(R.id.supratik).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, rate.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(1, prefs().getLong("sara", 0));

        // "sara" at 5 hides the bar. So does "jagad" at 1 with "sara" reset, which also switches
        // the text to "mailman".
        prefs().edit().putLong("sara", 5).commit();
        assertEquals(View.GONE, open().get().findViewById(R.id.pranjivan).getVisibility());
        prefs().edit().putLong("sara", 0).putLong("jagad", 1).commit();
        necessity rated = open().get();
        assertEquals(View.GONE, rated.findViewById(R.id.pranjivan).getVisibility());
        assertEquals(setting("mailman"), text(rated, R.id.donated));
    }

    @Test
    public void rateOpensThisAppInTheStoreApp() {
        launch();
        necessity screen = open().get();
        // Registers a store app under the package stored in "stole" for the Uri built from
        // "hottest" and the package name, so rate resolves to that app.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.packageName = setting("stole");
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = setting("stole");
        Uri page = Uri.parse(setting("hottest") + screen.getPackageName());
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
        Intent opened = rate(screen);
        assertEquals(page, opened.getData());
        assertEquals(setting("stole"), opened.getComponent().getPackageName());
        // Rating records "jagad" as 1, which hides the rating bar on later opens.
        assertEquals(1, prefs().getLong("jagad", 0));
    }

    @Test
    public void rateFallsBackToTheWebThenThePublisherOrTheGallery() {
        launch();
        necessity screen = open().get();
        // With no store app resolving, the first rate opens the web Uri built from "salvation" and
        // the package name.
        assertEquals(Uri.parse(setting("salvation") + screen.getPackageName()), rate(screen).getData());
        // Rated: an even count of sets and saves opens the publisher's page, an odd one the gallery.
        assertEquals(Uri.parse(setting("rajdeep") + setting("boiling")), rate(screen).getData());
        // This path also sets the marker to the "ayaan" setting, which makes a later resume close
        // the screen.
        assertEquals(setting("ayaan"), setting("submarine"));
        // With setCount written to 1, the next rate starts condos.
        screen.setCount = 1;
        assertEquals(condos.class.getName(), rate(screen).getComponent().getClassName());
    }

    @Test
    public void nextShowsTheReadyAdElseCloses() {
        launch();
        necessity plain = open().get();
        // With no next rule stored there is no ad to show, so next finishes the screen.
        plain.findViewById(R.id.invented).performClick();
        assertTrue(plain.isFinishing());

        launchWithRules("", "", "", "5,0,5,0,1,101,admob,unit-d");
        necessity screen = open().get();
        screen.findViewById(R.id.invented).performClick();
        assertTrue(adShown("unit-d"));
        // The shown ad is counted under "rising", and the screen stays open behind it.
        assertEquals(1, AdManager.getSpectraCount(screen, setting("rising")));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void exitCloses() {
        launch();
        necessity screen = open().get();
        screen.findViewById(R.id.scriptures).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheResultScreenStaysOrClosesByTheMarker() {
        launch();
        // Each case holds the setting copied into the marker, the setting copied into
        // AdManager.adKey, and whether a resume finishes the screen. "rafael" closes only when
        // adKey is the "rising" setting, and "ayaan" closes.
        String[][] cases = {
                {"standing", "", "stays"}, {"noel", "", "stays"}, {"ayaan", "", "closes"},
                {"rafael", "magician", "stays"}, {"rafael", "rising", "closes"}};
        for (String[] marker : cases) {
            ActivityController<necessity> screen = open();
            prefs().edit().putString("submarine", setting(marker[0])).commit();
            AdManager.adKey = setting(marker[1]);
            // Pausing then resuming runs the marker check, and every case leaves the marker at the
            // "noel" setting.
            screen.pause().resume();
            assertEquals(String.join(",", marker), marker[2].equals("closes"), screen.get().isFinishing());
            assertEquals(setting("noel"), setting("submarine"));
        }
    }
}
