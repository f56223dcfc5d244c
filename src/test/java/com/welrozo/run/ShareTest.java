/*
 * Checks the screen shown after a run. Its text puts only the distance and the money in a large
 * size. The Weibo button posts that text after sign-in, and the WeChat button sends it to the
 * timeline scene. Every way back finishes with result code 1, which the run screen then passes on.
 * A second test builds the offline variant straight from an intent and checks that the sharing
 * controls are hidden.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrozo.run.activity.RuningActivity;
import com.welrozo.run.activity.ShareActivity;
import com.welrozo.run.activity.StatusActivity;
import com.welrozo.run.share.ShareUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the share screen after a run. */
public class ShareTest extends AppCase {

	@Test
	public void sharesTheRunToWeiboAndWeChatThenGoesBack() throws Exception {
		// Seeds preferences as if a run with two points and 1500 m were in progress; the share
		// text later reads 1.5km from it.
		MySharedPreferencesMgr.setBoolean("loc_statue", true);
		MySharedPreferencesMgr.setString("loc_data", "116.4-39.9,116.41-39.91");
		MySharedPreferencesMgr.setInt("loc_dis", 1500);
		RuningActivity run = Robolectric.buildActivity(RuningActivity.class).setup().get();
		// 600000 ms, ten minutes, pass on the run screen before it is completed.
		idle(600000);
		click(run, R.id.btn_complete);
		// A one-slot array lets the lambda keep the intent it finds; the same intent later carries
		// the share result back to the run screen.
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null);
		// Built by hand from that intent, since Robolectric does not launch started activities
		// itself.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, in[0]).setup().get();
		String txt = "太棒了！你刚刚跑了1.5km，为公益捐出了1.5元，继续加油！";
		assertEquals(txt, text(share, R.id.txt_share));
		assertBig(share, txt.indexOf("1.5km"), txt.indexOf("1.5元"));
		// the Weibo sign-in is kept app-wide: start signed out
		java.lang.reflect.Field f = ShareUtils.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// These SDK classes record their last call in static fields, which are cleared before each
		// button so the assertions only see that click.
		StatusesAPI.lastStatus = null;
		click(share, R.id.btn_weibo);
		signIn("runner");
		idle(0);
		assertEquals(txt, StatusesAPI.lastStatus);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.lastReq = null;
		click(share, R.id.btn_weixin);
		assertEquals(txt, WXAPIFactory.lastReq.message.mediaObject.text);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		// Complete opens StatusActivity, while the left button finishes the share screen with
		// result 1.
		click(share, R.id.btn_complete);
		assertEquals(StatusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(share, R.id.btn_left);
		assertTrue(share.isFinishing());
		assertEquals(1, shadowOf(share).getResultCode());
		// Handing result 1 back to the run screen makes it finish with result 1 as well.
		shadowOf(run).receiveResult(in[0], 1, null);
		assertTrue(run.isFinishing());
		assertEquals(1, shadowOf(run).getResultCode());
	}

	@Test
	public void offlineTextHidesTheSharingAndBackGivesOne() {
		// The offline text is built from two string resources around 2.35 and 4.7, passed as
		// result with type 1.
		String txt = app.getString(R.string.nonetwork_share1_txt, "2.35") + app.getString(R.string.nonetwork_share2_txt, "4.7");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent(app, ShareActivity.class).putExtra("type", "1").putExtra("result", txt)).setup().get();
		assertEquals(View.GONE, share.findViewById(R.id.layout_share_method).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.img_share1).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.img_share2).getVisibility());
		assertBig(share, txt.indexOf("2.35"), txt.indexOf("4.7"));
		// Worked example of getNumbers: from this sentence only 3.5km, 20m, the comma and 7元
		// remain, with no spaces.
		assertEquals("3.5km20m,7元", share.getNumbers("ran 3.5 km in 20 min, gave 7 元!"));
		// Back is sent as a down and up pair, as a real key press arrives.
		share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(share.isFinishing());
		assertEquals(1, shadowOf(share).getResultCode());
	}

	/** The distance and the money, and nothing else, are set large. */
	private static void assertBig(ShareActivity share, int km, int money) {
		Spanned s = (Spanned) ((TextView) share.findViewById(R.id.txt_share)).getText();
		AbsoluteSizeSpan[] big = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
		// Exactly two spans in text order: the distance first, the money second.
		assertEquals(2, big.length);
		// Expected span lengths come from the text: from each number's index up to the next km or
		// 元. For 1.5km, the first span covers the three characters of 1.5.
		String d = s.toString().substring(km).split("km")[0], m = s.toString().substring(money).split("元")[0];
		assertEquals(km, s.getSpanStart(big[0]));
		assertEquals(km + d.length(), s.getSpanEnd(big[0]));
		assertEquals(money, s.getSpanStart(big[1]));
		assertEquals(money + m.length(), s.getSpanEnd(big[1]));
	}
}
