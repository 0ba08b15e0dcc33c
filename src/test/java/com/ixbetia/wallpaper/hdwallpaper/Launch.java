package com.ixbetia.wallpaper.hdwallpaper;

import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, as Android would from the launcher. Robolectric launches
 * condos through create, start and resume, and this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        condos screen = Robolectric.buildActivity(condos.class).setup().get();
        Gallery gallery = screen.findViewById(R.id.filth);
        System.out.println("Gallery: " + gallery.getAdapter().getCount() + " wallpapers, item "
                + gallery.getSelectedItemPosition() + " selected");
        for (int id : new int[]{R.id.knots, R.id.mauritania, R.id.departure}) {
            System.out.println("Button: " + ((Button) screen.findViewById(id)).getText());
        }
    }
}
