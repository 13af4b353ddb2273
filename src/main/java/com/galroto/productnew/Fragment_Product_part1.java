/*
 * Builds and fills the upper page of a product detail screen. The page has a photo slideshow with
 * a page counter, the title, tags, the current and old price, and rows that open coupon, promotion
 * and specification popups. The constructor inflates the layout, and initViews creates the three
 * popups and connects the click handlers and the slideshow's page listener. updateView binds a
 * ProductInfo into these views and passes the relevant parts to each popup. Opening a popup dims
 * the activity and calls parentActivity.ZoomIn, and each popup's dismiss listener restores full
 * alpha and calls ZoomOut. As a snap page it always reports being at the top, and reports being at
 * the bottom only when its scroll view has reached the end.
 */
package com.galroto.productnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galroto.bean.ADInfo;
import com.galroto.bean.ProductImgData;
import com.galroto.bean.ProductInfo;
import com.galroto.util.Common;
import com.galroto.widget.SlideShowView;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Product_part1 implements View.OnClickListener, McoySnapPageLayout.McoySnapPage {
	private Context context;
	private Activity mActivity;
	private View rootView;
	private ProductInfo productInfo;
	private McoyScrollView mcoyScrollView = null;
	private boolean bHasComment = true;

	private SlideShowView slide_photo;
	private TextView tv_photoIndex;
	private View layout_photos;

	private TextView tv_name;
	private TextView tv_tags;
	private TextView tv_priceNew_part1;
	private TextView tv_priceNew_part2;
	private TextView tv_price_old;
	private TextView tv_guige;

	private ProductGuigePopupWindow guigePopupWindow;
	private CouponsPopupWindow couponsPopupWindow;
	private ProductActPopupWindow actPopupWindow;

	/**
	 * Set by the owning fragment after construction, not by the constructor. The popup click and
	 * dismiss handlers call into it, so it must be set before any popup opens.
	 */
	public ProductDetailDragActivity parentActivity;

	public Fragment_Product_part1(Context context, Activity act) {
		this.context = context;
		this.mActivity = act;
		rootView = act.getLayoutInflater().inflate(
				R.layout.fragment_product_detail_scrollview, null);
		initViews(rootView);
	}

	private void initViews(View view) {
		if (view != null) {
			// The null checks mean initViews creates each popup only once per instance.
			if (guigePopupWindow == null) {
				guigePopupWindow = new ProductGuigePopupWindow(mActivity);
				guigePopupWindow.setAnimationStyle(R.style.coupon_popwindow_anim_style);
				guigePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						parentActivity.ZoomOut();
						Common.backgroundAlpha(mActivity, 1f);
						// When the specification popup closes, its current selection is copied
						// into the spec row.
						tv_guige.setText(guigePopupWindow.getCurrentSel());
					}
				});
			}
			if (couponsPopupWindow == null) {
				couponsPopupWindow = new CouponsPopupWindow(mActivity);
				couponsPopupWindow.setAnimationStyle(R.style.coupon_popwindow_anim_style);
				couponsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						parentActivity.ZoomOut();
						Common.backgroundAlpha(mActivity, 1f);
					}
				});
			}
			if (actPopupWindow == null) {
				actPopupWindow = new ProductActPopupWindow(mActivity);
				actPopupWindow.setAnimationStyle(R.style.coupon_popwindow_anim_style);
				actPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						parentActivity.ZoomOut();
						Common.backgroundAlpha(mActivity, 1f);
					}
				});
			}

			view.findViewById(R.id.layout_get_coupon).setOnClickListener(this);
			view.findViewById(R.id.layout_get_huodong).setOnClickListener(this);
			view.findViewById(R.id.layout_guige).setOnClickListener(this);
			view.findViewById(R.id.img_prv_btn).setOnClickListener(this);

			slide_photo = (SlideShowView) rootView
					.findViewById(R.id.slide_photo);
			tv_photoIndex = (TextView) rootView
					.findViewById(R.id.tv_photoIndex);
			// The counter stays hidden until updateView receives at least one product image.
			tv_photoIndex.setVisibility(View.GONE);
			mcoyScrollView = (McoyScrollView) rootView
					.findViewById(R.id.scrollView_01);

			layout_photos = rootView.findViewById(R.id.layout_photos);
			tv_name = (TextView) rootView.findViewById(R.id.tv_name);
			tv_tags = (TextView) rootView.findViewById(R.id.tv_tags);
			tv_priceNew_part1 = (TextView) rootView
					.findViewById(R.id.tv_priceNew_part1);
			tv_priceNew_part2 = (TextView) rootView
					.findViewById(R.id.tv_priceNew_part2);
			tv_price_old = (TextView) rootView.findViewById(R.id.tv_price_old);
			// setFlags replaces the paint flags with strike-through alone, so the old price is
			// drawn crossed out.
			tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_guige = (TextView) rootView.findViewById(R.id.tv_guige);

			slide_photo
					.getViewPager()
					.addOnPageChangeListener(
							new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int index) {
									// Guarded because pages can change before updateView has
									// stored a product. The index shown is 1-based: selecting page
									// index 2 of 5 images shows 3/5.
									if (productInfo != null
											&& productInfo.getProductImgList() != null) {
										tv_photoIndex.setText(String.format(
												"%d/%d",
												index + 1,
												productInfo
														.getProductImgList()
														.size()));
									}
								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_prv_btn:
			mActivity.finish();
			break;

		case R.id.layout_get_coupon:
			// The popup is anchored to the root view, then the activity is dimmed to alpha 0.6 and
			// zoomed in. The popup's dismiss listener undoes both.
			couponsPopupWindow.showPopupWindow(rootView);
			Common.backgroundAlpha(mActivity, 0.6f);
			parentActivity.ZoomIn();

			break;
		case R.id.layout_get_huodong:
			actPopupWindow.showPopupWindow(rootView);
			Common.backgroundAlpha(mActivity, 0.6f);
			parentActivity.ZoomIn();
			break;
		case R.id.layout_guige:
			guigePopupWindow.showPopupWindow(rootView);
			Common.backgroundAlpha(mActivity, 0.6f);
			parentActivity.ZoomIn();
			break;
		default:
			break;
		}
	}

	public void updateView(ProductInfo _productInfo) {
		// A null product leaves the page unchanged.
		if (_productInfo != null) {
			productInfo = _productInfo;

			if (productInfo.getProductImgList() != null
					&& productInfo.getProductImgList().size() > 0) {
				tv_photoIndex.setVisibility(View.VISIBLE);
				tv_photoIndex.setText(String.format("%d/%d", 1, productInfo
						.getProductImgList().size()));
			}

			tv_name.setText(productInfo.getTitle());

			// An empty sale price means there is no discount, so the regular price parts are shown
			// and the old-price row is hidden. Otherwise the sale parts are shown and the regular
			// price appears struck through with a ¥ sign. When the second part is non-empty, the
			// first part gets a trailing dot, e.g. parts 99 and 50 show as "99." and "50" in the
			// two views.
			if (productInfo.getSale_price().isEmpty()) {
				if (productInfo.getpricePart2().isEmpty()) {
					tv_priceNew_part1.setText(productInfo.getpricePart1());
					tv_priceNew_part2.setVisibility(View.GONE);
				} else {
					tv_priceNew_part1.setText(productInfo.getpricePart1()
							+ ".");
					tv_priceNew_part2.setVisibility(View.VISIBLE);
					tv_priceNew_part2.setText(productInfo.getpricePart2());
				}
				rootView.findViewById(R.id.layout_priceOld).setVisibility(
						View.GONE);
			} else {
				if (productInfo.getSale_pricePart2().isEmpty()) {
					tv_priceNew_part1.setText(productInfo
							.getSale_pricePart1());
					tv_priceNew_part2.setVisibility(View.GONE);
				} else {
					tv_priceNew_part1.setText(productInfo
							.getSale_pricePart1() + ".");
					tv_priceNew_part2.setVisibility(View.VISIBLE);
					tv_priceNew_part2
							.setText(productInfo.getSale_pricePart2());
				}
				rootView.findViewById(R.id.layout_priceOld).setVisibility(
						View.VISIBLE);
				tv_price_old.setText("¥" + productInfo.getPrice());
			}

			// Each popup gets its part of the product: the spec popup gets the whole product, the
			// coupon popup the coupon list, and the promotion popup the promotions list.
			guigePopupWindow.updateView(_productInfo);
			couponsPopupWindow.updateView(_productInfo.getCouponListResponse());
			actPopupWindow.updateView(_productInfo.getPromotionsList());

			if (productInfo.getTags().isEmpty()) {
				tv_tags.setVisibility(View.GONE);
			} else {
				tv_tags.setVisibility(View.VISIBLE);
				tv_tags.setText(_productInfo.getTags());
			}

			// 启动滚动
			slide_photo.bAutoPlay = false;
			// Each product image becomes an ADInfo with only its id and image URL and all other
			// fields empty. The slideshow is then given that list and started, with auto play
			// turned off.
			if (_productInfo.getProductImgList() != null) {
				final List<ADInfo> adInfoList = new ArrayList<ADInfo>();
				for (ProductImgData data : _productInfo.getProductImgList()) {
					adInfoList.add(new ADInfo(data.getId(), "", data
							.getImgUrl(), "", ""));
				}

				slide_photo.setADInfoList(adInfoList);
				slide_photo.startPlay();
			}

			rootView.findViewById(R.id.layout_get_coupon).setVisibility(
					_productInfo.bHasCoupon() ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.layout_get_huodong).setVisibility(
					_productInfo.bHasHuodong() ? View.VISIBLE : View.GONE);
			// The divider above the promotion row appears only when both the coupon row and the
			// promotion row are visible.
			rootView.findViewById(R.id.view_huodong_topLine).setVisibility(
					_productInfo.bHasHuodong() && _productInfo.bHasCoupon() ? View.VISIBLE
							: View.GONE);
			((TextView) rootView.findViewById(R.id.tv_guige))
					.setText(guigePopupWindow.getCurrentSel());
			((TextView) rootView.findViewById(R.id.tv_huodong))
					.setText(_productInfo.getHuodongString());
			((TextView) rootView.findViewById(R.id.tv_type)).setText(_productInfo.getTagName());
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		return true;
	}

	@Override
	public boolean isAtBottom() {
		// The bottom counts as reached when the scroll offset plus the visible height covers the
		// first child's measured height. For example, scrollY 1200 plus height 800 against a
		// content height of 2000 returns true, while scrollY 1199 returns false.
		int scrollY = mcoyScrollView.getScrollY();
		int height = mcoyScrollView.getHeight();
		int scrollViewMeasuredHeight = mcoyScrollView.getChildAt(0)
				.getMeasuredHeight();

		if ((scrollY + height) >= scrollViewMeasuredHeight) { // 只有滚动到底部才算到底
			return true;
		} else {
			return false;
		}
	}
}
