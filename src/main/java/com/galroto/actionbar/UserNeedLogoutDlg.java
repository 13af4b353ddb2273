/*
 * Activity, laid out as a dialog, that tells the user they were signed out. It is started through
 * show from any context. Back is consumed, so the button is the only way out. Pressing it clears
 * the saved login, finishes this activity and goes home unless it was launched from LoginActivity.
 * The base-class hooks are left empty.
 */
package com.galroto.actionbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.regist.LoginActivity;
import com.galroto.util.Common;
import com.wmw.t.R;

public class UserNeedLogoutDlg extends BaseNoTitleBarActivity {
    private boolean isLoginActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_need_logout);
        init();
        // Reads the flag that show stored; it stays false when the extra is missing.
        if (getIntent().hasExtra("isLoginActivity")) {
            isLoginActivity = getIntent().getBooleanExtra("isLoginActivity", false);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen. The
     * isLoginActivity extra keeps dismissal from leaving the login screen.
     */
    public static void show(Context context) {
        boolean isLoginActivity = false;
        if (context != null) {
            if (context instanceof LoginActivity) {
                isLoginActivity = true;
            }
        }
        Intent intent = new Intent(context, UserNeedLogoutDlg.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isLoginActivity", isLoginActivity);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the notice from closing without the button's logout step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {

        TextView tvContent = (TextView) findViewById(R.id.textView_tip);
        tvContent.setText("您的账号在另一台设备上登录，您被迫下线");
        TextView bt_Cancel = (TextView) findViewById(R.id.textView_cancel);

        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setVisibility(View.VISIBLE);
        title.setText("下线通知");

        // Only textView_cancel gets a listener, so it is the exit path from this screen.
        bt_Cancel.setOnClickListener(logOutlistener);
    }

    View.OnClickListener logOutlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUserInfo.getInstance().saveUserInfo(view.getContext(), false);
            // The login is cleared and this screen is finished before any navigation, so going
            // home leaves no logout notice behind.
            finish();

            if (!isLoginActivity) {
                Common.gotoHome(view.getContext());
            }
        }
    };

    /**
     * The remaining base-class hooks are empty because this screen loads no data and has no list.
     */
    @Override
    public void dispatchBeforeFinish() {

    }

    @Override
    public void dispatchHandler(Message msg) {

    }

    @Override
    public void onUserNeedLogout() {

    }

    @Override
    public void netErrorReLoad() {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onMyLoadMore() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }
}
