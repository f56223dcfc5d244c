/*
 * Shows a centred dialog whose only wired control is a close button that dismisses it; goShow
 * displays it at full screen width with height fitted to content.
 */
package com.welrozo.run.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.welrozo.run.R;

public class LoveHelperDialog extends Dialog {

	public LoveHelperDialog(Context context) {
		super(context, R.style.MyWebDialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_love_dialog, null);
		v.findViewById(R.id.btn_close).setOnClickListener(
				new CloseListener());
		setContentView(v);
		getWindow().setGravity(Gravity.CENTER);
	}

	private class CloseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only btn_close is handled, and this listener is attached to no other view here.
			switch (id) {
			case R.id.btn_close:
				dismiss();
				break;
			}
		}
	}

	public void goShow() {
		show();
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
}
