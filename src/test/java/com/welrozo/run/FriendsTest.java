/*
 * Exercises friend requests end to end with two registered devices on one server, switching the
 * ANDROID_ID before each side acts. A second test checks that adapter rows reused for another
 * position enable their action button again.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welrozo.run.activity.AddFriendActivity;
import com.welrozo.run.activity.FriendActivity;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.NewsFriendActivity;
import com.welrozo.run.adapter.AddFriendsAdapter;
import com.welrozo.run.adapter.FriendsAdapter;
import com.welrozo.run.data.FriendsAllEntity;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.fragment.GroupFragment;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10 and 11: A finds B and asks; B confirms, sees A in the list and deletes A. */
public class FriendsTest extends AppCase {

	@Test
	public void requestConfirmListAndDelete() {
		// B's id is derived from A's, so both stay unique to this run.
		String idA = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), idB = idA + "b";
		HupuSlidingActivity a = register();
		String nickA = MySharedPreferencesMgr.getString("nickname", "");
		// Nicknames are read from preferences right after each registration, before the next one
		// overwrites them.
		device(idB);
		HupuSlidingActivity b = register();
		String nickB = MySharedPreferencesMgr.getString("nickname", "");

		// Back to A's id before A's screens send requests.
		device(idA);
		group(a).getView().findViewById(R.id.btn_right).performClick();
		AddFriendActivity add = next(AddFriendActivity.class);
		// Waits for B to appear among the first rows before searching.
		waitFor(() -> row(add.list_group, nickB) != null);
		((EditText) add.findViewById(R.id.reply_text_content)).setText(nickB);
		click(add, R.id.lay_search);
		// The block lay_tuijian turning GONE signals that the search answer has been shown.
		waitFor(() -> add.findViewById(R.id.lay_tuijian).getVisibility() == View.GONE);
		View btn = row(add.list_group, nickB).findViewById(R.id.btn_right);
		btn.performClick();
		// The button disables at once, before the server answers; settle then waits for the
		// request, since no screen changes.
		assertFalse(btn.isEnabled());
		settle();

		device(idB);
		group(b).getView().findViewById(R.id.lay_left).performClick();
		FriendActivity fr = next(FriendActivity.class);
		// One pending request is counted, while the empty-list image still shows because B has no
		// friends yet.
		waitFor(() -> text(fr, R.id.txt_number).equals("1"));
		assertEquals(View.VISIBLE, fr.img_def_data.getVisibility());
		click(fr, R.id.lay_new_friend);
		// Started for result, so the test builds NewsFriendActivity from that intent itself and
		// feeds the result back later.
		Intent in = shadowOf(fr).getNextStartedActivityForResult().intent;
		NewsFriendActivity news = Robolectric.buildActivity(NewsFriendActivity.class, in).setup().get();
		waitFor(() -> news.list_group.getAdapter().getCount() == 1);
		row(news.list_group, nickA).findViewById(R.id.btn_right).performClick();
		settle();
		// A back key down and up finishes the screen with RESULT_OK.
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(news.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(news).getResultCode());
		// After the result the list holds A and the pending count is cleared to an empty string.
		shadowOf(fr).receiveResult(in, Activity.RESULT_OK, null);
		waitFor(() -> fr.tAdapter.getCount() == 1);
		assertNotNull(row(fr.list_group, nickA));
		assertEquals("", text(fr, R.id.txt_number));
		assertEquals(View.GONE, fr.img_def_data.getVisibility());

		// In this flow a long press on position 0 opens a dialog whose negative button deletes A.
		fr.list_group.getOnItemLongClickListener().onItemLongClick(fr.list_group, null, 0, 0);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> fr.tAdapter.getCount() == 0);
		assertEquals(View.VISIBLE, fr.img_def_data.getVisibility());
	}

	@Test
	public void aReusedRowOffersItsButtonAgain() {
		// Method id 8 parses into a FriendsAllEntity with two users.
		FriendsAllEntity two = (FriendsAllEntity) JsonPaserFactory.paserObj("{\"result\":{\"data\":[{\"uid\":1},{\"uid\":2}]}}", 8);
		AddFriendActivity act = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		AddFriendsAdapter add = new AddFriendsAdapter(act);
		add.setData(two);
		FriendsAdapter confirm = new FriendsAdapter(act);
		confirm.setFriendsData(two);
		for (BaseAdapter a : new BaseAdapter[] { add, confirm }) {
			View row = a.getView(0, null, null);
			row.findViewById(R.id.btn_right).performClick();
			assertFalse(row.findViewById(R.id.btn_right).isEnabled());
			// Passing the row back as convertView for position 1 must reuse it and enable the
			// button again.
			assertSame(row, a.getView(1, row, null));
			assertTrue(row.findViewById(R.id.btn_right).isEnabled());
		}
	}

	/**
	 * Switches the main screen to the group page and lets the fragment transaction run.
	 */
	private GroupFragment group(HupuSlidingActivity main) {
		click(main, R.id.btn_group);
		idle(100);
		return (GroupFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static View row(ListView l, String nick) {
		// Builds each row fresh with a null convertView, so the button states of displayed rows
		// are left untouched.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (nick.equals(text(v, R.id.txt_nick)))
				return v;
		}
		return null;
	}
}
