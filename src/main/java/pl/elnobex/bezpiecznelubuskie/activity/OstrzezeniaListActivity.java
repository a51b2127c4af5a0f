/*
 * Shows a pull-to-refresh list of hydrological and then meteorological RSO warnings, each feed
 * introduced by a header item, and opens a details screen for a tapped entry. Loading runs as a
 * chain over two feeds. getViewData fetches one feed through APIManager, or uses its cached file
 * when offline, and parseData turns the cached JSON into list items. The mHydroDownloaded flag
 * marks the end of the hydrological step. Whichever of getViewData, parseData or
 * onDownloadCompleteListener reaches that point first sets it and requests the meteorological
 * feed, and the others then find it set and do not request it again. mPresentData counts the feeds
 * that produced items, for the final offline notice.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.fragment.OstrzezeniaListAdapter;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;
import pl.elnobex.bezpiecznelubuskie.model.DBKomunikat;

public class OstrzezeniaListActivity extends AppCompatActivity implements
        APIManager.OnDownloadCompleteListener {

    private Context mContext;
    private OstrzezeniaListAdapter mAdapter;
    private ListView rootView;
    /**
     * Backing list shared with mAdapter, so list positions are indexes into it. One header
     * DBKomunikat per feed is placed before that feed's records.
     */
    private ArrayList<DBKomunikat> mOstrzezeniaListItems;
    /**
     * False while the hydrological feed is the current step, and true once the chain has moved on
     * to the meteorological feed.
     */
    private boolean mHydroDownloaded;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of feeds in the current run whose parse found at least one record: 0, 1 or 2. It is
     * reset on refresh.
     */
    private int mPresentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ostrzezenia_list);

        mContext = this;
        mPresentData = 0;
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mOstrzezeniaListItems = new ArrayList<>();
        mAdapter = new OstrzezeniaListAdapter(this, mOstrzezeniaListItems);
        rootView = findViewById(R.id.listView1);
        rootView.setAdapter(mAdapter);
        rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The adapter was built on mOstrzezeniaListItems, so the clicked position indexes
                // it directly, header items included.
                DBKomunikat komunikat = mOstrzezeniaListItems.get(position);
                Intent details = new Intent(mContext, KomunikatDetailsActivity.class);
                details.putExtra(Config.COM_PARAM_TITLE, komunikat.tytul);
                details.putExtra(Config.COM_PARAM_TEXT, komunikat.tresc);
                details.putExtra(Config.COM_PARAM_DATE, komunikat.data);
                details.putExtra(Config.COM_PARAM_HOUR, komunikat.godzina);
                // rso_alarm is held as a string and sent as an int, so Integer.parseInt throws
                // unless it holds an integer.
                details.putExtra(Config.COM_PARAM_RSO_ALARM, Integer.parseInt(komunikat.rso_alarm));
                details.putExtra(Config.COM_PARAM_CATEGORY, "ostrzezenie");
                startActivity(details);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_ostrzezenia));

        // The flag is cleared before the hydrological request so that finishing it moves the chain
        // on to the meteorological feed.
        mHydroDownloaded = false;
        getViewData(R.string.api_hydrologiczne_rso);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh runs the chain again from the hydrological feed, on an empty
                        // list.
                        mOstrzezeniaListItems.clear();
                        // The adapter learns at once that the list is empty, before the new chain
                        // refills it.
                        mAdapter.notifyDataSetChanged();
                        mPresentData = 0;
                        mHydroDownloaded = false;
                        getViewData(R.string.api_hydrologiczne_rso);
                    }
                }
        );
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

    @Override
    public void finish() {
        super.finish();
        // The reversed slide runs on every finish, including the Up button handled in
        // onOptionsItemSelected.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void getViewData(int whichAPI) {
        String suffixUri = getString(whichAPI);
        Utils.logD("getViewData " + suffixUri);

        if (Utils.isNetworkAvailable(mContext)) {
            APIManager apiManager = APIManager.getAPIManager();
            // Online, the spinner stays on until onDownloadCompleteListener turns it off, and
            // parsing and the next step happen there.
            swipeRefreshLayout.setRefreshing(true);
            apiManager.getOstrzezeniaData(mContext, this, suffixUri);
        } else if (StorageManager.isLocalFileExists(getApplicationContext(), suffixUri)) {
            // Offline with a cached copy, the items come from the file written by the last
            // successful download.
            parseData(suffixUri);
            // As after a download: a hydrological file that parseData could not use still moves
            // the chain on to the meteorological feed.
            if (!mHydroDownloaded) {
                mHydroDownloaded = true;
                getViewData(R.string.api_meteorologiczne_rso);
            }
        } else {
            // Offline with nothing cached, the chain skips to the meteorological feed or, if this
            // already was that feed, ends.
            if (!mHydroDownloaded) {
                mHydroDownloaded = true;
                getViewData(R.string.api_meteorologiczne_rso);
            } else
                handleFinishedDownloading();
        }
    }

    /**
     * A file without a "rekordy" key adds nothing and does not advance the chain here. The callers
     * advance it after this call. A read or JSON failure shows the download-error snackbar.
     */
    private void parseData(String whichAPI) {
        Utils.logD("parseData " + whichAPI);
        String fileString = null;
        try {
            fileString = StorageManager.readFromLocalFile(getApplicationContext(), whichAPI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }

        if (fileString != null) {
            try {
                JSONObject jSON = new JSONObject(fileString);
                if (jSON.has("rekordy")) {
                    JSONArray jsonData = jSON.getJSONArray("rekordy");
                    if (jsonData.length() > 0) {
                        // Example: a hydrological feed with 3 records and a meteorological feed
                        // with none give 4 items (header + 3), and mPresentData ends at 1.
                        mPresentData++;
                        mOstrzezeniaListItems.add(new DBKomunikat(whichAPI));

                        for (int i = 0; i < jsonData.length(); i++) {
                            try {
                                JSONObject jsonRecord = jsonData.getJSONObject(i);
                                mOstrzezeniaListItems.add(new DBKomunikat(jsonRecord));
                            } catch (ParseException e) {
                                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        if (!mHydroDownloaded) {
                            mHydroDownloaded = true;
                            getViewData(R.string.api_meteorologiczne_rso);
                        } else
                            handleFinishedDownloading();
                    } else {
                        // The feed is told apart by its resource suffix, so any name containing
                        // "meteo" gets the meteorological no-data message.
                        if (whichAPI.contains("meteo"))
                            Utils.showSnackBar(rootView, getString(R.string.brak_danych_meteo));
                        else
                            Utils.showSnackBar(rootView, getString(R.string.brak_danych_hydro));

                        if (!mHydroDownloaded) {
                            mHydroDownloaded = true;
                            getViewData(R.string.api_meteorologiczne_rso);
                        } else
                            handleFinishedDownloading();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
            }
        }
    }

    private void handleFinishedDownloading() {
        Utils.logD("handleFinishedDownloading ");
        // The internet-required notice appears only when no feed produced items and the device is
        // still offline. An online run with empty feeds shows only the no-data snackbars.
        if (mPresentData == 0 && !Utils.isNetworkAvailable(mContext)) {
            Utils.showSnackBar(rootView, getString(R.string.wymagany_internet));
        }
    }

    @Override
    public void onDownloadCompleteListener(int result, String response, String whichAPI) {
        // The spinner goes off on every callback, whatever the result.
        swipeRefreshLayout.setRefreshing(false);
        // Only APIMNG_OSTRZEZENIA saves and parses the response. The body is cached under whichAPI
        // and then read back by parseData.
        if (result == Config.APIMNG_OSTRZEZENIA) {
            Config.saveJSONFile(mContext, response, whichAPI);
            parseData(whichAPI);
            // When the file had a "rekordy" array, parseData has already set the flag, so this
            // check keeps the meteorological feed from being requested twice. It advances the
            // chain only when parseData did not.
            if (!mHydroDownloaded) {
                mHydroDownloaded = true;
                getViewData(R.string.api_meteorologiczne_rso);
            }
        }
    }
}
