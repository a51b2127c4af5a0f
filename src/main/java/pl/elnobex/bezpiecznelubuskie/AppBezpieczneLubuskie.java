/*
 * Prepares process-wide services when the application starts, before any activity is created. It
 * runs init for MMVolley and the global ImageLoader, then creates the notification channel, then
 * initializes Firebase. On the first start that finds no "registered" flag in the private "push"
 * preferences, it subscribes to four messaging topics. It also writes the same four topic keys as
 * "1" into the preferences from Utils.getPrefs. Setting the flag afterwards makes every later
 * start skip that block.
 */
package pl.elnobex.bezpiecznelubuskie;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import pl.elnobex.bezpiecznelubuskie.common.MMVolley;
import pl.elnobex.bezpiecznelubuskie.common.Utils;

public class AppBezpieczneLubuskie extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // init and registerChannel come first, so the image loader and the "general" channel exist
        // before Firebase starts.
        init();
        registerChannel();

        // Must run before the FirebaseMessaging.getInstance calls below, which rely on the default
        // Firebase app.
        FirebaseApp.initializeApp(this);

        SharedPreferences prefs = getSharedPreferences("push", Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install or cleared app data takes this branch
        // exactly once.
        if (!prefs.getBoolean("registered", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic( getString(R.string.ustawienia_topicarn_hydro_key));
            FirebaseMessaging.getInstance().subscribeToTopic( getString(R.string.ustawienia_topicarn_komunikaty_key));
            FirebaseMessaging.getInstance().subscribeToTopic( getString(R.string.ustawienia_topicarn_meteo_key));
            FirebaseMessaging.getInstance().subscribeToTopic( getString(R.string.ustawienia_topicarn_dlakierowcow_key));

            // apply writes asynchronously; the in-memory value is updated at once, so a second
            // check in this process also reads true.
            prefs.edit().putBoolean("registered", true).apply();
            SharedPreferences sp = Utils.getPrefs(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getString(R.string.ustawienia_topicarn_meteo_key), "1");
            editor.putString(getString(R.string.ustawienia_topicarn_hydro_key), "1");
            editor.putString(getString(R.string.ustawienia_topicarn_komunikaty_key), "1");
            editor.putString(getString(R.string.ustawienia_topicarn_dlakierowcow_key), "1");
            editor.apply();
        }
    }

    private void registerChannel() {

        // Notification channels exist only from API 26 (O). Re-creating a channel with the same id
        // on each start does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "general";
            // The id stays fixed at "general"; only the user-visible name comes from resources.
            String channelName = getString(R.string.def_channel);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }
    }


    /**
     * The ImageLoader singleton must be initialized before it can display images. These defaults
     * cache in memory and on disk for every display call that passes no options of its own.
     */
    private void init() {
        MMVolley.init(this);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
