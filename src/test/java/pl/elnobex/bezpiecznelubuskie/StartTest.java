/*
 * Checks what the first start leaves behind: the topic subscriptions and their stored flags, and
 * the general notification channel. It then checks that the main screen opens on the home fragment
 * with its title.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.SharedPreferences;

import org.junit.Test;

import java.util.Arrays;

import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.fragment.HomeFragment;

public class StartTest extends AppTestBase {

  @Test
  public void firstStartSubscribesTopicsAndShowsHome() {
    // The subscriptions are asserted before startMain, so they must have been recorded while the
    // application started. The order of the list matters to assertEquals.
    assertEquals(Arrays.asList("+topic_hydro", "+topic_komunikaty", "+topic_meteo", "+topic_dlakierowcow"),
      RecordingFirebaseMessaging.calls);
    SharedPreferences prefs = Utils.getPrefs(app);
    for (int key : new int[] {R.string.ustawienia_topicarn_meteo_key, R.string.ustawienia_topicarn_hydro_key,
      R.string.ustawienia_topicarn_komunikaty_key, R.string.ustawienia_topicarn_dlakierowcow_key}) {
      // Each topic flag is expected as the string "1", and a missing key fails here as null.
      assertEquals("1", prefs.getString(app.getString(key), null));
    }
    assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("general"));

    MainActivity main = startMain();
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    assertEquals(app.getString(R.string.title_home), main.getTitle());
  }
}
