/*
 * Shows the user's run totals and starts a run. onCreateView binds the views and loads the avatar
 * from preferences, either as a saved file path or as a URL. onViewCreated fills the totals from
 * the cached "runtotal_data" JSON when offline; otherwise it uses the activity's tentity and sends
 * a signed totals request through mAct. The start button turns on location recording in
 * preferences, starts LocationService and opens RuningActivity with request code 1, and
 * onActivityResult passes that result back to the activity.
 */
package com.welrozo.run.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.activity.RuningActivity;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.data.TotalEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.HuRunUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.common.DeviceInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SportFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These view references are null until onCreateView has run, so onViewCreated and any outside
	 * caller depend on inflation having happened first.
	 */
	public TextView txt_time_right, txt_love_right, txt_way_right, txt_number,
			txt_head, txt_head_des;
	public ImageView img_ranking_num, img_ranking_money, img_ranking_mileage;
	public LinearLayout lay_user_img;
	boolean start;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public SportFragment() {
		super();
		bQuit = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_sport, container, false);
		Button btn_start_run = (Button) v.findViewById(R.id.btn_start_run);
		lay_user_img = (LinearLayout) v.findViewById(R.id.lay_user_img);
		txt_time_right = (TextView) v.findViewById(R.id.txt_time_right);
		txt_love_right = (TextView) v.findViewById(R.id.txt_love_right);
		txt_way_right = (TextView) v.findViewById(R.id.txt_way_right);
		txt_number = (TextView) v.findViewById(R.id.txt_number);
		txt_head_des = (TextView) v.findViewById(R.id.txt_head_des);

		img_ranking_num = (ImageView) v.findViewById(R.id.img_ranking_num);
		img_ranking_money = (ImageView) v.findViewById(R.id.img_ranking_money);
		img_ranking_mileage = (ImageView) v
				.findViewById(R.id.img_ranking_mileage);

		txt_head = (TextView) v.findViewById(R.id.txt_head);

		RelativeLayout layout_head = (RelativeLayout) v
				.findViewById(R.id.layout_head);
		RelativeLayout layout_distance = (RelativeLayout) v
				.findViewById(R.id.layout_distance);
		RelativeLayout layout_love = (RelativeLayout) v
				.findViewById(R.id.layout_love);
		RelativeLayout layout_time = (RelativeLayout) v
				.findViewById(R.id.layout_time);
		// Alpha 30 out of 255 leaves the four panel backgrounds about 12% opaque.
		layout_head.getBackground().setAlpha(30);
		layout_distance.getBackground().setAlpha(30);
		layout_love.getBackground().setAlpha(30);
		layout_time.getBackground().setAlpha(30);

		btn_start_run.setOnClickListener(this);

		CircleImageView img_head = (CircleImageView) v
				.findViewById(R.id.head_img);
		Log.i("HU", "=====sport==url==" + MySharedPreferencesMgr.getString("header", ""));
		// When header_nonetwor is set, the "header" value is read as a local file path and
		// decoded. Otherwise a non-empty value is loaded as a URL by UrlImageViewHelper, and an
		// empty one leaves the layout's own image.
		if (MySharedPreferencesMgr.getBoolean("header_nonetwor", false)) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(MySharedPreferencesMgr.getString(
						"header", ""));
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				img_head.setImageBitmap(bitmap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} else if (!MySharedPreferencesMgr.getString("header", "").equals("")) {
			UrlImageViewHelper.setUrlDrawable(img_head,
					MySharedPreferencesMgr.getString("header", ""));
		}
		txt_head.setText(MySharedPreferencesMgr.getString("nickname", ""));
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This stays null on the online branch while the activity has no tentity, and then only
		// the request is sent.
		TotalEntity entity = null;
		// On the offline path every value comes from the last JSON saved under "runtotal_data";
		// before one is saved (registered offline) the request below goes out and fails instead.
		if (!DeviceInfo.isNetAvailable(mAct) && !MySharedPreferencesMgr.getString("runtotal_data", "").equals("")) {
			// The cached string is parsed with the same method id the totals request uses, and the
			// result is cast to TotalEntity.
			entity = (TotalEntity) JsonPaserFactory.paserObj(
					MySharedPreferencesMgr.getString("runtotal_data", ""), HuPuRes.REQ_METHOD_GET_RUNNTOTAL);
			if (entity.total_elapsedtime != null) {
				// Elapsed time is held in seconds and scaled to milliseconds for secondsToStr, so
				// "5400" becomes 5,400,000.
				txt_time_right.setText(DateHelper.secondsToStr(Long
						.valueOf(entity.total_elapsedtime) * 1000, true, true));
			}
			txt_way_right.setText(entity.total_mileage
					+ getString(R.string.distance_kunit));
			txt_number.setText("LV." + entity.level);
			txt_head_des.setText(entity.upgrade_tip);
			// Each medal image is shown and loaded only when its URL is non-blank after trimming;
			// otherwise it is hidden.
			if (entity.medal_mileage != null
					&& !entity.medal_mileage.trim().equals("")) {
				img_ranking_mileage.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_ranking_mileage,
						entity.medal_mileage);
			}else
			{
				img_ranking_mileage.setVisibility(View.GONE);
			}
			if (entity.medal_donation != null
					&& !entity.medal_donation.trim().equals("")) {
				img_ranking_money.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_ranking_money,
						entity.medal_donation);
			}else
			{
				img_ranking_money.setVisibility(View.GONE);
			}
			if (entity.medal_elapssedtime != null
					&& !entity.medal_elapssedtime.trim().equals("")) {
				img_ranking_num.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_ranking_num,
						entity.medal_elapssedtime);
			}else
			{
				img_ranking_num.setVisibility(View.GONE);
			}

			// With no medal set, the mileage image is made visible again with no URL, so it shows
			// whatever drawable the layout gives it. This check does not trim, so an all-spaces
			// value counts as set here even though its icon was hidden above.
			if ((entity.medal_mileage == null || entity.medal_mileage.equals(""))
					&& (entity.medal_donation == null || entity.medal_donation
							.equals(""))
					&& (entity.medal_elapssedtime == null || entity.medal_elapssedtime
							.equals(""))) {
				img_ranking_mileage.setVisibility(View.VISIBLE);
			}
			txt_love_right.setText(entity.total_donation
					+ getString(R.string.money_unit));
		} else {
			// This branch runs when online, or when offline with nothing cached. It fills the
			// views at once from the totals the activity already holds, applying the same medal
			// rules as the offline branch.
			if(mAct.tentity!=null)
			{
				entity = mAct.tentity;
			}	
			if (entity != null) {
				txt_time_right
						.setText(DateHelper.secondsToStr(Long
								.valueOf(mAct.tentity.total_elapsedtime) * 1000,
								true, true));
				txt_way_right.setText(mAct.tentity.total_mileage
						+ getString(R.string.distance_kunit));
				txt_number.setText("LV." + mAct.tentity.level);
				txt_head_des.setText(mAct.tentity.upgrade_tip);
				if (mAct.tentity.medal_mileage != null
						&& !mAct.tentity.medal_mileage.trim().equals("")) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_mileage,
							mAct.tentity.medal_mileage);
				}else
				{
					img_ranking_mileage.setVisibility(View.GONE);
				}
				if (mAct.tentity.medal_donation != null
						&& !mAct.tentity.medal_donation.trim().equals("")) {
					img_ranking_money.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_money,
							mAct.tentity.medal_donation);
				}else
				{
					img_ranking_money.setVisibility(View.GONE);
				}
				if (mAct.tentity.medal_elapssedtime != null
						&& !mAct.tentity.medal_elapssedtime.trim().equals("")) {
					img_ranking_num.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_num,
							mAct.tentity.medal_elapssedtime);
				}else
				{
					img_ranking_num.setVisibility(View.GONE);
				}
				
				txt_love_right.setText(mAct.tentity.total_donation
						+ getString(R.string.money_unit));
				if ((entity.medal_mileage == null || entity.medal_mileage.equals(""))
						&& (entity.medal_donation == null || entity.medal_donation
								.equals(""))
						&& (entity.medal_elapssedtime == null || entity.medal_elapssedtime
								.equals(""))) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
				}

			}
			// The fields client, token and time feed only getRequestSign. mParams, which is shared
			// with the base fragment, is cleared and carries just the token.
			Map<String, String> map = new HashMap<String, String>();
			mParams.clear();
			map.put("client", HupuSlidingActivity.mDeviceId);
			map.put("token", "" + MySharedPreferencesMgr.getString("token", ""));
			// The first 10 digits of the 13-digit millisecond clock are the time in whole seconds:
			// 1234567890123 gives "1234567890".
			map.put("time",
					String.valueOf(System.currentTimeMillis()).substring(0, 10));

			mParams.put("token",
					"" + MySharedPreferencesMgr.getString("token", ""));
			mAct.sendRequest(HuPuRes.REQ_METHOD_GET_RUNNTOTAL, null, mParams,
					new HupuHttpHandler(mAct), false,
					RequestUtils.getRequestSign(map));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_run:
			// A run starts only when HuRunUtils.isOPen(mAct) is true; otherwise the GPS settings
			// are opened and nothing is recorded.
			if (HuRunUtils.isOPen(mAct)) {
				// loc_statue must be true before the service starts, because LocationService
				// records fixes only while it is set.
				MySharedPreferencesMgr.setLong("loc_time", 0);
				MySharedPreferencesMgr.setBoolean("loc_statue", true);
				String locArray = MySharedPreferencesMgr.getString("loc_data",
						"");
				// Only the last stored point is kept, so "a,b,c" becomes "c" and the next fix is
				// measured from it. LocationService zeroes loc_dis only when loc_data is empty.
				if (!locArray.equals("")) {
					String[] loc = locArray.split(",");
					String location = loc[loc.length - 1];
					MySharedPreferencesMgr.setString("loc_data", location);
				}
				mAct.startService(new Intent(mAct, LocationService.class));
				Intent intent = new Intent(mAct, RuningActivity.class);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				HuRunUtils.openGPSSetting(mAct);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so it and the custom code 1 are separate outcomes: RESULT_OK switches
		// to the ranking tab, and code 1 refreshes the user data.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				mAct.onTabRanking();
			}
			if (resultCode == 1) {
				mAct.onUpdateUserData();
			}
		}
	}

}
