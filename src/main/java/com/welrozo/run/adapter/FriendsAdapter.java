/*
 * Shows friend rows with alternating backgrounds, each with a head image, nickname, level and
 * mileage, plus a button that confirms the friend. setFriendsData swaps in a new FriendsAllEntity
 * and redraws, and getCount is zero while the entity or its list is null. A tap takes the uid from
 * the button tag and builds two sets of values. One is a map of client, fid, add, token and time,
 * signed through RequestUtils.getRequestSign; the other is request parameters of token, fid and
 * add. Both go to the activity's sendRequest under the confirm-friend method, and a
 * HupuHttpHandler on that activity handles the reply.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuBaseActivity;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.FriendsAllEntity;
import com.welrozo.run.data.FriendsEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.adapter.BaseListAdapter;
import com.pyj.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FriendsAdapter extends BaseListAdapter {
	FriendsAllEntity mEntity;
	private Context context;
	HupuBaseActivity act;

	public FriendsAdapter(HupuBaseActivity act) {
		super(act.getApplicationContext());
		this.act = act;
	}

	public void setFriendsData(FriendsAllEntity entity) {
		mEntity = entity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntity == null || mEntity.list == null ? 0 : mEntity.list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;

		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = initFullNews(fullNews);
		} else {
			Object tag = convertView.getTag();
			if (tag instanceof FullContentView) {
				fullNews = (FullContentView) tag;
			}
		}
		
		// Row 0 gets the upper background and row 1 the lower, alternating down the list.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_up);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_down);
		}

		FriendsEntity item = mEntity.list.get(position);
		// Nickname, head image, level and mileage are filled only when the list entry is non-null.
		if (item != null) {
			fullNews.txt_nick.setText(item.nick);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_user_head, item.header);
			fullNews.txt_user_number.setText("LV."+item.level);
			// The mileage is appended to an empty string so the format template receives it as
			// text.
			fullNews.txt_distance.setText(String.format(act.getApplicationContext().getString(R.string.rank_distance),mEntity.list.get(position).total_mileage+""));
		}
		// Keeping the uid on the button lets the listener read the id of the row the button
		// currently shows, even after the row is recycled.
		fullNews.btn_right.setTag(Integer.valueOf(item.uid));
		// A recycled row may hold the look and state an earlier tap left, so both are reset.
		fullNews.btn_right.setBackgroundResource(R.drawable.btn_addfriends_selector);
		fullNews.btn_right.setEnabled(true);
		fullNews.btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The button switches to its final look and is disabled at once, so one tap sends
				// one request until the row is bound again.
				arg0.setBackgroundResource(R.drawable.btn_add_final);
				arg0.setEnabled(false);
				Map<String, String> headParams = new HashMap<String, String>();
				headParams.put("client", act.mDeviceId);
				headParams.put("fid",arg0.getTag().toString() + "");
				// The fid, add and token values appear in both the signed map and the request
				// parameters, while client and time appear only in the signed map.
				headParams.put("add","1");
				
				RequestParams params = new RequestParams();
				params.put("token", MySharedPreferencesMgr.getString("token", "")+"");
				headParams.put("token", MySharedPreferencesMgr.getString("token", "")+"");
				// While the millisecond clock has 13 digits, its first ten digits are the whole
				// seconds.
				headParams.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
				params.put("fid", arg0.getTag().toString() + "");
				params.put("add", "1");
				
				act.sendRequest(HuPuRes.REQ_METHOD_GET_CONFRIMFRIEND,null, params,new HupuHttpHandler(act), false,
						RequestUtils.getRequestSign(headParams));
			}
		});

		return convertView;
	}

	class FullContentView {
		TextView txt_nick;
		TextView txt_user_number;
		ImageButton btn_right;
		CircleImageView img_user_head;
		TextView txt_distance;
	}

	/**
	 * Builds a row once from item_add_friends and stores its views in the tag so later binds can
	 * reuse them.
	 */
	private View initFullNews(FullContentView fullNews) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_add_friends, null);
		fullNews.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
		fullNews.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		fullNews.txt_user_number = (TextView) convertView.findViewById(R.id.txt_user_number);
		fullNews.btn_right = (ImageButton) convertView.findViewById(R.id.btn_right);
		fullNews.img_user_head =(CircleImageView) convertView.findViewById(R.id.img_user_head);
		// Set when the row is inflated, and again on each bind in getView.
		fullNews.btn_right.setBackgroundResource(R.drawable.btn_addfriends_selector);
		convertView.setTag(fullNews);
		return convertView;
	}
}
