/*
 * Stand-in for the Google Maps SDK (play-services-maps), which draws its map only through the
 * Google Play services app. It keeps what OstrzezeniaMapActivity gives the map and shows it plainly
 * in SupportMapFragment's view: the camera, one line per marker, and the info window of a tapped line.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        TextView camera = new TextView(getActivity());
        ListView markers = new ListView(getActivity());
        FrameLayout infoWindow = new FrameLayout(getActivity());
        view.addView(camera);
        view.addView(markers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        view.addView(infoWindow);
        map = new GoogleMap(camera, markers, infoWindow);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
