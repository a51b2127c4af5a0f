package pl.elnobex.bezpiecznelubuskie.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

/**
 * Settings screen. Four checkboxes subscribe to or unsubscribe from Firebase Messaging topics, and
 * their start state comes from stored topic values.
 */
public class UstawieniaFragment extends PreferenceFragmentCompat
  implements SharedPreferences.OnSharedPreferenceChangeListener {

  private SharedPreferences prefs;

  private String kierKey;
  private String komKey;
  private String hydroKey;
  private String meteoKey;
  private String kierPrefsKey;
  private String komPrefsKey;
  private String hydroPrefsKey;
  private String meteoPrefsKey;
  private String kierArn;
  private String komArn;
  private String hydroArn;
  private String meteoArn;
  /**
   * Guards onSharedPreferenceChanged. It is false while checkboxes are set from code, so those
   * changes neither subscribe nor unsubscribe.
   */
  private boolean checkListenerActive;

  public UstawieniaFragment() {
  }

  /**
   * A preference value change listener that updates the preference's summary
   * to reflect its new value.
   */
  private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
      // value must be non-null. Its string form becomes the summary as it is.
      String stringValue = value.toString();

      preference.setSummary(stringValue);
      // Returning true accepts and stores the new value.
      return true;
    }
  };


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.pref_general, rootKey);

    meteoKey = getActivity().getString(R.string.ustawienia_klucz_meteo);
    hydroKey = getActivity().getString(R.string.ustawienia_klucz_hydro);
    komKey   = getActivity().getString(R.string.ustawienia_klucz_komunikaty);
    kierKey  = getActivity().getString(R.string.ustawienia_klucz_dlakierowcow);

    meteoPrefsKey = getActivity().getString(R.string.ustawienia_topicarn_meteo_key);
    hydroPrefsKey = getActivity().getString(R.string.ustawienia_topicarn_hydro_key);
    komPrefsKey   = getActivity().getString(R.string.ustawienia_topicarn_komunikaty_key);
    kierPrefsKey  = getActivity().getString(R.string.ustawienia_topicarn_dlakierowcow_key);

    meteoArn = getActivity().getString(R.string.ustawienia_topicarn_meteo);
    hydroArn = getActivity().getString(R.string.ustawienia_topicarn_hydro);
    komArn   = getActivity().getString(R.string.ustawienia_topicarn_komunikaty);
    kierArn  = getActivity().getString(R.string.ustawienia_topicarn_dlakierowcow);

    prefs = Utils.getPrefs(getActivity());

    // Stays off until setupSimplePreferencesScreen has set all the checkboxes.
    checkListenerActive = false;

    setupSimplePreferencesScreen();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ((MainActivity) getActivity()).onSectionAttached(Config.FRG_USTAWIENIA);

  }

  /**
   * Adds the notification preferences and sets the check boxes from the
   * stored topic keys.
   */
  private void setupSimplePreferencesScreen() {

    // Add the notification preferences under their own header.
    PreferenceCategory fakeHeader = new PreferenceCategory(getActivity());
    fakeHeader.setTitle(R.string.ustawienia_powiadomienia);
    getPreferenceScreen().addPreference(fakeHeader);
    // Added after the category, so the notification preferences appear under its header.
    addPreferencesFromResource(R.xml.pref_notification);

    // Bind the summary of the location preference to its value. When the
    // value changes, the summary is updated to reflect the new value.
    bindPreferenceSummaryToValue(findPreference(getString(R.string.ustawienia_klucz_lokalizacja)));

    // Registered before the checkboxes are set. setChecked stores the value and fires this
    // listener, which is why checkListenerActive is still false here.
    getPreferenceScreen().getSharedPreferences()
      .registerOnSharedPreferenceChangeListener(this);

    boolean _checked;
    String topicArn;

    topicArn = prefs.getString(meteoPrefsKey, "");
    // A box is checked when a non-empty value is stored under its key. A missing key reads as ""
    // and leaves it unchecked.
    _checked = (topicArn.length() > 0);
    CheckBoxPreference cbPrefMeteo = findPreference(meteoKey);
    cbPrefMeteo.setChecked(_checked);

    topicArn = prefs.getString(hydroPrefsKey, "");
    _checked = (topicArn.length() > 0);
    CheckBoxPreference cbPrefHydro = findPreference(hydroKey);
    cbPrefHydro.setChecked(_checked);

    topicArn = prefs.getString(komPrefsKey, "");
    _checked = (topicArn.length() > 0);
    CheckBoxPreference cbPrefKom = findPreference(komKey);
    cbPrefKom.setChecked(_checked);

    topicArn = prefs.getString(kierPrefsKey, "");
    _checked = (topicArn.length() > 0);
    CheckBoxPreference cbPrefKier = findPreference(kierKey);
    cbPrefKier.setChecked(_checked);

    checkListenerActive = true;
  }


  /**
   * Binds a preference's summary to its value. More specifically, when the
   * preference's value is changed, its summary (line of text below the
   * preference title) is updated to reflect the value. The summary is also
   * immediately updated upon calling this method.
   *
   * @see #sBindPreferenceSummaryToValueListener
   */
  static void bindPreferenceSummaryToValue(Preference preference) {
    // Set the listener to watch for value changes.
    preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

    // Trigger the listener immediately with the preference's
    // current value.
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
      PreferenceManager
        .getDefaultSharedPreferences(preference.getContext())
        .getString(preference.getKey(), ""));
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (checkListenerActive) {
      // findPreference returns null for keys not on this screen. The instanceof check then fails
      // and nothing happens.
      updatePrefSummary(findPreference(key));
    }
  }

  private void updatePrefSummary(Preference p) {

    String topicArn = "";

    if (p instanceof CheckBoxPreference) {
      CheckBoxPreference cbPref = (CheckBoxPreference)p;
      if (Utils.isNetworkAvailable(getActivity())) {
        // The case labels are literals and must equal the values of the ustawienia_klucz_*
        // resources. An unmatched key leaves topicArn as "".
        switch (cbPref.getKey()) {
          case "ustawienia_klucz_meteo":
            topicArn = getString(R.string.ustawienia_topicarn_meteo_key);
            break;
          case "ustawienia_klucz_hydro":
            topicArn = getString(R.string.ustawienia_topicarn_hydro_key);
            break;
          case "ustawienia_klucz_komunikaty":
            topicArn = getString(R.string.ustawienia_topicarn_komunikaty_key);
            break;
          case "ustawienia_klucz_dlakierowcow":
            topicArn = getString(R.string.ustawienia_topicarn_dlakierowcow_key);
            break;
        }

        if (cbPref.isChecked()) {
          // The call is not awaited, so the checkbox keeps its new state whatever the result.
          FirebaseMessaging.getInstance().subscribeToTopic(topicArn);
        } else {
          FirebaseMessaging.getInstance().unsubscribeFromTopic(topicArn);
        }
        // The stored topic value sets the box when the screen opens again.
        prefs.edit().putString(topicArn, cbPref.isChecked() ? "1" : "").apply();
      }
      else {
        // without network the change is reverted
        final boolean _checked = cbPref.isChecked();
        // The flag is dropped because setChecked stores the value and re-enters this listener.
        // Offline, that call would revert the box again.
        checkListenerActive = false;
        cbPref.setChecked(!_checked);
        checkListenerActive = true;
        // The list view, shown by now, serves as the anchor for the snackbar.
        Utils.showSnackBar(getListView(), getString(R.string.ustawienia_brak_internetu));
      }
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Pairs with the registration in setupSimplePreferencesScreen.
    getPreferenceScreen().getSharedPreferences()
      .unregisterOnSharedPreferenceChangeListener(this);
  }



}
