/*
 * Lists a group's run history from HistoryAllEntity.groupList. Each row shows one text combining
 * distance and duration, a month-and-day date, and a bottom image on every row except the last.
 * setData replaces the entity and redraws, and getCount is zero while the entity or its list is
 * null.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.HistoryEntity;
import com.welrozo.run.untils.DateHelper;
import com.pyj.adapter.BaseListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupHistoryAdapter extends BaseListAdapter {
	HistoryAllEntity mEntity;
	private Context context;

	public GroupHistoryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(HistoryAllEntity entity) {
		mEntity = entity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntity == null || mEntity.groupList == null ? 0 : mEntity.groupList.size();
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

		HistoryEntity item = mEntity.groupList.get(position);
		// The list size is read here so the last row can be detected further down.
		int size = mEntity.groupList.size();
		if (item != null) {
			// elapsedtime in seconds is scaled to milliseconds for secondsToWenziStr and placed in
			// title_gourp_des1. That text is then appended to the mileage filled into
			// title_gourp_des.
			String time = String.format(context.getString(R.string.title_gourp_des1), DateHelper.secondsToWenziStr((Long.valueOf(item.elapsedtime) * 1000), true, true));

			fullNews.txt_content.setText(String.format(context.getString(R.string.title_gourp_des), item.mileage + "") + time);

			// The date arrives as year/month/day with slashes and is reformatted to month and day
			// only, with Chinese unit characters. A parse failure is printed and leaves txt_time
			// unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			try {
				Date date = sdf.parse(item.date);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
				fullNews.txt_time.setText(dateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// With 4 rows, positions 0 to 2 show img_bottom and position 3 hides it.
			fullNews.img_bottom.setVisibility(position == (size - 1) ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	class FullContentView {
		TextView txt_time;
		TextView txt_address;
		ImageView img_bottom;
		TextView txt_content;

	}

	/**
	 * Inflates item_group_dialog for a new row and caches its views in the tag.
	 */
	private View initFullNews(FullContentView fullNews) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_group_dialog, null);
		fullNews.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		fullNews.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
		fullNews.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
		fullNews.img_bottom = (ImageView) convertView.findViewById(R.id.img_bottom);
		convertView.setTag(fullNews);
		return convertView;
	}
}
