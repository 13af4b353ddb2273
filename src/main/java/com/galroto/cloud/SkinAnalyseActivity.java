/*
 * Shows skin-analysis results for one of eight categories, chosen from a row of eight bottom tabs
 * that parallels titleList. The starting category, the explanation texts and the new and optional
 * old SkinInfo come from intent extras. Each tab click runs one shared listener, which either
 * shows the moisture percentages or hands a left and a right image URL to MaskFragment through
 * onSkinAnalyse. The seek bar moves the split between those two images. The selected tab, the
 * analyse toggle and whether the explanation panel is open are saved and restored across
 * recreation.
 */
package com.galroto.cloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galroto.actionbar.MySkinActionBarActivity;
import com.galroto.bean.SkinInfo;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 肤质分析
 * 
 */
public class SkinAnalyseActivity extends MySkinActionBarActivity {

	private MaskFragment maskFragment;
	private View layout_seekbar;
	private View layout_yuanli;
	private TextView tv_yuanli;
	/**
	 * The selected bottom tab; null until the first click, so code that reads its tag or index
	 * must run after a tab has been clicked.
	 */
	private TextView currentView;
	private View layout_shuifen;
	private View layout_skin;
	private HorizontalScrollView mScrollView;
	// 新旧水份布局 ;desc:一块,新,VS,旧一块
	private View layout_shuifenOld;
	private View layout_VS;

	private TextView textView_shuifenOld;
	private TextView textView_shuifenNew;
	private SeekBar seekBar_transp;

	private SkinInfo skinInfoOld;
	private SkinInfo skinInfoNew;

	/** 保湿补水,肤色净白,痘痘祛除,油脂控制,斑点淡化,敏感修复,毛孔细致,细纹抚平 */
	public static List<String> titleList = Arrays.asList("保湿补水", "肤色净白", "痘痘祛除",

	"油脂控制", "斑点淡化", "敏感修复", "毛孔细致", "细纹抚平");
	/**
	 * Holds the eight tabs in the same order as titleList, so a tab's index here is also its
	 * title's index.
	 */
	private List<TextView> viewList = new ArrayList<TextView>();
	SkinYuanliPopupWindow popWindow;
	/**
	 * Maps a category title to its explanation text, filled from the yuanliJson extra.
	 */
	private Map<String, String> mapYuanli = new HashMap<String, String>();
	/** 正常尺寸 */
	private int nNormalWidth = 50;
	/** 放大尺寸 */
	private int nBigWidth = 60;
	/** 是否已对比 */
	private boolean bAnaylse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skinanalyse);
		FragmentManager fm = getSupportFragmentManager();
		maskFragment = (MaskFragment) fm
				.findFragmentById(R.id.activity_main_mask_framelayout);

		if (maskFragment == null) {
			maskFragment = new MaskFragment();
			fm.beginTransaction()
					.add(R.id.activity_main_mask_framelayout, maskFragment)
					.commit();
		}
		// If no title extra is given, the first category is used; setTitle is skipped here because
		// the tab click below sets the title anyway.
		String strTitle = titleList.get(0);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("title")) {
			strTitle = bundle.getString("title");
			setTitle(strTitle);
		}

		if (bundle != null && bundle.containsKey("yuanliJson")) {
			mapYuanli.putAll(DataConvert.getSkinYuanli(bundle
					.getString("yuanliJson")));
		}

		if (bundle != null && bundle.containsKey("skinInfoOld")) {
			skinInfoOld = bundle.getParcelable("skinInfoOld");
		}

		if (bundle != null && bundle.containsKey("skinInfoNew")) {
			skinInfoNew = bundle.getParcelable("skinInfoNew");
		}
		// This order is required: the listeners read views found in initView, and viewList is
		// filled by initBottomViews before it is indexed below.
		initTitleEvent();
		initView();
		initBottomViews();
		// The title must match an entry of titleList, because the index is later used directly on
		// viewList and titleList.
		int inIndex = titleList.indexOf(strTitle);
		if (savedInstanceState != null) {
			bAnaylse = savedInstanceState.getBoolean("bAnaylse");
			if (bAnaylse) {
				// Restores the action bar's analyse control to its toggled look, with the label
				// "原图" and the icon hidden, when the screen was saved while analysis images were
				// shown.
				TextView tvAnalyse = (TextView) actionBar.getCustomView()
						.findViewById(R.id.tv_analyse);
				tvAnalyse.setText("原图");
				View imageView_analyse = actionBar.getCustomView().findViewById(
						R.id.imageView_analyse);
				imageView_analyse.setVisibility(View.GONE);

			}
			final int currentIndex = savedInstanceState
					.getInt("currentViewIndex");
			if (inIndex != currentIndex) {
				inIndex = currentIndex;
				mScrollView.post(new Runnable() {

					@Override
					public void run() {// 加载滚动后的界面
						// currentIndex is a viewList index, one above the tag, so indexes 5 to 7
						// match the click's tags 4 to 6.
						if (currentIndex >= 5) {
							mScrollView.smoothScrollTo(3000, 0);
						}
					}
				});

			}
			boolean bShowYanli = savedInstanceState.getBoolean("bShowYanli");
			if (bShowYanli) {
				layout_yuanli.setVisibility(View.VISIBLE);
				String strCurrent = titleList.get(inIndex);
				if (strCurrent.contains("痘痘")
						&& mapYuanli.get("痘痘祛除") == null) {
					tv_yuanli.setText(mapYuanli.get("粉刺祛除"));
				} else {
					tv_yuanli.setText(mapYuanli.get(strCurrent.replace("\n", "")));
				}

			} else {
				layout_yuanli.setVisibility(View.GONE);
			}

		}
		// Drives the first display through the normal click listener, so the tab selection, title,
		// layouts and images all follow one path.
		viewList.get(inIndex).performClick();
	}

	/**
	 * 设置宽高及样式
	 * 
	 * @param v
	 * @param bBig
	 */
	private void setWidth(TextView v, boolean bBig) {
		if (v == null) {
			return;
		}
		// Converts the size from dp to pixels and sets it as both width and height, giving a
		// square view, for example 50 dp normal or 60 dp enlarged, and swaps the text style to
		// match.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int nWidth = nNormalWidth;
		int nResStyle = R.style.skin_txt;
		if (bBig) {
			nWidth = nBigWidth;
			nResStyle = R.style.skin_txt_sel;
		}
		nWidth = Common.dip2px(this, nWidth);
		lp.width = nWidth;
		lp.height = nWidth;
		v.setLayoutParams(lp);
		v.setTextAppearance(this, nResStyle);

	}

	/**
	 * 底部按钮
	 */
	private void initBottomViews() {
		viewList.add((TextView) findViewById(R.id.textView1));
		viewList.add((TextView) findViewById(R.id.textView2));
		viewList.add((TextView) findViewById(R.id.textView3));
		viewList.add((TextView) findViewById(R.id.textView4));
		viewList.add((TextView) findViewById(R.id.textView5));
		viewList.add((TextView) findViewById(R.id.textView6));
		viewList.add((TextView) findViewById(R.id.textView7));
		viewList.add((TextView) findViewById(R.id.textView8));

		// Tags run from -1 to 6 because the increment happens after the value is used, so a tab's
		// tag is its index minus one; tag -1 marks the moisture tab.
		int n = -1;
		for (final View view : viewList) {
			view.setTag(n++);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int n = (Integer) v.getTag();
					// On the first click there is no previous tab to re-enable; the scroll is
					// posted so it runs after layout, and tags 4 to 6 are the last three tabs near
					// the right end.
					if (currentView == null) {
						currentView = (TextView) v;
						v.setEnabled(false);

						mScrollView.post(new Runnable() {

							@Override
							public void run() {// 加载滚动后的界面
								if (n >= 4) {
									mScrollView.smoothScrollTo(3000, 0);
								}
							}
						});
					} else if (currentView != v) {
						currentView.setEnabled(true);
						v.setEnabled(false);
						currentView = (TextView) v;
					}
					// The title index is the tag plus one, for example tag 2 gives
					// titleList.get(3), which is 油脂控制.
					setTitle(titleList.get(n+1));
					setYuanliText();
					// The moisture tab shows percentages instead of images; the old value and the
					// VS separator are hidden when there is no old scan, while skinInfoNew is read
					// without a null check.
					if (n == -1) {
						showBtnAnalyse(false);
						layout_skin.setVisibility(View.GONE);
						layout_seekbar.setVisibility(View.INVISIBLE);
						layout_shuifen.setVisibility(View.VISIBLE);
						if (skinInfoOld == null) {
							layout_shuifenOld.setVisibility(View.GONE);
							layout_VS.setVisibility(View.GONE);
						}
						if (skinInfoOld != null) {
							textView_shuifenOld.setText(skinInfoOld
									.getSkinAnalysePoint(titleList.get(0)) + "%");
						}

						textView_shuifenNew.setText(skinInfoNew
								.getSkinAnalysePoint(titleList.get(0)) + "%");
					} else {
						showBtnAnalyse(true);
						layout_skin.setVisibility(View.VISIBLE);
						layout_shuifen.setVisibility(View.GONE);
						layout_seekbar.setVisibility(View.VISIBLE);
						// Passes false so the current toggle is kept, and only the images change
						// for the newly selected category.
						onSkinAnalyse(false);
					}
				}
			});
		}
	}

	private void initTitleEvent() {
		View img_suggest = findViewById(R.id.img_suggest);
		img_suggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the explanation panel; the text is refreshed only when opening, since
				// setYuanliText does nothing while the panel is hidden.
				if (layout_yuanli.getVisibility() != View.VISIBLE) {
					layout_yuanli.setVisibility(View.VISIBLE);
					setYuanliText();
				} else {
					layout_yuanli.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * 设置原理说明内容
	 */
	private void setYuanliText() {
		if (tv_yuanli != null && layout_yuanli != null
				&& layout_yuanli.getVisibility() == View.VISIBLE) {
			int n = viewList.indexOf(currentView);
			String strCurrent = titleList.get(n);
			// A 痘痘 category without its own entry falls back to the 粉刺祛除 text; other titles are
			// looked up with any line breaks removed.
			if (strCurrent.contains("痘痘")
					&& mapYuanli.get("痘痘祛除") == null) {
				tv_yuanli.setText(mapYuanli.get("粉刺祛除"));
			} else {
				tv_yuanli.setText(mapYuanli.get(strCurrent.replace("\n", "")));
			}
		}
	}

	/**
	 * 根据不同分析布局显示
	 */
	private void initView() {

		layout_seekbar = findViewById(R.id.layout_seekbar);
		layout_yuanli = findViewById(R.id.layout_yuanli);
		layout_yuanli.setVisibility(View.GONE);
		tv_yuanli = (TextView) layout_yuanli.findViewById(R.id.tv_yuanli);
		mScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		textView_shuifenOld = (TextView) findViewById(R.id.textView_shuifenOld);
		textView_shuifenNew = (TextView) findViewById(R.id.textView_shuifenNew);
		layout_skin = findViewById(R.id.layout_skin);
		layout_shuifen = findViewById(R.id.layout_shuifen);
		layout_shuifenOld = findViewById(R.id.layout_shuifenOld);
		findViewById(R.id.layout_shuifenNew);
		layout_VS = findViewById(R.id.layout_VS);

		/** 默认值 */
		int nDefaultPos = 50;
		seekBar_transp = (SeekBar) findViewById(R.id.seekBar_transp);
		// Range 0 to 100 with a start of 50; only user drags change maskFragment.nSplitPercent, so
		// the setProgress call above does not touch the fragment.
		seekBar_transp.setMax(100);
		seekBar_transp.setProgress(nDefaultPos);
		seekBar_transp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (fromUser) {
					maskFragment.nSplitPercent = progress;
					maskFragment.updateView(false);
				}
			}
		});
	}

	@Override
	public void onSkinAnalyse(boolean bChange) {
		if (bChange) {
			bAnaylse = !bAnaylse;
		}

		// The moisture tab has no images, so nothing is sent to the fragment for it.
		if ((Integer) currentView.getTag() != -1) {
			int n = viewList.indexOf(currentView);
			String strCurrent = titleList.get(n);

			if (bAnaylse) {// 显示分析图
				layout_seekbar.setVisibility(View.VISIBLE);
				// With only a new scan, analysis mode compares the original photo (left) with the
				// new analysis image (right); with both scans, the old and new analysis images are
				// compared.
				if (skinInfoOld == null) {
					maskFragment.strRightImgUrl = skinInfoNew
							.getSkinAnalyseUrls(strCurrent);
					maskFragment.strLeftImgUrl = getOriginalSinkUrl(skinInfoNew);
				} else {
					maskFragment.strLeftImgUrl = skinInfoOld
							.getSkinAnalyseUrls(strCurrent);
					maskFragment.strRightImgUrl = skinInfoNew
							.getSkinAnalyseUrls(strCurrent);
				}

			} else {
				// In original mode without an old scan, both sides show the same photo, so the
				// seek bar is hidden.
				if (skinInfoOld == null) {
					layout_seekbar.setVisibility(View.INVISIBLE);
					maskFragment.strLeftImgUrl = getOriginalSinkUrl(skinInfoNew);
				} else {
					maskFragment.strLeftImgUrl = getOriginalSinkUrl(skinInfoOld);
				}
				maskFragment.strRightImgUrl = getOriginalSinkUrl(skinInfoNew);

			}

			// updateView runs only once the fragment is attached, because on first creation the
			// add transaction may still be pending; the URLs set above are kept for later use.
			if (maskFragment.isAdded()) {
				maskFragment.updateView(true);
			}

		}

	}

	public String getOriginalSinkUrl(SkinInfo info) {
		// Needs at least three photo URLs, otherwise it returns an empty string; the category
		// decides which photo is used: 肤色, 毛孔 and 细纹 use 0, 敏感 and 斑点 use 1, and 油脂, 痘痘 and 粉刺 use
		// 2. For example, 斑点淡化 picks index 1, while 保湿补水 matches none and returns an empty string.
		if (info.getSkinUrls().size() < 3) {
			return "";
		}
		int n = viewList.indexOf(currentView);
		String strCurrent = titleList.get(n);

		String strUrl = "";
		if (strCurrent.contains("肤色") || strCurrent.contains("毛孔")
				|| strCurrent.contains("细纹")) {
			strUrl = info.getSkinUrls().get(0);
		} else if (strCurrent.contains("敏感") || strCurrent.contains("斑点")) {
			strUrl = info.getSkinUrls().get(1);
		} else if (strCurrent.contains("油脂") || strCurrent.contains("痘痘")
				|| strCurrent.contains("粉刺")) {
			strUrl = info.getSkinUrls().get(2);
		}
		return strUrl;
	}

	/**
	 * Required by the base class; these callbacks do nothing on this screen.
	 */
	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onMyLoadMore() {

	}

	@Override
	public void netErrorReLoad() {

	}

	@Override
	public void dispatchHandler(Message msg) {

	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {
		// Stores the viewList index, not the tag, which onCreate uses as the same index into
		// titleList and viewList.
		outState.putInt("currentViewIndex", viewList.indexOf(currentView));
		outState.putBoolean("bAnaylse", bAnaylse);
		outState.putBoolean("bShowYanli",
				layout_yuanli.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onUserNeedLogout() {

	}

}
