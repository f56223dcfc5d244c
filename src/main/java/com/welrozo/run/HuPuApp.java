/*
 * Application class that holds process-wide static flags, one shared HTTP client, and the rule for
 * when LocationService runs. onCreate opens the "hupurun" preference store before anything else
 * reads it, then saves the start time under "startApp". quit cancels this context's requests,
 * drops the client and calls onBackground. onBackground stops LocationService, and onForeground
 * starts it again two seconds later. Both do this only while the "loc_statue" preference is false
 * or missing.
 */
package com.welrozo.run;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.welrozo.run.common.HupuLog;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.pyj.BaseApplication;
import com.pyj.http.AsyncHttpClient;

import java.util.List;

public class HuPuApp extends BaseApplication {

    /**
     * Set in the constructor, so it points at the running application object; the delayed runnable
     * in onForeground uses it as its context.
     */
    private static HuPuApp instance;

    public static String CATEGORY_ID = "10000009";

    public static String TAG_ID = "10000009";

    public static String FIRST_ID = "0";
    public static boolean IS_CATEGORY;

    public static boolean IS_TOP = true;

    public static boolean IS_ONESELF = false;

    public static String DEVICE_ID;

    public static String TITLE = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7";
    public static LinearLayout HOT_REPLY_LAYOUT;

    public static boolean IS_FIRST = true;

    public static boolean bStart;

    public static boolean IS_REFRESH = false;

    public static boolean IS_SET = false;

    /**
     * 屏幕宽度
     **/
    public static float WINDOWS_WIDTH = 480.0f;

    public static boolean isDebugMode = true;
    /**
     * 全局Http请求Client
     **/
    public AsyncHttpClient mHttpClient = new AsyncHttpClient();

    public HuPuApp() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bStart = true;
        HupuLog.isDebug = isDebugMode;
        //初始化
        MySharedPreferencesMgr.init(this, "hupurun");
        //保存启动时间
        MySharedPreferencesMgr.setLong("startApp", System.currentTimeMillis());
    }

    @Override
    public void quit() {
        // Requests are cancelled before the reference is cleared; after quit, mHttpClient is null
        // and must not be used again.
        mHttpClient.cancelRequests(this, true);
        mHttpClient = null;
        bStart = false;
        onBackground();
        super.quit();
    }

    /**
     * Returns true only if a running process has exactly this package's name and FOREGROUND
     * importance. A null process list or no match gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        boolean isActive = false;
        if (appProcesses == null)
            return isActive;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isActive = true;
                break;
            }
        }
        return isActive;
    }

    public void onBackground() {
        // A stored true for "loc_statue" keeps the service running in the background; the default
        // false stops it.
        if (!MySharedPreferencesMgr.getBoolean("loc_statue", false)) {
            stopService(new Intent(this, LocationService.class));
        }

    }

    public void onForeground() {
        Log.d("ZYN", "onForeground startService  >>>>>>:::::");

        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MySharedPreferencesMgr.getBoolean("loc_statue", false)) {
                    Log.d("ZYN", "onForeground startService  if ifif===");

                    instance.startService(new Intent(instance,
                            LocationService.class));
                }
            }
        }, 2000);
    }

}
