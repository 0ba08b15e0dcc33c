/*
 * Plain holder of long and String fields. necessity fills it from JSON with Gson and reads
 * sentinel31, sentinel32, soman, excursion and normalized from it.
 */
package com.ixbetia.wallpaper.hdwallpaper;

public class beads {
    public long method;
    public long soman;
    public String sentinel11;
    public String sentinel12;
    public String sentinel21;
    public String sentinel22;
    public String sentinel31;
    public String sentinel32;
    public String sentinel41;
    public String sentinel42;
    public long unisex;
    public String certify;
    public long wordpress;
    public String normalized;
    public String jay;
    public String excursion;
    public long suman;
    public beads(){}
}
