/*
 * Robolectric tests of the guide screen. Each test opens the main activity, picks navigation
 * drawer item 4, taps one entry of the guide list and checks the PoradnikActivity that starts
 * next. The helpers startMain, tap, next, waitUntil, offline and snackbar come from AppTestBase.
 * The tests cover the shown content, the request's URL and its timeout, and the message shown when
 * the guide is opened offline.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;

import org.junit.Test;

import java.util.List;

import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.activity.PoradnikActivity;

public class PoradnikiTest extends AppTestBase {

  /**
   * Opens the guide at the given list position. The title check confirms that drawer item 4 is the
   * guides section before the list is tapped, so a reordered drawer fails here rather than on a
   * wrong screen.
   */
  private PoradnikActivity openGuide(int position) {
    MainActivity main = startMain();
    tap((ListView) main.findViewById(R.id.navigation_drawer), 4);
    assertEquals(app.getString(R.string.title_poradniki), main.getTitle());
    tap(guides(main), position);
    return next(main, PoradnikActivity.class);
  }

  /**
   * The guide list is taken as the first child of the container view. Anything placed before it in
   * the container breaks this cast.
   */
  private static ListView guides(MainActivity main) {
    return (ListView) ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
  }

  @Test
  public void guideShowsTitleImageAndBody() {
    PoradnikActivity poradnik = openGuide(0);
    // The title is filled later, so the test polls instead of asserting at once. contentEquals
    // accepts any CharSequence as the view text.
    waitUntil(() -> "Powódź".contentEquals(text(poradnik, R.id.txtTytul)));
    WebView tresc = poradnik.findViewById(R.id.wvTresc);
    assertTrue(shadowOf(tresc).getLastLoadDataWithBaseURL().data.contains("Wyłącz prąd i gaz"));
    // Robolectric's WebView does not load pages, so the test fires onPageFinished through the
    // registered client. The guide view is only expected to become visible after this.
    shadowOf(tresc).getWebViewClient().onPageFinished(tresc, "about:blank");
    waitUntil(() -> poradnik.findViewById(R.id.poradnikView).getVisibility() == View.VISIBLE);
    assertNotNull(((ImageView) poradnik.findViewById(R.id.imgTytulowy)).getDrawable());
  }

  @Test
  public void guideRequestEndsWhenAttemptTimesOut() {
    List<Request<?>> requests = recordRequests();
    openGuide(1);
    // The guide request is taken as the last one recorded, which assumes nothing else is queued
    // after the guide opens. List position 1 is expected to fetch upal.json.
    Request<?> guide = requests.get(requests.size() - 1);
    // The URL is passed as the assertion message so a failed suffix check shows the actual value.
    assertTrue(guide.getUrl(), guide.getUrl().endsWith(app.getString(R.string.api_link_porad) + "upal.json"));
    assertTimeoutEndsRequest(guide);
  }

  @Test
  public void offlineWithoutCacheAsksForInternet() {
    MainActivity main = startMain();
    // The network is cut only after the main activity has started, so only opening the guide
    // happens offline.
    offline();
    tap((ListView) main.findViewById(R.id.navigation_drawer), 4);
    tap(guides(main), 1);
    PoradnikActivity poradnik = next(main, PoradnikActivity.class);
    assertEquals(app.getString(R.string.wymagany_internet), snackbar(poradnik));
  }
}
