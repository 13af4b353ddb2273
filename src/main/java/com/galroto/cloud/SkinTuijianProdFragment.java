/*
 * Builds a two-column grid of product cards from parsed JSON and adds it to the fragment's root
 * layout. setData replaces the stored prodList, and it redraws only once the view exists.
 * onCreateView works out the spacing and card width from the screen width, then draws any list
 * that was stored earlier. addProdToLinearLayout clears the container and rebuilds it row by row.
 * Each card can switch between its product image and a QR code, shows the price, and opens the
 * product detail page when tapped. The BaseFragment callbacks are left empty.
 */
package com.galroto.cloud;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galroto.MyApplication;
import com.galroto.actionbar.BaseFragment;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.ProductInfo;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.galroto.util.ResourceUtils;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows recommended products as a two-column grid. Data can arrive through setData before or after
 * the view exists, so prodList holds the latest list until the grid can be built.
 */
public class SkinTuijianProdFragment extends BaseFragment
{	
	/**
	 * Latest parsed products. The same list object is refilled in place with clear and addAll, so
	 * data set before onCreateView is still there when the grid is first built.
	 */
	private List<ProductInfo> prodList = new ArrayList<ProductInfo>();
	
	private LinearLayout viewTuijianProd;
	
    private int nItemWidth = 0;  //推荐产品 ，的宽度
	private int nPaddingLeft = 0;//左侧边距
	private int nPaddingMid = 0;  //两个推荐产品中间的宽度
	
	private LayoutInflater mInflater;
	public View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mInflater = inflater;
		
		view = inflater.inflate(R.layout.layout_cloud_tuijian_product, container, false);
		// For users where isJsJnj is true, the whole layout_01 section is hidden.
		if (AppUserInfo.getInstance().isJsJnj()) {
			view.findViewById(R.id.layout_01).setVisibility(View.GONE);
		}
		// The px144 dimension is read as a float and passed through Common.dip2px. The result is
		// used as the outer side padding and, through nPaddingMid, as the gap between columns and
		// between rows.
		float px144 = ResourceUtils.getXmlDef(MyApplication.getContext(),R.dimen.px144);
		nPaddingLeft = com.galroto.util.Common.dip2px(view.getContext(), px144);
		nPaddingMid = nPaddingLeft;
		// Two cards plus both side paddings plus one middle gap fill the screen width. For
		// example, with nDisplayW 1080 and 40 for both paddings: (1080 - 80 - 40) / 2 = 480.
		// Integer division drops any odd pixel.
		nItemWidth = (Common.nDisplayW - nPaddingLeft*2-nPaddingMid)/2;
		
		initHandler();
		
		// Must run after the padding values are set and view is assigned, because newLinearLayout
		// reads both.
		viewTuijianProd = newLinearLayout();
		((LinearLayout)view).addView(viewTuijianProd);
		if (prodList.size() > 0) {
			addProdToLinearLayout(viewTuijianProd, prodList);
		}
		
		return view;
	}

	/**
	 * Parses the JSON and replaces the stored list. Before onCreateView the data is only stored.
	 * After it, the whole fragment view is hidden for an empty list and shown otherwise, and the
	 * grid is rebuilt; an empty list still clears the old cards.
	 */
	public void setData(String strJson) {
		
		List<ProductInfo> listProd = DataConvert.getSkinTuijianProductInfo(strJson);
		prodList.clear();
		prodList.addAll(listProd);
		
		if (view != null) {
			
			if (listProd.size() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			
			addProdToLinearLayout(viewTuijianProd, prodList);
		}
	}
	
	/**
	 * Vertical container that holds the rows. It uses view's context and resources, so it may only
	 * be called after inflation.
	 */
	private LinearLayout newLinearLayout() {
		
		LinearLayout v = new LinearLayout(view.getContext());
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		v.setOrientation(LinearLayout.VERTICAL);
		v.setPadding(nPaddingLeft, 0, nPaddingLeft, 0);
		v.setBackgroundColor(view.getResources().getColor(R.color.c_f6f6f6));
		return v;
	}
	
	/**
	 * One grid row; cards are added left to right.
	 */
	private LinearLayout newHorLinearLayout() {
		
		LinearLayout v = new LinearLayout(view.getContext());
		v.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		v.setGravity(Gravity.LEFT);
		v.setOrientation(LinearLayout.HORIZONTAL);
		return v;
	}

	//计算内容栏大小，在ScrollView中，无法直接获取大小
	public int getTextViewHeight(TextView textView){
		int height=0;

	    if(null==textView || textView.getVisibility()!=View.VISIBLE)return height;
	    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(com.galroto.util.Common.getDisplayMetrics(getActivity()).widthPixels ,View.MeasureSpec.AT_MOST);
	    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
	    textView.measure(widthMeasureSpec, heightMeasureSpec);
	    height = textView.getMeasuredHeight();
	    
	    return height;
	}
	
	private void addProdToLinearLayout(LinearLayout parent,List<ProductInfo> list) {
		
		if (parent != null) {
			
			// Clears earlier rows so that repeated setData calls replace the grid instead of
			// adding to it.
			parent.removeAllViews();
			int nIndex = 0;
			LinearLayout vHorLine = null;
			
			for (ProductInfo prod : list) {
				
				// A new row starts at each even index. For example, 5 products give rows of 2, 2
				// and 1, and the odd-indexed product shares the row made just before it.
				if(nIndex%2==0){
					vHorLine = newHorLinearLayout();
					// Bottom padding on each row gives the same vertical gap as the horizontal gap
					// between columns.
					vHorLine.setPadding(0, 0, 0, nPaddingMid);
					parent.addView(vHorLine);
				}
				
				Bitmap qrCodeBitmap = null;
				View layout = mInflater.inflate(R.layout.item_product_simple_list, null);
				final ImageView img_pro_ewm = (ImageView)layout.findViewById(R.id.img_pro_ewm);
				final  ImageView imageView_qr =  (ImageView)layout.findViewById(R.id.imageView_qr);
				
				final ImageView imageView_product = (ImageView)layout.findViewById(R.id.imageView_product);
				TextView textView_name = (TextView)layout.findViewById(R.id.textView_introduce);
				TextView textView_favNum = (TextView)layout.findViewById(R.id.textView_favNum);
				TextView textView_price = (TextView)layout.findViewById(R.id.textView_price);
				final TextView icon_hui = (TextView)layout.findViewById(R.id.img_hui);
				final TextView icon_quan = (TextView)layout.findViewById(R.id.img_quan);	
				TextView tv_salePrice=(TextView)layout.findViewById(R.id.tv_sale_price);
				TextView tv_sale_point=(TextView)layout.findViewById(R.id.tv_sale_point);
				
				TextView tv_type = (TextView) layout.findViewById(R.id.tv_type);
				View layout_price = layout.findViewById(R.id.layout_price);
				tv_type.setText(prod.getTagName());
				
				if (AppUserInfo.getInstance().isJsJnj()) {
					// INVISIBLE rather than GONE, so the hidden price areas still take up space.
					layout.findViewById(R.id.layout_price1).setVisibility(View.INVISIBLE);
					layout.findViewById(R.id.layout_price2).setVisibility(View.INVISIBLE);
				}
				
				// The QR toggle is shown only for a non-empty QR URL. In that case the code is
				// encoded into imageView_qr right away, so tapping the toggle has an image to
				// show.
				if(prod.getQrCodeUrl()!=null&&!prod.getQrCodeUrl().isEmpty()){
					img_pro_ewm.setVisibility(View.VISIBLE);
					setEWM(qrCodeBitmap, prod.getQrCodeUrl(), imageView_qr);
				}
				else
					img_pro_ewm.setVisibility(View.GONE);
				
				ImageLoader.getInstance().displayImage(prod.getIconUrl(), imageView_product);
				// Each tap switches between the product image and the QR image, based on whether
				// the product image is currently visible.
				img_pro_ewm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (imageView_product.getVisibility()==View.VISIBLE) {
							imageView_product.setVisibility(View.GONE);
							imageView_qr.setVisibility(View.VISIBLE);
						}
						else{
							imageView_product.setVisibility(View.VISIBLE);
							imageView_qr.setVisibility(View.GONE);
						}
					}
				});
				
				//价格,优惠价格
				if(!(prod.getSale_price().equals(""))){
					textView_price.setVisibility(View.VISIBLE);
					if(prod.getSale_price().contains(".")){
						tv_salePrice.setText(view.getResources().getString(R.string.txt_rmb)+prod.getSale_pricePart1());
						if(prod.getSale_price().endsWith(".0") || prod.getSale_price().endsWith(".00")){
							tv_sale_point.setVisibility(View.GONE);
						}else{
							tv_sale_point.setVisibility(View.VISIBLE);
							tv_sale_point.setText("."+prod.getSale_pricePart2());
						}
					}else{
						tv_sale_point.setVisibility(View.GONE);
						tv_salePrice.setText(view.getResources().getString(R.string.txt_rmb)+prod.getSale_price());
					}
					
					// A regular price ending in ".0" or ".00" is shown through getpricePart1; any
					// other price is shown as given. A trailing space is added either way.
					if(prod.getPrice().endsWith(".0") || prod.getPrice().endsWith(".00")){
						textView_price.setText(view.getResources().getString(R.string.txt_rmb)+prod.getpricePart1()+" ");
					}else{
						textView_price.setText(view.getResources().getString(R.string.txt_rmb)+prod.getPrice()+" ");
					}
					// ORs in the strike-through flag so the paint's other flags stay set.
					textView_price.getPaint().setFlags(textView_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else{
					// Without a sale price, the regular price goes into the large field using the
					// same decimal rules, and the whole struck-through price row is hidden.
					if(prod.getPrice().contains(".")){
						tv_salePrice.setText(view.getResources().getString(R.string.txt_rmb)+prod.getpricePart1());
						if(prod.getPrice().endsWith(".0") || prod.getPrice().endsWith(".00")){
							tv_sale_point.setVisibility(View.GONE);
						}else{
							tv_sale_point.setVisibility(View.VISIBLE);
							tv_sale_point.setText("."+prod.getpricePart2());
						}
					}else{
						tv_sale_point.setVisibility(View.GONE);
						tv_salePrice.setText(view.getResources().getString(R.string.txt_rmb)+prod.getPrice());
					}
					layout_price.setVisibility(View.GONE);
				}
				
				textView_name.setText(prod.getName());
				textView_favNum.setText(prod.getFavNum());
				
				if (prod.isHui()) {
					icon_hui.setVisibility(View.VISIBLE);
				} else {
					icon_hui.setVisibility(View.GONE);
				}
				if (prod.isQuan()) {
					icon_quan.setVisibility(View.VISIBLE);
				} else {
					icon_quan.setVisibility(View.GONE);
				}
				
				//调整预览图高度
				android.widget.LinearLayout.LayoutParams lpImage = (android.widget.LinearLayout.LayoutParams) imageView_product.getLayoutParams();
				// The preview image height equals the card width set below.
				lpImage.height = nItemWidth;
				imageView_product.setLayoutParams(lpImage);
				
				// Passing 0 for both specs measures with no size limit. The measured height then
				// fixes the card height in the layout params.
				layout.measure(0, 0);  //测量子View的大小
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nItemWidth, layout.getMeasuredHeight());
				// Only the left card of a row gets a right margin, which makes the middle gap.
				if(nIndex%2==0){
					layoutParams.setMargins(0, 0, nPaddingMid, 0);
				}
				layout.setLayoutParams(layoutParams);
				
				vHorLine.addView(layout);
				// The click listener reads the product back from the tag instead of capturing the
				// loop variable.
				layout.setTag(prod);
				
				layout.setOnClickListener(new OnClickListener()
            	{
            		@Override
            		public void onClick(View v)
            		{
            			ProductInfo prod = (ProductInfo)v.getTag();
            			// Opens the detail page only when the product has at least one non-empty
            			// URL; otherwise the tap does nothing.
            			if(!prod.getOutsideUrl().isEmpty()||!prod.getWapUrl().isEmpty()){
							Common.startProductDeatilActivity(
								v.getContext(),
								prod,
								AppUserInfo.getInstance().getShopID());
            			}
            		}
            	});
				
				// Counts the cards added so far; its parity decides new rows and margins.
				nIndex++;
			}
		}
	}
	
	/**
	 * Encodes the string into a QR bitmap with EncodingHandler and shows it in img. On any
	 * exception the stack trace is printed and the image is left as it was.
	 */
	private void setEWM(Bitmap qrCodeBitmap,String strAuthCode,ImageView img){
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(strAuthCode, 552);
			img.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This and the BaseFragment callbacks below are empty, so refresh, load more, logout, handler
	 * messages, state saving and network reload do nothing here.
	 */
	@Override
	public void onMyRefresh()
	{
		
	}
	
	@Override
	public void onMyLoadMore()
	{
		
	}
	
	@Override
	public void onUserNeedLogout(){
		
	}
	@Override
	public void dispatchHandler(Message msg)
	{
		
	}
	
	@Override
	public void onMySaveInstanceState(Bundle outState)
	{
		
	}
	
	@Override
	public void netErrorReLoad(){
		
	}
}
