/*
 * Settings screen where the user edits their running profile (nickname display, height, weight,
 * gender, head picture) and binds a Sina Weibo account. onCreateView fills the widgets from
 * MySharedPreferencesMgr, and the click handlers adjust values or open other screens. camera()
 * starts a gallery or camera request, and onActivityResult turns the returned bitmap into a temp
 * file. That file, held in file and file_path, is what onSaveUser either keeps locally when
 * offline or passes to mAct.onRegister. onAuthListener receives the Weibo token and sends it to
 * the server with a signed request.
 */
package com.welrozo.run.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.run.R;
import com.welrozo.run.activity.AboutActivity;
import com.welrozo.run.activity.DonationActivity;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.crop.CropUtil;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.share.ShareInterface;
import com.welrozo.run.share.ShareUtils;
import com.welrozo.run.untils.FileNameGenerator;
import com.welrozo.run.untils.HuRunUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.common.DeviceInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as the ShareInterface callback, so ShareUtils delivers the Weibo authorization
 * result to onAuthListener.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		ShareInterface {

	CircleImageView img_head;
	private Context mcontext;
	public TextView txt_nick_name,txt_sina_bind;// 昵称
	boolean start;
	int REQUEST_CAMERA = 1;
	/**
	 * Empty until onActivityResult stores a new picture; onSaveUser treats empty as "no new head
	 * image" and sends null instead of file.
	 */
	String file_path = "";
	/**
	 * Pixel size passed as outputX and outputY to every crop request, giving a square image of 180
	 * by 180.
	 */
	private int crop = 180;
	/**
	 * Created lazily by the picker dialog as the gallery output target, then replaced by the
	 * CropUtil temp file once a picture arrives.
	 */
	private File file = null;
	/**
	 * Set to true whenever a new head picture has been stored from an activity result.
	 */
	public boolean isUserUpdate = false;
	String url;
	public EditText edit_height, edit_weight;
	public CheckBox check_gril, check_boy;
	/**
	 * Raw stored strings read in onCreateView before they are parsed for display.
	 */
	public String weight, height;// 初始值
	public ShareUtils shareUtils;
	/**
	 * Holds the most recent Weibo access token received in onAuthListener.
	 */
	public String tokenStr = "";

	public SettingFragment() {
		bQuit = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_setting, container, false);
		txt_nick_name = (TextView) v.findViewById(R.id.edit_nick);
		txt_nick_name.setText(MySharedPreferencesMgr.getString("nickname", ""));
		edit_height = (EditText) v.findViewById(R.id.edit_height);
		edit_weight = (EditText) v.findViewById(R.id.edit_weight);
		txt_sina_bind = (TextView) v.findViewById(R.id.txt_sina_bind);
		check_gril = (CheckBox) v.findViewById(R.id.check_gril);
		check_boy = (CheckBox) v.findViewById(R.id.check_boy);
		// The two boxes act as a radio pair: checking one unchecks the other. The resulting
		// unchecked event does nothing, so the listeners never loop. Unchecking by hand can leave
		// both boxes empty, and onSaveUser rejects that.
		check_gril.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_boy.setChecked(false);
					MobclickAgent.onEvent(mAct, "more", "chooseFemale");
				}
			}
		});
		check_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_gril.setChecked(false);
					MobclickAgent.onEvent(mAct, "more", "chooseMale");
				}
			}
		});
		img_head = (CircleImageView) v.findViewById(R.id.img_head);
		// When the flag is set, "header" holds a local file path written by the offline save in
		// onSaveUser, so the image is decoded from disk. A missing file raises
		// FileNotFoundException, which is caught, and the default image stays. Otherwise a
		// non-empty "header" is loaded as a URL, with bg_no_head as the placeholder.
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

		} else {
			if (!MySharedPreferencesMgr.getString("header", "").equals(""))
				UrlImageViewHelper.setUrlDrawable(img_head,
						MySharedPreferencesMgr.getString("header", ""),
						R.drawable.bg_no_head);
		}

		weight = MySharedPreferencesMgr.getString("weight", "");
		height = MySharedPreferencesMgr.getString("height", "");
		// Integer.valueOf drops formatting such as leading zeros. A stored value like "65.5"
		// throws, which leaves that field empty. If height fails first, weight is skipped as well.
		try {
			if (!MySharedPreferencesMgr.getString("height", "").equals(""))
				edit_height.setText(Integer.valueOf(height) + "");
			if (!MySharedPreferencesMgr.getString("weight", "").equals(""))
				edit_weight.setText(Integer.valueOf(weight) + "");

		} catch (NumberFormatException e) {

		}
		// Gender "1" checks the male box and any other non-empty value checks the female one,
		// matching the "1"/"2" that onSaveUser writes.
		if (!MySharedPreferencesMgr.getString("gender", "").equals(""))
			if (MySharedPreferencesMgr.getString("gender", "").equals("1")) {
				check_boy.setChecked(true);
				check_gril.setChecked(false);
			} else {
				check_boy.setChecked(false);
				check_gril.setChecked(true);
			}
		// A non-empty token means an account is already bound, so the row shows the unbind label.
		// The click handler only starts authorization when the token is empty.
		if (!MySharedPreferencesMgr.getString("token", "").trim().equals(""))
			txt_sina_bind.setText(R.string.sina_unbinding);
		else
			txt_sina_bind.setText(R.string.sina_banding);
		// The watchers are attached after the fields are filled, so the initial setText calls are
		// not logged. Later stepper clicks also change the text, and each change fires an event.
		edit_height.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				MobclickAgent.onEvent(mAct, "more", "editHeight");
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
				MobclickAgent.onEvent(mAct, "more", "editWeight");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Button btn_right = (Button) v.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		v.findViewById(R.id.btn_height_cut).setOnClickListener(this);
		v.findViewById(R.id.btn_height_add).setOnClickListener(this);
		v.findViewById(R.id.btn_weight_cut).setOnClickListener(this);
		v.findViewById(R.id.btn_weight_add).setOnClickListener(this);
		v.findViewById(R.id.lay_sina_banding).setOnClickListener(this);
		v.findViewById(R.id.lay_feedback).setOnClickListener(this);
		v.findViewById(R.id.lay_about).setOnClickListener(this);
		v.findViewById(R.id.layout_head).setOnClickListener(this);
		v.findViewById(R.id.lay_juanzhu).setOnClickListener(this);
		HuRunUtils.setTextFouce(edit_weight);
		HuRunUtils.setTextFouce(edit_height);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept for the Toast calls in onSaveUser.
		mcontext = mAct;
		File fileDir = new File(FileNameGenerator.getExternalDir(mAct)
				+ "/runing");
		// a file in the folder's place is removed; an existing folder is kept
		if (fileDir.exists() && !fileDir.isDirectory())
			fileDir.delete();
		else
			fileDir.mkdir();
		// Created here rather than in onCreateView, so the Weibo row depends on onViewCreated
		// having run first.
		shareUtils = ShareUtils.getInstance(getActivity());

	}

	/**
	 * Item 0 is the album and item 1 the camera. The target file under the runing folder is
	 * created only if none exists yet, so reopening the dialog reuses it. Newer systems use a
	 * plain capture (request 2) whose result may go on to a crop step. Older ones delete the file
	 * and ask the camera to crop directly (request 4). The album intent writes into file and uses
	 * request 1.
	 */
	public void camera() {
		CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(mAct).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (file == null) {
							file = new File(
									FileNameGenerator.getExternalDir(mAct)
											+ "/runing/"
											+ FileNameGenerator
													.generator(System
															.currentTimeMillis()
															+ "hupu") + ".png");

						}
						if (item == 1) {
							// ICE_CREAM_SANDWICH_MR1 is API level 15, so this branch runs for any
							// higher code reported by DeviceInfo.
							if (DeviceInfo.getSystemCode() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(getImageByCamera, 2);
							} else {
								// This path gets its picture from the result's "data" extra
								// instead of a file, so the placeholder is removed and file is
								// cleared. The next dialog use creates a new one.
								file.delete();
								file = null;
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								getImageByCamera.putExtra("crop", "true");
								getImageByCamera.putExtra("aspectX", 1);
								getImageByCamera.putExtra("aspectY", 1);
								getImageByCamera.putExtra("outputX", crop);
								getImageByCamera.putExtra("outputY", crop);
								startActivityForResult(getImageByCamera, 4);
								MobclickAgent.onEvent(mAct, "more", "takePic");
							}

						} else {
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							getImage.putExtra("crop", "true");
							getImage.putExtra("aspectX", 1);
							getImage.putExtra("aspectY", 1);
							getImage.putExtra("outputX", crop);
							getImage.putExtra("outputY", crop);
							getImage.setType("image/*");
							startActivityForResult(getImage, 1);
							MobclickAgent.onEvent(mAct, "more", "chooseAlbum");
						}
					}
				}).create();
		dlg.show();

	}

	/**
	 * The checks run in order and stop at the first failure with a toast. Empty or "0" values fail
	 * first. Then height must lie within 100..300 and weight within 20..200, both inclusive and
	 * parsed as doubles, so 99.5 fails and 100 passes. Last, one gender must be checked.
	 */
	public void onSaveUser() {
		MobclickAgent.onEvent(mAct, "more", "saveInfo");
		if (edit_height.getText().toString().trim().equals("")
				|| edit_height.getText().toString().trim().equals("0")) {
			Toast.makeText(mcontext, R.string.height_no_msg, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (edit_weight.getText().toString().trim().equals("")
				|| edit_weight.getText().toString().trim().equals("0")) {
			Toast.makeText(mcontext, R.string.weight_no_msg,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ((Double.valueOf(edit_height.getText().toString().trim()) < 100 || (Double
				.valueOf(edit_height.getText().toString().trim()) > 300))) {
			Toast.makeText(mcontext, R.string.height_no_msg,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ((Double.valueOf(edit_weight.getText().toString().trim()) < 20 || (Double
				.valueOf(edit_weight.getText().toString().trim()) > 200))) {
			Toast.makeText(mcontext, R.string.weight_no_msg,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!check_boy.isChecked() && !check_gril.isChecked()) {
			Toast.makeText(mcontext, R.string.grande_input_msg,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Offline, the profile is only written to preferences. The header path is recorded, with
		// the flag onCreateView reads, only when a new picture was chosen. The nickname is not
		// written here.
		if (!DeviceInfo.isNetAvailable(mAct)) {
			MySharedPreferencesMgr.setString("height", edit_height.getText()
					.toString());
			MySharedPreferencesMgr.setString("weight", edit_weight.getText()
					.toString());
			Toast.makeText(mcontext, R.string.save_user_zone, 300).show();
			if (!file_path.equals("")) {
				MySharedPreferencesMgr.setString("header", file
						.getAbsolutePath());
				MySharedPreferencesMgr.setBoolean("header_nonetwor", true);
			}
			MySharedPreferencesMgr.setString("gender", check_boy.isChecked()
					? "1"
					: "2");
			return;
		}
		// Online, the chosen picture file, or null, goes to the activity together with the stored
		// nickname and the raw field texts.
		mAct.onRegister(
				file_path.equals("") ? null : file, MySharedPreferencesMgr
						.getString("nickname", ""), edit_height.getText()
						.toString(), edit_weight.getText().toString(),
				check_boy.isChecked() ? "1" : "2");

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_head:
			camera();
			break;
		case R.id.btn_height_cut:
			// Height moves by 5 within 100..300, as on the register screen; an empty field starts
			// from 170.
			int count_height_cut = 170;
			if (!edit_height.getText().toString().equals("")) {
				count_height_cut = Integer.valueOf(edit_height.getText()
						.toString()) - 5;
			}
			if (count_height_cut >= 100)
				edit_height.setText(count_height_cut + "");
			break;
		// Upward steps stop at 300. For example, 300 gives 305, which fails the check, so the text
		// stays 300, while an empty field becomes 170.
		case R.id.btn_height_add:
			int count_height_add = 170;
			if (!edit_height.getText().toString().equals("")) {
				count_height_add = Integer.valueOf(edit_height.getText()
						.toString()) + 5;
			}
			if (count_height_add <= 300)
				edit_height.setText(count_height_add + "");
			break;
		// Weight moves by 1 from a default of 60 for an empty field and never goes below 1. For
		// example, "1" minus 1 gives 0, which is clamped back to 1. There is no upper limit here,
		// but onSaveUser still requires 20..200.
		case R.id.btn_weight_cut:
			int count_weight_cut = 60;
			if (edit_weight.getText().toString() != null
					&& !edit_weight.getText().toString().equals("")) {
				count_weight_cut = Integer.valueOf(edit_weight.getText()
						.toString()) - 1;
			}
			count_weight_cut = count_weight_cut <= 1 ? 1 : count_weight_cut;
			edit_weight.setText(count_weight_cut + "");
			break;
		case R.id.btn_weight_add:
			int count_weight_add = 60;
			if (edit_weight.getText().toString() != null
					&& !edit_weight.getText().toString().equals("")) {
				count_weight_add = Integer.valueOf(edit_weight.getText()
						.toString()) + 1;
			}
			count_weight_add = count_weight_add <= 1 ? 1 : count_weight_add;
			edit_weight.setText(count_weight_add + "");
			break;
		// Registering this fragment as the share callback lets the token come back through
		// onAuthListener. When already bound, the click does nothing.
		case R.id.lay_sina_banding:
			if (MySharedPreferencesMgr.getString("token", "").trim()
					.equals("")) {
				shareUtils.setShareCalls(this);
				shareUtils.onAuthSina();// 授权
				MobclickAgent.onEvent(mAct, "more", "bindWeibo");
			}

			break;
		case R.id.lay_feedback:
			UMFeedbackService.openUmengFeedbackSDK(mAct);
			MobclickAgent.onEvent(mAct, "more", "feedback");
			break;

		case R.id.lay_juanzhu:
			intent = new Intent(mAct, DonationActivity.class);
			startActivity(intent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.lay_about:
			intent = new Intent(mAct, AboutActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(mAct, "more", "about");
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * The request codes are checked in separate if blocks, but they are distinct, so at most one
	 * branch runs. Every successful branch shows the bitmap, copies it into a fresh temp file
	 * through CropUtil, points file and file_path at that copy, and sets isUserUpdate. The finally
	 * block closes any stream opened to read the picked file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileInputStream fis = null;
		try {
			// Gallery result: the bitmap in the "data" extra is used first. Otherwise the picture
			// is read from file, where EXTRA_OUTPUT asked the picker to write. With no file there
			// is nothing to read.
			if (requestCode == 1) {
				Bitmap tempPhoto = null;
				if (data != null
						&& data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					tempPhoto = (Bitmap) data.getExtras().get("data");
				} else {
						if(file==null)
							return;
						fis = new FileInputStream(file.getAbsolutePath());
						tempPhoto = BitmapFactory.decodeStream(fis);
				}
				if (tempPhoto != null) {
					img_head.setImageBitmap(tempPhoto);
					file = CropUtil.makeTempFile(
							mAct,
							tempPhoto,
							FileNameGenerator
									.generator(System.currentTimeMillis()
											+ "hupu") + ".png");
					isUserUpdate = true;
					file_path = file.getAbsolutePath();
				}

			} 
			// Camera result: when both a content uri and a bitmap come back, the uri is sent to
			// the system cropper. With return-data set, the cropped bitmap arrives under request
			// 3. Otherwise the returned thumbnail, or failing that the file, is used directly.
			if (requestCode == 2) {
				Bitmap tempPhoto = null;
				if (data != null
						&& data.getData() != null
						&& data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					// the camera returned an image uri: hand it to the system cropper
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", crop);// 输出图片大小
					intent.putExtra("outputY", crop);
					intent.putExtra("scale", true);// 是否保留比例
					intent.putExtra("return-data", true);
					intent.putExtra(
							"outputFormat",
							Bitmap.CompressFormat.JPEG.toString());// 返回格式
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 3);
					return;
				} else {
					if (data != null
							&& data.getExtras() != null
							&& data.getExtras().get("data") != null)
						tempPhoto = (Bitmap) data.getExtras().get("data");
					if (tempPhoto == null && file != null) {
						fis = new FileInputStream(file.getAbsolutePath());
						tempPhoto = BitmapFactory.decodeStream(fis);
						
					}
					if (tempPhoto != null) {
						img_head.setImageBitmap(tempPhoto);
						file = CropUtil.makeTempFile(
								mAct,
								tempPhoto,
								FileNameGenerator
										.generator(System.currentTimeMillis()
												+ "cuplive") + ".png");
						isUserUpdate = true;
						file_path = file.getAbsolutePath();
						return;
					}
				}
			}
			// Cropper result: only the bitmap in the "data" extra is used, and if it is absent
			// nothing changes.
			if (requestCode == 3)
				if (data != null
						&& data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					Bitmap tempPhoto = (Bitmap) data.getExtras().get("data");
					if (tempPhoto == null)
						return;
					file = CropUtil.makeTempFile(
							mAct,
							tempPhoto,
							FileNameGenerator
									.generator(System.currentTimeMillis()
											+ "hupu") + ".png");
					isUserUpdate = true;
					img_head.setImageBitmap(tempPhoto);
					file_path = file.getAbsolutePath();
				}
			// Result of the older-system camera call made with crop extras: again only the "data"
			// extra bitmap is used.
			if (requestCode == 4) {
				if (data != null
						&& data.getExtras() != null
						&& data.getExtras().get("data") != null) {

					Bitmap tempPhoto = (Bitmap) data.getExtras().get("data");
					img_head.setImageBitmap(tempPhoto);
					file = CropUtil.makeTempFile(
							mAct,
							tempPhoto,
							FileNameGenerator
									.generator(System.currentTimeMillis()
											+ "hupu") + ".png");
					isUserUpdate = true;
					file_path = file.getAbsolutePath();
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(fis!=null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * A null token does nothing. mParams carries the request fields, while the separate map adds
	 * the client id and time so that RequestUtils can compute the signature over them. The
	 * response is handed to a HupuHttpHandler on the activity.
	 */
	@Override
	public void onAuthListener(Oauth2AccessToken token) {
		if (token != null) {
			mParams.clear();
			Map<String, String> map = new HashMap<String, String>();
			map.put("client", HupuSlidingActivity.mDeviceId);
			map.put("sina_id", token.getUid());
			map.put("sina_token", token.getToken());
			tokenStr = token.getToken();
			map.put("expire", token.getExpiresTime() + "");
			// Keeping the first 10 characters of the millisecond clock gives whole seconds: a
			// 13-digit value such as 1234567890123 becomes 1234567890.
			map.put("time", String.valueOf(System.currentTimeMillis()).substring(0,10));
			mParams.put("sina_id", token.getUid());
			mParams.put("sina_token", token.getToken());
			mParams.put("expire", token.getExpiresTime() + "");

			mAct.sendRequest(HuPuRes.REQ_METHOD_GET_SAVESINAUSER, null, mParams,
					new HupuHttpHandler(mAct), false,
					RequestUtils.getRequestSign(map));

		}
	}

}
