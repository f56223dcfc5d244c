/*
 * Shows the group message list and lets the user share either a picture or one saved run record to
 * the group. init() loads the first page and ListScrollListener.onLoadMore() asks for the next
 * one; both fill the inherited mParams and send the request through mAct. A picked or captured
 * picture passes through camera() and onActivityResult() into a temp file, whose path opens
 * GroubShareActivity. A run record is chosen in GroupDialog, which calls back onCallListener().
 * Whenever GroubShareActivity returns RESULT_OK, the list reloads from the first page.
 */
package com.welrozo.run.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrozo.run.R;
import com.welrozo.run.activity.AddFriendActivity;
import com.welrozo.run.activity.FriendActivity;
import com.welrozo.run.activity.GroubShareActivity;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.adapter.GroupAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.crop.CropUtil;
import com.welrozo.run.data.GroubAllEntity;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.HistoryEntity;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.dialog.GroupDialog;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.listener.AppDialogInterface;
import com.welrozo.run.untils.FileNameGenerator;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.IXListViewListener;
import com.welrozo.run.view.XListView;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for the group page, whose list, share button and picture panel are wired up in
 * onCreateView; it receives the chosen run record as the GroupDialog callback.
 */
@SuppressLint("ValidFragment")
public class GroupFragment extends BaseFragment implements View.OnClickListener,
		AppDialogInterface {
	/**
	 * Adapter holding the loaded messages; onLoadMore reads its data to find the paging cursor.
	 */
	public GroupAdapter adatper;
	public ImageView img_def_data;
	public XListView list_group;
	Button btn_share;
	/**
	 * Picture file shared by camera() and onActivityResult(); it is created lazily and replaced by
	 * each temp copy that CropUtil writes.
	 */
	private File file = null;
	/**
	 * Width and height, in pixels, of the square crop asked of the picker and crop intents.
	 */
	private int crop = 180;
	LinearLayout lay_group_add, lay_group_save;
	ImageView img_add, img_camer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the fragment visible again whenever its state is saved.
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.layout_group, container, false);
		LinearLayout layout_head = (LinearLayout) v.findViewById(R.id.lay_left);
		list_group = (XListView) v.findViewById(R.id.list_group);
		btn_share = (Button) v.findViewById(R.id.btn_share);
		img_def_data = (ImageView) v.findViewById(R.id.img_def_data);
		// Pull-down runs init() again and pull-up loads the next page, both via
		// ListScrollListener.
		list_group.setXListViewListener(new ListScrollListener());
		adatper = new GroupAdapter(getActivity());
		lay_group_add = (LinearLayout) v.findViewById(R.id.lay_group_add);
		lay_group_save = (LinearLayout) v.findViewById(R.id.lay_group_save);

		img_add = (ImageView) v.findViewById(R.id.img_add);
		img_camer = (ImageView) v.findViewById(R.id.img_camer);

		layout_head.setOnClickListener(this);
		Button btn_right = (Button) v.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);

		img_add.setOnClickListener(this);
		lay_group_add.setOnClickListener(this);
		img_camer.setOnClickListener(this);
		btn_share.setOnClickListener(this);

		list_group.setPullLoadEnable(true, true);
		// The empty-data image starts hidden.
		img_def_data.setVisibility(View.INVISIBLE);

		// The first page is requested before the adapter is attached; the reply is handled by
		// HupuHttpHandler on mAct.
		init();
		list_group.setAdapter(adatper);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private class ListScrollListener implements IXListViewListener {
		@Override
		public void onRefresh() {
			init();
		}

		@Override
		public void onLoadMore() {
			// mParams is shared with init(), so it is cleared to drop the previous request's keys.
			mParams.clear();
			GroubAllEntity entity = adatper.getData();
			if (entity != null) {
				int size = entity.list.size();
				Map<String, String> map = new HashMap<String, String>();
				// "dv" is sent and signed only when a value other than the default "0" is stored.
				if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
					map.put("dv",
							MySharedPreferencesMgr.getString("dv", "0"));
					mParams.put("dv",
							MySharedPreferencesMgr.getString("dv", "0"));
				}
				// client and time go into the signature map only, not into the sent parameters.
				map.put("client", HupuSlidingActivity.mDeviceId);
				map.put("token",
						MySharedPreferencesMgr.getString("token", ""));
				mParams.put("token",
						MySharedPreferencesMgr.getString("token", ""));
				// The mid of the last loaded message is the cursor for the next page, where init()
				// sends "0" for the first.
				mParams.put("mid", entity.list.get(size - 1).mid + "");
				map.put("mid", entity.list.get(size - 1).mid + "");
				// Unix seconds taken as the first ten digits of the millisecond clock, e.g.
				// 1234567890123 gives "1234567890".
				map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
				mAct.sendRequest(HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST_NEXT, null, mParams,
						new HupuHttpHandler(mAct), false,
						RequestUtils.getRequestSign(map));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到好友个人页面
		case R.id.lay_left:
			Intent intent = new Intent(mAct, FriendActivity.class);
			mAct.startActivity(intent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_right:
			Intent intent1 = new Intent(mAct, AddFriendActivity.class);
			mAct.startActivity(intent1);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		// 添加
		case R.id.lay_group_add:
		case R.id.img_add:
			// The same click toggles the save panel, and the add icon changes to match whether the
			// panel is open.
			if (lay_group_save.getVisibility() == View.VISIBLE) {
				img_add.setBackgroundResource(R.drawable.btn_add);
				lay_group_save.setVisibility(View.GONE);
			} else {
				img_add.setBackgroundResource(R.drawable.btn_add_off);
				lay_group_save.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_camer:
			// Cleared so that onActivityResult opens the share screen only for a path set by this
			// pick.
			file_path = "";
			camera();
			break;
		case R.id.btn_share:
			// 在分享之前判断是否有跑步记录
			HistoryAllEntity hisEntity = (HistoryAllEntity) JsonPaserFactory
					.paserObj(
							MySharedPreferencesMgr.getString("history_data", ""),
							HuPuRes.REQ_METHOD_GET_HISTORY);
			// The dialog is shown only when the cached history has at least one key, so it always
			// has a record to offer.
			if (hisEntity != null
					&& hisEntity.mKeys != null
					&& hisEntity.mKeys.size() != 0) {
				GroupDialog dialog = new GroupDialog(getActivity(), hisEntity);
				// The chosen record comes back through onCallListener.
				dialog.setCall(this);
				dialog.goShow();
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						getActivity().getString(R.string.title_no_gourp_des),
						300).show();
			}
			break;
		}

	}

	public void camera() {
		// Index 0 picks from the album and index 1 takes a photo; the listener below tests item ==
		// 1 for the camera.
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(mAct).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Intent getImage = null;

						// The target file is made once and kept across picks until
						// onActivityResult replaces it.
						if (file == null) {
							file = new File(FileNameGenerator.getExternalDir(mAct)
									+ "/runing/"
									+ FileNameGenerator.generator(System
											.currentTimeMillis() + "hupu") + ".png");
						}

						if (item == 1) {
							// Above API 15 a plain capture is started as request 2, and cropping
							// happens later in onActivityResult.
							if (DeviceInfo.getSystemCode() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								getImage = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(getImage, 2);

							} else {

								// 直接调用系统的裁剪功能

								file.delete();
								// On older systems the capture itself is asked to crop and return
								// the picture as a "data" extra for request 4, so no target file
								// is kept.
								file = null;

								getImage = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								getImage.putExtra("crop", "true");
								getImage.putExtra("aspectX", 1);
								getImage.putExtra("aspectY", 1);
								getImage.putExtra("outputX", crop);
								getImage.putExtra("outputY", crop);
								startActivityForResult(getImage, 4);
								MobclickAgent.onEvent(mAct, "more", "takePic");
							}
						} else {
							getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							// The album picker is asked to write its square crop into the target
							// file, which request 1 reads if no bitmap extra comes back.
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

	String file_path = "";
	private int resGroubShare = 5;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap tempPhoto = null;
		FileInputStream fis = null;
		// Request codes: 1 album, 2 camera, 3 crop of a camera shot, 4 older-system camera with
		// crop, 5 return from the share screen.
		Log.i("HU", "requestCode==requestCode=" + requestCode + " resultCode="
				+ resultCode);
		// A finished share reloads the list from the first page and skips the picture handling
		// below.
		if (requestCode == resGroubShare
				&& resultCode == Activity.RESULT_OK) {
			init();
			return;
		}
		// A cancelled pick or camera brings no picture; the file of an earlier pick is not reused.
		if (resultCode != Activity.RESULT_OK)
			return;
		try {

			if (requestCode == 1) {
				// The bitmap extra is preferred, and the file written by the picker is the
				// fallback.
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					tempPhoto = (Bitmap) data.getExtras().get("data");
				} else if (file != null) {
					fis = new FileInputStream(file.getAbsolutePath());
					tempPhoto = BitmapFactory.decodeStream(fis);
				}

				if (tempPhoto != null) {
					String filename = FileNameGenerator
							.generator(System.currentTimeMillis() + "hupu")
							+ ".png";
					// The picture is copied to a new temp file, and its path is what the share
					// screen receives.
					file = CropUtil.makeTempFile(mAct, tempPhoto, filename);
					file_path = file.getAbsolutePath();
				} else {
					return;
				}

			}

			if (requestCode == 2) {
				// With both a content Uri and a bitmap, the shot is sent to the system crop
				// activity as request 3, and file_path stays empty so the share screen waits for
				// the crop.
				if (data != null && data.getData() != null
						&& data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", crop);
					intent.putExtra("outputY", crop);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", true);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 3);
				} else {
					// Without a Uri the thumbnail extra is used, then the target file; if neither
					// yields a bitmap, nothing is shared.
					if (data != null && data.getExtras() != null
							&& data.getExtras().get("data") != null) {
						tempPhoto = (Bitmap) data.getExtras().get("data");
					}

					if (tempPhoto == null && file != null) {
						fis = new FileInputStream(file.getAbsolutePath());
						tempPhoto = BitmapFactory.decodeStream(fis);
					}
					if (tempPhoto != null) {
						String filename = FileNameGenerator
								.generator(System.currentTimeMillis() + "cuplive")
								+ ".png";
						file = CropUtil.makeTempFile(mAct, tempPhoto, filename);
						file_path = file.getAbsolutePath();
					} else {
						return;
					}
				}

			}

			if (requestCode == 3) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					tempPhoto = (Bitmap) data.getExtras().get("data");
					// A crop result with no bitmap ends here, and file_path stays as it was.
					if (tempPhoto != null) {
						String filename = FileNameGenerator
								.generator(System.currentTimeMillis() + "hupu")
								+ ".png";
						file = CropUtil.makeTempFile(mAct, tempPhoto, filename);
						file_path = file.getAbsolutePath();
					} else {
						if (fis != null) {
							fis.close();
						}
						return;
					}
				}

			}

			if (requestCode == 4) {
				// An empty reply leaves file_path empty, so no share screen opens.
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					tempPhoto = (Bitmap) data.getExtras().get("data");
					String filename = FileNameGenerator
							.generator(System.currentTimeMillis() + "hupu")
							+ ".png";
					file = CropUtil.makeTempFile(mAct, tempPhoto, filename);
					file_path = file.getAbsolutePath();
				}

			}

			// Reached by every request code that set a path; the share screen's result returns as
			// request 5 and triggers a reload.
			if (!file_path.trim().equals("")) {
				Intent intent1 = new Intent(mAct,
						GroubShareActivity.class);
				intent1.putExtra("path", file_path);
				startActivityForResult(intent1, resGroubShare);

				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream opened for a file fallback is closed here on every exit, including the
			// early returns.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/***
	 * 分享全局对话框监听
	 */
	@Override
	public void onCallListener(HistoryEntity entity) {
		Intent intent1 = new Intent(mAct,
				GroubShareActivity.class);
		// The record's run figures are passed as separate extras; did is passed as a string.
		intent1.putExtra("mileage", entity.mileage);
		intent1.putExtra("elapsedtime", entity.elapsedtime);
		intent1.putExtra("donation", entity.donation);
		intent1.putExtra("speed", entity.speed);
		intent1.putExtra("legspeed", entity.legspeed);
		intent1.putExtra("calorie", entity.calorie);
		intent1.putExtra("date", entity.date);
		intent1.putExtra("day", entity.day);
		intent1.putExtra("did", entity.did + "");

		// Started with the same request code as the picture share, so a RESULT_OK reply reloads
		// the list as well.
		startActivityForResult(intent1, resGroubShare);

		mAct.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);

	}

	/**
	 * Builds the first-page request with mid "0", signed over a separate map that also holds
	 * client, token and the time in seconds.
	 */
	public void init() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
			map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
			mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
		}
		map.put("client", HupuSlidingActivity.mDeviceId);
		map.put("token", MySharedPreferencesMgr.getString("token", "") + "");
		// mid "0" asks for the newest page, and onLoadMore replaces it with the last loaded mid.
		mParams.put("mid", "0");
		map.put("mid", "0");
		mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		map.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
		mAct.sendRequest(HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST, null, mParams,
				new HupuHttpHandler(mAct), false,
				RequestUtils.getRequestSign(map));

	}
}
