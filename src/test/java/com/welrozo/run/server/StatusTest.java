/*
 * Opens the monthly statistics screen from the history tab. It checks this month's totals, paging
 * back to last month, refusal to page past the earliest month, and that the month last shown comes
 * from cache when offline. The second test covers a user with no runs, both online and offline
 * with no cache.
 */
package com.welrozo.run.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.welrozo.run.AppCase;
import com.welrozo.run.R;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.StatusActivity;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.view.ChartView;

import java.time.YearMonth;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: monthly statistics, month paging and the cache (in the server's package to age a run). */
public class StatusTest extends AppCase {

	private StatusActivity status(HupuSlidingActivity main) {
		click(main, R.id.btn_history);
		idle(100);
		click(main, R.id.btn_right);
		return next(StatusActivity.class);
	}

	/**
	 * Taps an arrow and waits until the header shows the month in YearMonth.toString form, year
	 * then two-digit month.
	 */
	private void page(StatusActivity st, int arrow, YearMonth month) {
		click(st, arrow);
		waitFor(() -> text(st, R.id.txt_head_time).equals(month.toString()));
	}

	/**
	 * Both months expect 12km/h and 5min because every run covers 1 km per 300 s: 2000 m in 600 s
	 * and 1000 m in 300 s.
	 */
	private static void assertMonth(StatusActivity st, String km, String time) {
		assertEquals(km + "|12km/h|" + time + "|5min", text(st, R.id.txt_distance) + "|" + text(st, R.id.txt_speed) + "|"
				+ text(st, R.id.txt_time) + "|" + text(st, R.id.txt_1km));
		assertTrue(((LinearLayout) st.findViewById(R.id.lay_chart)).getChildAt(0) instanceof ChartView);
	}

	@Test
	public void monthTotalsChartPagingAndTheCacheOffline() {
		HupuSlidingActivity main = register();
		run(2000, 600);
		ApiServer s = ApiServer.startOnce();
		assertNotNull(s);
		YearMonth now = YearMonth.now(), before = now.minusMonths(1);
		// Under the server's monitor, the newest run is dated noon on the first day of the
		// previous month, so only the second run stays in this month.
		synchronized (s) {
			s.runs.get(s.runs.size() - 1).date = before.atDay(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		}
		run(1000, 300);
		StatusActivity st = status(main);
		waitFor(() -> text(st, R.id.txt_distance).equals("1km"));
		assertEquals(now.toString(), text(st, R.id.txt_head_time));
		assertMonth(st, "1km", "00:05:00");
		page(st, R.id.btn_move_left, before);
		assertMonth(st, "2km", "00:10:00");
		// Last month holds the earliest run, so a further left tap must not leave a loading dialog
		// showing.
		click(st, R.id.btn_move_left);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page(st, R.id.btn_move_right, now);
		assertMonth(st, "1km", "00:05:00");
		// Offline, a newly built screen shows the current month's figures from the cache.
		offline();
		StatusActivity off = Robolectric.buildActivity(StatusActivity.class).setup().get();
		assertEquals(now.toString(), text(off, R.id.txt_head_time));
		assertMonth(off, "1km", "00:05:00");
	}

	@Test
	public void noRunsShowsThePlaceholderAndThisMonth() {
		StatusActivity st = status(register());
		// With no runs, the placeholder image shows and the chart layout is hidden.
		waitFor(() -> st.findViewById(R.id.img_def_history).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, st.findViewById(R.id.lay_chart).getVisibility());
		assertEquals(YearMonth.now().toString(), text(st, R.id.txt_head_time));
		Dialog loading = ShadowDialog.getLatestDialog();
		// Paging left with nothing to load must not leave the loading dialog open.
		click(st, R.id.btn_move_left);
		assertFalse(loading.isShowing());
		// offline before any month was cached: an empty screen
		MySharedPreferencesMgr.setString("stats_data", "");
		offline();
		StatusActivity off = Robolectric.buildActivity(StatusActivity.class).setup().get();
		assertEquals(0, ((LinearLayout) off.findViewById(R.id.lay_chart)).getChildCount());
	}
}
