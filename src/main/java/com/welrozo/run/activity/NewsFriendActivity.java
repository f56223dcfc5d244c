/*
 * Shows a list of friends that is fetched once in onCreate and filled through a FriendsAdapter.
 * The request sends the stored token, plus the stored "dv" value when it is not "0", and its sign
 * also covers client and time. When the response arrives, the adapter takes the whole entity, and
 * a placeholder image shows only when the entity's list is null or empty. Back and the left button
 * or layout close the screen with RESULT_OK.
 */
package com.welrozo.run.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.adapter.FriendsAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.FriendsAllEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class NewsFriendActivity extends HupuBaseActivity {

	Context content;
	public ListView list_group;
	public ImageView img_def_data;
	LinearLayout lay_new_friend;
	TextView txt_title;
	private FriendsAdapter tAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_group_friend);
		init(savedInstanceState);
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_def_data = (ImageView) findViewById(R.id.img_def_data);
		img_def_data.setBackgroundResource(R.drawable.icon_no_friends_date);
		lay_new_friend = (LinearLayout) findViewById(R.id.lay_new_friend);
		// The shared layout's new-friend row is hidden on this screen.
		lay_new_friend.setVisibility(View.GONE);
		list_group = (ListView) findViewById(R.id.list_group);
		tAdapter = new FriendsAdapter(this);
		list_group.setAdapter(tAdapter);
		txt_title.setText(R.string.title_xin_friend);
		initParameter();
		mParams.clear();
		Map<String, String> params = new HashMap<String, String>();
		// dv is sent only when its stored value differs from the default "0". It goes into both
		// maps, so the sign matches the body.
		if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
			params.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
			mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
		}
		params.put("token", MySharedPreferencesMgr.getString("token", ""));
		mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		// client and time only feed the sign, and the time is the first ten digits of the
		// millisecond clock, which is whole seconds.
		params.put("client", mDeviceId);
		params.put("time", String.valueOf(System.currentTimeMillis()).substring(
				0, 10));
		sendRequest(HuPuRes.REQ_METHOD_GET_ACCEPTFRIEND, null, mParams, new HupuHttpHandler(this),
				false, RequestUtils.getRequestSign(params));
		setOnClickListener(R.id.btn_left);
		setOnClickListener(R.id.lay_left);
	}

	private void init(Bundle savedInstanceState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles back and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void treatClickEvent(int resourceId) {
		super.treatClickEvent(resourceId);
		switch (resourceId) {
		case R.id.btn_left:
		case R.id.lay_left:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onReqResponse(Object body, int reqsign) {
		super.onReqResponse(body, reqsign);
		if (body != null) {
			if (reqsign == HuPuRes.REQ_METHOD_GET_ACCEPTFRIEND) {
				FriendsAllEntity ls = (FriendsAllEntity) body;
				if (ls == null) {
					return;
				}
				// The adapter is given the entity even when its list is empty, so the rows are
				// replaced on every response.
				tAdapter.setFriendsData(ls);
				// For example, a null list or a list with 0 items shows the placeholder, and a
				// list with 3 items hides it.
				img_def_data.setVisibility(ls.list != null && ls.list.size() > 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int reqsign) {
		// On error the list and placeholder keep their current state, and no retry is made.
		super.onErrResponse(error, content, reqsign);
	}
}
