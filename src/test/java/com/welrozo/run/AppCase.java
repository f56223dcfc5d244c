/*
 * Base for Robolectric tests that drive the app's screens against an in-process API server. Before
 * each test it starts the server once, gives the phone a fresh ANDROID_ID so each test is a new
 * client, and resets the main screen's page. Requests run on the HTTP client's thread pool while
 * their callbacks are posted to the main looper. Tests therefore advance the looper with waitFor,
 * idle or settle, and use next to pick up the activity the app started and build it as the system
 * would.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RegisterActivity;
import com.welrozo.run.activity.RuningActivity;
import com.welrozo.run.activity.ShareActivity;
import com.welrozo.run.activity.SplashActivity;
import com.welrozo.run.server.ApiServer;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the app's tests: the in-process API server, a device id of the test's own, and helpers that
 * run the main looper as a phone would until the server's answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected Application app;

	@Before
	public void startApp() {
		ApiServer.startOnce();
		app = RuntimeEnvironment.getApplication();
		// Class name plus nanoTime keeps device ids distinct between tests, so server-side users
		// from one test do not meet another.
		device(getClass().getSimpleName() + System.nanoTime());
		// Static and shared by every test in the process, so it is reset each time.
		HupuSlidingActivity.curPage = 1;
	}

	/** Another phone: the client header of the next screens. */
	protected void device(String id) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Answers the Weibo stand-in's sign-in dialog with an account name. */
	protected static void signIn(String account) {
		// Expects the latest alert dialog's custom view to be the account field.
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText(account);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper (and its clock, 50 ms a step) until cond holds; fails after about 10 s. */
	protected void waitFor(BooleanSupplier cond) {
		// 400 rounds of 25 ms real sleep plus 50 ms of looper time; the sleep lets the pool
		// threads answer, and the idle delivers their posted callbacks.
		for (int i = 0; i < 400; i++) {
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Checks once more after the last step, so a condition met on the final idle still passes.
		assertTrue("timed out", cond.getAsBoolean());
	}

	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the app to start an activity of cls, then builds it as the system would. */
	protected <T extends Activity> T next(Class<T> cls) {
		Intent[] in = new Intent[1];
		// system screens (album, camera, settings) have no component: skipped
		waitFor(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null && in[0].getComponent() != null);
		assertEquals(cls.getName(), in[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, in[0]).setup().get();
	}

	protected static void click(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return d;
	}

	/** The album's answer to a picture request: a cropped bitmap in "data". */
	protected static Intent picture() {
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
	}

	/** Records a run of metres in secs through RuningActivity's complete, a second a tick: the share screen opens. */
	protected void run(int metres, int secs) {
		MySharedPreferencesMgr.setString("loc_data", "116.30-39.90,116.31-39.91");
		MySharedPreferencesMgr.setInt("loc_dis", metres);
		RuningActivity r = Robolectric.buildActivity(RuningActivity.class).setup().get();
		// Each step advances the looper clock by one second, so secs ticks pass before completing.
		for (int i = 0; i < secs; i++)
			idle(1000);
		click(r, R.id.btn_complete);
		next(ShareActivity.class);
	}

	/** Waits until no request has been in flight for three looper steps (for answers that change no screen). */
	protected void settle() {
		ThreadPoolExecutor p = (ThreadPoolExecutor) ((HuPuApp) app).mHttpClient.getThreadPool();
		int[] n = { 0 };
		// The counter grows on each idle check and resets on any activity, so a request started by
		// an earlier answer restarts the wait.
		waitFor(() -> (p.getActiveCount() == 0 && p.getQueue().isEmpty() ? ++n[0] : (n[0] = 0)) >= 3);
	}

	/** Starts the app as a new user and registers through RegisterActivity (avatar, weight, gender): the main screen. */
	protected HupuSlidingActivity register() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		RegisterActivity reg = next(RegisterActivity.class);
		click(reg, R.id.layout_head);
		shadowOf(dialog()).clickOnItem(0);
		// Delivers the album's answer to the intent the avatar choice started, as if a picture had
		// been picked.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture());
		((TextView) reg.findViewById(R.id.edit_weight)).setText("60");
		click(reg, R.id.check_boy);
		click(reg, R.id.btn_start_run);
		HupuSlidingActivity main = next(HupuSlidingActivity.class);
		assertEquals("60", MySharedPreferencesMgr.getString("weight", ""));
		return main;
	}
}
