/*
 * Records two runs for a registered user, then checks the sport tab's time, distance and money
 * totals, the level line and which medals show. It repeats the same checks after an offline
 * restart from the splash screen, so the figures must come from what was cached while online.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 4: the sport tab's totals, level and medals, online and then offline from the cache. */
public class SportTest extends AppCase {

	@Test
	public void totalsLevelAndMileageMedalOnlineThenOffline() {
		// Robolectric moves the clock 15 ms a drawn frame; the run screen's ticks must count whole seconds
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		HupuSlidingActivity main = register();
		run(6000, 1500);
		run(4500, 1500);
		click(main, R.id.btn_sports);
		waitFor(() -> text(main, R.id.txt_number).equals("LV.2"));
		assertTotals(main);
		main.finish();
		offline();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTotals(next(HupuSlidingActivity.class));
	}

	private static void assertTotals(Activity a) {
		assertEquals("00:50:00", text(a, R.id.txt_time_right));
		assertEquals("10.5km", text(a, R.id.txt_way_right));
		assertEquals("10.5元", text(a, R.id.txt_love_right));
		assertEquals("LV.2", text(a, R.id.txt_number));
		// LV.2 with 9.5 km still needed at 10.5 km places LV.3 at 20 km.
		assertEquals("再跑9.5公里升到LV.3", text(a, R.id.txt_head_des));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_ranking_mileage).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_ranking_money).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img_ranking_num).getVisibility());
	}
}
