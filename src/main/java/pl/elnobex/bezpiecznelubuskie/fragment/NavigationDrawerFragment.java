/*
 * Builds the drawer list and turns taps into navigation. Rows 0 to 6 are the fixed section titles;
 * each later row is the title of a menu message present in the APIManager singleton, and
 * mKomunikatKeys holds that row's key at the same offset. A section tap reaches the host through
 * NavigationDrawerCallbacks with its row index, while a message tap starts KomunikatGlownaActivity
 * with the key. setUp needs the fragment attached, since it looks up its container in the activity
 * and selecting row 0 calls the host.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.KomunikatGlownaActivity;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

/**
 * Drawer list: the seven sections, in the order of MainActivity.onNavigationDrawerItemSelected,
 * followed by the titles of the menu messages held by APIManager.
 */
public class NavigationDrawerFragment extends Fragment {

  /**
   * The order fixes the index the host receives, and the length is the boundary between section
   * rows and message rows.
   */
  private static final int[] SECTIONS = {R.string.title_home, R.string.title_ostrzezenia,
    R.string.title_komunikaty, R.string.title_dla_kierowcow, R.string.title_poradniki,
    R.string.title_ustawienia, R.string.title_about};

  private NavigationDrawerCallbacks mCallbacks;
  private DrawerLayout mDrawerLayout;
  private View mFragmentContainerView;
  private ArrayAdapter<String> mAdapter;
  /**
   * Config.COM_PARAM_KOM* key of each menu message entry, in list order after the sections.
   */
  private final ArrayList<String> mKomunikatKeys = new ArrayList<>();

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mCallbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement NavigationDrawerCallbacks");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    // Starts empty; updateKomunikat fills it, and onCreateView calls that before returning the
    // list.
    mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
      new ArrayList<String>());
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
    updateKomunikat();
    return listView;
  }

  /**
   * Keeps the drawer and this fragment's container, then shows the first section.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    mFragmentContainerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;
    // Row 0 is the first section, so the host shows it at start-up; the drawer is closed on the
    // way.
    selectItem(0);
  }

  public void closeNavDrawer() {
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
  }

  /**
   * Lists the sections and the title of each menu message that is present.
   */
  public void updateKomunikat() {
    mAdapter.clear();
    // Both are cleared together so a later call rebuilds rather than appends, keeping row
    // positions and keys aligned.
    mKomunikatKeys.clear();
    for (int section : SECTIONS) {
      mAdapter.add(getString(section));
    }
    APIManager apim = APIManager.getAPIManager();
    // A null message gets neither a row nor a key, so the rows close up: with only komunikat2Menu
    // present, row 7 maps to COM_PARAM_KOM2; with all three present, the list has 10 rows.
    addKomunikat(apim.komunikat1Menu, Config.COM_PARAM_KOM1);
    addKomunikat(apim.komunikat2Menu, Config.COM_PARAM_KOM2);
    addKomunikat(apim.komunikat3Menu, Config.COM_PARAM_KOM3);
  }

  private void addKomunikat(JSONObject komunikat, String key) {
    if (komunikat != null) {
      mAdapter.add(komunikat.optString("tytul"));
      mKomunikatKeys.add(key);
    }
  }

  private void selectItem(int position) {
    closeNavDrawer();
    if (position < SECTIONS.length) {
      mCallbacks.onNavigationDrawerItemSelected(position);
    } else {
      Intent intent = new Intent(getActivity(), KomunikatGlownaActivity.class);
      // The offset past the sections indexes the keys: position 8 gives index 1, the second
      // message present.
      intent.putExtra(Config.COM_PARAM_KOMUNIKAT, mKomunikatKeys.get(position - SECTIONS.length));
      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }

  public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);

  }
}
