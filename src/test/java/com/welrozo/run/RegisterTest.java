/*
 * Tests registration from the splash screen onward. The online test picks an avatar three ways and
 * walks the height and weight steppers to their limits. It saves and checks the stored profile,
 * including the uploaded avatar, whose PNG width shows which picture won. A second test trips each
 * validation toast in turn. The third saves while offline, keeping a local avatar file and a flag,
 * then restarts online so the splash screen uploads them.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RegisterActivity;
import com.welrozo.run.activity.SplashActivity;
import com.welrozo.run.untils.FileNameGenerator;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.io.DataInputStream;
import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 2: RegisterActivity, and job 1's upload of a profile saved offline. */
public class RegisterTest extends AppCase {

	/**
	 * The splash screen starts RegisterActivity for a device with no profile, and next returns
	 * that screen.
	 */
	private RegisterActivity start() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return next(RegisterActivity.class);
	}

	/**
	 * The avatar dialog's item 0 is the album and item 1 the camera; the started request is
	 * answered with RESULT_OK and the given data.
	 */
	private static void avatar(RegisterActivity reg, int item, Intent data) {
		click(reg, R.id.layout_head);
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private static void clicks(Activity act, int id, int n) {
		for (int i = 0; i < n; i++)
			click(act, id);
	}

	// width of the PNG behind an avatar URL
	private static int pngWidth(String url) throws Exception {
		// A PNG opens with an 8-byte signature and then the IHDR chunk's 4-byte length and 4-byte
		// type, so skipping 16 bytes lands on the big-endian width.
		try (DataInputStream in = new DataInputStream(new URL(url).openStream())) {
			in.skipBytes(16);
			return in.readInt();
		}
	}

	@Test
	public void newUserRegistersOnlineWithAlbumCameraAndButtons() throws Exception {
		RegisterActivity reg = start();
		// The nickname field comes filled; that value is what gets saved.
		String nick = text(reg, R.id.edit_nick);
		avatar(reg, 0, picture());
		// a camera that answers with a content Uri and no extras
		avatar(reg, 1, new Intent().setData(Uri.parse("content://media/external/images/1")));
		// The last avatar is a 30 by 30 camera bitmap, which is shown as is and later uploaded,
		// giving a width of 30.
		Bitmap cam = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		avatar(reg, 1, new Intent().putExtra("data", cam));
		assertSame(cam, ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.img_head)).getDrawable()).getBitmap());
		// 15 clicks take the height from 100 to 175, a step of 5. It stops at 300 going up and at
		// 100 going down, so 30 and 50 clicks are enough to reach each limit.
		clicks(reg, R.id.btn_height_add, 30);
		assertEquals("300", text(reg, R.id.edit_height));
		clicks(reg, R.id.btn_height_cut, 50);
		assertEquals("100", text(reg, R.id.edit_height));
		clicks(reg, R.id.btn_height_add, 15);
		assertEquals("175", text(reg, R.id.edit_height));
		click(reg, R.id.btn_weight_add);
		assertEquals("60", text(reg, R.id.edit_weight));
		((TextView) reg.findViewById(R.id.edit_weight)).setText("65");
		// Weight goes up by 1, so 65 typed becomes 66.
		click(reg, R.id.btn_weight_add);
		click(reg, R.id.check_boy);
		// Ticking girl after boy leaves gender "2".
		click(reg, R.id.check_gril);
		click(reg, R.id.btn_start_run);
		next(HupuSlidingActivity.class);
		assertEquals(nick, MySharedPreferencesMgr.getString("nickname", ""));
		assertEquals("175", MySharedPreferencesMgr.getString("height", ""));
		assertEquals("66", MySharedPreferencesMgr.getString("weight", ""));
		assertEquals("2", MySharedPreferencesMgr.getString("gender", ""));
		String header = MySharedPreferencesMgr.getString("header", "");
		assertTrue(header, header.startsWith("http://api.example/img/"));
		assertEquals(30, pngWidth(header));
	}

	private static String save(RegisterActivity reg, String h, String w) {
		((TextView) reg.findViewById(R.id.edit_height)).setText(h);
		((TextView) reg.findViewById(R.id.edit_weight)).setText(w);
		ShadowToast.reset();
		click(reg, R.id.btn_start_run);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveIsRefusedWithAToastForEachMissingOrWrongValue() {
		RegisterActivity reg = start();
		String height = app.getString(R.string.height_no_msg), weight = app.getString(R.string.weight_no_msg);
		assertEquals(height, save(reg, "", "60"));
		assertEquals(height, save(reg, "0", "60"));
		assertEquals(height, save(reg, "301", "60"));
		assertEquals(weight, save(reg, "175", "201"));
		// Valid height and weight still fail without an avatar, so the missing picture is checked
		// after the numbers.
		assertEquals(app.getString(R.string.file_no_msg), save(reg, "175", "60"));
		idle(500);
		// No refused save starts the next screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		// opened again: the (empty) folder the album writes the picture into stays
		Robolectric.buildActivity(RegisterActivity.class).setup();
		assertTrue(new File(FileNameGenerator.getExternalDir(app), "runing").isDirectory());
	}

	@Test
	public void offlineProfileIsKeptAndUploadedAtTheNextOnlineStart() throws Exception {
		// The device is offline before registration, so the save must not upload anything.
		offline();
		RegisterActivity reg = start();
		((TextView) reg.findViewById(R.id.edit_nick)).setText("离线跑者");
		avatar(reg, 0, picture());
		// A save that is accepted offline shows no toast.
		assertNull(save(reg, "180", "70"));
		next(HupuSlidingActivity.class).finish();
		assertEquals("离线跑者", MySharedPreferencesMgr.getString("nickname", ""));
		assertEquals("70", MySharedPreferencesMgr.getString("weight", ""));
		assertTrue(MySharedPreferencesMgr.getBoolean("header_nonetwor", false));
		// Offline, header holds a local file path and header_nonetwor records that the upload is
		// still owed.
		assertTrue(new File(MySharedPreferencesMgr.getString("header", "")).isFile());
		shadowOf((ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// A new splash screen on wifi uploads the stored profile and avatar and clears the flag.
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(HupuSlidingActivity.class);
		assertFalse(MySharedPreferencesMgr.getBoolean("header_nonetwor", true));
		assertEquals("离线跑者", MySharedPreferencesMgr.getString("nickname", ""));
		assertEquals("180", MySharedPreferencesMgr.getString("height", ""));
		String header = MySharedPreferencesMgr.getString("header", "");
		assertTrue(header, header.startsWith("http://api.example/img/"));
		// The uploaded avatar is 40 pixels wide, the album picture picked above, since no camera
		// bitmap replaced it.
		assertEquals(40, pngWidth(header));
	}
}
