package com.pyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

// Stands in for the com.pyj framework's list adapter base (not published): subclasses give
// getCount and getView and inflate with mInflater.
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public T getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
