/*
 * Shows a share screen for a run in one of two modes, chosen by the "path" intent extra. With no
 * path, it fills the history panel from the intent's elapsed time, date, mileage and calorie
 * extras. With a path, it decodes that file into the image view. Tapping the right button or its
 * layout disables the button and sends one share request with the typed message and stored token,
 * sent as multipart with the picture when a path exists and with the intent's "did" otherwise. A
 * good response closes the screen with RESULT_OK, while an error or empty result re-enables the
 * button.
 */
package com.welrozo.run.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.GroupShareEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GroubShareActivity extends HupuBaseActivity {

	ImageView head_img;
	Context content;
	TextView txt_time;
	TextView txt_share_time;
	TextView txt_kaluli;
	Button btn_right;
	TextView txt_km;
	LinearLayout lay_history;
	LinearLayout lay_tp;
	String filePath;
	EditText reply_text_content;
	InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_groub_share);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lay_tp = (LinearLayout) findViewById(R.id.lay_tp);
		head_img = (ImageView) findViewById(R.id.head_img);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_share_time = (TextView) findViewById(R.id.txt_share_time);
		txt_kaluli = (TextView) findViewById(R.id.txt_kaluli);
		btn_right = (Button) findViewById(R.id.btn_right);
		txt_km = (TextView) findViewById(R.id.txt_km);
		lay_history = (LinearLayout) findViewById(R.id.lay_history);
		// filePath picks the mode here, and treatClickEvent reads it again to choose between the
		// multipart and plain request.
		filePath = getIntent().getStringExtra("path");
		reply_text_content = (EditText) findViewById(R.id.reply_text_content);
		if (filePath == null || filePath.trim().equals("")) {
			// elapsedtime is a count of seconds in string form, and multiplying by 1000 gives
			// milliseconds for DateHelper, so "90" becomes 90000. A missing or non-numeric extra
			// throws NumberFormatException from Long.valueOf.
			txt_share_time.setText(DateHelper.secondsToStr(
					Long.valueOf(getIntent().getStringExtra("elapsedtime"))
							* 1000, true, true));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			Date date1;
			try {
				// The date extra must use the year/month/day slash pattern. A ParseException is
				// only printed and leaves txt_time with its layout text.
				date1 = formatter.parse(getIntent().getStringExtra("date"));
				SimpleDateFormat formatter1 = new SimpleDateFormat("MM月dd日");
				txt_time.setText(formatter1.format(date1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_km.setText(getIntent().getStringExtra("mileage") + "km");
			txt_kaluli.setText(getIntent().getStringExtra("calorie") + "cal");
			lay_history.setVisibility(View.VISIBLE);
			lay_tp.setVisibility(View.GONE);
		} else {
			lay_history.setVisibility(View.GONE);
			lay_tp.setVisibility(View.VISIBLE);
			FileInputStream fis;
			try {
				fis = new FileInputStream(filePath);
				// A file that opens but cannot be decoded gives a null bitmap, which clears the
				// image. A file that cannot be opened is caught as an IOException, and the image
				// view keeps its default.
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				head_img.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The layout and button ids are both registered, so a tap on either area reaches the same
		// case in treatClickEvent.
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_left);
		setOnClickListener(R.id.lay_right);
		setOnClickListener(R.id.btn_right);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReqResponse(Object body, int reqsign) {
		super.onReqResponse(body, reqsign);
		if (body != null) {
			// 10010 is the share request sent from treatClickEvent. An error or a mid of 0 is
			// treated as no share, so the screen stays open and the button can send again.
			if (reqsign == HuPuRes.REQ_METHOD_GET_ADDMESSAGE) {
				GroupShareEntity es = (GroupShareEntity) body;
				if (es == null || es.err != null || es.mid == 0) {
					btn_right.setEnabled(true);
					return;
				}
				// Focus is cleared and the keyboard hidden before finish, so the input method does
				// not stay up over the previous screen.
				reply_text_content.clearFocus();
				setResult(RESULT_OK, null);
				inputMethodManager.hideSoftInputFromWindow(
						reply_text_content.getWindowToken(), 0);
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.title_groupshare_suc), 300).show();
				finish();
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int reqsign) {
		super.onErrResponse(error, content, reqsign);
		// reqsign is not checked, so any failed request re-enables the share button and allows a
		// retry.
		btn_right.setEnabled(true);
	}

	@Override
	public void treatClickEvent(int resourceId) {
		super.treatClickEvent(resourceId);
		// Only mParams is sent. params exists to build the request sign and also carries client
		// and time, which mParams never holds.
		Map<String, String> params = null;
		switch (resourceId) {
		case R.id.lay_right:
		case R.id.btn_right:
			// This stops repeated taps, on the button or its layout, from sending a second share
			// while one is pending.
			if (!btn_right.isEnabled())
				break;
			btn_right.setEnabled(false);
			params = new HashMap<String, String>();
			initParameter();
			// mParams is cleared before filling, so no keys from an earlier request are sent
			// again.
			mParams.clear();
			params.put("client", mDeviceId);

			params.put("message", reply_text_content.getText().toString());
			params.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			// The first ten digits of the millisecond clock are the time in whole seconds, for
			// example 1234567890123 gives "1234567890". This holds while the count has thirteen
			// digits.
			params.put("time", String.valueOf(System.currentTimeMillis())
					.substring(0, 10));

			mParams.put("message", reply_text_content.getText().toString());
			mParams.put("token", MySharedPreferencesMgr.getString("token", "") + "");
			if (filePath != null && !filePath.trim().equals("")) {
				try {
					// If the file is missing, the exception is only printed and the request still
					// goes out without the picture.
					mParams.put("mess_pic", new File(filePath), true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The return skips the "did" step below, so a picture share carries no did in
				// either the body or the sign.
				sendRequest(HuPuRes.REQ_METHOD_GET_ADDMESSAGE, null, mParams, new HupuHttpHandler(this), false,
						RequestUtils.getRequestSign(params), "Multipart/form-data");
				return;
			}
			// did goes into both maps, so the sign covers every field the plain request sends.
			params.put("did", getIntent().getStringExtra("did"));
			mParams.put("did", getIntent().getStringExtra("did"));
			sendRequest(HuPuRes.REQ_METHOD_GET_ADDMESSAGE, null, mParams, new HupuHttpHandler(this), false,
					RequestUtils.getRequestSign(params));
			break;
		case R.id.btn_left:
		case R.id.lay_left:
			// Leaving sets the same RESULT_OK that a successful share sets.
			setResult(RESULT_OK, null);
			finish();
			break;
		}
	}

	/**
	 * Back sets RESULT_OK, closes the screen and is consumed. The superclass handler is never
	 * called for any key, and other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_OK, null);
			finish();
			isKey = true;
		}
		return isKey;
	}
}
