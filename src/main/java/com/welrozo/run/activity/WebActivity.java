/*
 * Full-screen page that loads the url extra into a WebView with JavaScript, zoom and wide viewport
 * enabled, and keeps a progress bar up until a page finishes. It closes with RESULT_CANCELED from
 * the left header button or the Back key, and both exits stop any load in progress and play the
 * same slide-right animation.
 */
package com.welrozo.run.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrozo.run.R;

public class WebActivity extends HupuBaseActivity{
	private WebView mWebView;
	private Handler mHandler=new Handler();	
	String order_Url,orderNumber;
	TextView voice_title;
	ProgressBar progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		progress=(ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.login_webview);	
		order_Url=getIntent().getStringExtra("url");
		orderNumber=getIntent().getStringExtra("order");      
		mWebView.loadUrl(order_Url);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_left);
		WebSettings websettings=mWebView.getSettings();
		websettings.setBuiltInZoomControls(true);
		websettings.setSupportZoom(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setUseWideViewPort(true);
		websettings.setLoadsImagesAutomatically(true);
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void  onPageFinished (WebView view, String url) {
				 super.onPageFinished(view, url);
				 progress.setVisibility(View.GONE);
				 mWebView.setVisibility(View.VISIBLE);
			}
			@Override
			public  void  onPageStarted (WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
				 
			}
	});	
	}
	
	@Override
	public void treatClickEvent(int resId){
		if(resId ==R.id.lay_left || resId == R.id.btn_left){
			mWebView.stopLoading();
			// The same result as the Back key.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
		super.treatClickEvent(resId);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming Back here means it always closes the activity and never steps back through the
        // WebView's history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
        	mWebView.stopLoading();
        	setResult(RESULT_CANCELED);
        	finish();
        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
