/*
 * Drives the settings tab of the main screen against the test server. Profile fields are saved
 * only when the user leaves the tab, and invalid height, weight or gender input is refused with a
 * toast. An offline save keeps the avatar as a local file. The tests also cover the feedback and
 * About entries, and check that a donation at or above the minimum opens the pay page of a new
 * order. leave() returns the toast shown on leaving, so each save rule becomes one assertion.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrozo.run.activity.AboutActivity;
import com.welrozo.run.activity.DonationActivity;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.WebActivity;
import com.welrozo.run.untils.FileNameGenerator;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the Settings tab, About, feedback and donation. */
public class SettingsTest extends AppCase {

	/**
	 * Registers a user and opens the settings tab, the starting point for most tests here.
	 */
	private HupuSlidingActivity settings() {
		HupuSlidingActivity main = register();
		click(main, R.id.btn_more);
		idle(100);
		return main;
	}

	/**
	 * Picks a new avatar: the first item of the dialog opened by the head layout starts an
	 * activity for a result, and that request is answered with RESULT_OK and the intent from
	 * picture().
	 */
	private static void avatar(HupuSlidingActivity main) {
		click(main, R.id.layout_head);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture());
	}

	// enters the tab, types height and weight, edits more, leaves the tab: the latest toast
	private String leave(HupuSlidingActivity main, String h, String w, Runnable edit) {
		click(main, R.id.btn_more);
		idle(100);
		((TextView) main.findViewById(R.id.edit_height)).setText(h);
		((TextView) main.findViewById(R.id.edit_weight)).setText(w);
		// Runs after height and weight are typed, so it can change gender or the avatar on top of
		// them.
		if (edit != null)
			edit.run();
		// Cleared right before leaving, so the returned text comes from this leave and not an
		// earlier toast.
		ShadowToast.reset();
		click(main, R.id.btn_sports);
		idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void profileIsSavedOnLeavingTheTab() {
		HupuSlidingActivity main = register();
		// Deletes files left in the run folder by earlier tests; opening the tab must still leave
		// the folder as a directory.
		File dir = new File(FileNameGenerator.getExternalDir(app), "runing");
		for (File f : dir.listFiles())
			f.delete();
		click(main, R.id.btn_more);
		idle(100);
		assertTrue(dir.isDirectory());
		// The avatar reference before the change, compared at the end to show that a new one was
		// stored.
		String header = MySharedPreferencesMgr.getString("header", "");
		// Two taps up and one down make a net single step up, after which the field reads 175.
		click(main, R.id.btn_height_add);
		click(main, R.id.btn_height_add);
		click(main, R.id.btn_height_cut);
		assertEquals("175", text(main, R.id.edit_height));
		click(main, R.id.btn_weight_add);
		avatar(main);
		idle(500);
		// The weight tap has not reached preferences yet, because saving happens only on leaving
		// the tab.
		assertEquals("60", MySharedPreferencesMgr.getString("weight", ""));
		// Leaving for the history tab triggers the save. After the save toast, weight is 61,
		// height is 175, and the avatar reference is a new server image address.
		click(main, R.id.btn_history);
		waitFor(() -> app.getString(R.string.title_user_save).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("61", MySharedPreferencesMgr.getString("weight", ""));
		assertEquals("175", MySharedPreferencesMgr.getString("height", ""));
		String now = MySharedPreferencesMgr.getString("header", "");
		assertTrue(now, now.startsWith("http://api.example/img/"));
		assertNotEquals(header, now);
	}

	@Test
	public void saveRulesAndOfflineSave() {
		HupuSlidingActivity main = settings();
		// Switches to the sports tab first, so every leave() call enters settings from another
		// tab.
		click(main, R.id.btn_sports);
		String height = app.getString(R.string.height_no_msg), weight = app.getString(R.string.weight_no_msg);
		// Empty, zero and 99 heights all give the height message, and 201 gives the weight
		// message. None of these leaves, nor the check_boy one, stores its height: it stays 170.
		assertEquals(height, leave(main, "", "60", null));
		assertEquals(height, leave(main, "0", "60", null));
		assertEquals(height, leave(main, "99", "60", null));
		assertEquals(weight, leave(main, "175", "201", null));
		assertEquals(app.getString(R.string.grande_input_msg), leave(main, "175", "60", () -> click(main, R.id.check_boy)));
		assertEquals("170", MySharedPreferencesMgr.getString("height", ""));
		// Offline, the same leave still stores height and weight, keeps the avatar as a local
		// file, sets header_nonetwor and shows save_user_zone.
		offline();
		assertEquals(app.getString(R.string.save_user_zone), leave(main, "180", "70", () -> avatar(main)));
		assertEquals("180", MySharedPreferencesMgr.getString("height", ""));
		assertEquals("70", MySharedPreferencesMgr.getString("weight", ""));
		assertTrue(MySharedPreferencesMgr.getBoolean("header_nonetwor", false));
		assertTrue(new File(MySharedPreferencesMgr.getString("header", "")).isFile());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdatesFeedbackAnswers() {
		HupuSlidingActivity main = settings();
		click(main, R.id.lay_feedback);
		assertEquals("此版本暂不支持意见反馈", ShadowToast.getTextOfLatestToast());
		click(main, R.id.lay_about);
		AboutActivity about = next(AboutActivity.class);
		assertEquals("当前版本：2.2.0", text(about, R.id.txt_version));
		// The update check needs a server reply, so waitFor polls until its toast appears.
		click(about, R.id.btn_update);
		waitFor(() -> "当前已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void donationOpensThePayPageOfTheOrder() throws Exception {
		click(settings(), R.id.lay_juanzhu);
		DonationActivity don = next(DonationActivity.class);
		((TextView) don.findViewById(R.id.reply_text_content)).setText("0.5");
		click(don, R.id.commit_reply);
		assertEquals(app.getString(R.string.title_donation_min), ShadowToast.getTextOfLatestToast());
		idle(500);
		assertNull(shadowOf(app).getNextStartedActivity());
		((TextView) don.findViewById(R.id.reply_text_content)).setText("5");
		click(don, R.id.commit_reply);
		WebActivity web = next(WebActivity.class);
		String order = web.getIntent().getStringExtra("order"), url = web.getIntent().getStringExtra("url");
		assertEquals("http://api.example/pay/" + order, url);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.login_webview)).getLastLoadedUrl());
		// Reads the order page straight from the test server, outside the app, to see the amount
		// with two decimals and the unpaid state.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("5.00元") && page.contains("未支付"));
		}
	}
}
