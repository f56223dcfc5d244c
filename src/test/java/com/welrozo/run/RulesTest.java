/*
 * Pins down JsonPaserFactory and the duration and date formatters that the screen tests depend on.
 * The parser yields null for blank bodies and reads only the error text when an error is present.
 * It leaves fields unset when the result is missing or empty. For parse types 2 to 6 it writes a
 * body to its cache key only when the body is good. The formatter checks give worked millisecond
 * inputs and the exact strings expected.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrozo.run.data.DelFriendsEntity;
import com.welrozo.run.data.GroupShareEntity;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.TimeUtile;

import java.util.TimeZone;

import org.junit.Test;

/** Rules the jobs rest on: JsonPaserFactory's guards and caches, the duration and date formats. */
public class RulesTest extends AppCase {

	/**
	 * The data block is appended to every type 10014 body, so any unset isDel comes from the error
	 * or result parts alone.
	 */
	private static final String DATA = "\"data\":{\"isDel\":\"1\",\"fid\":\"7\"}";

	@Test
	public void parserSkipsBlankErrorAndEmptyResults() {
		assertNull(JsonPaserFactory.paserObj("", 10014));
		assertNull(JsonPaserFactory.paserObj("  ", 10014));
		// With an error present, only the error text is read, and data is ignored even though the
		// result is not empty.
		DelFriendsEntity e = del("{\"error\":{\"text\":\"坏\"},\"result\":{\"a\":1}," + DATA + "}");
		assertEquals("坏", e.err);
		assertNull(e.isDel);
		assertEquals("", del("{\"error\":{}," + DATA + "}").err);
		// A missing result, an empty object or an empty array all leave err and isDel unset.
		for (String r : new String[] { "", "\"result\":{},", "\"result\":[]," }) {
			e = del("{" + r + DATA + "}");
			assertNull(e.err);
			assertNull(r, e.isDel);
		}
		assertEquals("1", del("{\"result\":{\"a\":1}," + DATA + "}").isDel);
		GroupShareEntity g = (GroupShareEntity) JsonPaserFactory.paserObj(
				"{\"result\":{\"mid\":3,\"record\":{\"elapsedtime\":60,\"date\":1700000000}}}", 10010);
		assertEquals("60", g.elapsedtime);
		assertEquals("1700000000", g.date);
	}

	@Test
	public void parserCachesGoodBodiesOfTypesTwoToSix() {
		// The cache keys line up with types 2 to 6 in order, so type 4 writes history_data.
		String[] keys = { "runtotal_data", "ranking_data", "history_data", "stats_data", "ranking1_data" };
		String[] good = { "{\"result\":{\"data\":{\"total_mileage\":3}}}", "{\"result\":{\"my_rank\":{\"rank\":2}}}",
				"{\"result\":{\"total\":{\"elapsedtime\":60},\"data\":[]}}",
				"{\"result\":{\"total\":{\"elapsedtime\":\"60\",\"mileage\":\"1\",\"speed\":\"6\"},\"tabs\":{\"prev\":null,\"current\":{\"val\":\"2024-05\",\"title\":\"5月\"}}}}",
				"{\"result\":{\"data\":[]}}" };
		for (int t = 2; t <= 6; t++) {
			String k = keys[t - 2];
			JsonPaserFactory.paserObj("{\"result\":{}}", t);
			JsonPaserFactory.paserObj("{\"result\":\"x\"}", t);
			// substring(1) drops the good body's opening brace so the error field can be put in
			// front of it.
			JsonPaserFactory.paserObj("{\"error\":{\"text\":\"坏\"}," + good[t - 2].substring(1), t);
			// None of the three bad bodies wrote anything to the cache.
			assertEquals(k, "", MySharedPreferencesMgr.getString(k, ""));
			JsonPaserFactory.paserObj(good[t - 2], t);
			// The good body is cached exactly as it was received.
			assertEquals(k, good[t - 2], MySharedPreferencesMgr.getString(k, ""));
		}
	}

	@Test
	public void durationsAndDatesFormat() {
		// The input is in milliseconds: 3723000 ms is 3723 s, or 1 h 2 min 3 s.
		assertEquals("01:02:03", DateHelper.secondsToStr(3723000, true, true));
		// Part seconds are cut, not rounded: 59999 ms is 59 s.
		assertEquals("00:00:59", DateHelper.secondsToStr(59999, true, true));
		// The hours field is not limited to two digits: 360000000 ms is 100 h.
		assertEquals("100:00:00", DateHelper.secondsToStr(360000000, true, true));
		// Pace is minutes and seconds: 400 s is 6'40", and 725 s is 12'05", with the seconds
		// padded to two digits.
		assertEquals("6'40\"", DateHelper.secondsToBuShuStr(400000));
		assertEquals("12'05\"", DateHelper.secondsToBuShuStr(725000));
		// Leading zero units are dropped, while a zero between nonzero units stays, as 3603 s
		// gives 1小时0分3秒.
		assertEquals("1小时0分3秒", DateHelper.secondsToWenziStr(3603000, true, true));
		assertEquals("2分5秒", DateHelper.secondsToWenziStr(125000, true, true));
		assertEquals("3秒", DateHelper.secondsToWenziStr(3000, true, true));
		TimeZone zone = TimeZone.getDefault();
		try {
			// 1700000000 is 2023-11-14 22:13:20 UTC, already the 15th in Shanghai
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals("11月15日", TimeUtile.getMonthDay(1700000000L));
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertEquals("11月14日", TimeUtile.getMonthDay(1700000000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static DelFriendsEntity del(String body) {
		return (DelFriendsEntity) JsonPaserFactory.paserObj(body, 10014);
	}
}
