/*
 * Tests for the settings screen, opened through navigation drawer item 5. They cover the location
 * summary following its value, the four topic checkboxes starting checked, the Firebase call made
 * when a box is unchecked, the stored state when settings are reopened, and the revert of a change
 * made offline.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;

import org.junit.Test;

import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.fragment.HomeFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.UstawieniaFragment;

public class UstawieniaTest extends AppTestBase {

  /**
   * Preference keys of the four topic checkboxes. All four are expected to be checked on a fresh
   * start.
   */
  private static final int[] BOXES = {R.string.ustawienia_klucz_meteo, R.string.ustawienia_klucz_hydro,
    R.string.ustawienia_klucz_komunikaty, R.string.ustawienia_klucz_dlakierowcow};

  private UstawieniaFragment open(MainActivity main) {
    tap((ListView) main.findViewById(R.id.navigation_drawer), 5);
    return (UstawieniaFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /**
   * findPreference is generic, so the result is cast to CheckBoxPreference by inference. A key
   * that names another preference type throws ClassCastException here.
   */
  private CheckBoxPreference box(UstawieniaFragment ustawienia, int key) {
    return ustawienia.findPreference(app.getString(key));
  }

  @Test
  public void locationSummaryFollowsValueAndTopicsStartChecked() {
    UstawieniaFragment ustawienia = open(startMain());
    EditTextPreference lokalizacja = ustawienia.findPreference(app.getString(R.string.ustawienia_klucz_lokalizacja));
    assertEquals(app.getString(R.string.ustawienia_lokalizacja_default), lokalizacja.getSummary());
    // Mirrors what the preference dialog does: setText runs only if the change listener accepts
    // the value. If the listener rejects it, the summary stays at the default and the next assert
    // fails.
    if (lokalizacja.callChangeListener("Zielona Góra")) {
      lokalizacja.setText("Zielona Góra");
    }
    assertEquals("Zielona Góra", lokalizacja.getSummary());
    for (int key : BOXES) {
      assertTrue(box(ustawienia, key).isChecked());
    }
  }

  @Test
  public void uncheckedTopicStaysUncheckedWhenSettingsReopen() {
    MainActivity main = startMain();
    // Calls recorded during start are cleared so that index 0 is the unsubscribe caused by the
    // click.
    RecordingFirebaseMessaging.calls.clear();
    box(open(main), R.string.ustawienia_klucz_meteo).performClick();
    assertEquals("-topic_meteo", RecordingFirebaseMessaging.calls.get(0));
    // Going back to home and opening settings again means the checks below read the state after a
    // fresh open, not the state of the screen that was clicked.
    main.onBackPressed();
    waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    UstawieniaFragment ustawienia = open(main);
    assertFalse(box(ustawienia, R.string.ustawienia_klucz_meteo).isChecked());
    assertTrue(box(ustawienia, R.string.ustawienia_klucz_hydro).isChecked());
  }

  @Test
  public void offlineChangeIsRevertedWithSnackbar() {
    MainActivity main = startMain();
    UstawieniaFragment ustawienia = open(main);
    offline();
    box(ustawienia, R.string.ustawienia_klucz_hydro).performClick();
    // The click made offline is expected to be undone, leaving the box checked, with the
    // no-internet snackbar shown on the main activity.
    assertTrue(box(ustawienia, R.string.ustawienia_klucz_hydro).isChecked());
    assertEquals(app.getString(R.string.ustawienia_brak_internetu), snackbar(main));
  }
}
