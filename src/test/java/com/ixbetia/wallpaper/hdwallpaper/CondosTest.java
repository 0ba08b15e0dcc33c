/*
 * Drives the gallery screen condos end to end: launch, selecting an item, and the set, save and
 * share buttons. It also covers the browse ad rule and the ad preloaded again on return. Each test
 * launches through AppTestBase and checks effects through Robolectric shadows: the wallpaper
 * manager, started intents, permission requests, the content resolver and the log. Images are
 * compared by their top-left pixel against the resource the wallpaper list names. File names and
 * column names are rebuilt from stored settings.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class CondosTest extends AppTestBase {

    /**
     * Decodes the wallpaper resource at a gallery position. The name comes from R.array.otto and
     * the resource type from the stored "methods" setting, and the top-left pixel serves as a
     * fingerprint of the image.
     */
    private static int wallpaperPixel(condos screen, int position) {
        Resources res = screen.getResources();
        String name = res.getStringArray(R.array.otto)[position];
        int id = res.getIdentifier(name, setting("methods"), screen.getPackageName());
        return BitmapFactory.decodeResource(res, id).getPixel(0, 0);
    }

    @Test
    public void launchReadsSettingsResetsCountersAndShowsTheGallery() {
        condos screen = launch().get();
        Resources res = screen.getResources();
        String[] thumbnails = res.getStringArray(R.array.aruba);
        Gallery gallery = screen.findViewById(R.id.filth);
        // The gallery holds one item per thumbnail name in R.array.aruba.
        assertEquals(thumbnails.length, gallery.getAdapter().getCount());
        // getIdentifier returns 0 when a name does not resolve, so the first thumbnail must
        // resolve under the stored type.
        assertNotEquals(0, res.getIdentifier(thumbnails[0], setting("methods"), screen.getPackageName()));
        // The default of -1 makes the check fail if launch never stored "critic"; launch must have
        // reset it to 0.
        assertEquals(0, prefs().getLong("critic", -1));
        // The limit stored for the key from "danta" must lie between 1 and the stored "swinger"
        // value.
        long limit = prefs().getLong("carleton" + setting("danta"), 0);
        assertTrue(limit >= 1 && limit <= Long.parseLong(setting("swinger")));
        // The preview and the three buttons must all be visible after launch.
        for (int id : new int[]{R.id.wedding, R.id.knots, R.id.mauritania, R.id.departure}) {
            assertTrue(screen.findViewById(id).isShown());
        }
    }

    @Test
    public void selectingAnItemDecodesItsImageIntoThePreview() {
        condos screen = launch().get();
        ((Gallery) screen.findViewById(R.id.filth)).setSelection(1);
        // Idling the main looper runs the selection callback that decodes the image and shows it
        // in the preview.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.wedding)).getDrawable()).getBitmap();
        assertEquals(wallpaperPixel(screen, 1), shown.getPixel(0, 0));
    }

    @Test
    public void setButtonSetsTheWallpaperCountsAndOpensTheResultScreen() {
        condos screen = launch().get();
        // The click runs synchronously, so the wallpaper can be read back at once from the
        // system-wallpaper slot of the shadow.
        screen.findViewById(R.id.knots).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(wallpaperPixel(screen, 0), wallpaper.getPixel(0, 0));
        // The set leaves both "critic" and "organizers" at 1 and copies the "kitten" text into
        // "mona".
        assertEquals(1, prefs().getLong("critic", 0));
        assertEquals(1, prefs().getLong("organizers", 0));
        assertEquals(setting("kitten"), setting("mona"));
        // The set ends by starting the necessity result screen.
        assertEquals(necessity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForPermissionThenCopiesRegistersAndOpensTheResultScreen() {
        condos screen = launch().get();
        screen.findViewById(R.id.mauritania).performClick();
        // Save first asks for WRITE_EXTERNAL_STORAGE, and nothing is saved until the result
        // arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drops the intents started so far, so the next started activity checked below is the one
        // the save opens.
        shadowOf(screen).clearNextStartedActivities();

        // The grant goes into the shadow before the result is delivered, so the app's permission
        // state agrees with the result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The file name is assembled from stored settings around the first wallpaper's name, and
        // the file lands in the public Downloads directory.
        String name = setting("wrought") + setting("city") + screen.getResources().getStringArray(R.array.otto)[0]
                + setting("reads") + setting("praful");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertEquals(wallpaperPixel(screen, 0), BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0));
        // The first insert into the content resolver registers the saved file. The name of its
        // path column is also built from two settings.
        ContentValues row = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(setting("city") + setting("lagoon")));
        // "mona" now holds the "athlon" setting followed by the file name, and "acorn" reads 1.
        assertEquals(setting("athlon") + name, setting("mona"));
        assertEquals(1, prefs().getLong("acorn", 0));
        assertEquals(necessity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionSavesAndSharesNothing() {
        condos screen = launch().get();
        // Save and share are both clicked, and each permission request is answered with a denial.
        for (int button : new int[]{R.id.mauritania, R.id.departure}) {
            screen.findViewById(button).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Every started activity must be a permission request: a denial opens neither the result
        // screen nor the chooser.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        // Nothing was inserted, and "acorn" keeps its launch value of 0. The default of -1 catches
        // a value that was never stored.
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(0, prefs().getLong("acorn", -1));
    }

    @Test
    public void shareWritesAPngAndOffersItThroughTheFileProvider() throws Exception {
        // Granting before launch lets the share click skip the permission request and go straight
        // to the chooser.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        condos screen = launch().get();
        screen.findViewById(R.id.departure).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent. Its stream Uri has the content scheme and the
        // app's package name as authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(screen.getPackageName(), image.getAuthority());
        // Reading the Uri back through the content resolver must yield the first wallpaper's
        // image.
        Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(image));
        assertEquals(wallpaperPixel(screen, 0), shared.getPixel(0, 0));
        // The PNG also stays on disk in a cache subdirectory named by a stored setting.
        assertTrue(new File(new File(screen.getCacheDir(), setting("cairo")),
                setting("manyu") + setting("reads") + setting("passions")).exists());
    }

    @Test
    public void browsingPastTheFirstThresholdShowsThePreloadedAd() {
        // Only the browse rule is set. Read in edwin's field order, "5,0,5,0,1,101" means 5 shows,
        // no pre-ad delay, 5 clicks, offset 0, interval 1 and limit 101, followed by the network
        // and unit id.
        condos screen = launchWithRules("", "5,0,5,0,1,101,admob,unit-b", "", "").get();
        Gallery gallery = screen.findViewById(R.id.filth);
        Adapter adapter = gallery.getAdapter();
        assertFalse(adShown("unit-b"));
        // The loop runs from 0 to unisex+5 inclusive, so it asks for views unisex+6 times, which
        // takes the browse count past the stored "unisex" threshold.
        for (long view = 0; view <= storedConfig().unisex + 5; view++) {
            adapter.getView(0, null, gallery);
        }
        assertTrue(adShown("unit-b"));
        // Exactly one show is counted under the "prog" key.
        assertEquals(1, AdManager.getSpectraCount(screen, setting("prog")));
    }

    @Test
    public void backInTheGalleryPreloadsTheBrowseAdAgain() {
        // The browse rule uses unit-b and the next rule uses unit-d.
        ActivityController<condos> gallery = launchWithRules("", "5,0,5,0,1,101,admob,unit-b", "",
                "5,0,5,0,1,101,admob,unit-d");
        // The set click followed by building the result screen moves the placement key to the
        // "rising" setting.
        gallery.get().findViewById(R.id.knots).performClick();
        Robolectric.buildActivity(necessity.class).setup();
        assertEquals(setting("rising"), AdManager.placementKeyAlt);
        // Pausing and resuming the gallery switches the placement key back to "prog" and preloads
        // the browse ad again, ready on the gallery.
        gallery.pause().resume();
        assertEquals(setting("prog"), AdManager.placementKeyAlt);
        assertTrue(AdManager.isAdReady(gallery.get()));
    }
}
