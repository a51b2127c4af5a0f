/*
 * Runs the app as a launcher would and reports its first screen. It looks up the launcher intent
 * instead of naming an activity, waits for the warning banner, prints the toolbar title, both
 * banner texts and every drawer entry, and then draws the decor view into a bitmap. It asserts
 * nothing, so it serves as a demonstration rather than a check.
 */
package pl.elnobex.bezpiecznelubuskie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiServer;

/**
 * The app's start (README): the manifest's Application, then its launcher activity, against the
 * API stand-in; prints what the start screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ApiServer.start(app.getString(R.string.api_link_base));
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The class name from the manifest's launcher entry is loaded, so the run follows the
    // manifest. asSubclass fails at once if that class is not an Activity.
    Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

    View banner = activity.findViewById(R.id.ostrzezenie);
    // Polls for up to 20 seconds. Idling the main looper runs posted callbacks, and the sleep
    // gives the server threads time to answer. If the banner never appears, the loop just ends and
    // the output is printed anyway.
    long end = System.currentTimeMillis() + 20000;
    while (banner.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // This cast assumes the launcher activity is an AppCompatActivity.
    System.out.println("Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
    System.out.println("Banner: " + ((TextView) activity.findViewById(R.id.komunikatTytul)).getText());
    System.out.println("        " + ((TextView) activity.findViewById(R.id.komunikatSkrot)).getText());
    ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
    for (int i = 0; i < drawer.getCount(); i++) {
      System.out.println("Drawer: " + drawer.getItemAtPosition(i));
    }

    // NATIVE graphics mode makes Canvas draw real pixels, so the PNG shows the laid-out decor view
    // at its current size.
    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The relative path resolves against the working directory. The target folder must already
    // exist, or FileOutputStream throws.
    File file = new File("target", "start-screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: " + file.getAbsolutePath());
  }
}
