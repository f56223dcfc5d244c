/*
 * Shows running figures for one month, with labels for distance, speed, elapsed time and a
 * per-kilometre value, plus a chart, and lets the user step to the previous or next month. When
 * online, init and both arrow buttons send signed REQ_METHOD_GET_STATS requests, and onReqResponse
 * fills the views from each reply. When offline, init instead parses the JSON cached under
 * stats_data with the same request code and fills the views directly. Each shown result's
 * beforeVal and nextVal are kept in prev and next and become the val parameter of the next arrow
 * request, so the server decides which months can be reached.
 */
package com.welrozo.run.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.data.StatusAllEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.ChartView;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatusActivity extends HupuBaseActivity {

	public TextView txt_distance, txt_speed, txt_time, txt_1km,
			txt_head_time;

	public LinearLayout lay_char;

	ImageView img_def_history;
	private ChartView chartView;

	/**
	 * Server-supplied period keys for the arrow buttons. When null or empty, that arrow sends
	 * nothing. A reply with an empty val leaves them unchanged.
	 */
	private String prev, next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_status);
		init();
	}

	private void init() {
		//初始化控件-
		txt_head_time = (TextView) findViewById(R.id.txt_head_time);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_speed = (TextView) findViewById(R.id.txt_speed);
		txt_1km = (TextView) findViewById(R.id.txt_1km);
		img_def_history =(ImageView) findViewById(R.id.img_def_history);
		
		setOnClickListener(R.id.btn_move_left);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_move_right);

		LinearLayout lay_time_head = (LinearLayout) findViewById(R.id.lay_time_head);
		// Alpha runs from 0 to 255, so 50 leaves the header background about a fifth opaque; the
		// four stat rows alternate 60 and 30.
		lay_time_head.getBackground().setAlpha(50);

		LinearLayout lay_his_time = (LinearLayout) findViewById(R.id.lay_his_time);
		LinearLayout lay_his_distance = (LinearLayout) findViewById(R.id.lay_his_distance);
		LinearLayout lay_his_speed = (LinearLayout) findViewById(R.id.lay_his_speed);
		LinearLayout lay_his_1km = (LinearLayout) findViewById(R.id.lay_his_1km);

		lay_his_time.getBackground().setAlpha(60);
		lay_his_distance.getBackground().setAlpha(30);
		lay_his_speed.getBackground().setAlpha(60);
		lay_his_1km.getBackground().setAlpha(30);

		lay_char =(LinearLayout) findViewById(R.id.lay_chart);
		lay_char.getBackground().setAlpha(70);

		// Offline, no request is sent and no reply callback runs, so this block fills the same
		// views as onReqResponse.
		if (!DeviceInfo.isNetAvailable(this)) {					
			StatusAllEntity data = (StatusAllEntity) JsonPaserFactory.paserObj(MySharedPreferencesMgr.getString("stats_data",""), HuPuRes.REQ_METHOD_GET_STATS);
			// Nothing is cached before the first reply online (data is null): nothing to show.
			if(data!=null && data.val!=null && !data.val.equals("")) {
				txt_head_time.setText(data.val);
				txt_1km.setText(data.legspeed + "min");
				txt_speed.setText(data.speed + "km/h");
				txt_distance.setText(data.mileage + getString(R.string.distance_kunit));
				txt_time.setText(DateHelper.secondsToStr(Long.valueOf(data.elapsedtime) * 1000,true,true));
				LinearLayout.LayoutParams layPar = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Chart step: a maxMileage of 40 gives 40/20 = 2, then 2 * 5 = 10. Unlike the
				// reply path, there is no step of 1 for small distances here.
				int unit=(int) (Math.ceil(data.maxMileage / 20) * 5);
				layPar.gravity = Gravity.CENTER_HORIZONTAL;
				chartView = new ChartView(this, 2, data.map, getWindowManager().getDefaultDisplay().getWidth(),unit);
				// Clears any earlier chart so that only one is shown.
				lay_char.removeAllViews();
				lay_char.addView(chartView, layPar);
				prev=data.beforeVal;
				next=data.nextVal;
			}		
		} else {  				
			initParameter();
			// The signature covers client, time and token, while only token is added to mParams
			// here.
			Map<String, String> map = new HashMap<String, String>();				
			map.put("client", mDeviceId);
			map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
			map.put("token",MySharedPreferencesMgr.getString("token", "") + "");
			mParams.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			sendRequest(HuPuRes.REQ_METHOD_GET_STATS, null, mParams,new HupuHttpHandler(this), true,RequestUtils.getRequestSign(map));				
		}		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReqResponse(Object object, int transId) {
		super.onReqResponse(object, transId);
		// Only REQ_METHOD_GET_STATS replies are handled; a null reply changes nothing on screen.
		if (object != null) {
			if(transId == HuPuRes.REQ_METHOD_GET_STATS) {
				StatusAllEntity data = (StatusAllEntity) object;
				if (data.val!=null && !data.val.equals("")) {	
					txt_head_time.setText(data.val);
					txt_1km.setText(data.legspeed + "min");   
					txt_speed.setText(data.speed + "km/h");
					txt_distance.setText(data.mileage + getString(R.string.distance_kunit));
					txt_time.setText(DateHelper.secondsToStr(Long.valueOf(data.elapsedtime) * 1000,true,true));
					LinearLayout.LayoutParams layPar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layPar.gravity = Gravity.CENTER_HORIZONTAL;
					int unit;
					// Up to 4 gives a step of 1. Otherwise maxMileage / 20 is rounded up and
					// multiplied by 5, so 40 gives 10 and 60 gives 15.
					if(data.maxMileage <= 4)
				       unit = 1;
					else
					   unit=(int) (Math.ceil(data.maxMileage / 20) * 5);
					chartView = new ChartView(this, 2, data.map, getWindowManager().getDefaultDisplay().getWidth(),unit);
					lay_char.removeAllViews();
					lay_char.addView(chartView, layPar);
					// an empty month shown before hid the chart
					img_def_history.setVisibility(View.GONE);
					lay_char.setVisibility(View.VISIBLE);
					prev=data.beforeVal;
					next=data.nextVal;
				} else {
					// A period without data shows the placeholder image and hides the chart. The
					// header shows the current month as yyyy-MM, and prev and next keep their
					// earlier values, so the arrows still move from the last month that had data.
					img_def_history.setVisibility(View.VISIBLE);
					lay_char.setVisibility(View.GONE);			
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");						
					txt_head_time.setText(sdf.format(new Date(System.currentTimeMillis())));	
				}
			}
		}
	}

	@Override
	public void treatClickEvent(int resId) {
		// Each arrow sends the same signed request as init, with val added both to mParams and to
		// the signature; with no stored prev or next, the press does nothing.
		Map<String, String> map = new HashMap<String, String>();				
		super.treatClickEvent(resId);
		switch (resId) {
		case R.id.lay_left:
			finish();
			break;
		case R.id.btn_move_left://上一月
			if(prev!=null && !prev.equals("")){
				initParameter();
				mParams.put("val", prev);
				map.put("client", mDeviceId);
				map.put("val", prev);
				map.put("token",MySharedPreferencesMgr.getString("token", "") + "");
				map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
				mParams.put("token", MySharedPreferencesMgr.getString("token", "") + "");
				sendRequest(HuPuRes.REQ_METHOD_GET_STATS, null, mParams,new HupuHttpHandler(this), true,RequestUtils.getRequestSign(map));
			}

			break;
		case R.id.btn_move_right://下一月			
			if(next!=null && !next.equals("")){
				initParameter();
				mParams.put("val", next);
				map.put("client", mDeviceId);
				map.put("val", next);
				map.put("token",MySharedPreferencesMgr.getString("token", "") + "");
				map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
				mParams.put("token", MySharedPreferencesMgr.getString("token", "") + "");
				sendRequest(HuPuRes.REQ_METHOD_GET_STATS, null, mParams,new HupuHttpHandler(this), true,RequestUtils.getRequestSign(map));
			}		

			break;
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int transId) {
		super.onErrResponse(error, content, transId);
	}	
}
