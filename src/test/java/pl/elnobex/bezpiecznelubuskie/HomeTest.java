/*
 * Tests Home's banner for the main message: its title and short text, opening the full message,
 * the data request ending on a timed-out attempt, a StorageManager file round trip, and a banner
 * filled while offline after an earlier online start.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import pl.elnobex.bezpiecznelubuskie.activity.KomunikatGlownaActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;

public class HomeTest extends AppTestBase {

  private static final String TYTUL = "Intensywne opady deszczu w regionie";

  @Test
  public void bannerShowsMainMessageAndOpensIt() {
    MainActivity main = startMain();
    assertEquals(TYTUL, text(main, R.id.komunikatTytul));
    // The short text is compared as a String because getText may return a styled CharSequence.
    assertEquals("Od jutra rana prognozowane są intensywne opady deszczu, lokalnie do 40 mm. "
      + "Możliwe podtopienia w dolinach...", text(main, R.id.komunikatSkrot).toString());

    main.findViewById(R.id.ostrzezenie).performClick();
    KomunikatGlownaActivity komunikat = next(main, KomunikatGlownaActivity.class);
    assertEquals(TYTUL, text(komunikat, R.id.txtTytul));
    // The shadow keeps what loadDataWithBaseURL last received, so the markup can be checked as raw
    // HTML.
    String tresc = shadowOf((WebView) komunikat.findViewById(R.id.wvTresc)).getLastLoadDataWithBaseURL().data;
    assertTrue(tresc, tresc.contains("<b>intensywne opady deszczu</b>"));
  }

  @Test
  public void mainDataRequestEndsWhenAttemptTimesOut() {
    // Recording starts before startMain, so the first request queued is one sent during start-up.
    List<Request<?>> requests = recordRequests();
    startMain();
    assertTimeoutEndsRequest(requests.get(0));
  }

  @Test
  public void cachedFileReadsBackAsWritten() {
    String json = "{\"tytul\":\"Ostrzeżenie przed upałem\",\"skrot\":\"Żar\"}";
    // The Polish letters check that non-ASCII text comes back unchanged.
    StorageManager.writeToLocalFile(app, json, "cache_test.json");
    assertEquals(json, StorageManager.readFromLocalFile(app, "cache_test.json"));
  }

  @Test
  public void offlineBannerComesFromCachedFile() {
    ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
    waitUntil(() -> online.get().findViewById(R.id.ostrzezenie).getVisibility() == View.VISIBLE);
    // The online run loads the data once; its activity is destroyed before the network is removed,
    // so the second start is a separate activity.
    online.pause().stop().destroy();

    // With no active network, Utils.isNetworkAvailable returns false.
    offline();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitUntil(() -> main.findViewById(R.id.ostrzezenie).getVisibility() == View.VISIBLE);
    assertEquals(TYTUL, text(main, R.id.komunikatTytul));
  }
}
