/*
 * Splash screen that, one second after each start, sends the user to registration or to the main
 * sliding screen, and syncs with the server first when a network is available. The delayed check
 * in toStartActivity either navigates at once when offline or sends one of two signed requests: an
 * init request, or a multipart profile upload when the stored header_nonetwor flag is set. Replies
 * arrive in onReqResponse, which writes profile fields and splash-image settings through
 * MySharedPreferencesMgr and picks the next screen. Every request pairs mParams, the fields sent,
 * with a separate map of string fields that RequestUtils.getRequestSign turns into a signature.
 */
package com.welrozo.run.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrozo.run.HuPuApp;
import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.InitEntity;
import com.welrozo.run.data.UploadUserEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends HupuBaseActivity {

	ImageView img_splash;
	PendingIntent restartIntent;
	Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_splash);
		img_splash = (ImageView) findViewById(R.id.img_splash);
		HuPuApp.DEVICE_ID = DeviceInfo.getDeviceInfo(this);
		MobclickAgent.onError(SplashActivity.this); 
		// The bundled splash image shows until an init reply supplies a downloaded one.
		img_splash.setBackgroundResource(R.drawable.bg_splash_home);
	}

	@Override
	protected void onStart() {
		// This runs on every onStart; onStop removes a check still pending, so one is posted at a
		// time.
		toStartActivity();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Removes the pending one-second check, so leaving the screen before it fires starts no
		// request and no navigation; the next onStart posts a fresh one.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	private void toStartActivity() {
		
		// The handler was created on the main thread, so this runnable may start activities and
		// touch views directly.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Offline, no server check is possible: an empty stored nickname leads to
				// RegisterActivity with type 1, and any other nickname leads to the main screen.
				if (!DeviceInfo.isNetAvailable(SplashActivity.this)) {
					Intent intent = null;
					if(MySharedPreferencesMgr.getString("nickname", "").equals("")){
						intent = new Intent(SplashActivity.this,RegisterActivity.class);
						intent.putExtra("type", "1");
					}else{
						intent = new Intent(SplashActivity.this,HupuSlidingActivity.class);
				    }
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					SplashActivity.this.finish();
				}  else {   
					
					//更新用户信息
					
					if(MySharedPreferencesMgr.getBoolean("header_nonetwor",false)){
						// With header_nonetwor set, the stored profile and header image are
						// uploaded first. The signature map repeats the text fields as plain
						// strings and adds client and time, but it leaves the header file out.
						Map<String, String> map = new HashMap<String, String>();
						try {
							initParameter();
							mParams.put("nickname",MySharedPreferencesMgr.getString("nickname",""));
							mParams.put("height",MySharedPreferencesMgr.getString("height", ""));
							mParams.put("weight",MySharedPreferencesMgr.getString("weight", ""));
							mParams.put("gender",MySharedPreferencesMgr.getString("gender", ""));
							mParams.put("token",MySharedPreferencesMgr.getString("token", "")+"");
							map.put("client", mDeviceId);
							map.put("nickname",MySharedPreferencesMgr.getString("nickname",""));
							map.put("height",MySharedPreferencesMgr.getString("height", ""));
							map.put("token",MySharedPreferencesMgr.getString("token", "")+"");
							map.put("weight",MySharedPreferencesMgr.getString("weight", ""));
							map.put("gender",MySharedPreferencesMgr.getString("gender", ""));
							// Whole seconds: a 13-digit millisecond count keeps its first 10
							// digits, so 1234567890123 becomes 1234567890.
							map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
							// If the header file is missing, this put throws, and the request at the
							// end goes out without it, signed over the complete map.
							mParams.put("header",new File(MySharedPreferencesMgr.getString("header","")),true);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						sendRequest(HuPuRes.REQ_METHOD_GET_USERINFO, null, mParams, new HupuHttpHandler(SplashActivity.this), false,RequestUtils.getRequestSign(map),"Multipart/form-data"); 
						
					}else{
					// 初始化数据
					initParameter();
					Map<String, String> map = new HashMap<String, String>();
					// dv is sent and signed only once a value other than the default 0 has been
					// stored; otherwise only token, client and time are signed.
					if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
						map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
						mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0") );
					}
					mParams.put("token",MySharedPreferencesMgr.getString("token", "") + "");
					map.put("token",MySharedPreferencesMgr.getString("token", "") + "");
					map.put("client", mDeviceId);
					map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
					sendRequest(HuPuRes.REQ_METHOD_GET_INIT, null, mParams, new HupuHttpHandler(SplashActivity.this), false,RequestUtils.getRequestSign(map));
					}
				}

			}
		}, 1000);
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
		if(object!=null){
			if (transId == HuPuRes.REQ_METHOD_GET_INIT) {
				final InitEntity initInfo=(InitEntity) object;
				// An fnickname that is present but empty accepts the server profile: its fields
				// overwrite the stored ones, header_nonetwor is cleared, calorie and donation are
				// set to 1, and the main screen opens after a further splash delay. A null
				// fnickname falls through to the branches below.
				if (initInfo.fnickname!=null && initInfo.fnickname.equals("")) {			
					Intent intent = new Intent(this,HupuSlidingActivity.class);	
					  MySharedPreferencesMgr.setBoolean("header_nonetwor",false);
					  MySharedPreferencesMgr.setString("nickname", initInfo.nickname);
					  MySharedPreferencesMgr.setString("header", initInfo.header);
					  MySharedPreferencesMgr.setString("height", initInfo.height);
					  MySharedPreferencesMgr.setString("weight", initInfo.weight);
					  MySharedPreferencesMgr.setString("gender", initInfo.gender);	
					  MySharedPreferencesMgr.setString("calorie", "1");	
					  MySharedPreferencesMgr.setString("donation", "1");
					  MySharedPreferencesMgr.setString("donation_text", initInfo.donation_text);
					  if(!initInfo.init_pic.equals("")){
						  if(initInfo.init_pic_vsn>MySharedPreferencesMgr.getInt("pic_version",0)){
						  UrlImageViewHelper.remove(initInfo.init_pic);
						  }
					        String pic_url=initInfo.init_pic;
					        Log.i("ZYN", "mApp.getWallpaperDesiredMinimumWidth()"+mApp.getWallpaperDesiredMinimumWidth());
					        // The variant follows the wallpaper's desired minimum width. Widths
					        // 320, 480, 540, 640 and 960 get a 480-wide file: 480x800 when the
					        // desired height is exactly 800, and 480x854 otherwise. Any other
					        // width, for example 720 or 1080, gets 720x1280. The bundled splash is
					        // passed as the default drawable.
					        switch (mApp.getWallpaperDesiredMinimumWidth()) {
							case 640:
							case 960:
							case 320:
							case 480:
							case 540:
								if(mApp.getWallpaperDesiredMinimumHeight()==800){
								UrlImageViewHelper.setUrlDrawable(img_splash, pic_url+"init"+"_480x800.png", R.drawable.bg_splash_home);
								}else{
								UrlImageViewHelper.setUrlDrawable(img_splash, pic_url+"init"+"_480x854.png", R.drawable.bg_splash_home);
								}
								break;
							default:
								UrlImageViewHelper.setUrlDrawable(img_splash, pic_url+"init"+"_720x1280.png", R.drawable.bg_splash_home);
								break;
							}
					    }else{
					    	img_splash.setBackgroundResource(R.drawable.bg_splash_home);
					    }
					    MySharedPreferencesMgr.setString("adview_url", initInfo.down_url);
					    // Saved after the version comparison above, so a later reply with the same
					    // version skips the cache removal.
					    MySharedPreferencesMgr.setInt("pic_version", initInfo.init_pic_vsn);
					    toStartSActivity();
				}else if(MySharedPreferencesMgr.getBoolean("header_nonetwor",false)){
					Map<String, String> map = new HashMap<String, String>();
					try {
						initParameter();
						mParams.put("nickname",initInfo.fnickname);
						mParams.put("height",MySharedPreferencesMgr.getString("height", ""));
						mParams.put("weight",MySharedPreferencesMgr.getString("weight", ""));
						mParams.put("gender",MySharedPreferencesMgr.getString("gender", ""));
						mParams.put("token",MySharedPreferencesMgr.getString("token", "")+"");
						map.put("token",MySharedPreferencesMgr.getString("token", "")+"");
						map.put("client", mDeviceId);
						map.put("nickname",URLEncoder.encode(initInfo.fnickname, "UTF-8"));
						map.put("height",MySharedPreferencesMgr.getString("height", ""));
						map.put("weight",MySharedPreferencesMgr.getString("weight", ""));
						map.put("gender",MySharedPreferencesMgr.getString("gender", ""));
						map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
						mParams.put("header",new File(MySharedPreferencesMgr.getString("header","")),true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					sendRequest(HuPuRes.REQ_METHOD_GET_USERINFO, null, mParams, new HupuHttpHandler(this), false,RequestUtils.getRequestSign(map),"Multipart/form-data");
				}else{ //无更新保存用户昵称
					// Opened without the type extra, unlike the other routes to registration.
					MySharedPreferencesMgr.setString("nickname", initInfo.fnickname);
					Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}

			// The upload counts as successful when height is present: the returned profile is
			// stored, header_nonetwor is cleared and the main screen opens. A non-null err instead
			// opens RegisterActivity with type 1.
			if (transId == HuPuRes.REQ_METHOD_GET_USERINFO) {
				UploadUserEntity  userInfo=(UploadUserEntity) object;
				if(userInfo.height!=null){
					Intent intent = new Intent(this,HupuSlidingActivity.class);
					MySharedPreferencesMgr.setString("nickname", userInfo.nickname);
					MySharedPreferencesMgr.setString("header", userInfo.header);
					MySharedPreferencesMgr.setString("height", userInfo.height);
					MySharedPreferencesMgr.setString("weight", userInfo.weight);
					MySharedPreferencesMgr.setString("gender", userInfo.gender);
					MySharedPreferencesMgr.setBoolean("header_nonetwor",false);
					MySharedPreferencesMgr.setString("calorie", "1");
					MySharedPreferencesMgr.setString("donation", "1");
					startActivity(intent);
					SplashActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				if(userInfo.err!=null){
                     Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
                     intent.putExtra("type", "1");
                     startActivity(intent);
                     finish();
                     overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			    }
			}
		}			
	}


	@Override
	public void onErrResponse(Throwable error, String content, int transId) {
		// After the toast no navigation or retry happens, so the splash stays until the next
		// onStart posts a new check.
		super.onErrResponse(error, content, transId);
		Toast.makeText(SplashActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the main screen after three seconds. It posts on a new Handler, so onStop's
	 * removeCallbacksAndMessages on the field does not cancel it.
	 */
	private void toStartSActivity(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			Intent intent=new Intent(SplashActivity.this,HupuSlidingActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}, 3000);	
	}

}
