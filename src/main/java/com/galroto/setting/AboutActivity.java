/*
 * Shows the about page with two ways out. Back finishes only this screen, while close also posts a
 * SettingCloseEvent on the default EventBus. The URL is the webHost value joined directly to the
 * second configured value, with nothing inserted between them, so any separator must come from the
 * values themselves. The empty overrides give the base activity's callbacks no behavior on this
 * screen.
 */
package com.galroto.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galroto.Event.SettingCloseEvent;
import com.galroto.actionbar.BaseNoTitleBarActivity;
import com.galroto.util.Common;
import com.galroto.util.UmengConstParam;
import com.wmw.t.R;

import org.greenrobot.eventbus.EventBus;

/**
 * About page: shows in a WebView the page that the settings file names under url_about_wmw, on the
 * host of the chosen environment.
 */
public class AboutActivity extends BaseNoTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        WebView webView = (WebView) findViewById(R.id.webView_about);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed opening inside this WebView rather
        // than being handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Common.getPropertiesURL(this, UmengConstParam.webHost)
                + Common.getPropertiesURL(this, UmengConstParam.url_about_wmw));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Close finishes the settings screen too, as on the help page.
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The event is still posted after finish(), because finish only schedules this
                // activity to close and does not stop the click handler.
                EventBus.getDefault().post(new SettingCloseEvent());
            }
        });
    }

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
