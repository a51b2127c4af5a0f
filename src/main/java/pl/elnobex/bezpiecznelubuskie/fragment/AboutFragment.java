/*
 * Shows the About section: it reports FRG_ABOUT to the host, then inflates fragment_about and
 * writes the build's version name into txtWersja.
 */
package pl.elnobex.bezpiecznelubuskie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.elnobex.bezpiecznelubuskie.BuildConfig;
import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

  /**
   * The cast requires the host to be MainActivity; any other host throws ClassCastException before
   * the layout is inflated.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((MainActivity) getActivity()).onSectionAttached(Config.FRG_ABOUT);

    View rootView = inflater.inflate(R.layout.fragment_about, container, false);
    TextView txtWersja = rootView.findViewById(R.id.txtWersja);
    txtWersja.setText(BuildConfig.VERSION_NAME);
    return rootView;
  }
}
