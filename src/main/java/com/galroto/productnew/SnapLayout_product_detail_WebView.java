/*
 * Supplies the lower page of a McoySnapPageLayout: an inflated view whose WebView shows a
 * product's detail URL with JavaScript on. Before a downward pull may return to the first page,
 * the snap layout asks isAtTop, so the pull starts only when the web content is scrolled to its
 * very top.
 */
package com.galroto.productnew;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galroto.bean.ProductInfo;
import com.wmw.t.R;

/**
 * Second (lower) page of the product detail snap layout: the product's web detail.
 */
public class SnapLayout_product_detail_WebView implements McoySnapPageLayout.McoySnapPage {
	private View rootView;
	private WebView webview;

	public SnapLayout_product_detail_WebView(Context context, Activity act) {
		rootView = act.getLayoutInflater().inflate(R.layout.snap_product_detail_webview, null);
		webview = (WebView) rootView.findViewById(R.id.webView_snap);
		webview.getSettings().setJavaScriptEnabled(true);
		// Followed links stay inside this WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void updateView(ProductInfo _productInfo) {
		if (_productInfo != null) {
			// A null product leaves the previously loaded page in place.
			webview.loadUrl(_productInfo.getWapDetUrl());
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		return webview.getScrollY() == 0;
	}

	@Override
	public boolean isAtBottom() {
		// Nothing lies below this page.
		return true;
	}
}
