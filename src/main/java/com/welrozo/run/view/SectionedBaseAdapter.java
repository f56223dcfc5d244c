/*
 * Flattens sections into one list where each section takes one header row followed by its items,
 * and maps flat positions back by walking the sections. Every lookup and getCount is linear in the
 * section count. Headers get view type 1 and items type 0, so recycled views are never handed to
 * the other kind.
 */
package com.welrozo.run.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的 Adapter：每组先是组头，再是组内各行，排成一个列表。
 * 组头的组内序号为 -1（getItem/getItemId 以 -1 调用子类）。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/** 位置 → {组, 组内序号}，组头序号为 -1，超出范围为 {-1, -1} */
	private int[] locate(int position) {
		// With sections of 2 and 3 items, position 4 passes section 0 (3 rows) and becomes 1,
		// giving {1, 0}: the first item of section 1.
		for (int i = 0; i < getSectionCount(); i++) {
			int n = getCountForSection(i) + 1;
			if (position < n)
				return new int[] { i, position - 1 };
			position -= n;
		}
		return new int[] { -1, -1 };
	}

	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public boolean isSectionHeader(int position) {
		int[] p = locate(position);
		// Out-of-range positions give section -1 and so are never headers.
		return p[0] >= 0 && p[1] < 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++)
			count += getCountForSection(i) + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		// Header positions reach the subclass with index -1, and out-of-range positions with {-1,
		// -1}.
		return getItem(p[0], p[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] p = locate(position);
		return getItemId(p[0], p[1]);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
				: getItemView(p[0], p[1], convertView, parent);
	}
}
