/*
 * Shows the guides section as a list fed by two parallel string arrays, one for the row titles and
 * one for what a tap sends. It reports FRG_PORADNIKI to MainActivity before inflating.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.activity.PoradnikActivity;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

/**
 * Lists the guides of the poradniki_tytuly array; each opens PoradnikActivity with the suffix of
 * its JSON under api_link_porad, from poradniki_adresy.
 */
public class PoradnikiFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainActivity) getActivity()).onSectionAttached(Config.FRG_PORADNIKI);

    ListView listView = (ListView) inflater.inflate(R.layout.fragment_poradniki, container, false);
    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
      getResources().getStringArray(R.array.poradniki_tytuly)));
    // Read once and captured by the listener, so it must be final. It must match poradniki_tytuly
    // in length and order, since row n sends adresy[n] and a shorter array throws
    // ArrayIndexOutOfBoundsException on a late row.
    final String[] adresy = getResources().getStringArray(R.array.poradniki_adresy);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), PoradnikActivity.class);
        // Row 2, for example, sends the third entry of poradniki_adresy.
        i.putExtra(Config.COM_PARAM_URL, adresy[position]);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    });
    return listView;
  }
}
