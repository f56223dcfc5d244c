/*
 * Wraps a ListView with a text header whose height follows the finger and a text footer that
 * triggers loading. dispatchTouchEvent tracks vertical moves before the list handles them. While
 * the first row is visible it grows the header by half the finger distance; on release it either
 * locks the header at the threshold and calls onRefresh, or collapses it. mRefreshing and mLoading
 * block repeated callbacks until stopRefresh or stopLoadMore resets them, and the listener must be
 * set before either can trigger.
 */
package com.welrozo.run.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的 ListView。在顶部下拉（手指移动的一半为头部高度）超过 60dp 松手回调
 * onRefresh；点底部“加载更多”或滑到底回调 onLoadMore。两者都要先用 setPullLoadEnable 打开，
 * 完成后调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	/** 头部拉到这个高度（像素）松手就刷新 */
	private int mRefreshHeight;
	private float mPull, mLastY = -1;
	private boolean mRefreshing, mLoading;
	/**
	 * Package-private so PinnedHeaderListView can change one flag while keeping the other.
	 */
	boolean mEnableRefresh, mEnableMore;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: 120 on a density-2 screen. The same height is used for the footer when
		// loading more is on.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = newText("下拉刷新");
		mFooter = newText("加载更多");
		mFooter.setOnClickListener(this);
		// The rows added are the LinearLayout parents, not the text views, and they are not
		// selectable.
		addHeaderView((View) mHeader.getParent(), null, false);
		addFooterView((View) mFooter.getParent(), null, false);
		setOnScrollListener(this);
	}

	private TextView newText(String text) {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setText(text);
		// 列表量行时不限高度（高 0 的行会按内容撑开），所以行是一个容器，改的是容器里文字的高度
		new LinearLayout(getContext()).addView(v, LayoutParams.MATCH_PARENT, 0);
		return v;
	}

	private static void setHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	private void setPull(float pull, String text) {
		mPull = pull;
		setHeight(mHeader, (int) pull);
		mHeader.setText(text);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean loadMore, boolean refresh) {
		mEnableMore = loadMore;
		mEnableRefresh = refresh;
		setHeight(mFooter, loadMore ? mRefreshHeight : 0);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setPull(0, "下拉刷新");
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 when no DOWN was seen, so the first move of such a gesture changes
			// nothing.
			float dy = mLastY == -1 ? 0 : y - mLastY;
			mLastY = y;
			// 在顶部下拉，或头部已拉出时，改变头部高度
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mPull > 0 || dy > 0)) {
				// Half the finger distance: a 240-pixel drag reaches a 120-pixel threshold. Moving
				// up shrinks the header, but never below 0.
				float pull = Math.max(0, mPull + dy / 2);
				setPull(pull, pull >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Releasing below the threshold collapses the header without a callback.
			if (!mRefreshing && mPull > 0) {
				if (mPull >= mRefreshHeight) {
					mRefreshing = true;
					setPull(mRefreshHeight, "正在刷新");
					mListener.onRefresh();
				} else
					setPull(0, "下拉刷新");
			}
			break;
		}
		// Always passed on, so the list still scrolls and takes clicks during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/** 点底部 */
	@Override
	public void onClick(View v) {
		loadMore();
	}

	/** 滚动停在底部（列表已离开顶部） */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first-row check keeps a short list that fits on screen from loading every time
		// scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// 没有数据行时不加载（回调用最后一条数据翻页）
		if (mEnableMore && !mLoading && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
	}
}
