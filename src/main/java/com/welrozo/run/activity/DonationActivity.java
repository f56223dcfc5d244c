/*
 * Donation screen: the user types an amount, which is checked and formatted, then sent in a signed
 * request together with the login token. A DonationEntity reply carries an order number and a URL,
 * and both are passed to WebActivity to continue the payment. Leaving through the left bar, the
 * left button or the back key sets result code 1 for the caller.
 */
package com.welrozo.run.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.DonationEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DonationActivity extends HupuBaseActivity {

	Context content;
	EditText reply_text_content;
	TextView txt_donation;
	InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_donation);
		txt_donation = (TextView) findViewById(R.id.txt_donation);
		reply_text_content = (EditText) findViewById(R.id.reply_text_content);
		txt_donation.setText(MySharedPreferencesMgr.getString("donation_text",
				""));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init(args);

		setOnClickListener(R.id.btn_left);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.commit_reply);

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
			// Result code 1 with no data tells the calling screen that the user left the donation
			// screen.
			setResult(1, null);
			finish();
			break;
		case R.id.commit_reply:

			initParameter();
			try {
				// parseDouble throws on empty or non-numeric text; the catch below swallows it, so
				// nothing is sent and no message is shown.
				Double pay = Double.parseDouble(reply_text_content.getText()
						.toString());
				inputMethodManager.hideSoftInputFromWindow(
						reply_text_content.getWindowToken(), 0);
				// Amounts below 0.01 are dropped silently. Amounts from 0.01 up to but not
				// including 1.00, such as 0.5, show the minimum-amount toast. An amount of 3 goes
				// on as "3.00".
				if (pay < 0.01) {
					return;
				} else if (pay < 1.00) {
					showToast(getApplicationContext().getString(
							R.string.title_donation_min));

					return;
				}
				// "#0.00" always gives two decimals: 5 becomes "5.00" and 12.5 becomes "12.50".
				// The decimal separator is always ".", whatever the default locale.
				DecimalFormat Formater = new DecimalFormat();
				Formater.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
				Formater.applyPattern("#0.00");
				Map<String, String> map = new HashMap<String, String>();
				if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
					map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
					mParams.put("dv",
							MySharedPreferencesMgr.getString("dv", "0"));
				}
				// The same formatted string goes into both maps, so the signed value matches the
				// value sent.
				map.put("pay", Formater.format(pay) + "");
				mParams.put("pay", Formater.format(pay) + "");
				map.put("token", MySharedPreferencesMgr.getString("token", "")
						+ "");
				mParams.put("token",
						MySharedPreferencesMgr.getString("token", "") + "");
				map.put("client", mDeviceId);
				// Seconds timestamp, taken from the first 10 digits of the millisecond clock; it
				// is signed but not put into mParams.
				map.put("time", String.valueOf(System.currentTimeMillis())
						.substring(0, 10));
				
				sendRequest(HuPuRes.REQ_METHOD_GET_DONATION, null, mParams, new HupuHttpHandler(this),
						false, RequestUtils.getRequestSign(map));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
	}

	@Override
	public void onReqResponse(Object object, int methodId) {
		super.onReqResponse(object, methodId);
		if (object != null) {

			if (methodId == HuPuRes.REQ_METHOD_GET_DONATION) {
				DonationEntity obj = (DonationEntity) object;
				if (obj == null) {
					return;
				}
				Intent intent;
				intent = new Intent(this, WebActivity.class);
				// WebActivity reads the "order" and "url" extras; the keyboard is hidden after the
				// new screen is started.
				intent.putExtra("order", obj.orderNo);
				intent.putExtra("url", obj.url);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				reply_text_content.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(
						reply_text_content.getWindowToken(), 0);

			}
		}

	}

	@Override
	public void onErrResponse(Throwable error, String content, int methodId) {
		super.onErrResponse(error, content, methodId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press sets the same result code 1 as the left buttons, and then the default
		// handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1, null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
