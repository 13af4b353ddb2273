/*
 * Hosts a two-page vertical snap layout for a product. The first page is a Fragment_Product_part1
 * and the second a SnapLayout_product_detail_WebView, and both are created in onCreateView with
 * the hosting ProductDetailDragActivity. The product is held in productInfo, saved to and restored
 * from the instance-state bundle, and passed to both pages by updateView. When a snap completes,
 * its direction is reported to the activity.
 */
package com.galroto.productnew;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroto.actionbar.BaseFragment;
import com.galroto.bean.ProductInfo;
import com.wmw.t.R;

public class Fragment_Product_totalpage extends BaseFragment implements McoySnapPageLayout.PageSnapedListener {

    private View rootView;
    private McoySnapPageLayout mcoySnapPageLayout;

    private ProductInfo productInfo;

    private Fragment_Product_part1 part1;
    private SnapLayout_product_detail_WebView part2;

    private ProductDetailDragActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_verticalslide, container, false);
        mcoySnapPageLayout = (McoySnapPageLayout) rootView.findViewById(R.id.slidedetails);
        mcoySnapPageLayout.setPageSnapListener(this);

        // This cast requires the fragment to be hosted by a ProductDetailDragActivity.
        parentActivity = (ProductDetailDragActivity) getActivity();
        part1 = new Fragment_Product_part1(getActivity(), getActivity());
        part2 = new SnapLayout_product_detail_WebView(getActivity(), getActivity());

        // The first page's popup handlers call into the activity, so it is handed over before the
        // pages are attached.
        part1.parentActivity = parentActivity;

        mcoySnapPageLayout.setSnapPages(part1, part2);

        // Restores the product after recreation. On a fresh start, productInfo keeps any value
        // stored by an earlier updateView, and if it is still null, nothing is bound.
        if (savedInstanceState != null) {
            productInfo = savedInstanceState.getParcelable("productInfo");
        }
        updateView(productInfo);
        return rootView;
    }

    public void updateView(ProductInfo _productInfo) {
        // Ignored for a null product; before onCreateView has built the pages it is kept for them.
        if (_productInfo != null) {
            this.productInfo = _productInfo;
        }
        // The pages exist only after onCreateView, so earlier calls only store the product.
        if (_productInfo != null && part1 != null && part2 != null) {
            part1.updateView(_productInfo);
            part2.updateView(_productInfo);
        }
    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onMyLoadMore() {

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
        // Saved under the same key that onCreateView reads back.
        outState.putParcelable("productInfo", productInfo);
    }

    @Override
    public void onSnapedCompleted(int derection) {
        // A direction of 0 is ignored. A direction of 1 sets the activity's flag to true, and any
        // other non-zero value sets it to false.
        if (0 != derection && null != parentActivity) {
            parentActivity.setbShowTuwu(derection == 1);
        }
    }

}
