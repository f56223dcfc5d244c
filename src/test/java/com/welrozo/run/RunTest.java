/*
 * Covers a run from the start button to the share screen, the running screen's figures, and
 * LocationService. Stored shared preferences tie them together: loc_statue says a run is in
 * progress, loc_data holds the track as "lng-lat" points joined by commas, and loc_dis holds the
 * metres. Tests either feed GPS fixes to a real service, which writes these values, or write the
 * values directly and let the running screen read them on its ticks. Frame delay is zeroed before
 * each test, so elapsed time is the sum of the idle calls.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RuningActivity;
import com.welrozo.run.activity.ShareActivity;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: a run, from the sport tab's start button to the share screen and back. */
public class RunTest extends AppCase {

	/**
	 * svc is set by service and used by fix to run the service's handler thread after each
	 * simulated fix.
	 */
	private LocationService svc;

	@Before
	public void framesKeepTheClock() {
		// Robolectric moves the clock 15 ms a drawn frame; the run screen's ticks must count whole seconds
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	@Test
	public void registeredUserRunsAndTheSportTabShowsTheKm() {
		HupuSlidingActivity main = register();
		// Both providers must be on; with them off the start button opens location settings
		// instead.
		gps(true);
		click(main, R.id.btn_start_run);
		// Clicking start starts LocationService, and the service is built from that intent.
		service();
		Intent runIn = started();
		RuningActivity run = Robolectric.buildActivity(RuningActivity.class, runIn).setup().get();
		// Each pass is 29 s here plus 1 s inside fix, so four fixes take 120 s, and idle(3000)
		// brings the run to 123 s.
		for (int i = 0; i < 4; i++) {
			idle(29000);
			fix(39.9 + i * 0.001, 116.4 + i * 0.001, i + 1);
		}
		idle(3000);
		// Each fix moves 0.001° on both axes, and the service adds up the steps to 420 m.
		assertEquals(420, MySharedPreferencesMgr.getInt("loc_dis", 0));
		assertEquals("00:02:03", text(run, R.id.txt_run_usetime));
		assertEquals("0.42", text(run, R.id.txt_distance));
		// 0.42 km in 123 s is 0.42 / (123 / 3600) = 12.29, shown as 12.3 km/h, and 123 / 0.42 =
		// 292.9 s per km, shown as 4'52".
		assertEquals("12.3", text(run, R.id.txt_run_sutime));
		assertEquals("4'52\"", text(run, R.id.txt_run_busu));
		assertEquals("21", text(run, R.id.txt_run_calories));
		assertEquals("0.4", text(run, R.id.txt_money));
		AMap map = ((MapView) run.findViewById(R.id.map)).getMap();
		// The map gets one marker and a drawn track.
		assertEquals(1, map.markers.size());
		assertFalse(map.polylines.isEmpty());
		click(run, R.id.btn_complete);
		Intent shareIn = started();
		assertEquals(ShareActivity.class.getName(), shareIn.getComponent().getClassName());
		// Type "0" is the online result; the offline path gives "1".
		assertEquals("0", shareIn.getStringExtra("type"));
		assertEquals("太棒了！你刚刚跑了0.42km，为公益捐出了0.42元，继续加油！", shareIn.getStringExtra("result"));
		// Completing the run stops LocationService.
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIn).setup().get();
		click(share, R.id.btn_left);
		// Separately built activities are not linked, so each result is handed back by hand: share
		// to run, then run to main.
		shadowOf(run).receiveResult(shareIn, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		assertTrue(run.isFinishing());
		shadowOf(main).receiveResult(runIn, shadowOf(run).getResultCode(), shadowOf(run).getResultIntent());
		// The sport tab shows the run's 0.42 km once it has reloaded.
		waitFor(() -> text(main, R.id.txt_way_right).equals("0.42km"));
	}

	@Test
	public void speedPaceCaloriesAndPledgeFromDistanceAndTime() {
		MySharedPreferencesMgr.setString("weight", "60");
		MySharedPreferencesMgr.setString("donation", "2");
		// 5 m shows as a distance of "0", and a speed of 0.0 before any distance counts.
		RuningActivity run = track(5);
		idle(1000);
		assertEquals("0", text(run, R.id.txt_distance));
		assertEquals("0.0", text(run, R.id.txt_run_sutime));
		MySharedPreferencesMgr.setInt("loc_dis", 1500);
		// With the 1 s above this makes 600 s: 1.5 km gives 9 km/h, 400 s per km (6'40") and a
		// pledge of 1.5 × 2 = 3 with a donation of 2.
		idle(599000);
		assertEquals("00:10:00", text(run, R.id.txt_run_usetime));
		assertEquals("1.5", text(run, R.id.txt_distance));
		assertEquals("9", text(run, R.id.txt_run_sutime));
		assertEquals("6'40\"", text(run, R.id.txt_run_busu));
		assertEquals("3", text(run, R.id.txt_money));
		// Calories stay 0 at 1500 m and read 112.5 at 1600 m, for a weight of 60.
		assertEquals("0", text(run, R.id.txt_run_calories));
		MySharedPreferencesMgr.setInt("loc_dis", 1600);
		idle(1000);
		assertEquals("112.5", text(run, R.id.txt_run_calories));
		// past 2147 s the pace's milliseconds no longer fit an int
		MySharedPreferencesMgr.setInt("loc_dis", 6000);
		// The run is now 2400 s over 6 km, still 400 s per km, so the pace must again read 6'40".
		idle(1799000);
		assertEquals("6'40\"", text(run, R.id.txt_run_busu));
	}

	@Test
	@Config(instrumentedPackages = "com.welrozo.run.activity") // its clock is the looper's: the pause takes 20 s
	public void pauseResumeBackAndThePledgeHelp() {
		RuningActivity run = track(0);
		click(run, R.id.btn_pause);
		// Pausing clears loc_statue, relabels the button and stops the service.
		assertFalse(MySharedPreferencesMgr.getBoolean("loc_statue", true));
		assertEquals(app.getString(R.string.complete), text(run, R.id.btn_pause));
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		idle(20000);
		// The 20 s spent paused are not counted.
		assertEquals("00:00:00", text(run, R.id.txt_run_usetime));
		click(run, R.id.btn_pause);
		assertTrue(MySharedPreferencesMgr.getBoolean("loc_statue", false));
		assertEquals(app.getString(R.string.pause), text(run, R.id.btn_pause));
		// Resuming sets loc_statue, restarts the service and the clock counts again.
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		idle(1000);
		assertEquals("00:00:01", text(run, R.id.txt_run_usetime));
		click(run, R.id.img_about);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.btn_close).performClick();
		assertFalse(help.isShowing());
		back(run);
		// Back asks before leaving; the positive button keeps the run going, and the negative one
		// ends it, clearing loc_statue and stopping the service.
		assertEquals(app.getString(R.string.title_run_msg), shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the work queued by the dialog click before the checks.
		idle(0);
		assertFalse(dialog().isShowing());
		assertFalse(run.isFinishing());
		back(run);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(run.isFinishing());
		assertFalse(MySharedPreferencesMgr.getBoolean("loc_statue", true));
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void noGpsOrNoDistanceOrOffline() {
		HupuSlidingActivity main = Robolectric.buildActivity(HupuSlidingActivity.class).setup().get();
		gps(false);
		click(main, R.id.btn_start_run);
		// With GPS off, the start button opens location settings and no service starts.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertNull(shadowOf(app).getNextStartedService());
		// track(0) stores one point and no metres.
		RuningActivity run = track(0);
		idle(3000);
		click(run, R.id.btn_complete);
		// Completing a run with no distance just closes the screen: no share screen starts, and
		// loc_data is kept.
		assertTrue(run.isFinishing());
		idle(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("116.4-39.9", MySharedPreferencesMgr.getString("loc_data", ""));
		offline();
		Locale locale = Locale.getDefault();
		try {
			// a comma decimal locale: the distance text is still read back and kept as a number
			Locale.setDefault(Locale.GERMANY);
			// 1500 m in 600 s, completed offline, is stored as runing_data with mileage 1.5 and
			// elapsedtime 600, and loc_data is cleared.
			run = track(1500);
			idle(600000);
			click(run, R.id.btn_complete);
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("{\"mileage\":1.5,\"elapsedtime\":600}", MySharedPreferencesMgr.getString("runing_data", ""));
		assertEquals("", MySharedPreferencesMgr.getString("loc_data", "x"));
		Intent in = started();
		// Offline results use type "1" and a different sentence.
		assertEquals("1", in.getStringExtra("type"));
		assertEquals("本次跑步1.5km，为公益贡献1.5元！", in.getStringExtra("result"));
	}

	@Test
	public void serviceKeepsFixesThatMoveOnBothAxes() {
		MySharedPreferencesMgr.setBoolean("loc_statue", true);
		service();
		// The first fix only starts the track, so the distance is 0.
		fix(39.9, 116.4, 1);
		assertEquals(0, MySharedPreferencesMgr.getInt("loc_dis", -1));
		// A move in latitude only is dropped, and so is the later move in longitude only; just the
		// fix that moves on both axes is kept, giving two points.
		fix(39.9005, 116.4, 1);
		fix(39.9007, 116.4007, 2);
		fix(39.9007, 116.4017, 2);
		assertEquals("116.4-39.9,116.4007-39.9007", MySharedPreferencesMgr.getString("loc_data", ""));
		int dis = MySharedPreferencesMgr.getInt("loc_dis", 0);
		// From 39.9,116.4 to 39.9007,116.4007 is about 78 m north and 60 m east, close to 98 m.
		assertTrue(dis > 95 && dis < 105);
		// south and west of zero: the minus signs are not taken for the separator
		MySharedPreferencesMgr.setString("loc_data", "");
		fix(-33.45, -70.66, 1);
		fix(-33.4509, -70.6609, 2);
		// 0.0009° both ways at 33.45° south is about 100 m by 84 m, so about 130 m.
		assertEquals("-70.66--33.45,-70.6609--33.4509", MySharedPreferencesMgr.getString("loc_data", ""));
		dis = MySharedPreferencesMgr.getInt("loc_dis", 0);
		assertTrue(dis > 120 && dis < 140);
	}

	@Test
	public void southernTrackIsShownAndTheClosedScreenStopsTicking() {
		MySharedPreferencesMgr.setBoolean("loc_statue", true);
		// A track that is already stored, south and west of zero, is drawn when the screen opens.
		MySharedPreferencesMgr.setString("loc_data", "-70.66--33.45,-70.67--33.46");
		MySharedPreferencesMgr.setInt("loc_dis", 1500);
		ActivityController<RuningActivity> c = Robolectric.buildActivity(RuningActivity.class).setup();
		idle(2000);
		assertEquals("1.5", text(c.get(), R.id.txt_distance));
		assertFalse(((MapView) c.get().findViewById(R.id.map)).getMap().polylines.isEmpty());
		// After destroy the clock text no longer changes over 5 s, so the tick stops with the
		// screen.
		c.pause().stop().destroy();
		String t = text(c.get(), R.id.txt_run_usetime);
		idle(5000);
		assertEquals(t, text(c.get(), R.id.txt_run_usetime));
	}

	/**
	 * Both DOWN and UP are sent, so the screen receives a complete back press.
	 */
	private static void back(RuningActivity run) {
		run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void gps(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** Builds the LocationService the app started (or a fresh one) and waits for its GPS request. */
	private void service() {
		// A null intent from getNextStartedService builds the service without one; startCommand
		// then starts its GPS request.
		svc = Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The wait lets the service's own thread register for GPS before any fix is sent.
		waitFor(() -> !shadowOf(lm).getLocationRequests("gps").isEmpty());
	}

	/** A GPS fix one second later, handled on the service's thread: loc_data then holds n points. */
	private void fix(double lat, double lng, int n) {
		idle(1000);
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The fix is handled on the service's looper, so that looper is run by hand before
		// loc_data is counted.
		shadowOf(svc.mHandler.getLooper()).idle();
		// Splitting on commas only works because points are joined by commas, so a minus sign in
		// "lng-lat" cannot add a point.
		assertEquals(n, MySharedPreferencesMgr.getString("loc_data", "").split(",").length);
	}

	/** A running screen over a stored track of two points and dis metres. */
	private RuningActivity track(int dis) {
		MySharedPreferencesMgr.setBoolean("loc_statue", true);
		// With dis 0 there is one point, otherwise two points about 0.01° apart; loc_dis is set on
		// its own and need not match them.
		MySharedPreferencesMgr.setString("loc_data", dis == 0 ? "116.4-39.9" : "116.4-39.9,116.41-39.91");
		MySharedPreferencesMgr.setInt("loc_dis", dis);
		return Robolectric.buildActivity(RuningActivity.class).setup().get();
	}

	private Intent started() {
		// A one-element array lets the lambda hand back the intent it polled, which a local
		// variable cannot do.
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null);
		return in[0];
	}
}
