/*
 * Shows a history summary (legspeed, speed, mileage and elapsed time) above a pinned-header list
 * of entries, and opens StatusActivity from the right-hand button. onCreateView binds the views
 * and attaches an empty HistoryListAdapter, and onViewCreated then fills them. Offline, the
 * summary and the list come from JSON cached under the "history_data" preference. Online, the
 * summary comes from the activity's hEntity, if it has one, and a signed history request is sent;
 * that branch does not fill the list itself.
 */
package com.welrozo.run.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.StatusActivity;
import com.welrozo.run.adapter.HistoryListAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.PinnedHeaderListView;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HistoryFragment extends BaseFragment implements View.OnClickListener {

	public TextView txt_time;
	public TextView txt_distance;
	public TextView txt_speed;
	public TextView txt_1km;
	public ImageView img_def_history;
	public PinnedHeaderListView list_ranking;
	public Button btn_right;

	/**
	 * Created in onCreateView and given data in onViewCreated only on the offline path, and only
	 * when the cached entity has at least one key.
	 */
	public HistoryListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	boolean start;
	String url;

	/**
	 * Sets bQuit, inherited from BaseFragment, on every instance. The constructor takes no
	 * arguments, so the framework can recreate the fragment.
	 */
	public HistoryFragment() {
		bQuit = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs after the superclass has written its state, setting the user-visible hint back to
		// true on each save.
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.layout_history, container, false);

		btn_right = (Button) v.findViewById(R.id.btn_right);
		list_ranking = (PinnedHeaderListView) v.findViewById(R.id.list_ranking);
		txt_time = (TextView) v.findViewById(R.id.txt_time);
		txt_distance = (TextView) v.findViewById(R.id.txt_distance);
		img_def_history = (ImageView) v.findViewById(R.id.img_def_history);
		txt_speed=(TextView) v.findViewById(R.id.txt_speed);
		txt_1km=(TextView) v.findViewById(R.id.txt_1km);
		LinearLayout lay_his_time = (LinearLayout) v.findViewById(R.id.lay_his_time);
		LinearLayout lay_his_distance = (LinearLayout) v.findViewById(R.id.lay_his_distance);
		LinearLayout lay_his_speed = (LinearLayout) v.findViewById(R.id.lay_his_speed);
		LinearLayout lay_his_1km = (LinearLayout) v.findViewById(R.id.lay_his_1km);

		// Alpha runs from 0 to 255, so alternating 60 and 30 gives neighbouring summary tiles
		// different translucency.
		lay_his_time.getBackground().setAlpha(60);
		lay_his_distance.getBackground().setAlpha(30);
		lay_his_speed.getBackground().setAlpha(60);
		lay_his_1km.getBackground().setAlpha(30);
		// Both pull gestures are off, so the list's content comes from adapter.setData.
		list_ranking.setPullRefreshEnable(false);
		list_ranking.setPullMoreEnable(false);
		adapter = new HistoryListAdapter(mAct);
		list_ranking.setAdapter(adapter);
		btn_right.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!DeviceInfo.isNetAvailable(mAct)) {
			// offline: show the cached history
			HistoryAllEntity hisEntity = (HistoryAllEntity) JsonPaserFactory.paserObj(
					MySharedPreferencesMgr.getString("history_data", ""),
					HuPuRes.REQ_METHOD_GET_HISTORY);
			txt_1km.setText(hisEntity.legspeed+getString(R.string.speed_unit));
			txt_speed.setText(hisEntity.speed+"km/h");
			txt_distance.setText(hisEntity.mileage+getString(R.string.distance_kunit));
			if(hisEntity.elapsedtime!=null)
				txt_time.setText(DateHelper.secondsToStr(hisEntity.elapsedtime.longValue() * 1000L,true,true));
			// A null or empty key set shows the placeholder image instead of the list.
			if (hisEntity.mKeys == null || hisEntity.mKeys.size() == 0) {
				img_def_history.setVisibility(View.VISIBLE);
				list_ranking.setVisibility(View.GONE);
			} else {
				img_def_history.setVisibility(View.GONE);
				list_ranking.setVisibility(View.VISIBLE);
				adapter.setData(hisEntity);
			}
		} else {
			// The summary is filled only when the activity already holds an entity. The request
			// below is sent either way.
			if(mAct.hEntity!=null){
			txt_1km.setText(mAct.hEntity.legspeed+getString(R.string.speed_unit));
			txt_speed.setText(mAct.hEntity.speed+"km/h");
			txt_distance.setText(mAct.hEntity.mileage+getString(R.string.distance_kunit));
			if(mAct.hEntity.elapsedtime!=null)
				txt_time.setText(DateHelper.secondsToStr(mAct.hEntity.elapsedtime.longValue() * 1000L,true,true));
			}
			// mParams is a shared field, so it is cleared to drop earlier values. Here it carries
			// only the token. The map also holds client and time, and is used only to compute the
			// signature.
			mParams.clear();
			Map<String, String> map = new HashMap<String, String>();
			map.put("client", HupuSlidingActivity.mDeviceId);
			// Keeps the first 10 digits of the millisecond clock, which is whole seconds:
			// 1234567890123 becomes "1234567890".
			map.put("time",
					String.valueOf(System.currentTimeMillis()).substring(0, 10));
			map.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			mParams.put("token", MySharedPreferencesMgr.getString("token", "")+"");
			mAct.sendRequest(
					HuPuRes.REQ_METHOD_GET_HISTORY,
					null,
					mParams,
					new HupuHttpHandler(mAct),
					false,
					RequestUtils.getRequestSign(map));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(mAct, StatusActivity.class);
			startActivity(intent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Logs the button tap as a "history" analytics event.
			MobclickAgent.onEvent(mAct, "history", "chickStatBtn");

			break;
		}
	}
}
