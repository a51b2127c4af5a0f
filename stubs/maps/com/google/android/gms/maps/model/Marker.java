/*
 * Stand-in for the Google Maps SDK (play-services-maps), which draws its map only through the
 * Google Play services app. It keeps what OstrzezeniaMapActivity gives the map and shows it plainly
 * in SupportMapFragment's view: the camera, one line per marker, and the info window of a tapped line.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * The icon's drawable resource, or 0 for the default marker; for the map's marker list.
     */
    public int iconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }
}
