/*
 * Checks the history tab and its adapter. One test records two runs through the server, then reads
 * the totals, the day header, the rows and their expandable detail. It then opens a new main
 * screen offline, which must show the same totals and list from the cache. The other test feeds
 * HistoryListAdapter a parsed body of three runs over two dates and traces every position to its
 * section, type and item.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.adapter.HistoryListAdapter;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.HistoryEntity;
import com.welrozo.run.data.JsonPaserFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: the history tab, its cache and the sectioned list. */
public class HistoryTest extends AppCase {

	/**
	 * Each click on the tab builds a fresh list, so the test keeps the list returned after the
	 * runs (list2) instead of reusing the first one.
	 */
	private ListView historyTab(HupuSlidingActivity main) {
		click(main, R.id.btn_history);
		idle(100);
		return main.findViewById(R.id.list_ranking);
	}

	/**
	 * Two runs of 2 km in 600 s and 1 km in 300 s give 3.0 km in 900 s: 00:15:00, 3 / 0.25 h =
	 * 12.0 km/h, and 900 s / 3 km = 300 s = 5.0 minutes per km.
	 */
	private static void assertTotals(HupuSlidingActivity main) {
		assertEquals("00:15:00", text(main, R.id.txt_time));
		assertEquals("3.0km", text(main, R.id.txt_distance));
		assertEquals("12.0km/h", text(main, R.id.txt_speed));
		assertEquals("5.0分钟/公里", text(main, R.id.txt_1km));
	}

	private static String texts(View row) {
		return text(row, R.id.txt_distance) + "|" + text(row, R.id.txt_time) + "|" + text(row, R.id.txt_money);
	}

	@Test
	public void historyTabShowsTotalsDayGroupedRowsAndTheCacheOffline() {
		HupuSlidingActivity main = register();
		ListView list = historyTab(main);
		// Before any run, the empty image is shown and the list is hidden.
		waitFor(() -> main.findViewById(R.id.img_def_history).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		run(2000, 600);
		run(1000, 300);
		ListView list2 = historyTab(main);
		waitFor(() -> list2.getAdapter().getCount() == 5);
		assertTotals(main);
		assertEquals(View.VISIBLE, list2.getVisibility());
		idle(100);
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(list2.getChildAt(1), R.id.txt_head_time));
		// Child 1 is today's date header and child 2 the newest run, the 1 km one, so rows run
		// newest first.
		View row = list2.getChildAt(2);
		assertEquals("1km|00:05:00|1元", texts(row));
		assertEquals("2km|00:10:00|2元", texts(list2.getAdapter().getView(3, null, list2)));
		View detail = row.findViewById(R.id.layout_time);
		row.findViewById(R.id.layout_head).performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		// 1 km in 300 s is 12 km/h.
		assertEquals("12", text(row, R.id.txt_run_sutime));
		row.findViewById(R.id.layout_head).performClick();
		assertEquals(View.GONE, detail.getVisibility());
		offline();
		// The offline screen has no server answer, so its totals and five entries come from the
		// cached history body.
		HupuSlidingActivity off = Robolectric.buildActivity(HupuSlidingActivity.class).setup().get();
		idle(100);
		assertTotals(off);
		assertEquals(5, ((ListView) off.findViewById(R.id.list_ranking)).getAdapter().getCount());
	}

	@Test
	public void sectionedAdapterMapsPositionsToDatesAndRows() {
		// Type 4 is the parse type whose good bodies are cached under history_data, and its data
		// array is what the adapter groups by date.
		HistoryAllEntity en = (HistoryAllEntity) JsonPaserFactory.paserObj("{\"result\":{\"total\":{\"elapsedtime\":900},\"data\":["
				+ "{\"did\":3,\"mileage\":1,\"elapsedtime\":300,\"date\":\"2024/05/02\"},{\"did\":2,\"mileage\":2,\"elapsedtime\":600,\"date\":\"2024/05/02\"},"
				+ "{\"did\":1,\"mileage\":3,\"elapsedtime\":900,\"date\":\"2024/04/30\"}]}}", 4);
		HistoryListAdapter a = new HistoryListAdapter(app);
		a.setData(en);
		assertEquals(2, a.getSectionCount());
		assertEquals(5, a.getCount());
		assertEquals(2, a.getViewTypeCount());
		// Two dates give two headers, so 3 runs take 5 positions: 0 is the 05/02 header, 1 and 2
		// are did 3 and 2, 3 is the 04/30 header, 4 is did 1, and 5 is past the end, with section
		// -1.
		int[] section = { 0, 0, 0, 1, 1, -1 }, type = { 1, 0, 0, 1, 0, 0 };
		for (int p = 0; p < 6; p++) {
			assertEquals(section[p], a.getSectionForPosition(p));
			assertEquals(type[p] == 1, a.isSectionHeader(p));
			assertEquals(type[p], a.getItemViewType(p));
		}
		// A header position has no item, and neither does a position past the end.
		assertNull(a.getItem(3));
		assertEquals(2, ((HistoryEntity) a.getItem(2)).did);
		assertEquals(1, ((HistoryEntity) a.getItem(4)).did);
		assertNull(a.getItem(5));
		assertEquals("2024/04/30", text(a.getView(3, null, null), R.id.txt_head_time));
		assertEquals("3km", text(a.getView(4, null, null), R.id.txt_distance));
		// After null data the adapter is empty, and position 0 is no longer taken for a header.
		a.setData(null);
		assertEquals(0, a.getCount());
		assertFalse(a.isSectionHeader(0));
	}
}
