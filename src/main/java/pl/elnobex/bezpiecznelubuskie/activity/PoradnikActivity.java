/*
 * Shows one guide entry whose address suffix arrives in the launching intent. refreshData fetches
 * the entry's JSON with Volley, saves it to a local file under that suffix, and parseData reads
 * the file back, so online and offline runs render from the same source. parseData puts the title
 * in a TextView, the HTML body in a WebView and an optional picture in an ImageView. The content
 * stays hidden until every load it started has reported back: each completed load raises
 * loadCounter, and showPoradnik fades the content in once that count equals loadCounterLimit.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.common.MMVolley;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.manager.Config;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;

public class PoradnikActivity extends AppCompatActivity {

    public Context mContext;

    private View rootView;
    private ImageView iTytolowy;
    private TextView tTytul;
    private WebView wvTresc;
    private LinearLayout poradnikView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RequestQueue mQueue;
    /**
     * Taken from the intent extra; it is appended to the request URL and is also the key of the
     * cached local file.
     */
    private String mSuffix;

    /**
     * Raised once by the WebView's onPageFinished and once by whichever image callback fires,
     * whether the image loaded, failed or was cancelled.
     */
    private int loadCounter;
    /**
     * Starts at 1 for the WebView body and goes up by one when the entry has a picture. With a
     * picture it is 2, so the content appears only after both the page and the image report back.
     */
    private int loadCounterLimit;

    private ImageLoader universalImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poradnik);

        universalImageLoader = ImageLoader.getInstance();

        loadCounter = 0;
        loadCounterLimit = 1;

        mContext = this;
        mQueue = MMVolley.getRequestQueue();
        // Both fields refer to the same layout, so snackbars are anchored to the refresh
        // container.
        rootView = swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_poradnik));

        mSuffix = getIntent().getStringExtra(Config.COM_PARAM_URL);

        tTytul = findViewById(R.id.txtTytul);
        wvTresc = findViewById(R.id.wvTresc);
        iTytolowy = findViewById(R.id.imgTytulowy);
        poradnikView = findViewById(R.id.poradnikView);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );

        // Every finished page load, including the one started by loadDataWithBaseURL in parseData,
        // counts toward the reveal.
        wvTresc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadCounter++;
                showPoradnik();
            }
        });
        wvTresc.getSettings().setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so returning to this screen fetches the
        // entry again.
        refreshData();
    }

    private void refreshData() {
        if (Utils.isNetworkAvailable(this)) {

            // Built from two string resources followed by the suffix; with no extra in the intent
            // the suffix is appended as null.
            String url = getString(R.string.api_link_base) + getString(R.string.api_link_porad) + mSuffix;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //set data
                            Config.saveJSONFile(mContext, response.toString(), mSuffix);
                            // The response is written to disk first and then re-read, so parseData
                            // only ever renders from the cached file.
                            parseData(mSuffix);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the spinner before any fallback runs; if there is no cached copy, the
                    // screen stays as it was.
                    swipeRefreshLayout.setRefreshing(false);
                    error.printStackTrace();

                    // A failed request still shows the last saved copy of this entry when one
                    // exists.
                    if (StorageManager.isLocalFileExists(getApplicationContext(), mSuffix)) {
                        parseData(mSuffix);
                    }
                }
            });
            // Started before the request is queued; both listeners clear it when they run.
            swipeRefreshLayout.setRefreshing(true);
            // The one attempt waits up to 30 seconds; its error then goes to the error listener.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            mQueue.add(request);
        } else {
            // Offline, the cached file is used if present; otherwise a snackbar asks for an
            // internet connection.
            if (StorageManager.isLocalFileExists(getApplicationContext(), mSuffix)) {
                parseData(mSuffix);
            } else {
                Utils.showSnackBar(rootView, getString(R.string.wymagany_internet));
            }
        }
    }

    /**
     * Renders from the locally cached JSON for the given suffix. Both "tytul" and "tresc" are
     * required. If a key is missing or the JSON is malformed, nothing is shown but a snackbar.
     */
    private void parseData(String suffixURI) {
        // Stays null if the read throws, so that case also goes to the final else branch.
        String jsonString = null;
        try {
            jsonString = StorageManager.readFromLocalFile(getApplicationContext(), suffixURI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }
        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);

                Utils.logD(obj.toString());
                String tytul = obj.getString("tytul");
                String tresc = obj.getString("tresc");


                // org.json returns the text "null" for a JSON null value, so this comparison
                // treats such a title or body as missing data.
                if (tytul != null && tytul.compareTo("null") != 0
                        && tresc != null && tresc.compareTo("null") != 0) {

                    if (obj.has("zdjecie")) {
                        // The limit is raised before the image load starts, so the reveal waits
                        // for the image callback.
                        loadCounterLimit++;
                        String zdjecie_url = obj.getString("zdjecie");
                        universalImageLoader.displayImage(zdjecie_url, iTytolowy, null, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // A completed load with no bitmap hides the image but still
                                // counts, so the content is not held back.
                                if (loadedImage == null) {
                                    view.setVisibility(View.GONE);
                                }
                                loadCounter++;
                                showPoradnik();
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Failure and cancellation also hide the image and count, so a
                                // broken picture never blocks the reveal.
                                view.setVisibility(View.GONE);
                                loadCounter++;
                                showPoradnik();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                view.setVisibility(View.GONE);
                                loadCounter++;
                                showPoradnik();
                            }
                        });
                    }
                    tTytul.setText(tytul);
                    // A null base URL and UTF-8 encoding are used; finishing this load fires
                    // onPageFinished, which supplies the body's count.
                    wvTresc.loadDataWithBaseURL(null, tresc, "text/html", "UTF-8", null);
                } else {
                    Utils.showSnackBar(rootView, getString(R.string.brak_danych));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
            }
        } else {
            Utils.showSnackBar(rootView, getString(R.string.brak_danych));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the closing screen uses the slide animations in place
        // of the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showPoradnik() {
        // Strict equality means the reveal happens when the last pending load reports. With a
        // limit of 2, the first callback leaves the count at 1 and does nothing, and the second
        // brings it to 2 and starts the fade.
        if (loadCounter == loadCounterLimit) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            poradnikView.setVisibility(View.VISIBLE);
            poradnikView.startAnimation(fadeInAnimation);
            // All three callbacks are empty, so nothing happens after the fade-in.
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
