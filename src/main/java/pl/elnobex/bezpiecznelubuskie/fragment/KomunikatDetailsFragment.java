/*
 * Shows one message's title, text, and date with hour, all taken from the fragment's arguments,
 * and turns on the action bar's up button.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

public class KomunikatDetailsFragment extends Fragment {

  /**
   * Bundle keys under which onCreate reads the title, text, date and hour.
   */
  private static final String ARG_TITLE = "arg_title";
  private static final String ARG_TEXT = "arg_text";
  private static final String ARG_DATE = "arg_date";
  private static final String ARG_HOUR = "arg_hour";
  private static final String ARG_CAT  = "arg_cat";

  private String mTitle;
  private String mText;
  private String mDate;
  private String mHour;

  private View mRootView;

  public KomunikatDetailsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the four fields stay null, the options menu is not requested and the
    // action bar is left unchanged.
    if (getArguments() != null) {
      mTitle = getArguments().getString(ARG_TITLE);
      mText = getArguments().getString(ARG_TEXT);
      mDate = getArguments().getString(ARG_DATE);
      mHour = getArguments().getString(ARG_HOUR);
      
      setHasOptionsMenu(true);

      // The host must be an AppCompatActivity with a support action bar set. Otherwise the cast
      // throws, or getSupportActionBar returns null and the next call throws.
      ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainActivity)getActivity()).onSectionAttached(Config.FRG_DLA_KIEROWCOW_DETAILS);

    mRootView = inflater.inflate(R.layout.fragment_komunikat_details, container, false);
    TextView txtTitle = mRootView.findViewById(R.id.txtTitle);
    TextView txtText = mRootView.findViewById(R.id.txtText);
    TextView txtMeta = mRootView.findViewById(R.id.txtMeta);

    txtTitle.setText(mTitle);
    txtText.setText(mText);
    // Date and hour share one line, separated by a comma and a space.
    txtMeta.setText(mDate + ", " + mHour);

    return mRootView;
  }
}
