package pl.elnobex.bezpiecznelubuskie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import pl.elnobex.bezpiecznelubuskie.activity.MainActivity;
import pl.elnobex.bezpiecznelubuskie.common.MMVolley;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;

/**
 * Runs each test as a fresh start of the app (the manifest's Application) against the API
 * stand-in, with FCM topic calls recorded instead of sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingFirebaseMessaging.class)
public abstract class AppTestBase {

  protected Application app;

  @Implements(FirebaseMessaging.class)
  public static class RecordingFirebaseMessaging {
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
      calls.add("+" + topic);
      return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> unsubscribeFromTopic(String topic) {
      calls.add("-" + topic);
      return Tasks.forResult(null);
    }
  }

  @Before
  public void startApi() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ApiServer.start(app.getString(R.string.api_link_base));
  }

  /** A new process holds none of the last one's singletons. */
  @After
  public void endProcess() {
    APIManager.getAPIManager().destroy(app);
    FirebaseApp.clearInstancesForTest();
    RecordingFirebaseMessaging.calls.clear();
  }

  protected static void waitUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The requests the app puts on its Volley queue from now on. */
  protected static List<Request<?>> recordRequests() {
    List<Request<?>> requests = new CopyOnWriteArrayList<>();
    MMVolley.getRequestQueue().addRequestEventListener((request, event) -> {
      if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
        requests.add(request);
      }
    });
    return requests;
  }

  /** An attempt that times out ends the request, so that its error listener runs. */
  protected static void assertTimeoutEndsRequest(Request<?> request) {
    TimeoutError timeout = new TimeoutError();
    assertSame(timeout, assertThrows(VolleyError.class, () -> request.getRetryPolicy().retry(timeout)));
  }

  protected void offline() {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
  }

  /** MainActivity as the launcher starts it, once Home shows the main message. */
  protected MainActivity startMain() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitUntil(() -> main.findViewById(R.id.ostrzezenie).getVisibility() == View.VISIBLE);
    return main;
  }

  /** Starts the activity that the given one asked for, and checks its class. */
  protected static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Taps a list row the way a finger does. */
  protected static void tap(ListView list, int position) {
    waitUntil(() -> list.getChildCount() > position);
    View row = list.getChildAt(position);
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  /**
   * Pull-to-refresh: shows the spinner and calls the screen's OnRefreshListener, as a swipe does
   * once the spinner's animation has been drawn (Robolectric draws no frames).
   */
  protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
    swipe.setRefreshing(true);
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
  }

  protected static void assertBackground(int drawable, View view) {
    assertSame(view.getContext().getDrawable(drawable).getConstantState(), view.getBackground().getConstantState());
  }

  protected static String snackbar(Activity activity) {
    waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
    return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
  }

  protected static CharSequence text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText();
  }
}
