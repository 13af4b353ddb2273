/*
 * Shows a static help layout with two exits. Back finishes only this screen. Close also posts
 * SettingCloseEvent on the default EventBus, which SettingActivity handles with a @Subscribe
 * method that finishes it. initView must fill the image fields before initEvent attaches the
 * listeners.
 */
package com.galroto.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galroto.Event.SettingCloseEvent;
import com.galroto.actionbar.BaseNoTitleBarActivity;
import com.wmw.t.R;

import org.greenrobot.eventbus.EventBus;

public class HelpActivity extends BaseNoTitleBarActivity{

    private ImageView img_back;
    private ImageView img_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        initView();
        initEvent();
    }


    private void initView() {

        img_back = (ImageView) findViewById(R.id.btn_back);
        img_close = (ImageView) findViewById(R.id.img_close);
    }

    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Finishing first and then posting the event closes both this screen and the settings
        // screen behind it.
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post(new SettingCloseEvent());
            }
        });
    }


    /**
     * This screen sends no requests, so the handler and the other base hooks are left empty.
     */
    @Override
    public void dispatchHandler(Message msg) {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void netErrorReLoad() {

    }

    @Override
    public void onUserNeedLogout() {

    }

    @Override
    public void dispatchBeforeFinish() {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onMyLoadMore() {

    }



}
