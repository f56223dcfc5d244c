/*
 * Callbacks from XListView when the user triggers a refresh or asks for more rows.
 */
package com.welrozo.run.view;

/**
 * XListView 的下拉刷新和加载更多回调。
 */
public interface IXListViewListener {

	void onRefresh();

	void onLoadMore();
}
