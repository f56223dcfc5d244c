/*
 * Friend list screen. onInitData fetches the list with a signed request, and the reply fills
 * GroupFriendsListAdapter, the count label and the empty-list image. A long press asks for
 * confirmation, then onDelFriend sends a signed delete for that row's uid. A successful delete
 * reply reloads the whole list. The new-friend entry opens NewsFriendActivity with request code 1,
 * and a RESULT_OK return also reloads. Every request follows the same pattern: initParameter,
 * mParams for the body, and a parallel map with client and a seconds timestamp that
 * RequestUtils.getRequestSign signs.
 */
package com.welrozo.run.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.run.R;
import com.welrozo.run.adapter.GroupFriendsListAdapter;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.data.AddFriendsEntity;
import com.welrozo.run.data.DelFriendsEntity;
import com.welrozo.run.data.RankEntity;
import com.welrozo.run.handler.HupuHttpHandler;
import com.welrozo.run.untils.MySharedPreferencesMgr;
import com.welrozo.run.untils.RequestUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FriendActivity extends HupuBaseActivity {

    Context content;
    LinearLayout lay_new_friend;

    public ListView list_group;
    public GroupFriendsListAdapter tAdapter;
    public ImageView img_def_data;
    TextView txt_number;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_group_friend);
        lay_new_friend = (LinearLayout) findViewById(R.id.lay_new_friend);
        list_group = (ListView) findViewById(R.id.list_group);
        tAdapter = new GroupFriendsListAdapter(this);
        img_def_data = (ImageView) findViewById(R.id.img_def_data);
        img_def_data.setBackgroundResource(R.drawable.icon_no_friends);
        txt_number = (TextView) findViewById(R.id.txt_number);
        list_group.setAdapter(tAdapter);
        // The activity itself is kept as the Context for the long-press dialog.
        content = this;
        onInitData();
        list_group.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        FriendActivity.this.content);
                // The positive button carries the cancel label and just closes the dialog; the
                // negative button carries the confirm label and runs the delete.
                builder.setMessage(R.string.title_isdel_friend);
                builder.setPositiveButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(R.string.title_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // pos is the list position given to the long-press callback; it is
                                // used as the index into the adapter's data.
                                onDelFriend(pos);
                            }
                        });
                builder.create().show();

                // Returning false marks the long press as not consumed by this listener.
                return false;

            }
        });
        setOnClickListener(R.id.btn_left);
        setOnClickListener(R.id.lay_left);
        setOnClickListener(R.id.lay_new_friend);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id) {
            case R.id.lay_left:
            case R.id.btn_left:
                finish();
                break;
            case R.id.lay_new_friend:
                Intent intent = new Intent(this, NewsFriendActivity.class);
                // Request code 1 must match the check in onActivityResult, or the list will not
                // refresh after friends are added.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onInitData();
        }
    }

    @Override
    public void onReqResponse(Object object, int methodId) {
        super.onReqResponse(object, methodId);
        if (object != null) {
            if (methodId == HuPuRes.REQ_METHOD_GET_GETFRIENDS) {
                AddFriendsEntity obj = (AddFriendsEntity) object;
                if (obj != null) {
                    // The count appears only when it is positive, e.g. 3 shows "3"; zero or less
                    // leaves the label empty.
                    txt_number.setText(obj.num > 0 ? obj.num + "" : "");
                    tAdapter.setData(obj.list);
                    // The placeholder image shows when the list is null or empty and is hidden
                    // otherwise.
                    img_def_data
                            .setVisibility(obj.list != null && obj.list.size() > 0 ? View.GONE
                                    : View.VISIBLE);
                }
            }
            if (methodId == HuPuRes.REQ_METHOD_GET_DELFRIENDS) {
                DelFriendsEntity obj = (DelFriendsEntity) object;
                if (obj != null) {
                    // After a delete the full list is fetched again instead of removing the row
                    // locally, so the count and the placeholder update too.
                    onInitData();
                }
            }
        }
    }

    @Override
    public void onErrResponse(Throwable error, String content, int methodId) {
        super.onErrResponse(error, content, methodId);
    }

    /**
     * Index of the row given to the most recent onDelFriend call that passed its checks.
     */
    int delPos;

    public void onDelFriend(int pos) {
        LinkedList<RankEntity> listdata = tAdapter.getData();
        // pos must be a valid index into the adapter's list. A null entry or an empty uid sends no
        // request.
        if (listdata.get(pos) == null || listdata.get(pos).uid.equals(""))
            return;

        delPos = pos;
        initParameter();
        Map<String, String> map = new HashMap<String, String>();
        if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
            map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
            mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
        }
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        // The friend's uid goes out as "fid" in both the body and the signed map.
        map.put("fid", listdata.get(pos).uid);
        mParams.put("fid", listdata.get(pos).uid);
        map.put("client", mDeviceId);
        map.put("time", String.valueOf(System.currentTimeMillis())
                .substring(0, 10));
        // 签名
        sendRequest(HuPuRes.REQ_METHOD_GET_DELFRIENDS, null, mParams, new HupuHttpHandler(this), false,
                RequestUtils.getRequestSign(map));

    }

    /**
     * Loads the friend list. It runs on create, after NewsFriendActivity returns RESULT_OK, and
     * after a delete reply arrives.
     */
    public void onInitData() {
        initParameter();
        Map<String, String> map = new HashMap<String, String>();
        if (!MySharedPreferencesMgr.getString("dv", "0").equals("0")) {
            map.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
            mParams.put("dv", MySharedPreferencesMgr.getString("dv", "0"));
        }
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        mParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("client", mDeviceId);
        map.put("time", String.valueOf(System.currentTimeMillis())
                .substring(0, 10));
        // 签名
        sendRequest(HuPuRes.REQ_METHOD_GET_GETFRIENDS, null, mParams, new HupuHttpHandler(this), false,
                RequestUtils.getRequestSign(map));

    }
}
