/*
 * Ranks two fresh users against each other on the total ranking. The first runs 2 km; a new device
 * then registers a second user who runs 10 km and must rank above the first. The test checks the
 * header and a row, and switches to the friends list after signing in. It shares the rank through
 * both dialog items and reopens offline from the cached ranking.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.adapter.RankingListAdapter;
import com.welrozo.run.data.RankEntity;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the ranking tab, total and friends, sharing, and the cache offline. */
public class RankingTest extends AppCase {

	/**
	 * The second argument to run is left at 60 for both users, so the rank depends only on the
	 * metres given here.
	 */
	private HupuSlidingActivity runner(int m) {
		HupuSlidingActivity main = register();
		run(m, 60);
		return main;
	}

	/**
	 * An absent nickname gives -1; the later check needs both users present with the 10 km runner
	 * first.
	 */
	private static int indexOf(List<RankEntity> l, String nick) {
		for (int i = 0; i < l.size(); i++)
			if (l.get(i).nickname.equals(nick))
				return i;
		return -1;
	}

	@Test
	public void totalAndFriendsRankingsToggleShareAndTheCacheOffline() {
		// The first user's screen is finished so that the next main screen belongs to the second
		// user.
		runner(2000).finish();
		String a = MySharedPreferencesMgr.getString("nickname", "");
		// The device name is made unique with nanoTime so that the next registration creates a new
		// user.
		device("RankingB" + System.nanoTime());
		HupuSlidingActivity main = runner(10000);
		String b = MySharedPreferencesMgr.getString("nickname", "");
		click(main, R.id.btn_sports);
		// Waiting for the sport tab to show 10.0 km makes sure the run is counted before the
		// ranking is loaded.
		waitFor(() -> MySharedPreferencesMgr.getString("total_distance", "").equals("10.0"));
		click(main, R.id.btn_ranks);
		idle(100);
		ListView total = main.findViewById(R.id.list_total_ranking), friends = main.findViewById(R.id.list_user_ranking);
		RankingListAdapter ad = (RankingListAdapter) total.getAdapter();
		waitFor(() -> ad.getCount() > 0);
		int ia = indexOf(ad.getData(), a), ib = indexOf(ad.getData(), b);
		assertTrue(ib >= 0 && ib < ia);
		// Ranks are zero-based indexes in the list, so the header shows ib + 1.
		String rank = main.getString(R.string.ranking_all_mount, ib + 1 + "");
		assertEquals(rank + "|LV.2|" + b, text(main, R.id.txt_rank_amount) + "|" + text(main, R.id.txt_number) + "|" + text(main, R.id.txt_nick_name));
		View row = ad.getView(ia, null, total);
		// 2000 m shows as 2km, and the donation row shows 2元 for that run.
		assertEquals(a + "|里程 2km|捐款 2元", text(row, R.id.txt_nick) + "|" + text(row, R.id.txt_distance) + "|" + text(row, R.id.txt_money));
		ImageView none = main.findViewById(R.id.img_no_binder);
		click(main, R.id.lay_left);
		// Signing in turns the toggle into the friends view; a new account has no friends, so the
		// empty-ranking picture is shown.
		signIn("rank" + System.nanoTime());
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertFalse(MySharedPreferencesMgr.getString("token", "").isEmpty());
		assertEquals(R.drawable.bg_no_ranking, shadowOf(none.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE + "|" + View.GONE, friends.getVisibility() + "|" + total.getVisibility());
		click(main, R.id.lay_left);
		// The second toggle goes back to the total list and hides the empty picture.
		assertEquals(View.GONE + "|" + View.VISIBLE + "|" + View.GONE, friends.getVisibility() + "|" + total.getVisibility() + "|" + none.getVisibility());
		String share = "我已累计跑步10.0km，目前" + rank + "，快来和我一起跑步做公益吧！";
		click(main, R.id.btn_share);
		shadowOf(dialog()).clickOnItem(0);
		// The first share item posts the text plus the stored adview_url; the second sends the
		// same text without it.
		assertEquals(share + MySharedPreferencesMgr.getString("adview_url", ""), StatusesAPI.lastStatus);
		click(main, R.id.btn_share);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(share, WXAPIFactory.lastReq.message.mediaObject.text);
		// The ranking body must be cached before going offline, or the offline screen would have
		// nothing to show.
		waitFor(() -> !MySharedPreferencesMgr.getString("ranking_data", "").isEmpty());
		offline();
		HupuSlidingActivity off = Robolectric.buildActivity(HupuSlidingActivity.class).setup().get();
		idle(100);
		assertEquals(rank, text(off, R.id.txt_rank_amount));
		assertEquals(ad.getCount(), ((ListView) off.findViewById(R.id.list_total_ranking)).getAdapter().getCount());
		click(off, R.id.btn_share);
		// Sharing offline is refused with a toast instead of opening the share dialog.
		assertEquals(off.getString(R.string.connect_network_failure), ShadowToast.getTextOfLatestToast());
	}
}
