/*
 * Lists messages from one of two API feeds and opens a detail screen for the tapped one. The feed
 * suffix chosen in onCreateView serves both as the API path and as the name of the local JSON
 * file. Loading starts in onViewCreated and again on each pull-to-refresh. Online, APIManager
 * downloads with this fragment as listener, and onDownloadCompleteListener saves the response to
 * the file. Online and offline alike, parseData then rebuilds the list from that file, not from
 * the response in memory.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.KomunikatDetailsActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.adapter.DlaKierowcowListAdapter;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;
import pl.elnobex.bezpiecznelubuskie.model.DBKomunikat;

/**
 * List for one of two feeds, chosen by the argument: Config.FRG_GOTO_DLA_KIEROWCOW or anything
 * else. Online it downloads; offline it reads the last saved copy.
 */
public class KomunikatyFragment extends Fragment implements APIManager.OnDownloadCompleteListener {

  /**
   * Bundle key for the feed selector. onCreateView reads whichFragment from it, and every choice
   * between the feeds compares that value with Config.FRG_GOTO_DLA_KIEROWCOW.
   */
  private static final String ARG_WHICH_FRAGMENT = "param1";
  private String whichFragment;

  private ArrayList<DBKomunikat> komunikatArrayList;
  private ListView listView;
  private DlaKierowcowListAdapter adapter;
  /**
   * Feed path taken from a string resource, also used as the local file name when the feed is
   * saved and read.
   */
  private String suffixURI;
  private SwipeRefreshLayout swipeRefreshLayout;

  private View rootView;

  public KomunikatyFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param whichFragment Config.FRG_GOTO_DLA_KIEROWCOW or Config.FRG_GOTO_KOMUNIKATY.
   * @return A new instance of fragment KomunikatyFragment.
   */
  public static KomunikatyFragment newInstance(String whichFragment) {
    KomunikatyFragment fragment = new KomunikatyFragment();
    Bundle args = new Bundle();
    args.putString(ARG_WHICH_FRAGMENT, whichFragment);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    if (getArguments() != null) {
      whichFragment = getArguments().getString(ARG_WHICH_FRAGMENT);
    }

    // The same comparison picks the section title here, and further on the feed path, the category
    // extra on tap and the download call.
    if (whichFragment.compareTo(Config.FRG_GOTO_DLA_KIEROWCOW) == 0) {
      ((MainActivity)getActivity()).onSectionAttached(Config.FRG_DLA_KIEROWCOW);
    }
    else {
      ((MainActivity)getActivity()).onSectionAttached(Config.FRG_KOMUNIKATY);
    }

    rootView = inflater.inflate(R.layout.fragment_dla_kierowcow, container, false);

    swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

    if (whichFragment.compareTo(Config.FRG_GOTO_DLA_KIEROWCOW) == 0) {
      suffixURI = getString(R.string.api_informacjedrogowe_rso);
    }
    else {
      suffixURI = getString(R.string.api_bizk_rso);
    }

    // parseData clears and refills this same list object and then notifies the adapter it is
    // passed to, so the list is never replaced.
    komunikatArrayList = new ArrayList<>();
    listView = rootView.findViewById(R.id.lvList);
    adapter = new DlaKierowcowListAdapter(getActivity(), komunikatArrayList);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DBKomunikat komunikat = komunikatArrayList.get(position);

        Intent i = new Intent(getActivity(), KomunikatDetailsActivity.class);
        i.putExtra(Config.COM_PARAM_TITLE, komunikat.tytul);
        i.putExtra(Config.COM_PARAM_TEXT,  komunikat.tresc);
        i.putExtra(Config.COM_PARAM_DATE,  komunikat.data);
        i.putExtra(Config.COM_PARAM_HOUR,  komunikat.godzina);
        // rso_alarm is held as text; parseInt throws NumberFormatException if it is not a whole
        // number, and the activity is then not started.
        i.putExtra(Config.COM_PARAM_RSO_ALARM, Integer.parseInt(komunikat.rso_alarm));

        if (whichFragment.compareTo(Config.FRG_GOTO_DLA_KIEROWCOW) == 0) {
          i.putExtra(Config.COM_PARAM_CATEGORY, "kierowca");
        }
        else {
          i.putExtra(Config.COM_PARAM_CATEGORY, "komunikat");
        }
        startActivity(i);
        // The slide transition applies to the activity just started, so this call must follow
        // startActivity.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

      }
    });

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getViewData();
      }
    });

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // trigger data download on creation, once the view is in its container, where a snackbar
    // can find its parent
    getViewData();
  }

  private void getViewData() {

    if (Utils.isNetworkAvailable(getActivity())) {
      APIManager apim = APIManager.getAPIManager();
      // The spinner stays on until onDownloadCompleteListener turns it off.
      swipeRefreshLayout.setRefreshing(true);
      if (whichFragment.compareTo(Config.FRG_GOTO_DLA_KIEROWCOW) == 0) {
        // Each feed has its own APIManager call, and each is given this fragment as the completion
        // listener and the feed suffix.
        apim.getDlaKierowcowData(getActivity(), this, suffixURI);
      }
      else {
        apim.getKomunikatyData(getActivity(), this, suffixURI);
      }
    }
    else {
      // a pull-to-refresh has shown the spinner, and no download will stop it
      swipeRefreshLayout.setRefreshing(false);
      // try reading local file
      if (StorageManager.isLocalFileExists(getActivity(), suffixURI)) {
        parseData();
      }
      else {
        Utils.showSnackBar(rootView, getString(R.string.wymagany_internet));
      }
    }
  }

  @Override
  public void onDownloadCompleteListener(int what, String response, String suffixURI) {
    swipeRefreshLayout.setRefreshing(false);
    // The response is written to the file before parseData runs, because parseData reads only the
    // local file.
    Config.saveJSONFile(getActivity(), response, suffixURI);
    parseData();
  }

  /**
   * Expects an object with a "rekordy" array. Its elements, as DBKomunikat, replace the contents
   * of komunikatArrayList.
   */
  private void parseData() {

    JSONArray tmpKomunikatArray;

    // get locally stored file
    String jsonContent = null;
    try {
      // A read failure shows the download-error snackbar and leaves jsonContent null, so nothing
      // below runs and the list keeps its old rows.
      jsonContent = StorageManager.readFromLocalFile(getActivity(), suffixURI);
    }
    catch (Exception e) {
      e.printStackTrace();
      Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
    }
    if (jsonContent != null) {
      try {
        JSONObject json = new JSONObject(jsonContent);
        // Without a "rekordy" key nothing happens: no snackbar is shown and the old rows stay.
        if (json.has("rekordy")) {
          tmpKomunikatArray = json.getJSONArray("rekordy");
          // An empty array keeps the old rows and shows the no-data snackbar instead of clearing
          // the list.
          if (tmpKomunikatArray.length() > 0) {
            komunikatArrayList.clear();
            for (int i = 0; i < tmpKomunikatArray.length(); i++) {
              // Only ParseException is caught per element; such an entry is skipped with a
              // snackbar and the loop goes on. Any other exception jumps to the outer catch, so
              // the rows added so far stay in the list but notifyDataSetChanged is not reached.
              try {
                JSONObject object = tmpKomunikatArray.getJSONObject(i);
                DBKomunikat komunikat = new DBKomunikat(object);
                komunikatArrayList.add(komunikat);
              }
              catch (ParseException e) {
                Utils.logE(e.getMessage());
                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
              }
            }
            adapter.notifyDataSetChanged();
          }
          else {
            Utils.showSnackBar(rootView, getString(R.string.brak_danych));
          }
        }
      } catch (Exception e) {
        // Malformed JSON or any other failure in parsing ends here with the download-error
        // snackbar.
        e.printStackTrace();
        Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
      }
    }

  }
}
