/*
 * Draws the current section's header over the top of an XListView after the list's own drawing.
 * The header view is fetched from the SectionedBaseAdapter only when the top row's section
 * changes, then measured to the list width and laid out at the top; the next section's header
 * pushes it up as it arrives.
 */
package com.welrozo.run.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 分组列表（SectionedBaseAdapter）：顶部一直显示当前组的组头，下一组的组头到来时把它顶上去。
 */
public class PinnedHeaderListView extends XListView {

	private SectionedBaseAdapter mAdapter;
	private View mPinned;
	private int mSection = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the current load-more setting and changes only refresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		setPullLoadEnable(mEnableMore, enable);
	}

	public void setPullMoreEnable(boolean enable) {
		setPullLoadEnable(enable, mEnableRefresh);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type turns off the pinned header, because dispatchDraw then returns
		// early.
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 数据变了，组头重新取
		mSection = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Subtracting the header count skips XListView's pull header; while that header is the top
		// row, pos is negative and nothing is pinned.
		int pos = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || pos < 0 || pos >= mAdapter.getCount())
			return;
		int section = mAdapter.getSectionForPosition(pos);
		if (section != mSection) {
			mSection = section;
			mPinned = mAdapter.getSectionHeaderView(section, mPinned, this);
			mPinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinned.layout(0, 0, getWidth(), mPinned.getMeasuredHeight());
		}
		// 下一行是组头且已顶到置顶头时，置顶头跟着上移
		int offset = 0;
		View next = getChildAt(1);
		// When the next row is a section header whose top lies within the pinned height, the
		// offset goes negative: next at top 20 with a 50-pixel header shifts it up by 30.
		if (next != null && mAdapter.isSectionHeader(pos + 1) && next.getTop() < mPinned.getHeight())
			offset = next.getTop() - mPinned.getHeight();
		canvas.save();
		canvas.translate(0, offset);
		mPinned.draw(canvas);
		canvas.restore();
	}
}
