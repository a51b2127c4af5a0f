/*
 * Shows the warnings section with two buttons, both handled in one onClick by view ID. The list
 * button opens OstrzezeniaListActivity, and the water-level button opens OstrzezeniaMapActivity
 * only after GoogleApiAvailability reports SUCCESS. The host must implement the listener at attach
 * time and is the only receiver of the fallback code; in that case this fragment starts nothing.
 * Both started screens use the same slide transition.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.activity.OstrzezeniaListActivity;
import pl.elnobex.bezpiecznelubuskie.activity.OstrzezeniaMapActivity;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

/**
 * Offers the warnings list and the water-level map. The map needs Google Play services; without
 * them the host activity is told with 0.
 */
public class OstrzezeniaFragment extends Fragment implements View.OnClickListener {

  private OnOstrzezeniaFragmentInteractionListener mListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainActivity) getActivity()).onSectionAttached(Config.FRG_OSTRZEZENIA);

    View rootView = inflater.inflate(R.layout.fragment_ostrzezenia, container, false);
    rootView.findViewById(R.id.btnOstrzezeniaLista).setOnClickListener(this);
    rootView.findViewById(R.id.btnStanyWod).setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host without the interface fails here, at attach, instead of at the first map tap.
      mListener = (OnOstrzezeniaFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement OnOstrzezeniaFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onClick(View button) {
    switch (button.getId()) {
    case R.id.btnOstrzezeniaLista:
      startActivity(new Intent(getActivity(), OstrzezeniaListActivity.class));
      // The transition is overridden right after startActivity so that it applies to the screen
      // just started.
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      break;

    case R.id.btnStanyWod:
      // Any result other than SUCCESS, such as services missing or out of date, takes the fallback
      // branch.
      if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity())
        == ConnectionResult.SUCCESS) {
        startActivity(new Intent(getActivity(), OstrzezeniaMapActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      } else {
        // 0 is the only code this fragment sends; what it triggers is up to the host.
        mListener.onOstrzezeniaFragmentInteraction(0);
      }
      break;
    }
  }

  public interface OnOstrzezeniaFragmentInteractionListener {

    void onOstrzezeniaFragmentInteraction(int what);

  }
}
