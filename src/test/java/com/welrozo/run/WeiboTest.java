/*
 * Covers binding a Weibo account from registration, from the settings tab and from the friends
 * ranking, and moving a second phone onto the bound user. Each test instance uses a fresh account
 * name built from nanoTime. signIn answers the Weibo sign-in, and a non-empty token in preferences
 * shows that the binding landed.
 */
package com.welrozo.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RegisterActivity;
import com.welrozo.run.activity.SplashActivity;
import com.welrozo.run.fragment.RankingFragment;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: Weibo binding from RegisterActivity, the Settings tab and the friends ranking. */
public class WeiboTest extends AppCase {

	private final String account = "wb" + System.nanoTime();

	private static String token() {
		return MySharedPreferencesMgr.getString("token", "");
	}

	/**
	 * On a new device the splash screen leads to registration, and binding there opens the main
	 * screen without filling in the form. The registration screen is returned so its suggested
	 * nickname can be compared.
	 */
	private RegisterActivity bindFromRegister() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		RegisterActivity reg = next(RegisterActivity.class);
		click(reg, R.id.lay_sina_banding);
		signIn(account);
		next(HupuSlidingActivity.class);
		return reg;
	}

	// a registered user signs in to Weibo from the Settings tab; the reply is still on its way
	private HupuSlidingActivity signInFromSettings() {
		HupuSlidingActivity main = register();
		click(main, R.id.btn_more);
		idle(100);
		assertEquals(app.getString(R.string.sina_banding), text(main, R.id.txt_sina_bind));
		click(main, R.id.lay_sina_banding);
		signIn(account);
		return main;
	}

	@Test
	public void bindsFromRegisterAndOpensTheMainScreen() {
		RegisterActivity reg = bindFromRegister();
		// A bound user holds a 32-character token, and the nickname suggested on the form is the
		// one stored.
		assertEquals(32, token().length());
		assertEquals(text(reg, R.id.edit_nick), MySharedPreferencesMgr.getString("nickname", ""));
	}

	@Test
	public void bindsFromTheSettingsTab() {
		HupuSlidingActivity main = signInFromSettings();
		waitFor(() -> !token().isEmpty());
		assertEquals(app.getString(R.string.sina_unbinding), text(main, R.id.txt_sina_bind));
	}

	@Test
	public void settingsBindingAnsweredOnTheRankingTabLeavesTheRankingShown() {
		HupuSlidingActivity main = signInFromSettings();
		click(main, R.id.btn_ranks);
		// The binding reply arrives after the user has moved to the ranking tab; that tab must
		// stay shown with the user's nickname.
		waitFor(() -> !token().isEmpty());
		idle(100);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RankingFragment);
		assertEquals(MySharedPreferencesMgr.getString("nickname", ""), text(main, R.id.txt_nick_name));
	}

	@Test
	public void bindsFromTheFriendsRankingAndShowsIt() {
		HupuSlidingActivity main = register();
		click(main, R.id.btn_ranks);
		idle(100);
		click(main, R.id.lay_left);
		signIn(account);
		// Waits until the main activity's r1Entity is set; its nickname must then match the stored
		// one.
		waitFor(() -> main.r1Entity != null);
		assertEquals(32, token().length());
		assertEquals(MySharedPreferencesMgr.getString("nickname", ""), main.r1Entity.nickname);
		assertEquals(MySharedPreferencesMgr.getString("nickname", ""), text(main, R.id.txt_nick_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.list_user_ranking).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_no_binder).getVisibility());
	}

	@Test
	public void boundAccountMovesASecondPhoneToItsUser() {
		bindFromRegister();
		String nick = MySharedPreferencesMgr.getString("nickname", ""), tok = token();
		// Clearing the hupurun preferences and changing the device id make the next start look
		// like a new phone.
		app.getSharedPreferences("hupurun", Context.MODE_PRIVATE).edit().clear().commit();
		device("second" + System.nanoTime());
		RegisterActivity reg = bindFromRegister();
		// The form suggests a different nickname, but binding the same account takes over the
		// first user's nickname and token.
		assertNotEquals(nick, text(reg, R.id.edit_nick));
		assertEquals(nick, MySharedPreferencesMgr.getString("nickname", ""));
		assertEquals(tok, token());
	}
}
