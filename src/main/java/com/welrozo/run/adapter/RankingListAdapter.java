/*
 * Shows a ranking list from a LinkedList of RankEntity given to setData. getView reuses rows
 * through a FullContentView holder kept in the view tag, stripes them by position and fills text
 * from the entry's fields. It also loads the avatar and up to three medal icons from the URLs
 * those fields hold. Rows are inflated in initFullNews through mInflater, which is inherited from
 * BaseListAdapter.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuBaseActivity;
import com.welrozo.run.data.RankEntity;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class RankingListAdapter extends BaseListAdapter<RankEntity> {
	LinkedList<RankEntity> leagues;

	private Context context;

	private HupuBaseActivity activity;

	/**
	 * The context used for string templates is the application context, the same one handed to the
	 * superclass.
	 */
	public RankingListAdapter(HupuBaseActivity activity) {
		super(activity.getApplicationContext());
		context = activity.getApplicationContext();
		this.activity = activity;
	}

	/**
	 * The list is kept by reference and the view refreshed; null makes getCount return 0.
	 */
	public void setData(LinkedList<RankEntity> leagues) {
		this.leagues = leagues;
		notifyDataSetChanged();
	}

	public LinkedList<RankEntity> getData() {
		return leagues;
	}

	@Override
	public int getCount() {
		return leagues == null ? 0 : leagues.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;

		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = initFullNews(fullNews);
		} else {
			Object object = convertView.getTag();
			if (object instanceof FullContentView) {
				fullNews = (FullContentView) object;
			}
		}

		// The previous background is cleared before the striped one is applied.
		convertView.setBackgroundDrawable(null);

		// Even positions use bg_ranklist_up and odd ones bg_ranklist_down, so positions 0, 1, 2
		// come out up, down, up.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_up);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_down);
		}

		fullNews.txt_nick.setText(leagues.get(position).nickname);
		// Money and distance come from format templates in string resources with the entry's
		// totals filled in.
		fullNews.txt_money.setText(String.format(context
				.getString(R.string.rank_money),
				leagues.get(position).total_donation));
		fullNews.txt_distance.setText(String.format(context
				.getString(R.string.rank_distance),
				leagues.get(position).total_mileage));
		// Level is shown after an LV. prefix, so level 3 reads LV.3.
		fullNews.txt_user_number.setText("LV."
				+ leagues.get(position).level);
		fullNews.txt_number.setText(leagues.get(position).rank + "");

		// bg_no_head is passed as the default drawable for the avatar load.
		UrlImageViewHelper.setUrlDrawable(fullNews.img_user_head,
				leagues.get(position).header, R.drawable.bg_no_head);

		// Each medal field holds an image URL: null or blank after trimming hides the icon,
		// anything else shows it and loads that URL. Both branches set visibility, so a recycled
		// row never keeps the previous entry's medal state; the same rule repeats for the money
		// and mileage medals.
		if (leagues.get(position).medal_elapsedtime == null
				|| leagues.get(position).medal_elapsedtime.trim().equals("")) {
			fullNews.img_ranking_num.setVisibility(View.GONE);
		} else {
			fullNews.img_ranking_num.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_num,
					leagues.get(position).medal_elapsedtime);
		}

		if (leagues.get(position).medal_donation == null
				|| leagues.get(position).medal_donation.trim().equals("")) {
			fullNews.img_ranking_money.setVisibility(View.GONE);
		} else {
			fullNews.img_ranking_money.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_money,
					leagues.get(position).medal_donation);
		}

		if (leagues.get(position).medal_mileage == null
				|| leagues.get(position).medal_mileage.trim().equals("")) {
			fullNews.img_ranking_mileage.setVisibility(View.GONE);
		} else {
			fullNews.img_ranking_mileage.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_mileage,
					leagues.get(position).medal_mileage);
		}

		return convertView;
	}

	private View initFullNews(FullContentView fullNews) {
		// Inflated without a parent; the holder is set as the tag so getView can take it back on
		// reuse.
		View convertView = mInflater.inflate(R.layout.item_ranking, null);
		fullNews.txt_number = (TextView) convertView
				.findViewById(R.id.txt_number);
		fullNews.txt_user_number = (TextView) convertView
				.findViewById(R.id.txt_user_number);

		fullNews.img_def_head = (ImageView) convertView
				.findViewById(R.id.img_def_head);
		fullNews.txt_distance = (TextView) convertView
				.findViewById(R.id.txt_distance);
		fullNews.txt_money = (TextView) convertView
				.findViewById(R.id.txt_money);
		fullNews.img_user_head = (CircleImageView) convertView
				.findViewById(R.id.img_user_head);
		fullNews.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);

		fullNews.img_ranking_num = (ImageView) convertView
				.findViewById(R.id.img_ranking_num);

		fullNews.img_ranking_money = (ImageView) convertView
				.findViewById(R.id.img_ranking_money);
		fullNews.img_ranking_mileage = (ImageView) convertView
				.findViewById(R.id.img_ranking_mileage);

		convertView.setTag(fullNews);

		return convertView;
	}

	class FullContentView {
		TextView txt_number;
		ImageView img_def_head;
		CircleImageView img_user_head;
		TextView txt_nick;
		TextView txt_distance;
		TextView txt_money;
		TextView txt_user_number;

		ImageView img_ranking_num;
		ImageView img_ranking_money;
		ImageView img_ranking_mileage;

	}
}
