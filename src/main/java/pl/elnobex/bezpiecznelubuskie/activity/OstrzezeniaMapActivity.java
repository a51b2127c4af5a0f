/*
 * Shows water-level stations as coloured markers on a Google map centred on the place chosen in
 * the app's settings. Each onResume restarts the same sequence. After a 500 ms delay the map
 * fragment is fetched asynchronously and the custom info window adapter is set. A background task
 * then geocodes the saved place name, and on completion showStanyWod moves the camera and loads
 * the station data. The data is fetched with Volley and cached to a file, and parseData builds the
 * markers from that file, so online and offline runs share one parsing path.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.common.MMVolley;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.manager.Config;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;
import pl.elnobex.bezpiecznelubuskie.model.DBStanWody;

public class OstrzezeniaMapActivity extends AppCompatActivity {

    private Context mContext;

    /**
     * Set when onMapReady delivers the map. showStanyWod and parseData use it without a null
     * check.
     */
    private GoogleMap mMap;

    /**
     * Resource suffix of the water-level endpoint, used both in the request URL and as the name of
     * the cached file.
     */
    private String suffixURI;

    private View rootView;

    /**
     * Marker icons are chosen by a station's type in parseData: "z" green, "p" yellow, "cz" red.
     */
    private BitmapDescriptor greenIcon;

    private BitmapDescriptor redIcon;

    private BitmapDescriptor yellowIcon;

    private RequestQueue queue;

    /**
     * Kept so onStop can cancel the geocoding of the current run.
     */
    private GeolocatorAsyncTask asyncTaskGeolocator;

    private WeakReference<GeolocatorAsyncTask> asyncTaskGeolocatorWeakRef;

    /**
     * Recreated on each resume, and carries the delayed map lookup.
     */
    private Handler mHandler;

    /**
     * Camera target: the default coordinates from initiateFirstState, replaced by the first
     * geocoding result when there is one.
     */
    private LatLng mLatLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ostrzezenia_map);

        rootView = findViewById(R.id.map);
        mContext = this;
        queue = MMVolley.getRequestQueue();
        suffixURI = getString(R.string.api_stanywod);
        greenIcon = BitmapDescriptorFactory.fromResource(R.drawable.stan_wody_green);
        redIcon = BitmapDescriptorFactory.fromResource(R.drawable.stan_wody_red);
        yellowIcon = BitmapDescriptorFactory.fromResource(R.drawable.stan_wody_yellow);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_stany_wod));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkMapAndInitiate();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled AsyncTask does not get onPostExecute, so stopping before geocoding finishes
        // skips showStanyWod. The next onResume starts the sequence over.
        if (asyncTaskGeolocator != null && !asyncTaskGeolocator.isCancelled())
            asyncTaskGeolocator.cancel(true);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void checkMapAndInitiate() {

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);

                // getMapAsync calls back on the main thread once the map is ready.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        if (mMap != null) {
                            // Set before any marker is added, so every station's info window uses
                            // the custom layout.
                            mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
                            initiateFirstState();

                            // Drops any delayed task still queued on this handler.
                            mHandler.removeCallbacksAndMessages(null);
                        } else
                            mHandler.postDelayed((Runnable) OstrzezeniaMapActivity.this, 500);
                    }
                });

            }
        }, 500);
    }

    /**
     * Called only from onMapReady, so mMap exists by the time the task's onPostExecute reaches
     * showStanyWod.
     */
    private void initiateFirstState() {
        //Domyslne ustawienia Lubuskie
        mLatLng = new LatLng(52.7325285, 15.2369305);

        asyncTaskGeolocator = new GeolocatorAsyncTask();
        asyncTaskGeolocatorWeakRef = new WeakReference<>(asyncTaskGeolocator);
        asyncTaskGeolocator.execute();
    }


    private void showStanyWod() {

        // Zoom 10 around mLatLng, which is the geocoded place, or the default point when geocoding
        // failed or found nothing.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 10));

        //Sprawdz czy mamy dostep do internetu
        if (Utils.isNetworkAvailable(mContext)) {
            // The URL is api_link_base + api_link_kom + the water-level suffix, and the same
            // suffix names the cached file.
            String url = getString(R.string.api_link_base) + getString(R.string.api_link_kom) + suffixURI;

            // Request a JSON object response from the provided URL.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley delivers this on the main thread. The response is cached
                            // first and parseData reads it back from the file.
                            Config.saveJSONFile(mContext, response.toString(), suffixURI);
                            parseData();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a failed request, the last cached file is shown if there is one.
                            // With no cache, the map gets only the camera move and no markers.
                            if (StorageManager.isLocalFileExists(getApplicationContext(), suffixURI))
                                parseData();
                        }
                    }
            );

            queue.add(jsonObjReq);
        } else {
            if (StorageManager.isLocalFileExists(getApplicationContext(), suffixURI))
                parseData();
        }
    }

    /**
     * Turns the cached "rekordy" array into one marker per station. A read failure shows the
     * download-error snackbar. A JSON failure is only logged, and markers added before it stay on
     * the map. A file without "rekordy" leaves the current markers untouched.
     */
    private void parseData() {
        String fileString = null;
        try {
            fileString = StorageManager.readFromLocalFile(getApplicationContext(), suffixURI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }

        if (fileString != null) {
            try {
                JSONObject jSON = new JSONObject(fileString);
                if (jSON.has("rekordy")) {
                    JSONArray jsonData = jSON.getJSONArray("rekordy");
                    // Each resume loads the stations again, so the previous markers go first.
                    mMap.clear();

                    for (int i = 0; i < jsonData.length(); i++) {
                        try {
                            JSONObject jsonRecord = jsonData.getJSONObject(i);

                            DBStanWody stan = new DBStanWody(jsonRecord);
                            // The snippet is HTML with bold labels and <br> breaks, which
                            // MyInfoWindowAdapter renders with Html.fromHtml.
                            String snipset =
                                    "<b>" + getString(R.string.ostrzezenia_stany_wod_rzeka) + ":</b> " + stan.rzeka + "<br>" +
                                    "<b>" + getString(R.string.ostrzezenia_stany_wod_stan_wody) + ":</b> " + stan.value + "<br>" +
                                    "<b>" + getString(R.string.ostrzezenia_stany_wod_stan_ostrzeg) + ":</b> " + stan.stan_ostrzegawczy + "<br>" +
                                    "<b>" + getString(R.string.ostrzezenia_stany_wod_stan_alarm) + ":</b> " + stan.stan_alarmowy;

                            MarkerOptions marker = new MarkerOptions().position(new LatLng(stan.latitude, stan.longitude)).title(stan.nazwa).snippet(snipset);

                            // Any type other than the three codes keeps the map's default marker
                            // icon.
                            String state = stan.type;
                            if(state.compareTo("z") == 0)
                                marker.icon(greenIcon);
                            if(state.compareTo("p") == 0)
                                marker.icon(yellowIcon);
                            if(state.compareTo("cz") == 0)
                                marker.icon(redIcon);

                            mMap.addMarker(marker);

                        } catch (ParseException e) {
                            Utils.logE(e.getMessage());
                            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // An AsyncTask class for accessing the GeoCoding Web Service
    class GeolocatorAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Geocoder coder = new Geocoder(mContext, Locale.getDefault());
            List<Address> address;

            // The place name comes from the default shared preferences under the location setting
            // key, falling back to the default location string when unset.
            String placeName = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString(getString(R.string.ustawienia_klucz_lokalizacja), getString(R.string.ustawienia_lokalizacja_default));

            try {
                // Up to 5 matches are requested for the name followed by ", Polska", and only the
                // first is used. An empty result or an IOException leaves mLatLng at the default.
                address = coder.getFromLocationName(placeName + ", Polska", 5);
                if (address.size() > 0)
                    mLatLng = new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after geocoding, whether or not it found a place.
            showStanyWod();
        }
    }

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One inflated view is reused for every marker, and getInfoContents overwrites its title
         * and snippet on each call.
         */
        private final View myContentsView;

        MyInfoWindowAdapter(){
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = myContentsView.findViewById(R.id.title);
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = myContentsView.findViewById(R.id.snippet);
            tvSnippet.setText(Html.fromHtml(marker.getSnippet()));

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, with getInfoContents supplying its
            // contents.
            return null;
        }

    }



}
