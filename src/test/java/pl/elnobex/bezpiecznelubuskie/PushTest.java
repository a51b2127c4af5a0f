/*
 * Robolectric tests of push handling. push builds a data message with message, api and id fields,
 * hands it straight to FBMessagingService.onMessageReceived and checks the notification that gets
 * posted. open then starts MainActivity with that notification's saved intent, as a tap would, and
 * returns the activity MainActivity starts next. The test checks that each feed name leads to the
 * matching screen with the extras the app derives from the record.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.elnobex.bezpiecznelubuskie.activity.KomunikatDetailsActivity;
import pl.elnobex.bezpiecznelubuskie.activity.KomunikatGlownaActivity;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.common.FBMessagingService;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

public class PushTest extends AppTestBase {

  /** The notification's intent, for a pushed record of the given feed. */
  private Intent push(String api, String id) {
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    // Earlier notifications are cancelled first so that index 0 below is the one this push posted.
    // This matters because push runs five times in one test.
    manager.cancelAll();
    // The service is built by Robolectric and its callback is called directly, so the message is
    // handled on the test thread without Firebase.
    Robolectric.buildService(FBMessagingService.class).create().get().onMessageReceived(
      new RemoteMessage.Builder("sender@fcm.googleapis.com")
        .addData("message", "Nowy komunikat").addData("api", api).addData("id", id).build());
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("general", notification.getChannelId());
    assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Nowy komunikat", notification.extras.getString(Notification.EXTRA_TEXT));
    // Robolectric keeps the intent the PendingIntent was made from. That is what a tap on the
    // notification would send.
    return shadowOf(notification.contentIntent).getSavedIntent();
  }

  /** Starts MainActivity as tapping the notification does; returns what it opens. */
  private Intent open(Intent intent) {
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // MainActivity may start the target after setup returns, so the test polls until a started
    // activity is queued.
    waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
    return shadowOf(main).getNextStartedActivity();
  }

  @Test
  public void notificationOpensTheMessageItNames() {
    Intent glowna = open(push("komunikaty_glowna", "3"));
    assertEquals(KomunikatGlownaActivity.class.getName(), glowna.getComponent().getClassName());
    // For komunikaty_glowna with id 3, the app is expected to pass COM_PARAM_KOM2 under
    // COM_PARAM_KOMUNIKAT.
    assertEquals(Config.COM_PARAM_KOM2, glowna.getStringExtra(Config.COM_PARAM_KOMUNIKAT));

    // Each row holds the feed name and id to push, then the title and category the details screen
    // should receive. For example, bizk_rso with id 103 should open details titled Smog in
    // category komunikat.
    String[][] records = {
      {"bizk_rso", "103", "Smog", "komunikat"},
      {"informacjedrogowe_rso", "202", "Objazd w Sulechowie", "kierowca"},
      {"meteorologiczne_rso", "301", "Silny wiatr", "ostrzezenie"},
      {"hydrologiczne_rso", "402", "Odra stabilna", "ostrzezenie"}};
    for (String[] record : records) {
      Intent details = open(push(record[0], record[1]));
      assertEquals(KomunikatDetailsActivity.class.getName(), details.getComponent().getClassName());
      assertEquals(record[2], details.getStringExtra(Config.COM_PARAM_TITLE));
      assertEquals(record[3], details.getStringExtra(Config.COM_PARAM_CATEGORY));
    }
  }
}
