/*
 * Shows a product's web pages in a WebView with two toggle tabs. The first tab loads the product's
 * wap detail URL and the second loads its wap parameter URL, and the tab whose page is showing is
 * disabled. The product comes in through updateView or, after recreation, from saved state under
 * "productInfo". onCreateView passes whichever it has to updateView, which selects the first tab
 * once both the product and the WebView exist.
 */
package com.galroto.productnew;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galroto.actionbar.BaseFragment;
import com.galroto.bean.ProductInfo;
import com.wmw.t.R;

public class Fragment_product_detail_WebView extends BaseFragment implements View.OnClickListener{
	private WebView webview;
	private View tv_tuwen;
	private View tv_guige;
	private ProductInfo productInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product_detail_webview, container, false);

		webview = (WebView)rootView.findViewById( R.id.webView );
		tv_tuwen = rootView.findViewById( R.id.tv_tuwen );
		tv_guige = rootView.findViewById( R.id.tv_guige );

		tv_tuwen.setOnClickListener( this );
		tv_guige.setOnClickListener( this );

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links followed inside a page load in this same WebView, and returning true tells
				// the WebView the load is handled here.
				view.loadUrl(url);
				return true;
			}
		});
		// Restored state replaces any product set earlier, and if the key is absent the field
		// becomes null.
		if ( null != savedInstanceState ) {
			productInfo = savedInstanceState.getParcelable( "productInfo" );
		}
		updateView( productInfo );
		return rootView;
	}

	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onMyLoadMore() {

	}

	@Override
	public void onClick(View v) {
		// With no product yet, clicks are ignored and both tabs keep their layout states.
		if ( null != productInfo ) {
			switch ( v.getId() ) {
				case R.id.tv_tuwen:
					// Disabling the clicked tab marks it as current and stops a second click from
					// reloading the same URL.
					tv_tuwen.setEnabled(false);
					tv_guige.setEnabled(true);
					webview.loadUrl(productInfo.getWapDetUrl());
					break;
				case R.id.tv_guige:
					tv_tuwen.setEnabled(true);
					tv_guige.setEnabled(false);
					webview.loadUrl( productInfo.getWapParUrl() );
					break;
			}
		}
	}

	public void updateView( final ProductInfo _productInfo){
		// Info that arrives before onCreateView has set webview is kept until then.
		if ( null != _productInfo ) {
			productInfo = _productInfo;
		}
		if ( null != _productInfo && null != webview ) {
			onClick( tv_tuwen );
		}
	}

	@Override
	public void dispatchHandler(Message msg) {
		
	}

	@Override
	public void netErrorReLoad() {
		
	}

	@Override
	public void onUserNeedLogout() {
		
	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {
		// The same key is read back in onCreateView, so the product survives recreation without a
		// new fetch.
		outState.putParcelable("productInfo", productInfo);
	}
}
