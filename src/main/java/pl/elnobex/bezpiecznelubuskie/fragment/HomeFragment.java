/*
 * Home screen with three menu buttons and a message banner. Each tap becomes a menu number handed
 * to the host activity, which onAttach requires to implement OnHomeFragmentInteractionListener.
 * The banner is filled from APIManager's shared komunikatGlowna object when the view is built and
 * on any later updateKomunikat call. It fades in with an animation that onCreate loads before any
 * view exists.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

public class HomeFragment extends Fragment implements View.OnClickListener {

  private View rootView;

  private Animation animationFadeIn;

  private LinearLayout komunikat;
  
  private OnHomeFragmentInteractionListener mMenuListener;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
    
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainActivity) getActivity()).onSectionAttached(Config.FRG_HOME);
    
    // updateKomunikat looks up its views through rootView, so rootView must be assigned before
    // that call below.
    rootView = inflater.inflate(R.layout.fragment_home, container, false);

    ImageButton btnOstrzez = rootView.findViewById(R.id.btnOstrzezenia);
    btnOstrzez.setOnClickListener(this);
    
    ImageButton btnKierow = rootView.findViewById(R.id.btnKierowcy);
    btnKierow.setOnClickListener(this);

    ImageButton btnPoradnik = rootView.findViewById(R.id.btnPoradniki);
    btnPoradnik.setOnClickListener(this);

    updateKomunikat();
    
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try {
      mMenuListener = (OnHomeFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement OnHomeFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mMenuListener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View button) {
    // Menu numbers passed on: 1 for btnOstrzezenia, 2 for btnKierowcy, 3 for btnPoradniki, and 4
    // for the ostrzezenie banner, whose listener is registered in updateKomunikat. Any other view
    // id does nothing.
    switch (button.getId()) {
    case R.id.btnOstrzezenia:
      mMenuListener.onHomeFragmentInteractionListener(1);
      break;
      
    case R.id.ostrzezenie:
      mMenuListener.onHomeFragmentInteractionListener(4);
      break;

    case R.id.btnKierowcy:
      mMenuListener.onHomeFragmentInteractionListener(2);
      break;

    case R.id.btnPoradniki:
      mMenuListener.onHomeFragmentInteractionListener(3);
      break;
      
    }

  }

  /**
   * Needs rootView from onCreateView and animationFadeIn from onCreate. When komunikatGlowna is
   * null nothing changes, so the banner keeps whatever visibility the layout or an earlier call
   * gave it.
   */
  public void updateKomunikat() {
    TextView tytul = rootView.findViewById(R.id.komunikatTytul);
    TextView skrot = rootView.findViewById(R.id.komunikatSkrot);
    komunikat = rootView.findViewById(R.id.ostrzezenie);
    komunikat.setOnClickListener(this);

    APIManager apim = APIManager.getAPIManager();
    try {
      if (apim.komunikatGlowna != null){
        tytul.setText(apim.komunikatGlowna.getString("tytul"));
        String _skrot = apim.komunikatGlowna.getString("skrot");
        // Long summaries are cut to 105 characters plus an ellipsis. A 150-character text becomes
        // its first 105 characters and "...", 108 in all, while 105 or fewer stay as they are.
        if (_skrot.length() > 105) {
          _skrot = _skrot.substring(0, 105) + "...";
        }
        skrot.setText(_skrot);
        komunikat.setVisibility(View.VISIBLE);
        komunikat.startAnimation(animationFadeIn);
      }
    } catch (JSONException e) {
      // A missing "tytul" or "skrot" key throws before setVisibility, so the banner is not shown,
      // although the title may already have been set.
      e.printStackTrace();
    }
  }

  public interface OnHomeFragmentInteractionListener {

    void onHomeFragmentInteractionListener(int menuItem);

  }

}
