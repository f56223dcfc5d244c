/*
 * Shows a bottom-anchored list built from the group entries of a HistoryAllEntity and, when one is
 * tapped, closes and passes that entry to the registered callback. The adapter is filled in the
 * constructor, goShow displays the dialog at full width, and setCall must be called before any tap
 * because onItemClick invokes the callback directly.
 */
package com.welrozo.run.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrozo.run.R;
import com.welrozo.run.adapter.GroupHistoryAdapter;
import com.welrozo.run.data.HistoryAllEntity;
import com.welrozo.run.data.HistoryEntity;
import com.welrozo.run.listener.AppDialogInterface;

public class GroupDialog extends Dialog implements AdapterView.OnItemClickListener{

	HistoryAllEntity entity;
	AppDialogInterface call;
	GroupHistoryAdapter  adapter;
	ListView  list_group;
    
	public GroupDialog (Context context,  HistoryAllEntity entity){
		super(context, R.style.MyWebDialog);
		this.entity = entity;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_group_dialog, null);
		adapter = new GroupHistoryAdapter(context);
		list_group = (ListView)v.findViewById(R.id.list_group);
		list_group.setAdapter(adapter);
		list_group.setOnItemClickListener(this);
		adapter.setData(entity);
		setContentView(v);
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	
	public AppDialogInterface getCall() {
		return call;
	}


	public void setCall(AppDialogInterface call) {
		this.call = call;
	}


	public void goShow(){
		show();
		// Applied after show() so the window takes the full screen width and only its content's
		// height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onItemClick(AdapterView<?> adatper, View view, int pos, long arg3) {
		// The clicked position indexes groupList directly, so the adapter must list groupList in
		// the same order.
		HistoryEntity entity = this.entity.groupList.get(pos);
		// The dialog is dismissed before the callback runs, so the callback works with the dialog
		// already closed.
		dismiss();
		call.onCallListener(entity);
	}
	
}
