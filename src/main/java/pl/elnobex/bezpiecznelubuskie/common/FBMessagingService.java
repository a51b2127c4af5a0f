/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. A message with a
 * data payload uses its "message" entry as the text and passes "api" and "id" to MainActivity as
 * extras. A notification-only message uses its body and passes no extras. Tapping either
 * notification starts MainActivity in a fresh task.
 */
package pl.elnobex.bezpiecznelubuskie.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.security.SecureRandom;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;

public class FBMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("APP", "Message data payload: " + remoteMessage.getData());
            // Missing keys come back as null; a null or empty api or id is simply not added as an
            // extra.
            ArrayMap<String, String> data = (ArrayMap<String, String>) remoteMessage.getData();
            notification(getString(R.string.app_name), data.get("message"), data.get("api"), data.get("id"));
        } else if (remoteMessage.getNotification() != null) {
            Log.e("APP", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Empty strings mean no extras are put on the intent.
            notification(getString(R.string.app_name), remoteMessage.getNotification().getBody(), "", "");
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void notification(String title, String message, String api, String id) {
        // Random value from 10000 to 19999. It serves both as the PendingIntent request code and
        // as the notification id, so separate messages get separate notifications and intents
        // unless two draws collide.
        int notifyId = new SecureRandom().nextInt(10000) + 10000;
        Intent intent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(api))
            intent.putExtra("api", api);
        if (!TextUtils.isEmpty(id))
            intent.putExtra("id", id);
        // NEW_TASK lets a service start an activity; CLEAR_TASK clears the existing task so
        // MainActivity starts on its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
        showNotification(pendingIntent, title, message, notifyId);
    }

    // dla API 21 i nowszych
    private int getIcon() {
        // Below API 21 the launcher icon is the small icon; from 21 on, icon_home is used.
        if (Build.VERSION.SDK_INT < 21) {
            return R.drawable.ic_launcher;
        } else {
            return R.drawable.icon_home;
        }
    }

    private void showNotification(PendingIntent pendingIntent, String title, String message, int notifyId) {
        // Posted to the "general" channel. BigTextStyle shows the whole message when the
        // notification is expanded, and auto-cancel removes it once tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "general")
                .setSmallIcon(getIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= 21) {
            // The launcher image is added as a large icon only from API 21 on.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }
}
