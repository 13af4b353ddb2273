/*
 * Shows a product's external page in a WebView. onCreate sets the layout and title and starts the
 * loading animation. initProductInfo then reads the ProductInfo parcel from the intent extras and
 * calls init, which configures the WebView, loads the product's outside URL and installs its
 * clients. When the page finishes loading, a DO_NOTHING message goes to the base activity's
 * handler, and the page's geolocation requests are answered through a confirmation dialog. The
 * base-class callbacks for refresh, paging, logout, saving state and handler dispatch have empty
 * bodies.
 */
package com.galroto.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.ProductInfo;
import com.galroto.util.Common;
import com.galroto.util.RetStatus;
import com.wmw.t.R;

/**
 * 商品详情
 */
public class WebProductDetailActivity extends BaseFragmentActivity {
    /**
     * Read from the intent before init runs, and init takes the URL to load from it.
     */
    private ProductInfo mProductInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        setTitle("商品详情");
        initAnimLoading();
        // Must come after setContentView, because init looks up the WebView in the inflated
        // layout.
        initProductInfo();
    }

    private void init() {

        WebView webView_tuwen = (WebView) findViewById(R.id.webview);
        // If the layout has no view with this id, nothing is configured or loaded.
        if (webView_tuwen != null) {
            webView_tuwen.getSettings().setDatabaseEnabled(true);
            // getDir creates an app-private directory named database if it is missing, and its
            // path becomes the WebView's geolocation database path.
            String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                    .getPath();
            webView_tuwen.getSettings().setGeolocationEnabled(true);
            webView_tuwen.getSettings().setGeolocationDatabasePath(dir);
            webView_tuwen.getSettings().setDomStorageEnabled(true);
            // JavaScript and DOM storage are both enabled so the product page's scripts and web
            // storage can run.
            webView_tuwen.getSettings().setJavaScriptEnabled(true);
            webView_tuwen.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            String strWapUrl = mProductInfo.getOutsideUrl();
            webView_tuwen.loadUrl(strWapUrl);
            webView_tuwen.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Sends DO_NOTHING to the base activity's handler once the page has finished
                    // loading.
                    Common.sendMessage(getHandler(), "", RetStatus.DO_NOTHING);
                }
            });
            webView_tuwen.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Copied into final locals so the anonymous dialog listeners can reach them.
                    final String requestOrigin = origin;
                    final GeolocationPermissions.Callback permissionCallback = callback;
                    new AlertDialog.Builder(WebProductDetailActivity.this)
                            .setMessage(requestOrigin + " 请求获取您的位置信息")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Grants access for this origin. The final false means the
                                    // choice is not retained, so the page asks again on a later
                                    // request.
                                    permissionCallback.invoke(requestOrigin, true, false);
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionCallback.invoke(requestOrigin, false, false);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog with back or an outside touch counts
                                    // as a denial, so the callback is answered on each of the
                                    // three paths: allow, deny or cancel.
                                    permissionCallback.invoke(requestOrigin, false, false);
                                }
                            })
                            .show();
                }
            });
        }
    }

    private void initProductInfo() {
        // The intent must carry extras with a Parcelable ProductInfo under the key "product"; init
        // reads its outside URL right after this.
        mProductInfo = getIntent().getExtras().getParcelable("product");
        init();
    }

    @Override
    public void dispatchHandler(Message msg) {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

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
}
