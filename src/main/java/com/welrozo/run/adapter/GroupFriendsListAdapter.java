/*
 * Renders a ranking list from a LinkedList of RankEntity, one row per entry. Each row shows the
 * rank number, nickname, level, head image, donation total, mileage total and up to three medal
 * images. setData replaces the list and redraws, getData hands the same list back, and getCount is
 * zero while the list is null. Rows come from item_ranking with their views cached in the tag.
 * Each bind resets the background, text colours, league block and medal visibility, so a recycled
 * row shows only the current entry.
 */
package com.welrozo.run.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.activity.HupuBaseActivity;
import com.welrozo.run.data.RankEntity;
import com.welrozo.run.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class GroupFriendsListAdapter extends BaseListAdapter<RankEntity> {

	private Context context;
	private HupuBaseActivity activity;
	LinkedList<RankEntity> leagues;
	
	/**
	 * Colours are read from the activity's resources, while strings are read through its
	 * application context, which is also what the base adapter receives.
	 */
	public GroupFriendsListAdapter(HupuBaseActivity context) {
		super(context.getApplicationContext());
		this.context = context.getApplicationContext();
		this.activity = context;
	}

	public void setData(LinkedList<RankEntity> leagues) {
		this.leagues = leagues;
		notifyDataSetChanged();
	}
	
	public LinkedList<RankEntity> getData(){
		return leagues;
	}

	@Override
	public int getCount() {
		return leagues == null ? 0 : leagues.size();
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

		// The old background is cleared before the alternating one is set: position 0 gets the
		// upper drawable and position 1 the lower.
		convertView.setBackgroundDrawable(null);
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_up);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_ranklist_down);
		}
		

		// LinkedList.get walks from the nearer end of the list, so each of the repeated get calls
		// below costs up to half the list length.
		fullNews.txt_nick.setText(leagues.get(position).nickname);
		// The donation and mileage totals fill the rank_money and rank_distance templates, and
		// both texts are set to white on every bind.
		fullNews.txt_money.setText(String.format(context.getString(R.string.rank_money), leagues.get(position).total_donation));
		fullNews.txt_money.setTextColor(activity.getResources().getColor(R.color.white));
		fullNews.txt_distance.setTextColor(activity.getResources().getColor(R.color.white));
		fullNews.txt_distance.setText(String.format(context.getString(R.string.rank_distance), leagues.get(position).total_mileage));
		fullNews.txt_user_number.setText("LV."+leagues.get(position).level);
		fullNews.txt_number.setText(leagues.get(position).rank+"");
		// bg_no_head is the fallback drawable handed to the loader with the head URL.
		UrlImageViewHelper.setUrlDrawable(fullNews.img_user_head, leagues.get(position).header,R.drawable.bg_no_head);
		// The league block is hidden on every row of this list.
		fullNews.league_layout.setVisibility(View.GONE);
		
		
		// Each medal image is shown and loaded only when its URL is non-blank after trimming;
		// otherwise it is hidden. Because both branches set visibility, a recycled row never keeps
		// an earlier entry's medal.
		if (leagues.get(position).medal_elapsedtime!=null&&!leagues.get(position).medal_elapsedtime.trim().equals("")) {
			fullNews.img_ranking_num.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_num, leagues.get(position).medal_elapsedtime);
		}else{
			fullNews.img_ranking_num.setVisibility(View.GONE);
		}
		if (leagues.get(position).medal_donation!=null&&!leagues.get(position).medal_donation.trim().equals("")) {
			fullNews.img_ranking_money.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_money, leagues.get(position).medal_donation);
		}else{
			fullNews.img_ranking_money.setVisibility(View.GONE);
		}
		if (leagues.get(position).medal_mileage!=null&&!leagues.get(position).medal_mileage.trim().equals("")) {
			fullNews.img_ranking_mileage.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_ranking_mileage, leagues.get(position).medal_mileage);
		}else{
			fullNews.img_ranking_mileage.setVisibility(View.GONE);
		}
		return convertView;
	}

	class FullContentView {
		TextView txt_number;
		TextView txt_user_number;
		ImageView img_def_head;
		TextView txt_distance;
		TextView txt_money;
		ImageView img_ranking_num;
		ImageView img_ranking_money;
		ImageView img_ranking_mileage;
		TextView txt_nick;
		RelativeLayout league_layout;
		CircleImageView img_user_head;
		

	}

	/**
	 * Inflates item_ranking for a new row and keeps its looked-up views in the tag for reuse.
	 */
	private View initFullNews(FullContentView fullNews) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_ranking, null);
		fullNews.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
		fullNews.txt_user_number = (TextView) convertView.findViewById(R.id.txt_user_number);
		fullNews.img_def_head = (ImageView) convertView.findViewById(R.id.img_def_head);
		fullNews.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		fullNews.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
		fullNews.img_user_head = (CircleImageView) convertView.findViewById(R.id.img_user_head);
		fullNews.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
		fullNews.img_ranking_num = (ImageView) convertView.findViewById(R.id.img_ranking_num);
		fullNews.img_ranking_money = (ImageView) convertView.findViewById(R.id.img_ranking_money);
		fullNews.img_ranking_mileage = (ImageView) convertView.findViewById(R.id.img_ranking_mileage);
		fullNews.league_layout = (RelativeLayout) convertView.findViewById(R.id.league_layout);
		convertView.setTag(fullNews);
		return convertView;
	}
}
