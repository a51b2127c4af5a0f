/*
 * Stateless static helpers for the screens: the default preferences, a connectivity check, logging
 * under one tag, a long Snackbar, and viewing a URL through an ACTION_VIEW intent.
 */
package pl.elnobex.bezpiecznelubuskie.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers shared by the screens: preferences, network state, logging, snackbars and the
 * browser.
 */
public class Utils {

    private static final String TAG = "APP";

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Utils() {
    }

    /**
     * The app's default preferences, which also hold the settings screen's values.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so null counts as offline,
        // just like a network that is present but not connected.
        return info != null && info.isConnected();
    }

    public static void logD(String message) {
        // Concatenating with an empty string makes a null message log as the text null rather than
        // handing null to Log.
        Log.d(TAG, "" + message);
    }

    public static void logE(String message) {
        Log.e(TAG, "" + message);
    }

    public static void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void openWebURL(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
