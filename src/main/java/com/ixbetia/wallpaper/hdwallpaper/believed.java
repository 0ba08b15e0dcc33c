/*
 * Holds a long and a beads reference, with a no-argument constructor.
 */
package com.ixbetia.wallpaper.hdwallpaper;

public class believed {
    public long commander;
    public beads priests;
    public believed(){}
}
