/*
 * Collects a new user's profile (nickname, height, weight, gender and an avatar picture) and
 * either saves it locally or uploads it, then opens the main sliding screen. The avatar flows from
 * camera() through the album, camera or crop activities into onActivityResult, which decodes the
 * picture, shows it and copies it into a temp file whose path is kept in file_path.
 * treatClickEvent validates the form on submit. With no network it writes the values to shared
 * preferences; otherwise it sends a signed multipart request whose reply reaches onReqResponse.
 * Weibo binding goes through ShareUtils, which calls onAuthListener; that sends a second signed
 * request whose reply also lands in onReqResponse.
 */
package com.welrozo.run.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.welrozo.run.HuPuApp;
import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.crop.CropUtil;
import com.welrozo.run.data.NickEntity;
import com.welrozo.run.data.UploadUserEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.share.ShareInterface;
import com.welrozo.run.share.ShareUtils;
import com.welrozo.run.untils.FileNameGenerator;
import com.welrozo.run.untils.HuRunUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.CircleImageView;
import com.pyj.common.DeviceInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends HupuBaseActivity implements ShareInterface {

	EditText edit_height;
	EditText edit_weight;
	EditText edit_nick;
	CheckBox check_gril;
	CheckBox check_boy;
	CircleImageView img_head;
	/**
	 * Current avatar file: first the target handed to the album picker, later replaced by the temp
	 * copy that each successful result writes.
	 */
	File file;
	ShareUtils shareUtils;
	/**
	 * Base request code: 1 is the album pick, 2 the camera on newer systems, 3 the crop step and 4
	 * the camera with crop extras on older systems.
	 */
	int REQUEST_CAMERA = 1;
	/**
	 * Stays empty until a picture result is stored; the submit branch refuses to continue while it
	 * is empty.
	 */
	String file_path = "";
	int nick_statue = 1;
	/**
	 * Holds the result field of the nickname-check reply.
	 */
	String result = "";
	/**
	 * Width and height in pixels asked of every crop, with a 1:1 aspect ratio.
	 */
	private int crop = 180;
	/**
	 * Height that the +/- buttons step from; typing in the height box does not change it.
	 */
	private int height = 170;
	/**
	 * Weibo token from the last authorization, written to preferences when the Weibo save reply
	 * succeeds.
	 */
	String tokenStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register);
		// The device id is set before any request can be built, since requests in this screen sign
		// with a client id.
		HuPuApp.DEVICE_ID = DeviceInfo.getDeviceInfo(this);
		setOnClickListener(R.id.btn_start_run);
		setOnClickListener(R.id.btn_height_cut);
		setOnClickListener(R.id.btn_height_add);
		setOnClickListener(R.id.btn_weight_cut);
		setOnClickListener(R.id.btn_weight_add);
		setOnClickListener(R.id.layout_head);
		setOnClickListener(R.id.lay_sina_banding);
		// Temp avatar files are created under this folder: a file in its place is removed, an
		// existing folder is kept.
		File f = new File(FileNameGenerator.getExternalDir(this) + "/runing");
		// When a plain file sits at the folder's path it is deleted but no folder is created in
		// its place during this call.
		if (f.exists() && !f.isDirectory()) {
			f.delete();
		} else {
			f.mkdir();
		}
		initView();
		shareUtils = ShareUtils.getInstance(this);
		MobclickAgent.onError(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		edit_weight = (EditText) findViewById(R.id.edit_weight);
		edit_height = (EditText) findViewById(R.id.edit_height);
		edit_nick = (EditText) findViewById(R.id.edit_nick);
		String type = getIntent().getStringExtra("type");
		// The nickname box is editable only when the launching intent carries a "type" extra.
		if (type != null) {// 编辑模式
			edit_nick.setEnabled(true);
		} else {
			edit_nick.setEnabled(false);
		}

		img_head = (CircleImageView) findViewById(R.id.img_head);
		check_gril = (CheckBox) findViewById(R.id.check_gril);
		check_boy = (CheckBox) findViewById(R.id.check_boy);
		// Prefills the nickname from preferences, so a second visit shows the saved name.
		edit_nick.setText(MySharedPreferencesMgr.getString("nickname", ""));
		HuRunUtils.setTextFouce(edit_weight);
		HuRunUtils.setTextFouce(edit_height);
		// Checking one gender box clears the other; unchecking does not check the other, so both
		// can end up clear and gender is then sent as "2".
		check_gril.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean check) {
				if (check) {
					check_boy.setChecked(false);
					MobclickAgent.onEvent(RegisterActivity.this, "register",
							"chooseFemale");
				}
			}
		});
		edit_height.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				MobclickAgent.onEvent(RegisterActivity.this, "register",
						"editHeight");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				MobclickAgent.onEvent(RegisterActivity.this, "register",
						"editWeight");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		check_boy.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean check) {
				if (check) {
					check_gril.setChecked(false);
					MobclickAgent.onEvent(RegisterActivity.this, "register",
							"chooseMale");
				}
			}
		});
	}

	/**
	 * 选择从相册或相机获取头像
	 * */
	public void camera() {
		String[] items = new String[] { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(RegisterActivity.this)
				.setTitle("选择图片").setItems(items, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The target file is named once per screen from a hash of the current
						// time, and is reused for later picks until a result replaces it.
						if (file == null)
							file = new File(FileNameGenerator
									.getExternalDir(RegisterActivity.this)
									+ "/runing/"
									+ FileNameGenerator
											.generator(System
													.currentTimeMillis()
													+ "hupu") + ".png");
						if (item == 1) {// 正常拍照直接返回
							// Newer systems return a plain capture that onActivityResult sends on
							// to a separate crop step; older ones get crop extras on the capture
							// intent itself, so the pre-made file is deleted and the bitmap comes
							// back in the result.
							if (DeviceInfo.getSystemCode() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(getImageByCamera,
										REQUEST_CAMERA + 1);
							} else {
								file.delete();
								file = null;
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								getImageByCamera.putExtra("crop", "true");// 设置可裁剪
								getImageByCamera.putExtra("aspectX", 1);// X方向比例
								getImageByCamera.putExtra("aspectY", 1);// Y方向比例
								getImageByCamera.putExtra("outputX", crop);// 裁剪区宽
								getImageByCamera.putExtra("outputY", crop);// 裁剪区高
								startActivityForResult(getImageByCamera,
										REQUEST_CAMERA + 3);
							}
							MobclickAgent.onEvent(RegisterActivity.this,
									"register", "takePic");
						} else {
							Intent getImage = new Intent(
									Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							// The picker is asked to write into the target file, so
							// onActivityResult can decode it when no "data" bitmap is returned.
							getImage.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							getImage.putExtra("crop", "true");// 设置可裁剪
							getImage.putExtra("aspectX", 1);// X方向比例
							getImage.putExtra("aspectY", 1);// Y方向比例
							getImage.putExtra("outputX", crop);// 裁剪区宽
							getImage.putExtra("outputY", crop);// 裁剪区高
							getImage.setType("image/*");
							startActivityForResult(getImage, REQUEST_CAMERA);
							MobclickAgent.onEvent(RegisterActivity.this,
									"register", "chooseAlbum");
						}
					}
				}).create();
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// At most one stream is opened per call, because the two branches that open one match
		// different request codes; finally closes it.
		InputStream inputStream = null;
		try {
			Bitmap photo = null;
			// resultCode is not read: each branch decides by the request code and by whether the
			// result carries a "data" bitmap.
			if (requestCode == REQUEST_CAMERA) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {// 手机调用本地后有自动裁剪功能,直接从裁剪结果获取
					photo = (Bitmap) data.getExtras().get("data");
				} else if (file != null) {
					inputStream = new FileInputStream(file.getAbsolutePath());
					photo = BitmapFactory.decodeStream(inputStream);
				}
				// A decoded picture is shown and then copied by CropUtil into a new temp file, so
				// file and file_path end up naming the copy rather than the picker's file.
				if (photo != null) {
					img_head.setImageBitmap(photo);
					file = CropUtil.makeTempFile(RegisterActivity.this, photo,
							FileNameGenerator.generator(System
									.currentTimeMillis()
									+ "hupu")
									+ ".png");
					file_path = file.getAbsolutePath();
				}
			}
			// A camera result with both a content Uri and a bitmap is sent on to the system crop
			// activity, whose answer returns with code 3.
			if (requestCode == REQUEST_CAMERA + 1
					&& (data != null && data.getData() != null && data.getExtras() != null && data
							.getExtras().get("data") != null)) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", crop);
				intent.putExtra("outputY", crop);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, REQUEST_CAMERA + 2);
			} else if (requestCode == REQUEST_CAMERA + 1) {
				photo = null;
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					photo = (Bitmap) data.getExtras().get("data");
				}
				if (photo == null && file != null) {
					inputStream = new FileInputStream(file.getAbsolutePath());
					photo = BitmapFactory.decodeStream(inputStream);
				}
				if (photo != null) {
					img_head.setImageBitmap(photo);
					file = CropUtil.makeTempFile(this, photo,
							FileNameGenerator.generator(System
									.currentTimeMillis()
									+ "cuplive")
									+ ".png");
					file_path = file.getAbsolutePath();
				}

			}

			// Crop results carry the cropped bitmap in "data" because the crop intent sets
			// return-data.
			if (requestCode == REQUEST_CAMERA + 2 && data != null
					&& data.getExtras() != null
					&& data.getExtras().get("data") != null) {
				Bitmap photo_temp = (Bitmap) data.getExtras().get("data");
				if (photo_temp != null) {
					file = CropUtil.makeTempFile(RegisterActivity.this,
							photo_temp, FileNameGenerator.generator(System
									.currentTimeMillis()
									+ "hupu")
									+ ".png");
					img_head.setImageBitmap(photo_temp);
					file_path = file.getAbsolutePath();
				}
			}

			// Older-system camera result: the bitmap is stored directly with no extra crop step.
			if (requestCode == REQUEST_CAMERA + 3 && data != null
					&& data.getExtras() != null
					&& data.getExtras().get("data") != null) {
				Bitmap photo_camera = (Bitmap) data.getExtras().get("data");
				img_head.setImageBitmap(photo_camera);
				file = CropUtil
						.makeTempFile(RegisterActivity.this, photo_camera,
								FileNameGenerator.generator(System
										.currentTimeMillis() + "hupu")
										+ ".png");
				file_path = file.getAbsolutePath();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolves a content Uri to a file path by querying the MediaStore DATA column of the first
	 * row; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void treatClickEvent(final int viewId) {
		super.treatClickEvent(viewId);
		switch (viewId) {
		case R.id.layout_head:
			camera();
			break;
		// Height steps by 5 and stays within 100..300: from 170 a press of minus shows 165, and at
		// 100 a further press does nothing.
		case R.id.btn_height_cut:
			if ((height - 5) >= 100) {
				edit_height.setText((height - 5) + "");
				height = height - 5;
			}
			break;
		case R.id.btn_height_add:
			if ((height + 5) <= 300) {
				edit_height.setText((height + 5) + "");
				height = height + 5;
			}
			break;
		case R.id.btn_weight_cut:
			// An empty weight box starts from 60, so the first press shows 60; otherwise the typed
			// value minus 1 is shown, only when it is at most 200, and never below 1.
			int weight_cut = 60;
			if (edit_weight.getText().toString() != null
					&& !edit_weight.getText().toString().equals("")) {
				weight_cut = Integer.valueOf(edit_weight.getText().toString()) - 1;
			}
			if (weight_cut <= 200) {
				edit_weight.setText((weight_cut > 1 ? weight_cut : 1) + "");
			}
			break;
		case R.id.btn_weight_add:
			// Plus mirrors minus: an empty box shows 60, otherwise the typed value plus 1 is shown
			// when it is at least 20, so a typed 18 gives 19 and is not displayed.
			int weight_add = 60;
			if (edit_weight.getText().toString() != null
					&& !edit_weight.getText().toString().equals("")) {
				weight_add = Integer.valueOf(edit_weight.getText().toString()) + 1;
			}
			if (weight_add >= 20) {
				edit_weight.setText((weight_add > 1 ? weight_add : 1) + "");
			}
			break;
		case R.id.lay_sina_banding:
			MobclickAgent.onEvent(RegisterActivity.this, "register",
					"bindWeibo");
			// Registers this activity as the callback so ShareUtils reports the Weibo token
			// through onAuthListener.
			shareUtils.setShareCalls(this);
			shareUtils.onAuthSina();
			break;
		case R.id.btn_start_run:
			MobclickAgent.onEvent(RegisterActivity.this, "register", "saveInfo");
			// 判断信息完整性，不完整提示
			if (!edit_height.getText().toString().trim().equals("")
					&& !edit_height.getText().toString().trim().equals("0")) {
				if (!edit_weight.getText().toString().trim().equals("")
						&& !edit_weight.getText().toString().trim().equals("0")) {

					if (Integer.valueOf(edit_height.getText().toString().trim()) >= 100
							&& Integer.valueOf(edit_height.getText()
									.toString().trim()) <= 300) {
						if (Integer.valueOf(edit_weight.getText().toString()
								.trim()) >= 20
								&& Integer.valueOf(edit_weight.getText()
										.toString().trim()) <= 200) {
							if (file_path.equals("")) {
								Toast.makeText(this, R.string.file_no_msg,
										Toast.LENGTH_SHORT).show();
								break;
							}
							try {
								// Offline path: the profile is saved locally with header_nonetwor
								// set to true, storing the local avatar path in place of a server
								// one, and the main screen opens.
								if (!DeviceInfo.isNetAvailable(this)) {// 判断网络（如果没有网络，直接保持数据本地化）
									MySharedPreferencesMgr.setString(
											"nickname", edit_nick.getText()
													.toString());
									MySharedPreferencesMgr.setString(
											"height", edit_height.getText()
													.toString());
									MySharedPreferencesMgr.setString(
											"weight", edit_weight.getText()
													.toString());
									MySharedPreferencesMgr.setString(
											"header", file.getAbsolutePath());
									MySharedPreferencesMgr.setBoolean(
											"header_nonetwor", true);
									// Gender is "1" only when the boy box is checked, otherwise
									// "2".
									MySharedPreferencesMgr
											.setString(
													"gender",
													check_boy.isChecked() ? "1"
															: "2");
									Intent intent = new Intent(this,
											HupuSlidingActivity.class);
									startActivity(intent);
									RegisterActivity.this.finish();
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									break;
								}
								// Two maps are built: mParams is the multipart body with the
								// avatar file, and prama feeds only the signature, adding client
								// and time and leaving out the file.
								Map<String, String> prama = new HashMap<String, String>();
								initParameter();
								mParams.clear();
								mParams.put(
										"nickname",
										edit_nick.getText().toString());
								mParams.put("height", edit_height.getText()
										.toString());
								mParams.put("weight", edit_weight.getText()
										.toString());
								mParams.put("gender",
										check_boy.isChecked() ? "1" : "2");
								mParams.put("token",
										MySharedPreferencesMgr.getString(
												"token", ""));
								try {
									mParams.put("header", file, true);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								prama.put("client", mDeviceId);
								// Only the signing copy of the nickname is URL-encoded as UTF-8;
								// the body sends it as typed.
								prama.put("nickname", URLEncoder.encode(edit_nick.getText().toString(),"UTF-8"));
								prama.put("height", edit_height.getText().toString());
								prama.put("token",MySharedPreferencesMgr.getString("token", ""));
								prama.put("weight", edit_weight.getText().toString());
								prama.put("gender", check_boy.isChecked() ? "1": "2");
								// A 13-digit millisecond time cut to its first 10 digits gives
								// whole seconds for the signature.
								prama.put("time",String.valueOf(System.currentTimeMillis()).substring(0,10));
								sendRequest(HuPuRes.REQ_METHOD_GET_USERINFO, null,mParams, new HupuHttpHandler(RegisterActivity.this),false,RequestUtils.getRequestSign(prama),"Multipart/form-data");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(this, R.string.weight_no_msg,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.height_no_msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.weight_no_msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.height_no_msg,
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}


	  /**
	   * Returns the larger of the rounded height and width ratios when either side exceeds the
	   * request, else 1: a 1000x800 image for 180x180 gives round(5.56)=6 and round(4.44)=4, so 6.
	   */
	  private static int calculateInSampleSize(BitmapFactory.Options options,
	            int reqWidth, int reqHeight) {
	        final int height = options.outHeight;
	        final int width = options.outWidth;
	        int inSampleSize = 1;
	        if (height > reqHeight || width > reqWidth) {
	            final int heightRatio = Math.round((float) height / (float) reqHeight);
	            final int widthRatio = Math.round((float) width / (float) reqWidth);
	            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
	        }
	        return inSampleSize;
	    }
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("return-data", true);
		// The crop answer comes back with request code 2, which onActivityResult handles in its
		// camera branch.
		startActivityForResult(intent, 2);
	}

	/**
	 * 读取裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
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
	public void onReqResponse(Object response, int id) {
		super.onReqResponse(response, id);
		if (response != null) {
			switch (id) {

			case HuPuRes.REQ_METHOD_GET_USERINFO:
				UploadUserEntity uploadEntity = (UploadUserEntity) response;
				// A server error text is shown and nothing is stored; a reply without height is
				// also ignored without moving on.
				if (uploadEntity.err != null) {
					Toast.makeText(this, uploadEntity.err,Toast.LENGTH_SHORT).show();
				} else {
					if (uploadEntity.height != null) {
						MySharedPreferencesMgr.setString("nickname",
								uploadEntity.nickname);
						// A server reply clears header_nonetwor and stores the server's header
						// value over any local path.
						MySharedPreferencesMgr.setBoolean("header_nonetwor",
								false);
						MySharedPreferencesMgr.setString("header",
								uploadEntity.header);
						MySharedPreferencesMgr.setString("height",
								uploadEntity.height);
						MySharedPreferencesMgr.setString("weight",
								uploadEntity.weight);
						MySharedPreferencesMgr.setString("gender",
								uploadEntity.gender);
						Intent intent = new Intent(this,
								HupuSlidingActivity.class);
						startActivity(intent);
						RegisterActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
				break;
			case HuPuRes.REQ_METHOD_GET_CHECKNICKNAME:
				NickEntity nickEnity = (NickEntity) response;
				result = nickEnity.result;
				break;
			case HuPuRes.REQ_METHOD_GET_SAVESINAUSER:
				UploadUserEntity sinaEntity = (UploadUserEntity) response;
				if (sinaEntity.err != null) {
					Toast.makeText(this, sinaEntity.err,Toast.LENGTH_SHORT).show();
				} else {
					if (sinaEntity.height != null) {
						MySharedPreferencesMgr.setBoolean("header_nonetwor",
								false);
						MySharedPreferencesMgr.setString("nickname",
								sinaEntity.nickname);
						MySharedPreferencesMgr.setString("header",
								sinaEntity.header);
						MySharedPreferencesMgr.setString("height",
								sinaEntity.height);
						MySharedPreferencesMgr.setString("weight",
								sinaEntity.weight);
						// The token is written twice: the Weibo token first, then the server's
						// token, so after success the stored value is the server's.
						MySharedPreferencesMgr.setString("token",tokenStr);
						MySharedPreferencesMgr.setString("gender",
								sinaEntity.gender);
						MySharedPreferencesMgr.setString("token",
								sinaEntity.token);
						Intent intent = new Intent(this,
								HupuSlidingActivity.class);
						startActivity(intent);
						RegisterActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int id) {
		super.onErrResponse(error, content, id);
		// Any failed request shows the content text handed to this callback.
		Toast.makeText(RegisterActivity.this, content,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthListener(Oauth2AccessToken accessToken) {
		// A null token ends the flow with no request sent.
		if (null != accessToken) {
			mParams.clear();
			Map<String, String> prama = new HashMap<String, String>();
			prama.put("client", mDeviceId);
			prama.put("sina_id", accessToken.getUid());
			prama.put("sina_token", accessToken.getToken());
			// The expiry goes out as the decimal text of getExpiresTime, in both the signature map
			// and the body.
			prama.put("expire",accessToken.getExpiresTime() + "");
			prama.put("time",String.valueOf(System.currentTimeMillis()).substring(0,10));
			// Kept so the Weibo save reply can store it.
			tokenStr = accessToken.getToken();
			mParams.put("sina_id", accessToken.getUid());
			mParams.put("sina_token", accessToken.getToken());
			mParams.put("expire", accessToken.getExpiresTime() + "");
			sendRequest(HuPuRes.REQ_METHOD_GET_SAVESINAUSER, null, mParams, new HupuHttpHandler(RegisterActivity.this),false,RequestUtils.getRequestSign(prama));
		}
	}

}
