/*
 * Stand-in for the Google Maps SDK (play-services-maps), which draws its map only through the
 * Google Play services app. It keeps what OstrzezeniaMapActivity gives the map and shows it plainly
 * in SupportMapFragment's view: the camera, one line per marker, and the info window of a tapped line.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final TextView camera;
    private final ArrayAdapter<Marker> markers;
    private final FrameLayout infoWindow;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(TextView camera, ListView markerList, FrameLayout infoWindow) {
        this.camera = camera;
        this.infoWindow = infoWindow;
        markers = new ArrayAdapter<Marker>(markerList.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView line = (TextView) super.getView(position, convertView, parent);
                Marker marker = getItem(position);
                line.setText(marker.getTitle());
                line.setCompoundDrawablesWithIntrinsicBounds(marker.iconResource(), 0, 0, 0);
                return line;
            }
        };
        markerList.setAdapter(markers);
        markerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInfoWindow(markers.getItem(position));
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Unlike the SDK, which moves the map's camera, this stub only writes the target and zoom as
     * text.
     */
    public void moveCamera(CameraUpdate update) {
        camera.setText(update.target.latitude + ", " + update.target.longitude + " (zoom " + update.zoom + ")");
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow.removeAllViews();
    }

    /**
     * The stub opens info windows when a list line is tapped. If both adapter methods return null
     * it shows nothing, whereas the SDK falls back to its default info window.
     */
    private void showInfoWindow(Marker marker) {
        infoWindow.removeAllViews();
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            infoWindow.addView(window);
        }
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
