/*
 * Shows a run in progress by reading the track and distance stored in shared preferences once a
 * second and turning them into map lines and figures. The loop is a chain: handler runs UpdateTime
 * after one second, UpdateTime advances seconde and sends message 1 to mhandler, and mhandler
 * redraws and posts UpdateTime again. The "loc_statue" preference holds the tracking on/off state,
 * and it is set false wherever LocationService is stopped. Finishing either uploads distance and
 * time with a signed request or, offline, appends them to "runing_data"; ShareActivity's result
 * code then decides whether this screen closes.
 */
package com.welrozo.run.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.welrozo.run.HuPuApp;
import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.ShareEntity;
import com.welrozo.run.dialog.LoveHelperDialog;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.HuRunUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class RuningActivity extends HupuBaseActivity {

	Button btn_complete;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap;
	/**
	 * Used as a flag: 0 until the first stored point has been centred and marked, then 1.
	 */
	private double startLnt = 0;
	private double startlot = 0;
	int seconde = 0;
	UpdateTime run;
	Handler handler;
	TextView txt_distance;
	TextView txt_money;
	Double weight;
	long startTime;
	Timer timer;
	int curDistance = 0;
	/**
	 * Index of the last point already drawn, so the next polyline starts there and joins the
	 * previous one.
	 */
	int lastLength = 0;
	/**
	 * Largest calorie figure computed so far; it never goes down.
	 */
	double calories = 0;

	/**
	 * Renders one tick for message 1 and then reposts UpdateTime, which keeps the loop alive; an
	 * exception is printed and the tick still reposts.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String locArray = MySharedPreferencesMgr.getString("loc_data", "");
				txt_run_usetime.setText(DateHelper.secondsToStr((seconde * 1000), true, true));
				// The distance text is read back as a number and uploaded, so its format is fixed.
				NumberFormat numFor = NumberFormat.getNumberInstance(Locale.US);
				numFor.setMaximumFractionDigits(2);
				if (!locArray.equals("")) {
					// each point is stored as "longitude-latitude"; only a "-" after a digit separates,
					// so negative values keep their sign
					String[] loc = locArray.split(",");
					try {
						// The first point moves the camera to zoom 15 and drops a marker once;
						// break leaves the switch after reposting, so the figures wait for the
						// next tick.
						if ((loc.length == 1) && (startLnt == 0)) {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(loc[0].split("(?<=\\d)-")[1]), Double.valueOf(loc[0].split("(?<=\\d)-")[0])), 15));
							aMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(loc[0].split("(?<=\\d)-")[1]), Double.valueOf(loc[0].split("(?<=\\d)-")[0]))).title("").draggable(true));
							mapView.setVisibility(View.VISIBLE);
							startLnt = 1;
							handler.postDelayed(run, 1000);
							break;
						} else if (loc.length > 1) {
							PolylineOptions poly = new PolylineOptions();
							// With lastLength 0 and 5 points, points 0 to 4 are drawn and
							// lastLength becomes 4; with 7 points next time, points 4 to 6 are
							// drawn.
							for (int i = lastLength; i < loc.length; i++) {
								poly.add(new LatLng(Double.valueOf(loc[i].split("(?<=\\d)-")[1]), Double.valueOf(loc[i].split("(?<=\\d)-")[0])));
							}
							
							aMap.addPolyline(poly.color(Color.RED).width(5));
							lastLength = loc.length - 1;
						}
						int distance = MySharedPreferencesMgr.getInt("loc_dis", 0);
						// Under 10 metres only the clock changes on this tick.
						if (distance < 10) {
							handler.postDelayed(run, 1000);
							break;
						}
						// Metres become kilometres with at most two decimals, so 1534 shows as
						// 1.53. From the next line on, the formatter keeps one decimal.
						txt_distance.setText(distance == 0 ? "0" : numFor.format(distance / 1000.0) + "");
						numFor.setMaximumFractionDigits(1);
						// Speed in km/h: with 1500 m in 600 s, 3600*1500/600 gives 9000 by integer
						// division, which becomes 9.
						txt_run_sutime.setText(numFor.format((3600 * distance / seconde) / 1000.0) + "");
						// Milliseconds per kilometre: with 600 s and 1500 m, 600000*1000/1500
						// gives 400000.
						txt_run_busu.setText(distance > 0 ? DateHelper.secondsToBuShuStr((seconde * 1000L) * 1000 / distance) : "0.0");
						// Calories are weight*distance*60*30/1440000; for 60 kg and 2000 m this is
						// 150. The text and the field change only when the new figure is higher.
						if(calories<weight * distance * 60 * 30 /1440000){
							txt_run_calories.setText(numFor.format(calories));
							calories=weight * distance * 60 * 30 /1440000;
						}
						String donation = MySharedPreferencesMgr.getString("donation", "1");
						
						
						// The "donation" amount per kilometre, "1" by default, times kilometres: 1
						// and 1500 m give 1.5.
						txt_money.setText(numFor.format(Integer.valueOf(donation) * distance / 1000.0)+"");
						MySharedPreferencesMgr.setLong("loc_time", seconde);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.postDelayed(run, 1000);
			}
		};
	};
	Button btn_pause;
	TextView txt_distance_unit;
	TextView txt_run_usetime;
	TextView txt_run_sutime;
	TextView txt_run_calories;
	TextView txt_run_busu;
	SimpleDateFormat format;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_running);
		format = new SimpleDateFormat("hh:mm:ss");
		HuPuApp.DEVICE_ID = DeviceInfo.getDeviceInfo(this);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_complete);
		setOnClickListener(R.id.btn_pause);
		setOnClickListener(R.id.img_about);
		setOnClickListener(R.id.btn_left);
		setOnClickListener(R.id.layout_about);
		// UpdateTime measures against startTime, so it is set before init posts the first tick.
		startTime = System.currentTimeMillis();
		// An empty stored weight becomes 0, which keeps the calorie figure at 0.
		weight = Double.valueOf(MySharedPreferencesMgr.getString("weight", "").equals("") ? "0" : MySharedPreferencesMgr.getString("weight", ""));
		handler = new Handler();
		init(savedInstanceState);
	}

	/**
	 * Map setup errors are printed and skipped, so the screen still starts. The first timer tick
	 * is posted here.
	 */
	private void init(Bundle savedInstanceState) {
		try {
			mapView = (MapView) findViewById(R.id.map);
			mapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler == null) {
			handler = new Handler();
		}
		run = new UpdateTime();
		handler.postDelayed(run, 1000);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_money = (TextView) findViewById(R.id.txt_money);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		txt_distance_unit = (TextView) findViewById(R.id.txt_distance_unit);
		txt_run_sutime = (TextView) findViewById(R.id.txt_run_sutime);
		txt_run_calories = (TextView) findViewById(R.id.txt_run_calories);
		txt_run_busu = (TextView) findViewById(R.id.txt_run_busu);
		btn_pause = (Button) findViewById(R.id.btn_pause);
		txt_run_usetime = (TextView) findViewById(R.id.txt_run_usetime);

	}

	/**
	 * Puts the map logo at position 0 and turns on the compass and the scroll and zoom gestures.
	 */
	private void setUpMap() {
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setLogoPosition(0);
		mUiSettings.setCompassEnabled(true);

		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Turns tracking off and stops the location service along with the screen.
		MySharedPreferencesMgr.setBoolean("loc_statue", false);
		stopService(new Intent(this, LocationService.class));
		// the timer loop ends with the screen
		handler.removeCallbacks(run);
		mhandler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReqResponse(Object o, int methodId) {
		super.onReqResponse(o, methodId);
		if (o == null)
			return;
		switch (methodId) {
		case HuPuRes.REQ_METHOD_GET_RUNNINGDATA:
			ShareEntity entity = (ShareEntity) o;
			if ((entity.result != null) && (!entity.result.equals(""))) {
				Intent intent = new Intent(RuningActivity.this, ShareActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("result", entity.result);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		}

	}

	class UpdateTime implements Runnable {
		public void run() {
			// If the counted seconds lag the wall clock by more than 10, they jump to it. For
			// example, startTime 100 s ago and seconde 85 give a gap of 15, so seconde becomes
			// 100; otherwise seconde just adds one.
			if (((System.currentTimeMillis() - startTime) / 1000L - seconde) > 10) {
				seconde = (int) ((System.currentTimeMillis() - startTime) / 1000L);
			} else {
				seconde++;
			}
			Message message = new Message();
			message.what = 1;
			mhandler.sendMessage(message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Intent in = new Intent();
				in.putExtra("result", 1);
				setResult(RESULT_OK, in);
				finish();
			}
			if (resultCode == 1) {
				Intent in = new Intent();
				in.putExtra("result", 1);
				setResult(1, in);
				finish();
			}
		}
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.lay_left:
		case R.id.btn_left:
			// The positive button, labelled no, only dismisses; the negative one, labelled yes,
			// closes the screen with RESULT_CANCELED.
			AlertDialog.Builder builde = HuRunUtils.dialog(this, null, getString(R.string.title_run_msg));
			builde.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builde.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					setResult(Activity.RESULT_CANCELED, null);
				}
			});
			builde.create().show();
			MobclickAgent.onEvent(RuningActivity.this, "running", "returnBtn");
			break;
		case R.id.img_about:
		case R.id.layout_about:
			LoveHelperDialog dialog = new LoveHelperDialog(this);
			dialog.show();
			MobclickAgent.onEvent(RuningActivity.this, "running", "donateHelp");
			break;
		case R.id.btn_complete:
			// Pausing is blocked once completion starts.
			btn_pause.setEnabled(false);
			btn_complete.setBackgroundResource(R.drawable.btn_comple_down);
			onEndRunning(true);
			MobclickAgent.onEvent(RuningActivity.this, "running", "completeBtn");
			break;
		case R.id.btn_pause:
			// "loc_statue" true means tracking is on, so the button pauses; otherwise it resumes
			// the clock and the service.
			if (MySharedPreferencesMgr.getBoolean("loc_statue", false)) {
				btn_pause.setBackgroundResource(R.drawable.btn_pause_down);

				onPauseRunning();

			} else {
				MySharedPreferencesMgr.setBoolean("loc_statue", true);
				// The clock resumes from the counted seconds, so the pause is not counted.
				startTime = System.currentTimeMillis() - seconde * 1000L;
				handler.removeCallbacks(run);
				handler.postDelayed(run, 1000);
				btn_pause.setBackgroundResource(R.drawable.btn_pause_up);
				btn_pause.setText(R.string.pause);
				MobclickAgent.onEvent(RuningActivity.this, "running", "chooseMale");
				startService(new Intent(this, LocationService.class));
			}

			break;
		}

	}

	/**
	 * Three outcomes: a distance of zero just closes; offline, the run is queued locally and shown
	 * as a type "1" share; online, the timer and service stop and the run is uploaded.
	 */
	private void onEndRunning(boolean isHasLoading) {
		// The distance is parsed back from the text shown on screen.
		if (Double.parseDouble(txt_distance.getText().toString()) == 0) {
			finish();
		} else if (!DeviceInfo.isNetAvailable(this)) {
			MySharedPreferencesMgr.setString("loc_data", "");
			if (!MySharedPreferencesMgr.getString("runing_data", "").equals("")) {
				// Records accumulate as comma-joined JSON objects, e.g.
				// {"mileage":1.5,"elapsedtime":600},{"mileage":2.1,"elapsedtime":840}.
				MySharedPreferencesMgr.setString("runing_data", MySharedPreferencesMgr.getString("runing_data", "") + ",{\"mileage\":" + txt_distance.getText() + ",\"elapsedtime\":" + seconde + "}");
			} else {
				MySharedPreferencesMgr.setString("runing_data", "{\"mileage\":" + txt_distance.getText() + ",\"elapsedtime\":" + seconde + "}");
			}

			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("result", String.format(getString(R.string.nonetwork_share1_txt), txt_distance.getText()) + String.format(getString(R.string.nonetwork_share2_txt), txt_money.getText())+"");
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			if ((handler != null) && (run != null)) {
				handler.removeCallbacks(run);
			}
			((Button) findViewById(R.id.btn_complete)).setBackgroundResource(R.drawable.btn_all_down);
			MySharedPreferencesMgr.setBoolean("loc_statue", false);
			stopService(new Intent(this, LocationService.class));
			initParameter();
			MySharedPreferencesMgr.setString("loc_data", "");
			// map only feeds the request signature and adds client and time to the fields sent in
			// mParams.
			Map<String, String> map = new HashMap<String, String>();
			map.put("client", HupuBaseActivity.mDeviceId);
			map.put("mileage", txt_distance.getText().toString());
			map.put("elapsedtime", seconde + "");
			mParams.put("mileage", txt_distance.getText().toString());
			mParams.put("elapsedtime", seconde + "");
			mParams.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			map.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			// The first ten digits of the millisecond clock are the whole seconds for current
			// dates.
			map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
			sendRequest(HuPuRes.REQ_METHOD_GET_RUNNINGDATA, null, mParams, new HupuHttpHandler(RuningActivity.this), false, RequestUtils.getRequestSign(map));
		}
	}

	/**
	 * Stops the tick loop and the service while keeping seconde, which resuming builds on.
	 */
	private void onPauseRunning() {
		if ((handler != null) && (run != null)) {
			handler.removeCallbacks(run);
		}
		btn_pause.setText(R.string.complete);
		MySharedPreferencesMgr.setBoolean("loc_statue", false);
		stopService(new Intent(this, LocationService.class));
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same confirmation instead of going to the superclass. Confirming also
		// turns tracking off and stops the service.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builde = HuRunUtils.dialog(this, null, getString(R.string.title_run_msg));
			builde.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builde.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					setResult(Activity.RESULT_CANCELED, null);
					MySharedPreferencesMgr.setBoolean("loc_statue", false);
					stopService(new Intent(RuningActivity.this, LocationService.class));
				}
			});
			builde.create().show();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
