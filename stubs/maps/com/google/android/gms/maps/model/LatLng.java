/*
 * Stand-in for the Google Maps SDK (play-services-maps), which draws its map only through the
 * Google Play services app. It keeps what OstrzezeniaMapActivity gives the map and shows it plainly
 * in SupportMapFragment's view: the camera, one line per marker, and the info window of a tapped line.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
