package com.pyj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

// Stands in for the com.pyj framework's Application (not published anywhere): it tracks the open
// activities so quit() can close them and end the process.
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	/** 关闭所有界面并结束进程 */
	public void quit() {
		for (Activity a : new ArrayList<Activity>(mActivities))
			a.finish();
		Process.killProcess(Process.myPid());
	}

	public void onActivityCreated(Activity a, Bundle b) { mActivities.add(a); }
	public void onActivityDestroyed(Activity a) { mActivities.remove(a); }
	public void onActivityStarted(Activity a) {}
	public void onActivityResumed(Activity a) {}
	public void onActivityPaused(Activity a) {}
	public void onActivityStopped(Activity a) {}
	public void onActivitySaveInstanceState(Activity a, Bundle b) {}
}
