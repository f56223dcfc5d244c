/*
 * Drives the group feed end to end. A stored two-point, 2 km run is completed and the history tab
 * is opened so the share dialog has a run to list. Each post then goes through GroubShareActivity,
 * built from the intent the fragment started. The helper send hands RESULT_OK back to the main
 * screen, which makes the fragment reload. Posts are a run, a photo, a refused share and nine more
 * runs, which push the feed past one page for the load-more and pull-to-refresh checks. The fields
 * main and g are set inside the test and shared by every helper, so the helpers work only after
 * the group tab is open.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.run.activity.GroubShareActivity;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RuningActivity;
import com.welrozo.run.fragment.GroupFragment;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the group feed: post a run and a photo, load more, pull to refresh. */
public class GroupTest extends AppCase {

	private HupuSlidingActivity main;
	private GroupFragment g;

	@Test
	public void postsRunAndPhotoThenPagesAndRefreshesTheFeed() {
		main = register();
		RuningActivity run = Robolectric.buildActivity(RuningActivity.class).setup().get();
		// These seed a track of two points and 2000 m, so completing the run produces a 2 km run
		// that later appears in the share dialog.
		MySharedPreferencesMgr.setString("loc_data", "121.47-31.23,121.48-31.24");
		MySharedPreferencesMgr.setInt("loc_dis", 2000);
		idle(1000);
		click(run, R.id.btn_complete);
		// Completing the run starts a follow-up screen for a result; waiting for it shows the run
		// has been handled before the history tab is read.
		waitFor(() -> shadowOf(run).getNextStartedActivityForResult() != null);
		click(main, R.id.btn_history);
		// Opening the history tab fills history_data, which is where the share dialog's single run
		// comes from.
		waitFor(() -> !MySharedPreferencesMgr.getString("history_data", "").isEmpty());
		click(main, R.id.btn_group);
		idle(100);
		g = (GroupFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The adapter's data is null until the first feed answer arrives, so this wait separates
		// "not loaded" from "loaded and empty".
		waitFor(() -> g.adatper.getData() != null);
		assertEquals(View.VISIBLE, g.img_def_data.getVisibility());

		click(R.id.btn_share);
		ListView runs = ShadowDialog.getLatestDialog().findViewById(R.id.list_group);
		assertEquals(1, runs.getAdapter().getCount());
		// The 2000 m seeded above reads back as 2km in the dialog row.
		assertTrue(text(runs.getAdapter().getView(0, null, runs), R.id.txt_content).startsWith("跑了2km，用时"));
		runs.performItemClick(null, 0, 0);
		Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
		// The screen is built from the very intent the fragment started, so the run's extras reach
		// it unchanged.
		GroubShareActivity share = Robolectric.buildActivity(GroubShareActivity.class, in).setup().get();
		assertEquals("2km", text(share, R.id.txt_km));
		assertEquals("150cal", text(share, R.id.txt_kaluli));
		// The one second comes from idle(1000) between starting the run and completing it.
		assertEquals("00:00:01", text(share, R.id.txt_share_time));
		assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), text(share, R.id.txt_time));
		send(share, in, "跑完了");
		assertEquals(app.getString(R.string.title_groupshare_suc), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		waitFor(() -> g.adatper.getCount() == 1);
		// The typed message is shown in txt_distance, and a run post shows its history block.
		assertEquals("跑完了", text(row(0), R.id.txt_distance));
		assertEquals("2km", text(row(0), R.id.txt_km));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_history).getVisibility());
		assertEquals(View.GONE, g.img_def_data.getVisibility());

		click(R.id.img_add);
		click(R.id.img_camer);
		shadowOf(dialog()).clickOnItem(0);
		// The camera item is answered with a picture; the fragment then starts the share screen,
		// which is read as the next started intent.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture());
		in = shadowOf(main).getNextStartedActivityForResult().intent;
		share = Robolectric.buildActivity(GroubShareActivity.class, in).setup().get();
		assertEquals(View.VISIBLE, share.findViewById(R.id.lay_tp).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.lay_history).getVisibility());
		send(share, in, "照片");
		waitFor(() -> g.adatper.getCount() == 2);
		assertEquals("照片", text(row(0), R.id.txt_distance));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_tp).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.lay_history).getVisibility());
		// the album opened again and cancelled: no share screen with the last picture
		while (shadowOf(main).getNextStartedActivityForResult() != null)
			;
		click(R.id.img_camer);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// a share the server refuses keeps the screen and its button; back leaves it
		in = new Intent(app, GroubShareActivity.class).putExtra("elapsedtime", "60").putExtra("date", "2024/05/01").putExtra("did", "0");
		// The extras copy a run share with did "0"; this screen is not linked to the fragment, so
		// it is checked on its own.
		GroubShareActivity bad = Robolectric.buildActivity(GroubShareActivity.class, in).setup().get();
		click(bad, R.id.btn_right);
		// After the click the button stays disabled while the post is pending, so seeing it
		// enabled again marks the end of the refused post.
		waitFor(() -> bad.findViewById(R.id.btn_right).isEnabled());
		assertFalse(bad.isFinishing());
		bad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(bad.isFinishing());
		// Leaving by back still reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(bad).getResultCode());

		// Posts m3 to m11 are nine more, bringing the feed to eleven posts, one more than the
		// first page of ten asserted below.
		for (int i = 3; i <= 11; i++) {
			click(R.id.btn_share);
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_group)).performItemClick(null, 0, 0);
			in = shadowOf(main).getNextStartedActivityForResult().intent;
			send(Robolectric.buildActivity(GroubShareActivity.class, in).setup().get(), in, "m" + i);
		}
		settle();
		assertEquals(10, g.adatper.getCount());
		assertEquals("m11", text(row(0), R.id.txt_distance));
		XListView l = g.list_group;
		// A click on the list is what triggers the next page; the oldest post, "跑完了", comes back
		// at row 10.
		l.onClick(null);
		waitFor(() -> g.adatper.getCount() == 11);
		assertEquals("跑完了", text(row(10), R.id.txt_distance));
		// The list's own adapter wraps header and footer views; its last position is the footer,
		// whose first child carries the load-more label.
		assertEquals("加载更多", edge(l.getAdapter().getCount() - 1));
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
		assertEquals("正在刷新", edge(0));
		waitFor(() -> g.adatper.getCount() == 10);
		assertEquals("下拉刷新", edge(0));
	}

	private void click(int id) {
		// Ids are looked up inside the fragment's view, not the activity, so controls of the group
		// tab are found even where the activity has the same ids.
		g.getView().findViewById(id).performClick();
	}

	private View row(int i) {
		// A fresh row view is built from adatper for each call, so it reflects the adapter's
		// current data rather than what is on screen.
		return g.adatper.getView(i, null, g.list_group);
	}

	private String edge(int pos) {
		// Unlike row, this goes through the list's wrapped adapter, so position 0 is the pull
		// header and the last position the load-more footer.
		return ((TextView) ((ViewGroup) g.list_group.getAdapter().getView(pos, null, g.list_group)).getChildAt(0)).getText().toString();
	}

	private void send(GroubShareActivity s, Intent in, String msg) {
		((EditText) s.findViewById(R.id.reply_text_content)).setText(msg);
		click(s, R.id.btn_right);
		waitFor(s::isFinishing);
		// The separately built share screen is not linked to main, so its result is handed over by
		// hand with the same intent; this is what makes the fragment reload.
		shadowOf(main).receiveResult(in, Activity.RESULT_OK, null);
	}
}
