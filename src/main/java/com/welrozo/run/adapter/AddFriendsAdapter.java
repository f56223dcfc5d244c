/*
 * Lists users as rows with alternating backgrounds, each showing a head image, nickname, level and
 * total mileage, plus a button that sends a friend request. setData replaces the whole
 * FriendsAllEntity and refreshes the list. getCount reports zero until the entity holds a non-null
 * list, so getView runs only when data is present. A tap reads the user id back from the button's
 * tag and signs a map of client id, fid, token and time with RequestUtils.getRequestSign. It then
 * passes the fid and token parameters to the activity's sendRequest, with a HupuHttpHandler bound
 * to the same activity.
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

public class AddFriendsAdapter extends BaseListAdapter {
	FriendsAllEntity mEntity;
	private Context context;
	HupuBaseActivity act;

	/**
	 * The activity is kept for its device id, its sendRequest method and string lookups; the base
	 * adapter gets only the application context.
	 */
	public AddFriendsAdapter(HupuBaseActivity act) {
		super(act.getApplicationContext());
		this.act = act;
	}

	public void setData(FriendsAllEntity entity) {
		mEntity = entity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntity == null || mEntity.list == null ? 0 : mEntity.list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		
		// Even positions use the upper background and odd ones the lower, so position 0 is up and
		// position 1 is down.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_up);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_down);
		}
		
		FriendsEntity item = mEntity.list.get(position);
		if (item != null) {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_user_head, item.header);
		}
		fullNews.txt_nick.setText(item.nick);
		fullNews.txt_user_number.setText("LV."+item.level);
		// The uid is stored on the button so the shared click listener sends the id of whichever
		// row the recycled button now shows.
		fullNews.btn_right.setTag(Integer.valueOf(item.uid));
		// Reset on every bind so a recycled row does not keep the btn_wait background or the
		// disabled state set by an earlier click.
		fullNews.btn_right.setBackgroundResource(R.drawable.btn_add_before);
		fullNews.btn_right.setEnabled(true);
		fullNews.txt_distance.setText(String.format(act.getApplicationContext().getString(R.string.rank_distance),item.total_mileage+""));
		fullNews.btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				arg0.setBackgroundResource(R.drawable.btn_wait);
				RequestParams mParams = new RequestParams();
				// Disabling the button stops repeat requests from the same row until the row is
				// bound again.
				arg0.setEnabled(false);
				Map<String, String> headParams = new HashMap<String, String>();
				headParams.put("client", act.mDeviceId);
				headParams.put("fid",arg0.getTag().toString()+"");
				// The token is read from shared preferences with an empty default and goes into
				// both the signed map and the request parameters.
				headParams.put("token",MySharedPreferencesMgr.getString("token", "")+"");
				mParams.put("token",MySharedPreferencesMgr.getString("token", "")+"");
				// While the millisecond clock has 13 digits, keeping the first ten leaves the
				// whole seconds, so the signed time is in seconds.
				headParams.put("time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
				mParams.put("fid", arg0.getTag().toString()+"");
				act.sendRequest(HuPuRes.REQ_METHOD_GET_SENDFRIEND,null, mParams,new HupuHttpHandler(act), false,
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
	 * Inflates the row layout with no parent, looks up its views once and keeps them in the tag so
	 * getView can reuse them on recycled rows.
	 */
	private View initFullNews(FullContentView fullNews) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_add_friends, null);
		fullNews.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
		fullNews.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		fullNews.txt_user_number = (TextView) convertView.findViewById(R.id.txt_user_number);
		fullNews.btn_right = (ImageButton) convertView.findViewById(R.id.btn_right);
		fullNews.img_user_head =(CircleImageView) convertView.findViewById(R.id.img_user_head);
		convertView.setTag(fullNews);
		return convertView;
	}
}
