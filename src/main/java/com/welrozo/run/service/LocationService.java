/*
 * Keeps GPS updates running in a started service and records the run track in preferences. Each
 * start posts checkSer to a private HandlerThread, which registers networkListener with the AMap
 * location manager. While loc_statue is true, new fixes are appended to loc_data as
 * comma-separated "lng-lat" entries, and the straight-line step from the previous point is added
 * to loc_dis in whole meters. onDestroy unregisters the listener and ends the thread.
 */
package com.welrozo.run.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welrozo.run.listener.PreferenceInterface;
import com.welrozo.run.untils.MySharedPreferencesMgr;

public class LocationService extends Service {
	private Context mcontext;
	public Handler mHandler;

	private int locstatue = 0;// 定位状态
	LocationManagerProxy mAMapLocManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mcontext = this;
		// The thread must be started before getLooper, which waits for that thread's looper;
		// mHandler then runs its work off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments");
		thread.start();
		Looper looper = thread.getLooper();
		mHandler = new ServiceHandler(looper);
		mAMapLocManager = LocationManagerProxy.getInstance(this);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Each start command posts checkSer again, which repeats the update request.
		mHandler.postDelayed(checkSer, 1);

	}

	private Runnable checkSer = new Runnable() {

		@Override
		public void run() {

			// 1秒定位一次
			mAMapLocManager.requestLocationUpdates(
					"gps", 1000, 10,
					networkListener);

			sendMsg(1, null);
		}
	};

	@Override
	public void onDestroy() {
		// The listener is removed before the manager is released, and quitting the looper ends the
		// HandlerThread.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(networkListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 发送消息给handler接收
	 * 
	 * @param what
	 *            消息id
	 * @param object
	 *            消息对象
	 */
	public void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 2 acts, and it stops the service; other values are ignored.
			switch (msg.what) {
			case 2:
				stopSelf();
				break;

			default:
				break;
			}
		}
	}

	private AMapLocationListener networkListener = new AMapLocationListener() {

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (status == 3) {
				locstatue = 2;
			} else if (status == 1) {
				locstatue = 1;
			} else if (status == 2) {
				locstatue = 2;
			}
		}

		@Override
		public void onLocationChanged(Location arg0) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Both values go through Double's toString, the same form stored in loc_data, so the
			// string checks below compare like with like; lng 116.3 and lat 39.9 give
			// "116.3-39.9".
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String locationStr = geoLng + "-" + geoLat;
			boolean bLoc = MySharedPreferencesMgr.getBoolean(
					PreferenceInterface.LOCATION_STATUE, false);
			// Fixes that arrive while loc_statue is false are dropped.
			if (bLoc) {
				if (MySharedPreferencesMgr.getString(
						PreferenceInterface.LOCATION_DATA, "").equals("")) {
					MySharedPreferencesMgr.setString(
							PreferenceInterface.LOCATION_DATA, locationStr);
					MySharedPreferencesMgr.setInt(
							PreferenceInterface.LOCATION_DISTANCE, 0);
				} else {
					String ordStr = MySharedPreferencesMgr.getString(
							PreferenceInterface.LOCATION_DATA, "");
					// Only the last entry is compared, and a fix is added only when both of its
					// coordinates differ from it.
					String[] loc = ordStr.split(",");
					if (!loc[loc.length - 1].split("(?<=\\d)-")[1].equals(geoLat + "")
							&& !loc[loc.length - 1].split("(?<=\\d)-")[0].equals(geoLng
									+ "")) {
						// Stored entries are "lng-lat", split only at a "-" after a digit so that
						// negative values keep their sign; index 1 is latitude for LatLng. The
						// segment is truncated before it is added, so a 12.7 m step onto a stored
						// 100 gives 112.
						int distance = (int) AMapUtils.calculateLineDistance(
								new LatLng(Double
										.valueOf(loc[loc.length - 1].split("(?<=\\d)-")[1]),
										Double.valueOf(loc[loc.length - 1]
												.split("(?<=\\d)-")[0])), new LatLng(
										geoLat, geoLng))
								+ MySharedPreferencesMgr
										.getInt(PreferenceInterface.LOCATION_DISTANCE,
												0);
						int firstDistance=(int) (AMapUtils.calculateLineDistance(
							new LatLng(Double
									.valueOf(loc[0].split("(?<=\\d)-")[1]),
									Double.valueOf(loc[0]
											.split("(?<=\\d)-")[0])), new LatLng(
									geoLat, geoLng))
							+ MySharedPreferencesMgr
									.getInt(PreferenceInterface.LOCATION_DISTANCE,
											0));


						// loc_dis becomes the old total plus the step, and the fix is appended, so
						// "a-b" becomes "a-b,c-d".
						MySharedPreferencesMgr.setInt(
								PreferenceInterface.LOCATION_DISTANCE, distance);
						MySharedPreferencesMgr.setString(
								PreferenceInterface.LOCATION_DATA, ordStr + ","
										+ locationStr);

					}
				}
			}
		}

	};
}
