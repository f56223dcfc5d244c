/*
 * Shows a ranking screen that switches between a total ranking and a friends ranking. Each ranking
 * has its own ListView and adapter, and the screen also shows the nickname, head image, rank texts
 * and up to three medal images. onRankingType does the switching: it fills the header from an
 * entity the activity holds when online, or from JSON cached in preferences when offline, and
 * sends a signed standings request when no entity exists or a refresh is asked for. The activity's
 * rankType and currankType hold the next type and the current type, so each lay_left tap toggles
 * between the two. A friends view without a stored token starts Sina authorization, and
 * onAuthListener then sends the returned credentials. The share button offers Sina or WeChat
 * sharing of text built from distance and rank.
 */
package com.welrozo.run.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuSlidingActivity;
import com.welrozo.run.adapter.RankingListAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.JsonPaserFactory;
import com.welrozo.run.data.RankAllEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.share.ShareInterface;
import com.welrozo.run.share.ShareUtils;
import com.welrozo.run.untils.HuRunUtils;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.common.DeviceInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RankingFragment extends BaseFragment implements View.OnClickListener,
		ShareInterface {
	public LinearLayout lay_user_img;

	public TextView txt_ranking_head;
	public LinearLayout lay_left;
	public TextView txt_number;
	public TextView txt_rank_amount;
	public TextView txt_nick_name;
	public ListView list_total_ranking;
	public ListView list_user_ranking;
	public CircleImageView img_user_head;
	public TextView txt_user_amount;
	public ImageView img_no_binder;
	public ImageView img_ranking_mileage;
	public ImageView img_ranking_money;
	public ImageView img_ranking_num;
	/**
	 * Backs list_total_ranking (type 1); uAdapter below backs list_user_ranking (type 2).
	 */
	public RankingListAdapter tAdapter;
	public RankingListAdapter uAdapter;

	public Button btn_share;
	/**
	 * Assigned in onViewCreated and used by the friends branch of onRankingType to start Sina
	 * authorization.
	 */
	ShareUtils shareUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	boolean start;
	String url;

	public RankingFragment() {
		bQuit = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.layout_rank, container, false);

		lay_user_img = (LinearLayout) v.findViewById(R.id.lay_user_img);
		Button btn_share = (Button) v.findViewById(R.id.btn_share);

		txt_nick_name = (TextView) v.findViewById(R.id.txt_nick_name);
		txt_ranking_head = (TextView) v.findViewById(R.id.txt_ranking_head);

		img_ranking_num = (ImageView) v.findViewById(R.id.img_ranking_num);
		img_ranking_money = (ImageView) v.findViewById(R.id.img_ranking_money);
		img_ranking_mileage = (ImageView) v
				.findViewById(R.id.img_ranking_mileage);
		img_no_binder=(ImageView) v.findViewById(R.id.img_no_binder);
		txt_rank_amount = (TextView) v.findViewById(R.id.txt_rank_amount);
		txt_number = (TextView) v.findViewById(R.id.txt_number);

		lay_left = (LinearLayout) v.findViewById(R.id.lay_left);
		list_total_ranking = (ListView) v.findViewById(R.id.list_total_ranking);
		list_user_ranking = (ListView) v.findViewById(R.id.list_user_ranking);

		img_user_head = (CircleImageView) v.findViewById(R.id.img_user_head);

		txt_user_amount = (TextView) v.findViewById(R.id.txt_user_amount);
		RelativeLayout layout_head=(RelativeLayout) v.findViewById(R.id.layout_head);
		RelativeLayout layout_rank_title=(RelativeLayout) v.findViewById(R.id.layout_rank_title);
		layout_head.getBackground().setAlpha(50); // 0~255透明度值
		layout_rank_title.getBackground().setAlpha(10); // 0~255透明度值
		tAdapter = new RankingListAdapter(mAct);
		uAdapter = new RankingListAdapter(mAct);
		list_total_ranking.setAdapter(tAdapter);
		list_user_ranking.setAdapter(uAdapter);
		// Starts from the stored nickname. onRankingType overwrites it with the entity's nickname
		// once an entity is available.
		txt_nick_name.setText(MySharedPreferencesMgr.getString("nickname", ""));
		// When this flag is set, "header" is read as a local file path and decoded; otherwise it
		// is loaded as a URL.
		if(MySharedPreferencesMgr.getBoolean("header_nonetwor", false)){
			try {
				FileInputStream  fis;
				fis = new FileInputStream(MySharedPreferencesMgr.getString("header", ""));
				Bitmap bitmap  = BitmapFactory.decodeStream(fis);
				fis.close();
				img_user_head.setImageBitmap(bitmap);
			} catch (IOException e) {
				// A missing or unreadable file ends here, since FileNotFoundException is an
				// IOException. The head view then keeps its layout image.
				e.printStackTrace();
			}
		}else{
			// An empty "header" value skips loading. Otherwise the URL is loaded with bg_no_head
			// as the default drawable.
			if (!MySharedPreferencesMgr.getString("header", "").equals("")) {
	
				UrlImageViewHelper.setUrlDrawable(img_user_head,
						MySharedPreferencesMgr.getString("header", ""),
						R.drawable.bg_no_head);
			}
		}
		btn_share.setOnClickListener(this);
		lay_left.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the current type without forcing a refresh. shareUtils is assigned only after this
		// call returns, so on the first view creation the friends branch's null check skips
		// authorization.
		onRankingType(mAct.currankType, false);
		shareUtils=ShareUtils.getInstance(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_left:
			// Passing rankType switches to the other view. For example, with currankType 1 and
			// rankType 2, a tap shows friends and sets rankType back to 1. The true argument
			// always refreshes.
			onRankingType(mAct.rankType, true);
			break;
		case R.id.btn_share:
			// Without a network connection, sharing is refused with a toast and no dialog is
			// built.
			if(!DeviceInfo.isNetAvailable(mAct)){
				Toast.makeText(mAct, R.string.connect_network_failure, Toast.LENGTH_SHORT).show();
			}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
			String[] items = {mAct.getString(R.string.share_sina_title),mAct.getString(R.string.share_weixin_title) };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Distance defaults to "0" when never stored. The rank part reuses whatever
					// txt_rank_amount currently shows, so the text matches the visible ranking
					// type.
					String distance=MySharedPreferencesMgr.getString("total_distance", "0");
					String share_tex=String.format(mAct.getString(R.string.ranking_share1_txt),distance)+
					String.format(mAct.getString(R.string.ranking_share2_txt), txt_rank_amount.getText())+
					mAct.getString(R.string.ranking_share3_txt);
					 String adview_url=MySharedPreferencesMgr.getString("adview_url",  "");
					// which follows the order of items: 0 is Sina and 1 is WeChat. Only the Sina
					// message gets adview_url appended.
					if (which == 0) {// 新浪
						ShareUtils.getInstance(mAct).shareMessage(share_tex+adview_url, null);
						MobclickAgent.onEvent(mAct, "history", "sharetoWeibo");
					}
					if (which ==1) {// 微信
						HuRunUtils.shareToFriend(mAct, share_tex);
						MobclickAgent.onEvent(mAct, "history", "sharetoWechaMoments");
					}
				}
			});
			// The positive button only closes the dialog.
			builder.setPositiveButton(mAct.getString(R.string.clear),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			}
			break;
		}
	}

	/**
	 * Appends the current millisecond clock to type, or returns the clock alone when type is null.
	 * For example, "img" gives "img1234567890123".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * type 1 shows the total ranking and type 2 the friends ranking; any other value only resets
	 * mParams and builds the map. updateData true forces a standings request even when cached or
	 * held data was shown.
	 */
	void onRankingType(int type, boolean updateData) {
		// map (client, time, token, later type) feeds only the signature. mParams sends the token
		// and type; it is cleared first because the field is shared with earlier requests.
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("client", HupuSlidingActivity.mDeviceId);
		map.put("time",
				String.valueOf(System.currentTimeMillis()).substring(0, 10));
		map.put("token", MySharedPreferencesMgr.getString("token", "") + "");
		mParams.put("token", MySharedPreferencesMgr.getString("token", "")+"");
		switch (type) {
		case 1:
			MobclickAgent.onEvent(mAct, "history", "clickTotalRank");
			list_total_ranking.setVisibility(View.VISIBLE);
			list_user_ranking.setVisibility(View.GONE);
			// Stores the other type as the next toggle target and this one as current. Case 2 does
			// the mirror image.
			mAct.rankType = 2;
			mAct.currankType = 1;
			txt_ranking_head.setText(getString(R.string.total_user_ranking));
			RankAllEntity entity;
			// Offline uses JSON cached under "ranking_data"; online uses the entity the activity
			// holds, which may still be null.
			if (!DeviceInfo.isNetAvailable(mAct)) {
				entity = (RankAllEntity) JsonPaserFactory.paserObj(
						MySharedPreferencesMgr.getString("ranking_data", ""),
						HuPuRes.REQ_METHOD_GET_STANDINGS);
			} else
				entity = mAct.rEntity;
			if (entity != null) {
				txt_rank_amount.setText(String.format(
						getString(R.string.ranking_all_mount),
						entity.rank + ""));
				txt_nick_name.setText(entity.nickname);
				txt_number.setText("LV." + entity.level);
				txt_user_amount.setText(String.format(
						getString(R.string.ranking_friend_mount),
						entity.frank + ""));

				// Each medal image is shown only for a non-blank URL, checked after trimming, and
				// hidden otherwise.
				if (entity.medal_mileage != null
						&& !entity.medal_mileage.trim().equals("")) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_mileage,
							entity.medal_mileage);
				} else
					img_ranking_mileage.setVisibility(View.GONE);

				if (entity.medal_donation != null
						&& !entity.medal_donation.trim().equals("")) {
					img_ranking_money.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_money,
							entity.medal_donation);
				} else
					img_ranking_money.setVisibility(View.GONE);

				if (entity.medal_elapsedtime != null
						&& !entity.medal_elapsedtime.trim().equals("")) {
					img_ranking_num.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_num,
							entity.medal_elapsedtime);
				} else
					img_ranking_num.setVisibility(View.GONE);
				// When all three medals are null or empty, the mileage image is shown anyway with
				// whatever drawable it has. This check does not trim, so a value of only spaces
				// counts as present here, although the checks above hid it.
				if ((entity.medal_mileage == null || entity.medal_mileage
						.equals(""))
						&& (entity.medal_donation == null || entity.medal_donation
								.equals(""))
						&& (entity.medal_elapsedtime == null || entity.medal_elapsedtime
								.equals(""))) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
				}
				tAdapter.setData(entity.list);
			} else {

				// No entity to show, so the total standings are requested instead.
				map.put("type", "all");
				mParams.put("type", "all");
				mAct.sendRequest(
						HuPuRes.REQ_METHOD_GET_STANDINGS,
						null,
						mParams,
						new HupuHttpHandler(mAct),
						false,
						RequestUtils.getRequestSign(map));
			}
			// A forced refresh requests again. With a null entity, this makes two identical
			// total-standings requests.
			if (updateData) {
				map.put("type", "all");
				mParams.put("type", "all");
				mAct.sendRequest(
						HuPuRes.REQ_METHOD_GET_STANDINGS,
						null,
						mParams,
						new HupuHttpHandler(mAct),
						false,
						RequestUtils.getRequestSign(map));
			}
			// The no-ranking placeholder applies only to the friends view, so it is hidden here.
			img_no_binder.setVisibility(View.GONE);
			break;
		case 2:
			MobclickAgent.onEvent(mAct, "history", "clickFriendsRank");
			mAct.rankType = 1;
			mAct.currankType = 2;
			list_total_ranking.setVisibility(View.GONE);
			list_user_ranking.setVisibility(View.VISIBLE);

			// not logged in yet: authorize with Sina first
			if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
				// Registers this fragment so onAuthListener receives the authorization result.
				if (shareUtils != null) {
					shareUtils.setShareCalls(this);
					shareUtils.onAuthSina();
				}
				break;
			}
			txt_ranking_head.setText(getString(R.string.total_ranking));
			RankAllEntity entity1;
			// The friends data uses its own cache key, "ranking1_data", and its own request
			// method, REQ_METHOD_GET_STANDINGS_.
			if (!DeviceInfo.isNetAvailable(mAct)) {
				entity1 = (RankAllEntity) JsonPaserFactory.paserObj(
						MySharedPreferencesMgr.getString("ranking1_data", ""),
						HuPuRes.REQ_METHOD_GET_STANDINGS_);
			} else
				entity1 = mAct.r1Entity;
			if (entity1 != null) {
				txt_rank_amount.setText(String.format(
						getString(R.string.ranking_all_mount),
						entity1.rank + ""));
				txt_nick_name.setText(entity1.nickname);
				txt_number.setText("LV." + entity1.level);
				txt_user_amount.setText(String.format(
						getString(R.string.ranking_friend_mount),
						entity1.frank + ""));
				if (entity1.medal_mileage != null
						&& !entity1.medal_mileage.trim().equals("")) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_mileage,
							entity1.medal_mileage);
				} else
					img_ranking_mileage.setVisibility(View.GONE);

				if (entity1.medal_donation != null
						&& !entity1.medal_donation.trim().equals("")) {
					img_ranking_money.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_money,
							entity1.medal_donation);
				} else
					img_ranking_money.setVisibility(View.GONE);

				if (entity1.medal_elapsedtime != null
						&& !entity1.medal_elapsedtime.trim().equals("")) {
					img_ranking_num.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(img_ranking_num,
							entity1.medal_elapsedtime);
				} else
					img_ranking_num.setVisibility(View.GONE);
				if ((entity1.medal_mileage == null || entity1.medal_mileage
						.equals(""))
						&& (entity1.medal_donation == null || entity1.medal_donation
								.equals(""))
						&& (entity1.medal_elapsedtime == null || entity1.medal_elapsedtime
								.equals(""))) {
					img_ranking_mileage.setVisibility(View.VISIBLE);
				}
				uAdapter.setData(entity1.list);
				// Fewer than two entries counts as no ranking. A null list, or one holding a
				// single entry, shows the bg_no_ranking placeholder.
				if(entity1.list!=null && entity1.list.size()>=2){
					img_no_binder.setVisibility(View.GONE);
				}else{
					img_no_binder.setBackgroundResource(R.drawable.bg_no_ranking);
					img_no_binder.setVisibility(View.VISIBLE);

				}
			} else {
				map.put("type", "friends");
				mParams.put("type", "friends");
				mAct.sendRequest(
						HuPuRes.REQ_METHOD_GET_STANDINGS_,
						null,
						mParams,
						new HupuHttpHandler(mAct),
						false,
						RequestUtils.getRequestSign(map));
			}
			// Sent on every pass that gets past the token check, so a null entity leads to two
			// friends requests.
			map.put("type", "friends");
			mParams.put("type", "friends");
			mAct.sendRequest(
					HuPuRes.REQ_METHOD_GET_STANDINGS_,
					null,
					mParams,
					new HupuHttpHandler(mAct), false,
					RequestUtils.getRequestSign(map));
			break;
		}
	}

	@Override
	public void onAuthListener(Oauth2AccessToken accessToken) {
		if (accessToken != null) {
			mParams.clear();
			Map<String, String> map = new HashMap<String, String>();
			map.put("client", HupuSlidingActivity.mDeviceId);
			map.put("sina_id", accessToken.getUid());
			map.put("sina_token", accessToken.getToken());
			map.put("token", "");
			map.put("expire", accessToken.getExpiresTime() + "");
			map.put("time",
					String.valueOf(System.currentTimeMillis()).substring(0, 10));
			mParams.put("sina_id", accessToken.getUid());
			mParams.put("sina_token", accessToken.getToken());
			mParams.put("expire", accessToken.getExpiresTime() + "");
			mAct.sendRequest(
					HuPuRes.REQ_METHOD_GET_SAVESINAUSER_,
					null,
					mParams,
					new HupuHttpHandler(mAct), false,
					RequestUtils.getRequestSign(map));
		}
	}

}
