/*
 * Screen that shows the installed app version and lets the user check for an update through Umeng.
 * Clicks are registered with setOnClickListener and routed back to treatClickEvent by the base
 * activity. The left bar closes the screen and the update button starts the check. onResume and
 * onPause report the screen to Umeng analytics.
 */
package com.welrozo.run.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.run.R;
import com.pyj.common.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends HupuBaseActivity {

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_about);
        init();
    }

    TextView txt_version;

    private void init() {
        setOnClickListener(R.id.lay_left);
        setOnClickListener(R.id.btn_update);
        txt_version = (TextView) findViewById(R.id.txt_version);
        // The version_txt resource is a format string, and the version from DeviceInfo fills its
        // placeholder.
        txt_version.setText(String.format(getString(R.string.version_txt),
                DeviceInfo.getAppVersion(this)));
        LinearLayout lay_time_head = (LinearLayout) findViewById(R.id.lay_time_head);
        // Drawable alpha runs from 0 to 255, so 50 leaves the header background about 20% opaque.
        lay_time_head.getBackground().setAlpha(50);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.btn_update:
                checkupdate();
                break;
            default:
                break;
        }
    }

    private void checkupdate() {
        UmengUpdateAgent.update(this);
        // With auto popup off, the update dialog appears only when the listener below calls
        // showUpdateDialog for status 0.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Turning off wifi-only lets the check run on mobile data too.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Only statuses 0, 1 and 3 are handled; any other status gives no feedback to the
                // user.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(AboutActivity.this,
                                updateInfo);
                        break;
                    case 1: // has no update
                        showToast("\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86");
                        break;
                    case 3: // time out
                        showToast("\u83b7\u53d6\u6700\u65b0\u7248\u672c\u8d85\u65f6");
                        break;
                }
            }
        });
    }

    @Override
    public void onErrResponse(Throwable error, String content, int methodId) {
        super.onErrResponse(error, content, methodId);
    }
}
