/*
 * Tests the exif pre-ad screen. When the next rule has a pre-ad delay, the result screen's next
 * button starts it for result. It then shows a stored message, waits that many milliseconds and
 * finishes with RESULT_OK and an extra; once that result reaches the host, the pending ad shows.
 * Started without extras, it stays open with an empty message and records its marker under
 * "submarine".
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class ExifTest extends AppTestBase {

    /**
     * The message is the first child of the layout set as the content view.
     */
    private static String message(exif screen) {
        RelativeLayout content = (RelativeLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void preAdScreenWaitsThenReturnsToItsHostWhichShowsTheAd() {
        // The next rule has a pre-ad delay of 2000 ms in its second field, so the next button
        // opens exif instead of showing the ad directly.
        launchWithRules("", "", "", "5,2000,5,0,1,101,admob,unit-d");
        necessity host = Robolectric.buildActivity(necessity.class).setup().get();
        host.findViewById(R.id.invented).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(exif.class.getName(), request.intent.getComponent().getClassName());

        exif preAd = Robolectric.buildActivity(exif.class, request.intent).setup().get();
        assertEquals(setting("carla"), message(preAd));
        assertFalse(adShown("unit-d"));
        // Advancing the main looper by exactly the delay fires the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(preAd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preAd).getResultCode());
        Intent result = shadowOf(preAd).getResultIntent();
        assertTrue(result.hasExtra(setting("namdev")));

        // Delivering the pre-ad's result to the host is what shows unit-d, and the marker then
        // holds the "rafael" setting.
        shadowOf(host).receiveResult(request.intent, shadowOf(preAd).getResultCode(), result);
        assertTrue(adShown("unit-d"));
        assertEquals(setting("rafael"), setting("submarine"));
    }

    @Test
    public void withoutExtrasItStaysOpenAndMarksThePreAdScreen() {
        launch();
        exif screen = Robolectric.buildActivity(exif.class).setup().get();
        // Even after 60 seconds of looper time the screen does not finish, since no delay was
        // passed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(screen.isFinishing());
        assertEquals("", message(screen));
        assertEquals(setting("standing"), setting("submarine"));
    }
}
