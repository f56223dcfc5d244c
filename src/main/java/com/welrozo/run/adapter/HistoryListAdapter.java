/*
 * Feeds a sectioned list of past runs: setData takes a HistoryAllEntity whose ordered key list
 * names the sections and whose map holds each section's runs. Section counts, row counts and items
 * are all read straight from those two shared collections by index, so mKeys and mMap must stay in
 * step. getItemView binds one run's figures into a row that initFullNews builds and that is
 * recycled through its view tag. Tapping a row's head folds or unfolds its detail block, and
 * getSectionHeaderView shows the section key as the header text.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.HistoryEntity;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.view.SectionedBaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HistoryListAdapter extends SectionedBaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Shared by reference with the entity passed to setData; every key in mKeys is expected to map
	 * to a non-null list here, since the lookups below dereference it directly.
	 */
	public LinkedHashMap<String, ArrayList<HistoryEntity>> mMap;
	public ArrayList<String> mKeys;

	View.OnClickListener mClick;

	int size;

	private HistoryAllEntity en;
	private Context mcontext;

	boolean hasHot;

	public HistoryListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mcontext = context;
	}

	/**
	 * Null clears both collections so every count drops to zero; a non-null entity's map and keys
	 * are used as they are, and the list is then told to redraw.
	 */
	public void setData(HistoryAllEntity en) {
		if (en == null) {
			this.mMap = null;
			this.mKeys = null;
		} else {
			this.mMap = en.mMap;
			this.mKeys = en.mKeys;
		}
		this.en = en;
		notifyDataSetChanged();
	}

	public HistoryAllEntity getData() {
		return en;
	}

	@Override
	public int getSectionCount() {
		// Null keys, whether no data was ever set or setData(null) was called, give zero sections.
		return mKeys != null ? mKeys.size() : 0;
	}

	@Override
	public int getCountForSection(int section) {

		// The section index picks a key from mKeys and that key picks the run list; with no data
		// set the count stays 0.
		int size = 0;
		if (mMap != null) {
			String key = mKeys.get(section);
			ArrayList<HistoryEntity> datas = mMap.get(key);
			size = datas.size();
		}

		return size;
	}

	@Override
	public HistoryEntity getItem(int section, int position) {
		// An index of -1 in either place is treated as no item and yields null, as does an adapter
		// with no data.
		if (section == -1 || position == -1 || mMap == null) {
			return null;
		} else {
			return mMap.get(mKeys.get(section)).get(position);
		}

	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {

		FullContentView fullNews = null;
		// A new row gets a fresh holder filled by initFullNews; a recycled row gets its holder
		// back from the tag set there.
		if (convertView == null) {
			fullNews = new FullContentView();

			convertView = initFullNews(fullNews);
		} else {
			Object object = convertView.getTag();
			if (object instanceof FullContentView) {
				fullNews = (FullContentView) object;
			}
		}

		// Mileage and donation are shown as the raw value followed by a localized unit string.
		fullNews.txt_distance.setText(getItem(section, position).mileage + ""
				+ mcontext.getString(R.string.distance_kunit));
		// elapsedtime is taken as seconds and scaled by 1000 before formatting, so 125 becomes
		// 125000; the same formatted string also fills txt_run_usetime below.
		fullNews.txt_time.setText(DateHelper.secondsToStr(Long
				.valueOf(getItem(section, position).elapsedtime) * 1000, true,
				true));
		fullNews.txt_money.setText(getItem(section, position).donation + ""
				+ mcontext.getString(R.string.money_unit));
		fullNews.txt_run_sutime.setText(getItem(section, position).speed);
		fullNews.txt_run_busu.setText(getItem(section, position).legspeed);
		fullNews.txt_run_usetime.setText(DateHelper.secondsToStr(Long
				.valueOf(getItem(section, position).elapsedtime) * 1000, true,
				true));
		fullNews.txt_run_calories.setText(getItem(section, position).calorie);
		// A recycled row starts folded, whatever the row it showed before.
		fullNews.layout_time.setVisibility(View.GONE);
		fullNews.layout_head.setBackgroundResource(R.drawable.bg_history_list);
		// The holder is tagged on the head as well, so the click handler can reach this row's
		// views from the clicked view alone.
		fullNews.layout_head.setTag(fullNews);
		fullNews.layout_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object object = v.getTag();
				if (object instanceof FullContentView) {
					final FullContentView full = (FullContentView) object;
					// The open state lives only in the view's visibility and not per item, so a
					// row scrolled away and rebound comes back folded.
					if (full.layout_time.getVisibility() == View.VISIBLE) {
						full.layout_time.setVisibility(View.GONE);
					} else {
						full.layout_time.setVisibility(View.VISIBLE);
					}

					// The background follows the new state: unfolded uses bg_history_list_down,
					// folded uses bg_history_list.
					full.layout_head
							.setBackgroundResource(full.layout_time
									.getVisibility() == View.VISIBLE ? R.drawable.bg_history_list_down
									: R.drawable.bg_history_list);
					// An analytics event is sent on every toggle, opening and closing alike.
					MobclickAgent.onEvent(mcontext, "history", "reviewList");
				}
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		View view = null;
		// Inflates a new header on each call and sets its text to the section's key, so section 0
		// shows the first key in mKeys.
		view = mInflater.inflate(R.layout.item_head_history, null);
		TextView txt_head_time = (TextView) view.findViewById(R.id.txt_head_time);
		txt_head_time.setText(mKeys.get(section));
		return view;
	}

	static class Header {
		TextView title;
		ImageView img_right;
	}

	private View initFullNews(FullContentView fullNews) {
		// Inflated without a parent; the holder is stored as the root's tag so getItemView can
		// take it back when the row is recycled.
		View convertView = mInflater.inflate(R.layout.item_history, null);
		fullNews.txt_distance = (TextView) convertView
				.findViewById(R.id.txt_distance);
		fullNews.txt_head_time = (TextView) convertView
				.findViewById(R.id.txt_head_time);
		fullNews.txt_money = (TextView) convertView
				.findViewById(R.id.txt_money);
		fullNews.txt_run_usetime = (TextView) convertView
				.findViewById(R.id.txt_run_usetime);
		fullNews.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		fullNews.txt_run_busu = (TextView) convertView
				.findViewById(R.id.txt_run_busu);
		fullNews.txt_run_sutime = (TextView) convertView
				.findViewById(R.id.txt_run_sutime);
		fullNews.txt_run_calories = (TextView) convertView
				.findViewById(R.id.txt_run_calories);
		fullNews.layout_time = (LinearLayout) convertView
				.findViewById(R.id.layout_time);
		fullNews.layout_head = (RelativeLayout) convertView
				.findViewById(R.id.layout_head);

		convertView.setTag(fullNews);

		return convertView;
	}

	/**
	 * Keeps one history row's child views once looked up, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	class FullContentView {
		TextView txt_distance;
		TextView txt_time;
		TextView txt_money;
		TextView txt_run_usetime;
		TextView txt_run_sutime;
		TextView txt_run_busu;
		TextView txt_run_calories;
		TextView txt_head_time;

		LinearLayout layout_time;
		RelativeLayout layout_head;
	}

	class FullHeadView {
		TextView txt_head_time;
	}
}
