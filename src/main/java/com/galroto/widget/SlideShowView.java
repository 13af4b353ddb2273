package com.galroto.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galroto.bean.ADInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of the ADInfo images (loaded with Universal Image Loader). startPlay shows the first
 * one.
 */
public class SlideShowView extends FrameLayout {

	public boolean bAutoPlay = true;
	private ViewPager viewPager;
	private List<ADInfo> adInfoList = new ArrayList<ADInfo>();

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adInfoList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(container.getContext());
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(adInfoList.get(position).getImgUrl(), img);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setADInfoList(List<ADInfo> list) {
		adInfoList.clear();
		adInfoList.addAll(list);
		viewPager.getAdapter().notifyDataSetChanged();
	}

	public void startPlay() {
		viewPager.setCurrentItem(0);
	}
}
