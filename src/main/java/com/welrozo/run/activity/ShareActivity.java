/*
 * Shows the run summary passed in "result", with the distance before "km" and the amount before
 * "元" enlarged. Type "1" hides the share images and buttons, and any other type shows them. Back
 * and btn_pause end the screen with result 1 or RESULT_OK for the caller to act on. btn_complete
 * opens StatusActivity, and the two share buttons send the plain text.
 */
package com.welrozo.run.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.share.ShareUtils;
import com.welrozo.run.untils.HuRunUtils;
import com.pyj.common.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareActivity extends HupuBaseActivity {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private String shareTxt;
	private TextView txt_share;
	SpannableString spannable;
	Context content;

	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_share);
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		FrameLayout layout_share_txt = (FrameLayout) findViewById(R.id.layout_share_txt);
		layout_share_txt.getBackground().setAlpha(30);
		txt_share = (TextView) findViewById(R.id.txt_share);
		shareTxt = getIntent().getStringExtra("result");
		type = getIntent().getStringExtra("type");
		ImageView img_share1 = (ImageView) findViewById(R.id.img_share1);
		ImageView img_share2 = (ImageView) findViewById(R.id.img_share2);
		LinearLayout layout_share_method = (LinearLayout) findViewById(R.id.layout_share_method);
		String share;
		// For type "1", the share images and the share-method row are hidden; for any other type
		// they are shown.
		if (type.equals("1")) {
			share = getNumbers(shareTxt);
			img_share1.setVisibility(View.GONE);
			img_share2.setVisibility(View.GONE);
			layout_share_method.setVisibility(View.GONE);
		} else {
			share = getNumbers("   "+shareTxt);
			img_share1.setVisibility(View.VISIBLE);
			img_share2.setVisibility(View.VISIBLE);
			layout_share_method.setVisibility(View.VISIBLE);
		}
		txt_share.setVisibility(View.VISIBLE);
		spannable = new SpannableString(shareTxt);
		// For a text such as "Ran 3.2km, raised 6.4元", share is "3.2km,6.4元", so distance is "3.2"
		// and meney is ",6.4" with the comma removed, giving "6.4".
		String distance = share.split("km")[0];
		String meney = share.split("km")[1].split("元")[0].replace(",", "");
		// If a number is not found, indexOf gives -1 and setSpan throws; the text then keeps its
		// normal size from that span on.
		try {
			spannable.setSpan(new AbsoluteSizeSpan(DeviceInfo.DipToPixels(this, 40)), shareTxt.indexOf(distance + "km"), shareTxt.indexOf(distance + "km") + distance.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new AbsoluteSizeSpan(DeviceInfo.DipToPixels(this, 40)), shareTxt.indexOf(meney + "元"), shareTxt.indexOf(meney + "元") + meney.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}

		txt_share.setText(spannable);
		txt_share.setMovementMethod(LinkMovementMethod.getInstance());
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_weibo);
		setOnClickListener(R.id.btn_weixin);

		setOnClickListener(R.id.btn_complete);
		setOnClickListener(R.id.btn_pause);
		setOnClickListener(R.id.btn_left);
	}

	/**
	 * Keeps only digits, '.', ',', 'k', 'm' and '元'; every other character is removed.
	 */
	public String getNumbers(String content) {
		Pattern pattern = Pattern.compile("[^0-9.,km,元]");
		Matcher matcher = pattern.matcher(content);
		String result = matcher.replaceAll("");
		return result;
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

	/**
	 * Back returns 1 and btn_pause returns RESULT_OK; RuningActivity finishes on either code.
	 * btn_complete opens StatusActivity without closing this screen.
	 */
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		Intent intent;
		switch (id) {
		case R.id.lay_left:
		case R.id.btn_left:
			setResult(1, null);
			finish();
			break;
		case R.id.btn_complete:
			intent = new Intent(this, StatusActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_pause:
			setResult(RESULT_OK, null);
			finish();
			break;
		case R.id.btn_weibo:
			ShareUtils.getInstance(this).shareMessage(shareTxt,null);
			break;
		case R.id.btn_weixin:
			HuRunUtils.shareToFriend(this, shareTxt);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an id from the current time in milliseconds, with type put in front when it is not
	 * null.
	 */
	private String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 1 before the superclass handles the key, so the caller sees the same code as
		// from the back buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1, null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
