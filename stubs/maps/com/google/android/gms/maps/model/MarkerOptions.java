/*
 * Stand-in for the Google Maps SDK (play-services-maps), which draws its map only through the
 * Google Play services app. It keeps what OstrzezeniaMapActivity gives the map and shows it plainly
 * in SupportMapFragment's view: the camera, one line per marker, and the info window of a tapped line.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
