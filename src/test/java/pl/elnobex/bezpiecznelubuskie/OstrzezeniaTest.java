/*
 * Tests the warnings section: a list screen that puts two feeds under headers and opens details,
 * refresh without duplicates, header rows that open nothing, the water-level map with its station
 * markers, and the fallback to Home when Play services are missing. Only the map test enables the
 * two shadows, which make Play services report SUCCESS and make Geocoder find no place; the other
 * tests run without them. The map view is read as a container whose child 0 shows the camera and
 * whose child 1 lists the markers.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

import pl.elnobex.bezpiecznelubuskie.activity.KomunikatDetailsActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.activity.OstrzezeniaListActivity;
import pl.elnobex.bezpiecznelubuskie.activity.OstrzezeniaMapActivity;
import pl.elnobex.bezpiecznelubuskie.fragment.HomeFragment;

public class OstrzezeniaTest extends AppTestBase {

  /**
   * Forces the SUCCESS branch of OstrzezeniaFragment.onClick so that the map opens.
   */
  @Implements(GoogleApiAvailability.class)
  public static class PlayServicesPresent {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
      return ConnectionResult.SUCCESS;
    }
  }

  @Implements(Geocoder.class)
  public static class PlaceNotFound {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
      // Returns no geocoding result, so the map test's expectations must hold without a looked-up
      // place.
      return Collections.emptyList();
    }
  }

  private MainActivity openOstrzezenia() {
    MainActivity main = startMain();
    // Drawer row 1 is Ostrzeżenia.
    tap((ListView) main.findViewById(R.id.navigation_drawer), 1);
    return main;
  }

  private ListView openList(MainActivity main) {
    main.findViewById(R.id.btnOstrzezeniaLista).performClick();
    OstrzezeniaListActivity activity = next(main, OstrzezeniaListActivity.class);
    ListView list = activity.findViewById(R.id.listView1);
    // Six rows: a header at 0 and at 3, each followed by its feed's two entries at 1 and 2, and at
    // 4 and 5.
    waitUntil(() -> list.getCount() == 6);
    return list;
  }

  private static CharSequence row(ListView list, int position, int textView) {
    // Asks the adapter for a fresh row view, so the check does not depend on what is on screen;
    // header and entry rows hold their text in different views.
    return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textView)).getText();
  }

  @Test
  public void listShowsBothFeedsUnderHeadersAndOpensDetails() {
    ListView list = openList(openOstrzezenia());
    assertEquals("Hydrologiczne", row(list, 0, R.id.lv_list_hdr));
    assertEquals("Wzrost stanu Warty", row(list, 1, R.id.title));
    assertEquals("Meteorologiczne", row(list, 3, R.id.lv_list_hdr));
    assertEquals("Oblodzenie", row(list, 5, R.id.title));

    tap(list, 1);
    // The details screen is started by the list activity, which is the list's context.
    KomunikatDetailsActivity details = next((Activity) list.getContext(), KomunikatDetailsActivity.class);
    assertEquals("Wzrost stanu Warty", text(details, R.id.txtTitle));
    assertEquals("Stan Warty przekroczył stan ostrzegawczy.", text(details, R.id.txtText));
  }

  @Test
  public void refreshShowsEachFeedOnce() throws Exception {
    ListView list = openList(openOstrzezenia());
    SwipeRefreshLayout swipe = ((Activity) list.getContext()).findViewById(R.id.swipeRefreshLayout);
    pullToRefresh(swipe);
    // Waiting for both conditions avoids checking in the middle of a refresh; the exact count of 6
    // then shows that neither feed was added twice.
    waitUntil(() -> !swipe.isRefreshing() && list.getCount() >= 6);
    assertEquals(6, list.getCount());
    assertEquals("Hydrologiczne", row(list, 0, R.id.lv_list_hdr));
    assertEquals("Meteorologiczne", row(list, 3, R.id.lv_list_hdr));
  }

  @Test
  public void tappingHeaderOpensNothing() {
    ListView list = openList(openOstrzezenia());
    tap(list, 0);
    // Row 0 is a header, so no activity is started.
    assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
  }

  @Test
  @Config(shadows = {PlayServicesPresent.class, PlaceNotFound.class})
  public void mapShowsStationsWithTheirIcons() {
    MainActivity main = openOstrzezenia();
    main.findViewById(R.id.btnStanyWod).performClick();
    OstrzezeniaMapActivity map = next(main, OstrzezeniaMapActivity.class);
    ViewGroup mapView = map.findViewById(R.id.map);
    ListView markers = (ListView) mapView.getChildAt(1);
    waitUntil(() -> markers.getCount() == 3);
    assertEquals("52.7325285, 15.2369305 (zoom 10.0)", ((TextView) mapView.getChildAt(0)).getText());
    // The expected icon of each marker in list order, compared by constant state because each
    // getDrawable call gives a new drawable.
    int[] icons = {R.drawable.stan_wody_yellow, R.drawable.stan_wody_green, R.drawable.stan_wody_red};
    for (int i = 0; i < 3; i++) {
      TextView line = (TextView) markers.getAdapter().getView(i, null, markers);
      assertSame(map.getDrawable(icons[i]).getConstantState(), line.getCompoundDrawables()[0].getConstantState());
    }

    tap(markers, 0);
    assertEquals("Gorzów Wielkopolski", text(map, R.id.title));
    // Tapping marker 0 fills the info window's title and a snippet whose first two lines give the
    // river and the water level.
    assertTrue(text(map, R.id.snippet).toString().startsWith("Rzeka: Warta\nStan wody: 410"));
  }

  @Test
  public void withoutPlayServicesMapOffersThemOnHome() {
    MainActivity main = openOstrzezenia();
    View dialog = main.findViewById(R.id.gmsDialog);
    main.findViewById(R.id.btnStanyWod).performClick();
    // Code 0 from the fragment makes the host show Home, with the dialog visible.
    waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    assertEquals(View.VISIBLE, dialog.getVisibility());
    main.findViewById(R.id.btn_cancel).performClick();
    assertEquals(View.GONE, dialog.getVisibility());
    // Cancel hides the dialog and starts nothing.
    assertNull(shadowOf(main).getNextStartedActivity());

    main.findViewById(R.id.btnOstrzezenia).performClick();
    waitUntil(() -> main.findViewById(R.id.btnStanyWod) != null);
    main.findViewById(R.id.btnStanyWod).performClick();
    // OK also hides the dialog, then starts an ACTION_VIEW intent whose data names the Play
    // services package.
    main.findViewById(R.id.btn_ok).performClick();
    assertEquals(View.GONE, dialog.getVisibility());
    Intent store = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertTrue(store.getDataString().contains("id=com.google.android.gms"));
  }
}
