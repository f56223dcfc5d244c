/*
 * Binds group feed entries. Each row shows the poster's nickname, level, head image and message,
 * then either an attached picture or a block with a run's distance, calories, date and duration.
 * setData replaces the GroubAllEntity and redraws, getData returns that entity to callers, and
 * getCount stays zero while the entity or its list is null. Views are looked up once per inflated
 * row and kept in the tag for reuse.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.data.GroubAllEntity;
import com.welrozo.run.data.GroubEntity;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.TimeUtile;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.adapter.BaseListAdapter;

public class GroupAdapter extends BaseListAdapter {
	GroubAllEntity mEntity;
	private Context context;

	public GroupAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(GroubAllEntity entity) {
		mEntity = entity;
		notifyDataSetChanged();
	}
	
	public GroubAllEntity getData(){
		return mEntity;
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

		GroubEntity item = mEntity.list.get(position);
		if (item != null) {
			fullNews.txt_nick.setText(item.nickname);
			// A message that is empty after trimming hides the message view; its text is still set
			// two lines below.
			fullNews.txt_distance.setVisibility(item.message.trim().equals("") ? View.GONE : View.VISIBLE);
			fullNews.txt_user_number.setText("LV."+item.level);
			fullNews.txt_distance.setText(item.message);
			// bg_no_head is the fallback drawable handed to the image loader along with the head
			// URL.
			UrlImageViewHelper.setUrlDrawable(fullNews.img_user_head, item.header,R.drawable.bg_no_head);
			// A non-blank picture URL takes priority: the picture block is shown, the run block is
			// hidden, and the run fields further down are not touched.
			if (item.mess_pic!=null&&!item.mess_pic.trim().equals("")) {
				fullNews.lay_history.setVisibility(View.GONE);
				fullNews.lay_tp.setVisibility(View.VISIBLE);
				fullNews.head_img.setScaleType(ImageView.ScaleType.FIT_XY);
				UrlImageViewHelper.setUrlDrawable(fullNews.head_img, item.mess_pic,R.drawable.bg_stations);
			}else{					if (item.date!=null) {
				fullNews.lay_history.setVisibility(View.VISIBLE);
				fullNews.lay_tp.setVisibility(View.GONE);
				}else{
					fullNews.lay_history.setVisibility(View.GONE);
					fullNews.lay_tp.setVisibility(View.GONE);
				}

	
				// Mileage and calories get unit suffixes, so 5 becomes "5km" and 300 becomes
				// "300cal".
				fullNews.txt_km.setText(item.mileage + "km");
				fullNews.txt_kaluli.setText(item.calorie + "cal");
				// The date and elapsedtime values are parsed as numbers. A null or non-numeric
				// value makes Long.valueOf throw, which is caught and printed, so the two time
				// texts keep what they held before.
				try {
					fullNews.txt_time.setText(TimeUtile.getMonthDay(Long.valueOf(item.date)));
					// elapsedtime is taken as seconds and multiplied by 1000 before formatting, so
					// "90" is passed on as 90000.
					fullNews.txt_user_time.setText(DateHelper.secondsToStr(Long.valueOf(item.elapsedtime) * 1000, true, true));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return convertView;
	}

	class FullContentView {
		TextView txt_nick;
		TextView txt_user_number;
		CircleImageView img_user_head;
		TextView txt_distance;
		TextView txt_time;
		TextView txt_address;
		TextView txt_km;
		TextView txt_user_time;
		TextView txt_kaluli;
		ImageView head_img;
		LinearLayout lay_history;
		LinearLayout lay_tp;

	}

	/**
	 * Inflates item_group once per new row and caches its views in the tag.
	 */
	private View initFullNews(FullContentView fullNews) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_group, null);
		fullNews.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		fullNews.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
		fullNews.txt_user_number = (TextView) convertView.findViewById(R.id.txt_user_number);
		fullNews.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		fullNews.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
		fullNews.txt_km = (TextView) convertView.findViewById(R.id.txt_km);
		fullNews.txt_user_time = (TextView) convertView.findViewById(R.id.txt_user_time);
		fullNews.txt_kaluli = (TextView) convertView.findViewById(R.id.txt_kaluli);
		fullNews.img_user_head = (CircleImageView) convertView.findViewById(R.id.img_user_head);
		fullNews.head_img = (ImageView) convertView.findViewById(R.id.head_img);
		fullNews.lay_history = (LinearLayout) convertView.findViewById(R.id.lay_history);
		fullNews.lay_tp = (LinearLayout) convertView.findViewById(R.id.lay_tp);
		convertView.setTag(fullNews);
		return convertView;
	}
}
