/*
 * Screen for finding people to add as friends. On opening it asks the server for recommended
 * friends; the search button or icon sends a nickname search instead. Each result is a
 * FriendsAllEntity that replaces the adapter's data. Each request calls initParameter and then
 * fills mParams. A parallel map holds the same values plus client and a seconds timestamp, and
 * RequestUtils.getRequestSign turns that map into the signature sent with the request.
 */
package com.welrozo.run.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrozo.run.R;
import com.welrozo.run.adapter.AddFriendsAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.FriendsAllEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class AddFriendActivity extends HupuBaseActivity {

	Context content;
	LinearLayout lay_search, lay_tuijian;
	EditText reply_text_content;
	InputMethodManager inputMethodManager;
	public ListView list_group;
	public AddFriendsAdapter tAdapter;

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_add_friend);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		reply_text_content = (EditText) findViewById(R.id.reply_text_content);
		init(args);
		list_group = (ListView) findViewById(R.id.list_group);
		lay_search = (LinearLayout) findViewById(R.id.lay_search);
		lay_tuijian = (LinearLayout) findViewById(R.id.lay_tuijian);
		tAdapter = new AddFriendsAdapter(this);
		list_group.setAdapter(tAdapter);
		
		// Clearing focus and hiding the keyboard keeps the input method from opening when the
		// screen first appears.
		reply_text_content.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(
				reply_text_content.getWindowToken(), 0);
		initParameter();

		Map<String, String> map = new HashMap<String, String>();

		// "dv" is sent only when a stored value other than "0" exists; a missing key reads as "0",
		// so it is left out.
		if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
			map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
			mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
		}
		map.put("token", MySharedPreferencesMgr.getString("token", ""));
		mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		// client and time go only into the signed map, not into mParams.
		map.put("client", mDeviceId);
		// The first 10 digits of the millisecond clock are the seconds, e.g. 1234567890123 gives
		// "1234567890"; this holds while the value has 13 digits.
		map.put("time", String.valueOf(System.currentTimeMillis())
				.substring(0, 10));
		// 签名
		sendRequest(HuPuRes.REQ_METHOD_GET_RECOMMENDFRIEND, null, mParams, new HupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map));
		setOnClickListener(R.id.lay_search);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_left);
		setOnClickListener(R.id.to_reply_img);
	}

	private void init(Bundle args) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReqResponse(Object object, int methodId) {
		super.onReqResponse(object, methodId);
		if (object != null) {
			if (methodId == HuPuRes.REQ_METHOD_GET_FINDUSER) {
				FriendsAllEntity obj = (FriendsAllEntity) object;
				// A search result hides the recommendation header, and it stays hidden for the
				// life of this screen.
				lay_tuijian.setVisibility(View.GONE);

				if (obj != null) {
					tAdapter.setData(obj);
					inputMethodManager.hideSoftInputFromWindow(
							reply_text_content.getWindowToken(), 0);
				}

			}

			if (methodId == HuPuRes.REQ_METHOD_GET_RECOMMENDFRIEND) {
				FriendsAllEntity obj = (FriendsAllEntity) object;
				// Recommended users fill the same adapter the search uses, so whichever response
				// arrives last is what the list shows.
				tAdapter.setData(obj);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unused")
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.lay_left:
		case R.id.btn_left:
			finish();
			break;

		case R.id.lay_search:
		case R.id.to_reply_img:
			// Blank or whitespace-only input sends nothing. The check trims, but the nickname
			// below is sent untrimmed, in both maps alike.
			if (!reply_text_content.getText().toString().trim().equals("")) {
				initParameter();

				Map<String, String> map = new HashMap<String, String>();

				if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
					map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
					mParams.put("dv",
							MySharedPreferencesMgr.getString("dv", "0"));

				}
				map.put("token", MySharedPreferencesMgr.getString("token", "")
						+ "");
				mParams.put("token",
						MySharedPreferencesMgr.getString("token", "") + "");
				map.put("client", mDeviceId);
				map.put("time", String.valueOf(System.currentTimeMillis())
						.substring(0, 10));
				map.put("nickname", reply_text_content.getText().toString());
				mParams.put("nickname", reply_text_content.getText().toString());
				// 签名
				sendRequest(HuPuRes.REQ_METHOD_GET_FINDUSER, null, mParams, new HupuHttpHandler(this),
						false, RequestUtils.getRequestSign(map));
			}
			break;
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int methodId) {
		super.onErrResponse(error, content, methodId);
	}

}
