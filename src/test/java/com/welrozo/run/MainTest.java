/*
 * Covers the main screen's tabs and exit, the location service across background and foreground,
 * and the WeChat registration broadcast. The tab test clicks each tab and checks that only that
 * tab's view exists and only its button shows the pressed drawable. The service test marks the
 * process as background and steps the clock to find when the service is stopped and restarted. It
 * then repeats the steps with a run in progress, when the service must be left alone.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-16: tabs and double-back quit, background/foreground, the WeChat registration receiver. */
public class MainTest extends AppCase {

	/**
	 * The four arrays run in parallel by tab index: the button, a view only that tab's fragment
	 * contains, and its released and pressed backgrounds.
	 */
	private static final int[] TABS = { R.id.btn_sports, R.id.btn_history, R.id.btn_group, R.id.btn_ranks, R.id.btn_more },
			VIEWS = { R.id.btn_start_run, R.id.list_ranking, R.id.list_group, R.id.list_total_ranking, R.id.lay_juanzhu },
			UP = { R.drawable.btn_sport_up, R.drawable.btn_history_up, R.drawable.btn_group_up, R.drawable.btn_ranking_up, R.drawable.btn_more_up },
			DOWN = { R.drawable.btn_sport_down, R.drawable.btn_history_down, R.drawable.btn_group_down, R.drawable.btn_ranking_down, R.drawable.btn_more_down };

	private static boolean back(HupuSlidingActivity main) {
		return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsShowTheirFragmentAndBackTwiceQuits() {
		HupuSlidingActivity main = register();
		// The tabs are visited in this order so that every tab is switched to from another one,
		// ending back on the sport tab.
		for (int t : new int[] { 1, 2, 3, 4, 0 }) {
			click(main, TABS[t]);
			idle(100);
			for (int i = 0; i < 5; i++) {
				assertEquals(i == t, main.findViewById(VIEWS[i]) != null);
				assertEquals(i == t ? DOWN[i] : UP[i], shadowOf(main.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
			}
		}
		// The first back only shows the exit toast; the second finishes the screen and stops
		// LocationService.
		back(main);
		assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backgroundStopsAndForegroundRestartsTheLocationServiceUnlessRunning() {
		ActivityController<HupuSlidingActivity> c = Robolectric.buildActivity(HupuSlidingActivity.class).setup();
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		// A background importance tells the screen that the app has left the foreground when it
		// stops.
		p.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		idle(2100);
		shadowOf(app).clearStartedServices();
		c.pause().stop();
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		c.restart().resume();
		// No start has happened 1900 ms after resume, and one has by 2100 ms, so the restart waits
		// between 1.9 and 2.1 seconds.
		idle(1900);
		assertNull(shadowOf(app).getNextStartedService());
		idle(200);
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With loc_statue true, as it is during a run, neither stopping nor resuming touches the
		// service.
		MySharedPreferencesMgr.setBoolean("loc_statue", true);
		c.pause().stop();
		assertNull(shadowOf(app).getNextStoppedService());
		c.restart().resume();
		idle(2100);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void appRegisterRegistersWithWeChat() {
		// It is cleared first so that only a registration caused by this broadcast can satisfy the
		// check.
		WXAPIFactory.lastAppId = null;
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle(100);
		assertEquals("YOUR_WEIXIN_APP_ID", WXAPIFactory.lastAppId);
	}
}
