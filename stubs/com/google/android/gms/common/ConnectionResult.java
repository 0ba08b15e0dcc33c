// Stand-in for Google Play services' ConnectionResult (a part of the device, not rebuilt).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
