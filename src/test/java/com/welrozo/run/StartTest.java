/*
 * Starts the app from the splash screen and checks where it leads. A new user online reaches
 * registration with a suggested nickname that cannot be edited. A registered user whose local
 * nickname was cleared reaches the main screen and gets the nickname back. An offline user without
 * a nickname registers with type 1 and an empty, editable field.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RegisterActivity;
import com.welrozo.run.activity.SplashActivity;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the start, online and offline. */
public class StartTest extends AppCase {

	@Test
	public void newUserOnlineGetsTheSuggestedNickname() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		RegisterActivity reg = next(RegisterActivity.class);
		EditText nick = reg.findViewById(R.id.edit_nick);
		assertTrue(nick.getText().toString().startsWith("跑友"));
		assertFalse(nick.isEnabled());
	}

	@Test
	public void registeredUserGoesToTheMainScreen() {
		register().finish();
		// Only the local copy is cleared; the prefix check below shows the splash screen stored it
		// again.
		MySharedPreferencesMgr.setString("nickname", "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(HupuSlidingActivity.class);
		assertTrue(MySharedPreferencesMgr.getString("nickname", "").startsWith("跑友"));
	}

	@Test
	public void offlineWithoutNicknameRegistersWithTypeOne() {
		offline();
		Robolectric.buildActivity(SplashActivity.class).setup();
		RegisterActivity reg = next(RegisterActivity.class);
		assertEquals("1", reg.getIntent().getStringExtra("type"));
		assertEquals("", text(reg, R.id.edit_nick));
		assertTrue(reg.findViewById(R.id.edit_nick).isEnabled());
	}
}
