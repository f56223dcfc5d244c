/*
 * Walks through the app the way a launcher would, printing instead of asserting. It starts the
 * test server, fixes the device id and optionally drops the network. It then builds the launch
 * activity and follows each activity started inside the app's package. For every screen it prints
 * the class name and the visible texts and saves a PNG of the window. The walk ends when a screen
 * starts nothing within the wait.
 */
package com.welrozo.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrozo.run.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动器：在宿主 Robolectric 里像手机一样启动应用（mvn -q test -Dtest=StartApp，-Doffline=true 断网）。
 * 跟随应用打开的每个界面，打印界面名和显示的文字，截图到 target/screens/。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer.startOnce();
		Application app = RuntimeEnvironment.getApplication();
		// A fixed device id makes repeated walks present the same phone to the server.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
		// Boolean.getBoolean reads the offline system property; clearing the active network sends
		// the app down its offline paths.
		if (Boolean.getBoolean("offline"))
			shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new File("target/screens").mkdirs();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int n = 1; intent != null; n++) {
			Activity act = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// 像手机一样走时间，直到下一个界面打开（最多 6 秒）
			Intent next = null;
			// Runs up to 60 rounds of a 40 ms real sleep plus 100 ms of looper time, about 6 s of
			// app time; the real sleep gives work off the main looper time to finish.
			for (int i = 0; i < 60 && next == null; i++) {
				Thread.sleep(40);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(app).getNextStartedActivity();
				// Intents without a component, or aimed at other packages, are dropped, so only
				// the app's own screens are followed and waiting goes on.
				if (next != null && (next.getComponent() == null
						|| !next.getComponent().getPackageName().equals(app.getPackageName())))
					next = null;
			}
			System.out.println("== " + act.getClass().getSimpleName());
			print(act.getWindow().getDecorView());
			View decor = act.getWindow().getDecorView();
			// Uses the decor view's laid-out size; createBitmap throws if the width or height is
			// zero.
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bmp));
			// The name starts with the step number, so the files sort in visiting order.
			try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + act.getClass().getSimpleName() + ".png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			intent = next;
		}
	}

	/**
	 * Depth first and skipping hidden subtrees, prints each non-empty text on its own indented
	 * line.
	 */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
