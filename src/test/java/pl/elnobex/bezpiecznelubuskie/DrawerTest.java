/*
 * Drives the drawer of a started MainActivity by simulated taps. It checks the seven section rows,
 * the fragment and title each row opens, back navigation to Home, separate lists for the two
 * message sections, and a menu message row opening its message screen.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import pl.elnobex.bezpiecznelubuskie.activity.KomunikatGlownaActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.fragment.AboutFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.HomeFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.KomunikatyFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.OstrzezeniaFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.PoradnikiFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.UstawieniaFragment;

public class DrawerTest extends AppTestBase {

  private static final int[] TITLES = {R.string.title_home, R.string.title_ostrzezenia,
    R.string.title_komunikaty, R.string.title_dla_kierowcow, R.string.title_poradniki,
    R.string.title_ustawienia, R.string.title_about};
  /**
   * Index i is the fragment expected for TITLES[i]; rows 2 and 3 share KomunikatyFragment.
   */
  private static final Class<?>[] FRAGMENTS = {HomeFragment.class, OstrzezeniaFragment.class,
    KomunikatyFragment.class, KomunikatyFragment.class, PoradnikiFragment.class,
    UstawieniaFragment.class, AboutFragment.class};

  @Test
  public void sectionsOpenWithTheirTitlesAndBackReturnsHome() {
    MainActivity main = startMain();
    ListView drawer = main.findViewById(R.id.navigation_drawer);
    for (int i = 0; i < TITLES.length; i++) {
      assertEquals(app.getString(TITLES[i]), drawer.getItemAtPosition(i));
    }
    // Starts at 1 because Home is already shown; each pass returns to Home with back, so every tap
    // starts from the same state.
    for (int i = 1; i < TITLES.length; i++) {
      tap(drawer, i);
      assertTrue(FRAGMENTS[i].isInstance(shown(main)));
      assertEquals(app.getString(TITLES[i]), main.getTitle());
      // Row 6 is About, which shows the build's version name.
      if (i == 6) {
        assertEquals(BuildConfig.VERSION_NAME, text(main, R.id.txtWersja));
      }
      main.onBackPressed();
      waitUntil(() -> shown(main) instanceof HomeFragment);
      assertEquals(app.getString(R.string.title_home), main.getTitle());
    }
    // Back on Home finishes the activity, so no section stays behind it.
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void eachMessageListKeepsItsOwnEntry() {
    MainActivity main = startMain();
    ListView drawer = main.findViewById(R.id.navigation_drawer);
    tap(drawer, 2);
    tap(drawer, 4);
    // Dla kierowców is opened after Komunikaty and Poradniki, so its three rows and the title of
    // row 2 show that it did not keep Komunikaty's list.
    tap(drawer, 3);
    assertEquals(app.getString(R.string.title_dla_kierowcow), main.getTitle());
    ListView list = main.findViewById(R.id.lvList);
    waitUntil(() -> list.getCount() == 3);
    assertEquals("Gołoledź", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.title)).getText());
  }

  @Test
  public void menuMessageOpensFromDrawer() {
    MainActivity main = startMain();
    ListView drawer = main.findViewById(R.id.navigation_drawer);
    // Seven sections plus the three menu messages served give 10 rows; row 7 is the first message.
    assertEquals(10, drawer.getCount());
    assertEquals("Numery alarmowe", drawer.getItemAtPosition(7));
    tap(drawer, 7);
    KomunikatGlownaActivity komunikat = next(main, KomunikatGlownaActivity.class);
    assertEquals("Numery alarmowe", text(komunikat, R.id.txtTytul));
  }

  private static Fragment shown(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.container);
  }
}
