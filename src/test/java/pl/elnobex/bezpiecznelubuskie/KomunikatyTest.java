/*
 * Tests the two message sections, drawer rows 2 and 3. It checks three coloured rows in each,
 * details in HTML or plain text, refresh without duplicates, an offline refresh that stops the
 * spinner, and the internet snackbar when a section opens offline.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import pl.elnobex.bezpiecznelubuskie.activity.KomunikatDetailsActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;

public class KomunikatyTest extends AppTestBase {

  /**
   * The expected viewRect background of rows 0, 1 and 2, in that order, for both sections.
   */
  private static final int[] ROW_COLOURS = {R.drawable.category_list_item_bg,
    R.drawable.komunikat_list_item_bg_green, R.drawable.komunikat_list_item_bg_yellow};

  private ListView openSection(MainActivity main, int section) {
    tap((ListView) main.findViewById(R.id.navigation_drawer), section);
    ListView list = main.findViewById(R.id.lvList);
    // The list fills asynchronously, so the colours are checked only once all three rows exist.
    waitUntil(() -> list.getCount() == 3);
    for (int i = 0; i < 3; i++) {
      assertBackground(ROW_COLOURS[i], list.getAdapter().getView(i, null, list).findViewById(R.id.viewRect));
    }
    return list;
  }

  @Test
  public void komunikatyRowOpensHtmlDetails() {
    MainActivity main = startMain();
    ListView list = openSection(main, 2);
    tap(list, 1);
    KomunikatDetailsActivity details = next(main, KomunikatDetailsActivity.class);
    assertEquals("Ćwiczenia służb ratowniczych", text(details, R.id.txtTitle));
    assertEquals("2026-12-16, 10:30", text(details, R.id.txtMeta));
    WebView tresc = details.findViewById(R.id.wvTresc);
    assertEquals(View.VISIBLE, tresc.getVisibility());
    assertTrue(shadowOf(tresc).getLastLoadDataWithBaseURL().data.contains("<p>Ćwiczenia"));
    // Row 1 is green in the list, and the details screen repeats that colour.
    assertBackground(R.drawable.komunikat_list_item_bg_green, details.findViewById(R.id.viewRect));
  }

  @Test
  public void dlaKierowcowRowOpensPlainTextDetails() {
    MainActivity main = startMain();
    ListView list = openSection(main, 3);
    tap(list, 2);
    KomunikatDetailsActivity details = next(main, KomunikatDetailsActivity.class);
    assertEquals("Gołoledź", text(details, R.id.txtTitle));
    assertEquals("Zachowaj ostrożność, jezdnie są śliskie.", text(details, R.id.txtText));
    // A plain-text message goes to txtText and hides the WebView entirely.
    assertEquals(View.GONE, details.findViewById(R.id.wvTresc).getVisibility());
  }

  @Test
  public void refreshShowsEachRecordOnce() throws Exception {
    MainActivity main = startMain();
    ListView list = openSection(main, 2);
    SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
    pullToRefresh(swipe);
    waitUntil(() -> !swipe.isRefreshing());
    // Still three after a completed refresh: refreshed records replace the old ones instead of
    // adding to them.
    assertEquals(3, list.getCount());
  }

  @Test
  public void offlineRefreshStopsSpinner() throws Exception {
    MainActivity main = startMain();
    ListView list = openSection(main, 2);
    offline();
    SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
    pullToRefresh(swipe);
    // Checked at once, without waiting: when offline, the spinner is turned off within the refresh
    // call.
    assertFalse(swipe.isRefreshing());
    assertEquals(3, list.getCount());
  }

  @Test
  public void offlineWithoutCacheAsksForInternet() {
    MainActivity main = startMain();
    // Going offline before the section is first opened leaves it nothing loaded to show.
    offline();
    tap((ListView) main.findViewById(R.id.navigation_drawer), 2);
    assertEquals(app.getString(R.string.wymagany_internet), snackbar(main));
  }
}
