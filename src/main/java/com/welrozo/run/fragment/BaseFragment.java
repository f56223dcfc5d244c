/*
 * Base for the main screen's page fragments, holding the host activity, a request-parameter set
 * and a quit flag.
 */
package com.welrozo.run.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.welrozo.run.activity.HupuSlidingActivity;
import com.pyj.http.RequestParams;

/**
 * 主界面各页的基类。
 */
public class BaseFragment extends Fragment {

	/** 所在的主界面，onAttach 时设置 */
	public HupuSlidingActivity mAct;
	public RequestParams mParams = new RequestParams();
	public boolean bQuit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mAct = (HupuSlidingActivity) activity;
	}
}
