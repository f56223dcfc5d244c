/*
 * Runs the app's five-tab home screen, with one fragment at a time in the content frame and tab
 * buttons that light up to show the current tab. Button clicks go through treatClickEvent to
 * updateTab, which builds a new fragment for the tab, swaps it in, records curPage and repaints
 * the buttons. Server replies arrive in onReqResponse by request type; each branch casts the reply
 * and writes it into the views of the fragment the activity last created, sometimes caching the
 * entity in a public field or copying profile values into MySharedPreferencesMgr. Outgoing
 * requests carry a signature computed by RequestUtils.getRequestSign over a map of client id,
 * token and a timestamp in seconds.
 */
package com.welrozo.run.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welrozo.run.R;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.GroubAllEntity;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.RankAllEntity;
import com.welrozo.run.data.TotalEntity;
import com.welrozo.run.data.UploadUserEntity;
import com.welrozo.run.fragment.GroupFragment;
import com.welrozo.run.fragment.HistoryFragment;
import com.welrozo.run.fragment.RankingFragment;
import com.welrozo.run.fragment.SettingFragment;
import com.welrozo.run.fragment.SportFragment;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.service.LocationService;
import com.welrozo.run.untils.DateHelper;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HupuSlidingActivity extends HupuBaseActivity {

	/**
	 * Each field holds the most recently created fragment for its tab. Reply handlers write into
	 * these views directly, so a reply that arrives before its tab was ever built throws
	 * NullPointerException, which the catch in onReqResponse prints and swallows.
	 */
	SportFragment sportFragment;
	HistoryFragment historyFragment;
	GroupFragment groupFragment;
	RankingFragment rankFragment;
	SettingFragment settingFragment;
	/**
	 * Values 1 to 5 stand for sports, history, group, ranks and more. Being static, the value
	 * outlives this activity instance, so initView reopens whichever tab was selected last.
	 */
	public static int curPage = 1;
	/**
	 * Each of these cached entities is set only by its onReqResponse branch, and only after the
	 * reply passes that branch's checks.
	 */
	public HistoryAllEntity hEntity;
	public TotalEntity tentity;
	public RankAllEntity rEntity;
	public RankAllEntity r1Entity;
	public int rankType = 1;
	/**
	 * When no friend ranking list has at least two entries, the placeholder image is made visible
	 * only if this equals 2.
	 */
	public int currankType = 1;
	/**
	 * Time in milliseconds of the last back press; it stays 0 until the first press, so the first
	 * press can never quit.
	 */
	long quit_time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which initView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		UmengUpdateAgent.update(this);
	}

	private void initView() {
		// The layout has to be set first, because updateTab puts fragments into R.id.content_frame
		// and onUpdateTabStatue looks up the tab buttons in this layout.
		setContentView(R.layout.layout_home);
		updateTab(curPage);
		// The five ids registered here are the ones handled by the switch in treatClickEvent.
		setOnClickListener(R.id.btn_sports);
		setOnClickListener(R.id.btn_history);
		setOnClickListener(R.id.btn_ranks);
		setOnClickListener(R.id.btn_more);
		setOnClickListener(R.id.btn_group);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReqResponse(Object object, int type) {
		if (object != null) {
			try {
				switch (type) {
				case HuPuRes.REQ_METHOD_GET_RUNNTOTAL:
					TotalEntity total = (TotalEntity) object;
					if (total != null) {

						// The entity is cached only when donations are nonzero, but the views
						// below are updated either way.
						if (total.total_donation != 0)
							tentity = total;
					// The elapsed time arrives as text in seconds and is multiplied by 1000 for
					// DateHelper, so "90" is passed as 90000 ms.
					if (total.total_elapsedtime != null)
							sportFragment.txt_time_right
									.setText(DateHelper
											.secondsToStr(
													Long.valueOf(total.total_elapsedtime) * 1000,
													true, true));
						sportFragment.txt_way_right.setText(total.total_mileage
								+ getString(R.string.distance_kunit));
						// Concatenating with "" stores the mileage as text, whatever its declared
						// type.
						MySharedPreferencesMgr.setString("total_distance", total.total_mileage+"");
						sportFragment.txt_number.setText("LV." + total.level);
						sportFragment.txt_head_des.setText(total.upgrade_tip);

						// Each medal image is shown and loaded from its URL when the URL is
						// non-blank, and hidden otherwise.
						if (total.medal_mileage != null
								&& !total.medal_mileage.trim().equals("")) {
							sportFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									sportFragment.img_ranking_mileage,
									total.medal_mileage);
						} else {
							sportFragment.img_ranking_mileage
									.setVisibility(View.GONE);
						}

						if (total.medal_donation != null
								&& !total.medal_donation.trim().equals("")) {
							sportFragment.img_ranking_money
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									sportFragment.img_ranking_money,
									total.medal_donation);
						} else {
							sportFragment.img_ranking_money
									.setVisibility(View.GONE);
						}

						if (total.medal_elapssedtime != null
								&& !total.medal_elapssedtime.trim().equals("")) {
							sportFragment.img_ranking_num
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									sportFragment.img_ranking_num,
									total.medal_elapssedtime);
						} else {
							sportFragment.img_ranking_num
									.setVisibility(View.GONE);
						}

						// When all three medals are empty, the mileage slot is shown anyway, with
						// whatever drawable it already holds. This check does not trim, so three
						// values of "  " are all hidden above and stay hidden.
						if ((total.medal_mileage == null || total.medal_mileage
								.equals(""))
								&& (total.medal_donation == null || total.medal_donation
										.equals(""))
								&& (total.medal_elapssedtime == null || total.medal_elapssedtime
										.equals(""))) {
							sportFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
						}
						sportFragment.txt_love_right.setText(total.total_donation
								+ getString(R.string.money_unit));
					}
					break;
				// An empty or null nickname ends the branch before anything is cached or drawn, so
				// rEntity and the views keep their earlier contents.
				case HuPuRes.REQ_METHOD_GET_STANDINGS:
					RankAllEntity rankEntity = (RankAllEntity) object;
					if (rankEntity != null) {
						if (rankEntity.nickname == null
								|| rankEntity.nickname.equals(""))

							break;

						rEntity = rankEntity;
						// The rank is turned into a string and put into the format from
						// R.string.ranking_all_mount.
						rankFragment.txt_rank_amount.setText(String.format(
								getString(R.string.ranking_all_mount),
								rEntity.rank + ""));
						UrlImageViewHelper.setUrlDrawable(
								rankFragment.img_user_head, rEntity.header);

						if (rEntity.medal_mileage != null
								&& !rEntity.medal_mileage.trim().equals("")) {
							rankFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_mileage,
									rEntity.medal_mileage);
						} else {
							rankFragment.img_ranking_mileage
									.setVisibility(View.GONE);
						}

						if (rEntity.medal_donation != null
								&& !rEntity.medal_donation.trim().equals("")) {
							rankFragment.img_ranking_money
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_money,
									rEntity.medal_donation);
						} else {
							rankFragment.img_ranking_money
									.setVisibility(View.GONE);
						}

						if (rEntity.medal_elapsedtime != null
								&& !rEntity.medal_elapsedtime.trim().equals("")) {
							rankFragment.img_ranking_num
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_num,
									rEntity.medal_elapsedtime);
						} else {
							rankFragment.img_ranking_num
									.setVisibility(View.GONE);
						}

						if ((rEntity.medal_mileage == null || rEntity.medal_mileage
								.equals(""))
								&& (rEntity.medal_donation == null || rEntity.medal_donation
										.equals(""))
								&& (rEntity.medal_elapsedtime == null || rEntity.medal_elapsedtime
										.equals(""))) {
							rankFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
						}

						rankFragment.txt_nick_name.setText(rEntity.nickname);
						rankFragment.txt_number.setText("LV." + rEntity.level);
						rankFragment.txt_user_amount.setText(String.format(
								getString(R.string.ranking_friend_mount),
								rEntity.frank + ""));

						UrlImageViewHelper.setUrlDrawable(
								rankFragment.img_ranking_num,
								rEntity.medal_elapsedtime);
						UrlImageViewHelper.setUrlDrawable(
								rankFragment.img_ranking_money,
								rEntity.medal_donation);
						UrlImageViewHelper.setUrlDrawable(
								rankFragment.img_ranking_mileage,
								rEntity.medal_mileage);

						// The adapter gets a list only when one is present; otherwise it keeps its
						// previous rows.
						if (rEntity.list != null)
							rankFragment.tAdapter.setData(rEntity.list);
					}
					break;
				// A reply counts only when elapsedtime is present. Here elapsedtime is numeric and
				// is multiplied directly into milliseconds.
				case HuPuRes.REQ_METHOD_GET_HISTORY:
					HistoryAllEntity hisEntity = (HistoryAllEntity) object;
					if (hisEntity != null) {
						if (hisEntity.elapsedtime != null) {
							hEntity = hisEntity;
							historyFragment.txt_1km.setText(hEntity.legspeed
									+ getString(R.string.speed_unit));
							historyFragment.txt_speed.setText(hEntity.speed
									+ "km/h");
							historyFragment.txt_distance.setText(hEntity.mileage
									+ getString(R.string.distance_kunit));
							historyFragment.txt_time.setText(DateHelper
									.secondsToStr(hEntity.elapsedtime * 1000,
											true, true));
							// History rows are shown only when there is at least one key; an empty
							// or null key set shows the default image instead.
							if (hEntity.mKeys != null && hEntity.mKeys.size() > 0) {
								historyFragment.adapter.setData(hEntity);

								historyFragment.img_def_history
										.setVisibility(View.GONE);
								historyFragment.list_ranking
										.setVisibility(View.VISIBLE);
							} else {
								historyFragment.img_def_history
										.setVisibility(View.VISIBLE);
								historyFragment.list_ranking
										.setVisibility(View.GONE);
							}
						}
					}
					break;
				// This reply fills the same header views as REQ_METHOD_GET_STANDINGS, but its list
				// goes to uAdapter. The handler for REQ_METHOD_GET_SAVESINAUSER_ sends this
				// request with type "friends".
				case HuPuRes.REQ_METHOD_GET_STANDINGS_:
					RankAllEntity rank1Entity = (RankAllEntity) object;
					if (rank1Entity != null) {
						if (rank1Entity.nickname == null || rank1Entity.nickname.equals(""))

							break;

						r1Entity = rank1Entity;
						rankFragment.txt_rank_amount.setText(String.format(
								getString(R.string.ranking_all_mount),
								r1Entity.rank + ""));
						UrlImageViewHelper.setUrlDrawable(
								rankFragment.img_user_head, r1Entity.header);

						rankFragment.txt_nick_name.setText(r1Entity.nickname);
						rankFragment.txt_number.setText("LV." + r1Entity.level);
						rankFragment.txt_user_amount.setText(String.format(
								getString(R.string.ranking_friend_mount),
								r1Entity.frank + ""));
						if (r1Entity.medal_mileage != null
								&& !r1Entity.medal_mileage.trim().equals("")) {
							rankFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_mileage,
									r1Entity.medal_mileage);
						} else {
							rankFragment.img_ranking_mileage
									.setVisibility(View.GONE);
						}

						if (r1Entity.medal_donation != null
								&& !r1Entity.medal_donation.trim().equals("")) {
							rankFragment.img_ranking_money
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_money,
									r1Entity.medal_donation);
						} else {
							rankFragment.img_ranking_money
									.setVisibility(View.GONE);
						}

						if (r1Entity.medal_elapsedtime != null
								&& !r1Entity.medal_elapsedtime.trim().equals("")) {
							rankFragment.img_ranking_num
									.setVisibility(View.VISIBLE);
							UrlImageViewHelper.setUrlDrawable(
									rankFragment.img_ranking_num,
									r1Entity.medal_elapsedtime);
						} else {
							rankFragment.img_ranking_num
									.setVisibility(View.GONE);
						}

						if ((r1Entity.medal_mileage == null || r1Entity.medal_mileage
								.equals(""))
								&& (r1Entity.medal_donation == null || r1Entity.medal_donation
										.equals(""))
								&& (r1Entity.medal_elapsedtime == null || r1Entity.medal_elapsedtime
										.equals(""))) {
							rankFragment.img_ranking_mileage
									.setVisibility(View.VISIBLE);
						}
						// A list with fewer than two entries counts as no ranking. With one entry,
						// the placeholder background is set, but it becomes visible only when
						// currankType is 2, and its visibility is otherwise left as it was.
						if (r1Entity.list != null
								&& r1Entity.list.size() >= 2) {

							rankFragment.uAdapter.setData(r1Entity.list);
							rankFragment.img_no_binder.setVisibility(View.GONE);
						} else {
							rankFragment.img_no_binder
									.setBackgroundResource(R.drawable.bg_no_ranking);
							if (currankType == 2)
								rankFragment.img_no_binder
										.setVisibility(View.VISIBLE);
						}
					}
					break;

				// A server error shows a toast and returns from the whole method, so
				// super.onReqResponse is skipped for that reply.
				case HuPuRes.REQ_METHOD_GET_USERINFO:
					UploadUserEntity uEntity = (UploadUserEntity) object;
					if (uEntity != null) {
						if (uEntity.err != null) {
							Toast.makeText(HupuSlidingActivity.this,
									uEntity.err, Toast.LENGTH_SHORT).show();
							return;
						}
						// A non-null height is taken as a successful save. The profile is then
						// copied into preferences and header_nonetwor is cleared.
						if (uEntity.height != null) {
							MySharedPreferencesMgr
									.setBoolean("header_nonetwor", false);
							MySharedPreferencesMgr.setString("nickname",
									uEntity.nickname);
							MySharedPreferencesMgr.setString("header",
									uEntity.header);
							MySharedPreferencesMgr.setString("height",
									uEntity.height);
							MySharedPreferencesMgr.setString("weight",
									uEntity.weight);
							MySharedPreferencesMgr.setString("gender",
									uEntity.gender);
							Toast.makeText(HupuSlidingActivity.this,
									R.string.title_user_save,
									Toast.LENGTH_SHORT).show();
						}
					}

					break;
				case HuPuRes.REQ_METHOD_GET_SAVESINAUSER:
					// The check at the top of the method guarantees object is non-null, so this
					// cast reference is non-null too.
					UploadUserEntity sEntity = (UploadUserEntity) object;
					if (sEntity.err != null) {
						Toast.makeText(HupuSlidingActivity.this, sEntity.err,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (sEntity.height != null) {
						MySharedPreferencesMgr
								.setBoolean("header_nonetwor", false);
						MySharedPreferencesMgr.setString("nickname",
								sEntity.nickname);
						MySharedPreferencesMgr.setString("header",
								sEntity.header);
						MySharedPreferencesMgr.setString("height",
								sEntity.height);
						// Unlike the user-info branch, this one also stores the token, which
						// decides the binding label set below.
						MySharedPreferencesMgr.setString("token", sEntity.token);
						MySharedPreferencesMgr.setString("weight",
								sEntity.weight);
						MySharedPreferencesMgr.setString("gender",
								sEntity.gender);

						// The settings tab is rebuilt at once, so the lines below fill its new views.
						if (curPage == 5) {
							settingFragment = new SettingFragment();
							replaceFragment(settingFragment);
							getSupportFragmentManager().executePendingTransactions();
						}

						// These values are read back from preferences, so they are the ones stored
						// just above.
						String weight = MySharedPreferencesMgr.getString("weight", "");
						String height = MySharedPreferencesMgr.getString("height", "");

						// When curPage is not 5, these writes go to whichever settings fragment
						// was created last.
						settingFragment.txt_nick_name.setText(sEntity.nickname
								+ "");
						try {
							// Height and weight are parsed as integers and shown again, so "175"
							// shows "175". A value like "175.5" throws before weight is reached,
							// which leaves both fields unset.
							if (!MySharedPreferencesMgr.getString("height", "")
									.equals(""))
								settingFragment.edit_height.setText(Integer
										.valueOf(height)
										.intValue()
										+ "");
							if (!MySharedPreferencesMgr
									.getString("weight", "").equals(""))
								settingFragment.edit_weight.setText(Integer
										.valueOf(weight)
										.intValue()
										+ "");
						} catch (NumberFormatException e) {
							// non-numeric height or weight is left unset
						}
						// Gender "1" checks the boy box, any other non-empty value checks the girl
						// box, and an empty value leaves both as they were.
						if (!MySharedPreferencesMgr.getString("gender", "")
								.equals("")) {
							if (MySharedPreferencesMgr.getString("gender", "")
									.equals("1")) {
								settingFragment.check_boy.setChecked(true);
								settingFragment.check_gril.setChecked(false);

							} else {
								settingFragment.check_boy.setChecked(false);
								settingFragment.check_gril.setChecked(true);
							}
						}
						// A non-blank stored token means an account is bound, so the button offers
						// unbinding.
						if (!MySharedPreferencesMgr.getString("token", "")
								.trim().equals("")) {
							settingFragment.txt_sina_bind
									.setText(R.string.sina_unbinding);
						} else
							settingFragment.txt_sina_bind
									.setText(R.string.sina_banding);
					}

					break;
				case HuPuRes.REQ_METHOD_GET_SAVESINAUSER_:
					UploadUserEntity qEntity = (UploadUserEntity) object;
					// Errors here return silently with no toast, and like the other early returns
					// they skip super.onReqResponse.
					if (qEntity.err != null) {
						return;
					}
					if (qEntity.height != null) {
						MySharedPreferencesMgr
								.setBoolean("header_nonetwor", false);
						MySharedPreferencesMgr.setString("token",
								qEntity.token);
						MySharedPreferencesMgr.setString("nickname",
								qEntity.nickname);
						MySharedPreferencesMgr.setString("header",
								qEntity.header);
						MySharedPreferencesMgr.setString("height",
								qEntity.height);
						MySharedPreferencesMgr.setString("weight",
								qEntity.weight);
						MySharedPreferencesMgr.setString("gender",
								qEntity.gender);

						// On the ranks tab, the friends standings are fetched again at once. The
						// timestamp keeps the first 10 digits of the 13-digit millisecond clock,
						// which gives whole seconds.
						if (curPage == 4) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("client", mDeviceId);
							params.put("time",
									String.valueOf(System.currentTimeMillis())
											.substring(0, 10));
							params.put("token", MySharedPreferencesMgr
									.getString("token", ""));
							params.put("type", "friends");

							// The request body is mParams, while the signature is computed over
							// the local params map with client, time, token and type.
							mParams.put("type", "friends");
							sendRequest(
									HuPuRes.REQ_METHOD_GET_STANDINGS_,
									null,
									mParams,
									new HupuHttpHandler(this),
									false,
									RequestUtils.getRequestSign(params));
						}
					}

					break;
				// Refresh and load-more are stopped, and the adapter's data is replaced with this
				// page. A null or empty list shows the default image.
				case HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST:

					GroubAllEntity gEntity = (GroubAllEntity) object;
					if (groupFragment != null) {
						groupFragment.list_group.stopRefresh();
						groupFragment.list_group.stopLoadMore();
						groupFragment.adatper.setData(gEntity);
						if (gEntity.list != null && gEntity.list.size() > 0)
							groupFragment.img_def_data
									.setVisibility(View.GONE);
						else
							groupFragment.img_def_data
									.setVisibility(View.VISIBLE);
					}
					break;
				case HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST_NEXT:
					GroubAllEntity zEntity = (GroubAllEntity) object;
					if (groupFragment != null) {
						// The adapter's current entity is taken so the next page can be appended
						// to its list in place; setData then hands the same object back.
						GroubAllEntity mEntity = groupFragment.adatper.getData();
						// The list leaves its loading state first, so a page without a list (or
						// no data yet, when the append below throws) does not leave it stuck.
						groupFragment.list_group.stopRefresh();
						groupFragment.list_group.stopLoadMore();
						// Appends the next page to the adapter's current data.
						mEntity.list.addAll(zEntity.list);
						groupFragment.adatper.setData(mEntity);
					}
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs for every reply, including null ones, except when a user-info or account-save
		// branch returns early.
		super.onReqResponse(object, type);
	}

	/**
	 * Every call builds a new fragment, even when the same tab is chosen again. A value outside 1
	 * to 5 leaves the fragment and curPage unchanged and only repaints the buttons.
	 */
	public void updateTab(int p) {
		// Settings are saved whenever the settings tab is the current one at this call, including
		// when settings is chosen again.
		if (curPage == 5 && settingFragment != null) {
			settingFragment.onSaveUser();
		}
		switch (p) {
		case 1:
			sportFragment = new SportFragment();
			replaceFragment(sportFragment);

			curPage = 1;
			break;
		case 2:
			curPage = 2;
			historyFragment = new HistoryFragment();
			replaceFragment(historyFragment);

			break;
		case 3:
			curPage = 3;
			groupFragment = new GroupFragment();
			replaceFragment(groupFragment);

			break;
		case 4:
			rankFragment = new RankingFragment();
			replaceFragment(rankFragment);

			curPage = 4;

			break;
		case 5:
			curPage = 5;
			settingFragment = new SettingFragment();
			replaceFragment(settingFragment);

			break;

		}
		onUpdateTabStatue(curPage);

	}
	/**
	 * Switches to the ranks tab without going through updateTab, so the settings fragment's
	 * onSaveUser is not called here. The running-totals request then follows.
	 */
	public void  onTabRanking(){
		
		rankFragment = new RankingFragment();
		replaceFragment(rankFragment);

		curPage = 4;
		onUpdateTabStatue(curPage);
		onUpdateUserData();
	}

	public void onUpdateUserData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// mParams is cleared, and the request is sent with no body map, only the signature of
		// client, token and time.
		mParams.clear();
		params.put("client", mDeviceId);
		params.put("token", MySharedPreferencesMgr.getString("token", ""));
		params.put("time",
				String.valueOf(System.currentTimeMillis()).substring(0, 10));
		// The reply is handled by the REQ_METHOD_GET_RUNNTOTAL branch, which writes into
		// sportFragment, not into the ranks tab just shown.
		sendRequest(HuPuRes.REQ_METHOD_GET_RUNNTOTAL, null, null, new HupuHttpHandler(this), false,
				RequestUtils.getRequestSign(params));
	}
	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_sports:
			updateTab(1);
			break;
		case R.id.btn_history:
			updateTab(2);

			break;
		case R.id.btn_group:
			updateTab(3);
			break;
		case R.id.btn_ranks:
			updateTab(4);
			break;
		case R.id.btn_more:
			updateTab(5);

			break;
		}
		onUpdateTabStatue(curPage);

	}

	/**
	 * Back-key presses are always consumed, so the default back behavior never runs, and other
	 * keys return false. For example, presses at 0 ms and 2000 ms quit; presses at 0 ms and 5000
	 * ms show the exit toast twice.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			flag = true;
			long curtime = System.currentTimeMillis();

			// a second back press within 3 seconds quits the app
			if ((quit_time != 0) && ((curtime - quit_time) <= 3000)) {
				quit();
				// Quitting also stops LocationService, so location tracking ends with the app.
				stopService(new Intent(this, LocationService.class));

			} else {
				showToast(getString(R.string.exit_msg));

			}
			// The time is recorded after either branch, so each press starts a new 3-second
			// window.
			quit_time = System.currentTimeMillis();
		}
		return flag;
	}

	/**
	 * 更新状态
	 * 
	 * @param i
	 */
	private void onUpdateTabStatue(int i) {
		((ImageButton) findViewById(R.id.btn_sports))
				.setBackgroundResource(R.drawable.btn_sport_up);

		((ImageButton) findViewById(R.id.btn_history))
				.setBackgroundResource(R.drawable.btn_history_up);

		((ImageButton) findViewById(R.id.btn_ranks))
				.setBackgroundResource(R.drawable.btn_ranking_up);

		((ImageButton) findViewById(R.id.btn_more))
				.setBackgroundResource(R.drawable.btn_more_up);
		((ImageButton) findViewById(R.id.btn_group))
				.setBackgroundResource(R.drawable.btn_group_up);
		// All five buttons are first reset to their "up" drawable and then only the selected one
		// is set "down"; a value outside 1 to 5 leaves every button up.
		switch (i) {
		case 1:
			((ImageButton) findViewById(R.id.btn_sports))
					.setBackgroundResource(R.drawable.btn_sport_down);

			break;
		case 2:

			((ImageButton) findViewById(R.id.btn_history))
					.setBackgroundResource(R.drawable.btn_history_down);

			break;
		case 3:
			((ImageButton) findViewById(R.id.btn_group))
					.setBackgroundResource(R.drawable.btn_group_down);

			break;
		case 4:
			((ImageButton) findViewById(R.id.btn_ranks))
					.setBackgroundResource(R.drawable.btn_ranking_down);

			break;
		case 5:
			((ImageButton) findViewById(R.id.btn_more))
					.setBackgroundResource(R.drawable.btn_more_down);

			break;
		}

	}

	private void replaceFragment(Fragment fragment) {
		// Insert the fragment by replacing any existing fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.replace(R.id.content_frame, fragment);
		// commit() only schedules the swap, so the new fragment's views do not exist yet. This is
		// why the settings branch calls executePendingTransactions before filling them.
		ft.commit();

	}

	/**
	 * Builds two maps: mParams is the request body, with the raw nickname, the token and an
	 * optional header file, and params feeds the signature, with a URL-encoded nickname, client id
	 * and time but no file.
	 */
	public void onRegister(File file, String name, String height,
			String weight, String gender) {
		HashMap<String, String> params = new HashMap<String, String>();

		String weight_old = MySharedPreferencesMgr.getString("weight", "");
		String height_old = MySharedPreferencesMgr.getString("height", "");
		String gender_old = MySharedPreferencesMgr.getString("gender", "");

		// If either exception is thrown, it is printed and the method goes on to the change check
		// with whatever the maps hold so far.
		try {

			initParameter();
			mParams.put("nickname", name);
			mParams.put("height", height);
			mParams.put("weight", weight);
			mParams.put("gender", gender);
			mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
			params.put("token", MySharedPreferencesMgr.getString("token", ""));
			if (file != null)
				mParams.put("header", file, true);
			params.put("client", mDeviceId);
			params.put("nickname", URLEncoder.encode(name, "UTF-8"));
			params.put("height", height);
			params.put("weight", weight);
			params.put("gender", gender);
			params.put("time",
					String.valueOf(System.currentTimeMillis()).substring(0, 10));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sends only when gender, height or weight differ from the stored values, or when the
		// settings fragment reports a user update. Weight is trimmed before comparing, so a stored
		// "60" and a passed "60 " count as unchanged.
		if (!gender_old.equals(gender)
				|| !weight_old.equals(weight.trim())
				|| !height_old.equals(height)||settingFragment.isUserUpdate) {
			// With an image file, the same request is sent as multipart form data; without one, it
			// is sent in the default encoding.
			if (file != null)
				sendRequest(HuPuRes.REQ_METHOD_GET_USERINFO, null, mParams,
						new HupuHttpHandler(this), false,
						RequestUtils.getRequestSign(params), "Multipart/form-data");
			else
				sendRequest(HuPuRes.REQ_METHOD_GET_USERINFO, null, mParams,
						new HupuHttpHandler(this), false,
						RequestUtils.getRequestSign(params));
		}

	}

	public void onErrResponse(Throwable error, String msg, int type) {
		super.onErrResponse(error, msg, type);
		// Only user-info failures show the message to the user; other request types rely on the
		// base class alone.
		if (type == HuPuRes.REQ_METHOD_GET_USERINFO) {
			Toast.makeText(this, msg, 300).show();
		}
	}
	public void onBackground() {
		super.onBackground();
	}
	public void onForeground() {
		super.onForeground();
	}
}
