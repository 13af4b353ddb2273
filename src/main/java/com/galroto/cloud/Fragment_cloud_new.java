/*
 * Shows the logged-in customer's skin test results: a comparison graph, eight indicator tabs with
 * a tip text and recommended products, and the dates of one or two chosen records. Server
 * callbacks (OnDataFromServerFinish, OnRunFinish) turn each reply into a handler message, and
 * dispatchHandler parses the JSON into selectedSkin and the eight per-indicator arrays before
 * updateView and updateViewVisible redraw the screen. onResume, and onHiddenChanged when the
 * fragment is shown, call refreshData, which refetches when the user has changed or nothing is
 * loaded. Choosing records in MySkinListActivity or taking a new photo also refetches. All of this
 * state is written to the Bundle in onMySaveInstanceState and read back in onCreateView.
 */
package com.galroto.cloud;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galroto.Event.StartCameraEvent;
import com.galroto.MainActivity;
import com.galroto.MyApplication;
import com.galroto.actionbar.BaseFragment;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.bean.SkinInfo;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.ResourceUtils;
import com.galroto.util.RetStatus;
import com.galroto.widget.CircleImageView;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.Subscribe;

import renvanix.activity.CameraActivity;

/**
 * Passes itself as the listener for graph rectangle clicks and for both server helpers, so every
 * reply comes back through OnDataFromServerFinish or OnRunFinish.
 */
public class Fragment_cloud_new extends BaseFragment implements SkinCompareGraph.OnRectClickListener, DataFromServer.OnDataFromServerFinishListener,
        Data2Server.OnRunFinishListener {
    private View view = null;
    private View layout_main;
    private View layout_no_skin;
    /**
     * Records on screen: index 0 is shown as the new record, and index 1, only when the size is 2,
     * as the old one being compared. dispatchHandler refills it from each detail reply.
     */
    private ArrayList<SkinInfo> selectedSkin = new ArrayList<SkinInfo>();
    View btn_compare;
    private TextView textView_new_year, textView_new_month;
    private TextView textView_old_year, textView_old_month;
    private View layout_oldTime;
    private View tv_shop;

    /**
     * Created only when voice is on when the view is built; it plays after a new photo and is
     * released in onDestroy.
     */
    private MediaPlayer mp;
    private TextView tv_averageCity;

    public Fragment_cloud_new() {
    }

    /**
     * Eight views in layout order; a view's position here equals its tag and is the index into the
     * per-indicator arrays below.
     */
    private List<ZhibiaoView> mListZhibiaoView = new ArrayList<ZhibiaoView>();
    /**
     * dispatchHandler stores a product reply at this view's index as it is when the reply is
     * handled, not when the request was made.
     */
    private ZhibiaoView mCurrentZhibiaoView;
    // 八个指标各自的推荐产品数据，null或空表示尚未获取
    private String[] arrTuijianProData = new String[8];
    /**
     * Filled together with the three text arrays by DataConvert.getSkinAverageScore and passed to
     * the graph with the records.
     */
    private int[] averageScore = new int[8];
    private String[] skinTipArr = new String[8];
    private String[] skinReasonArr = new String[8];
    private String[] skinSituationArr = new String[8];
    /**
     * Taken from the "averageTag" field of the detail reply.
     */
    private String strAverageCity = "";

    private TextView tv_tip_title;
    private TextView tv_tip_content;
    private SkinTuijianProdFragment productFragment;
    private SkinCompareGraph skinGraph;

    /**
     * Request codes tell the callbacks which request finished; each one is mapped to a handler
     * code before reaching dispatchHandler.
     */
    private final int REQ_SKIN_DETAIL = 1;
    private final int REQ_TUIJIAN_PROD = 2;
    private final int REQ_GET_SHAREINFO = 3;
    private final int REQ_LOGOUT = 4;
    private final int REQ_TAKE_NEW_PIC = 5;

    /**
     * Used only for the MySkinListActivity result.
     */
    private int REQ_SKINLIST = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_cloud, null);

        getCommonViewOpt().initLoadingDlg(view.getContext());

        // The label for indicator index 2 is written into SkinAnalyseActivity's static title list,
        // so onRectClick passes the same label that initZhibiaoView puts on the third tab.
        if (AppUserInfo.getInstance().isJsJnj()) {
            SkinAnalyseActivity.titleList.set(2, "痘痘祛除");
            view.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        } else {
            SkinAnalyseActivity.titleList.set(2, "粉刺祛除");
            view.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        }

        this.layout_no_skin = view.findViewById(R.id.layout_no_skin);
        this.layout_main = view.findViewById(R.id.layout_main);

        initTitleBar();

        initHandler();

        initNoSkinLayout();

        View btn_takePhoto = view.findViewById(R.id.btn_takePhoto);
        btn_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only asks for permissions with request code 11; CameraActivity is started
                // from onEventMainThread when a StartCameraEvent arrives.
                String[] perms = {
                        "android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };
                PermissionGen.needPermission(getActivity(), 11, perms);

            }
        });

        // The indicator views and the graph must exist before the saved state is restored, because
        // updateView draws into them.
        initTuijianProduct();
        initZhibiaoView();
        initCompareBtn();
        // Saved values are copied into the existing arrays element by element, so each array keeps
        // its fixed length of 8.
        if (savedInstanceState != null) {
            ArrayList<SkinInfo> list = savedInstanceState.getParcelableArrayList("selectedSkin");
            selectedSkin.addAll(list);
            strUserIDShow = savedInstanceState.getString("strUserIDShow");
            strYuanliJson = savedInstanceState.getString("strYuanliJson");
            strAverageCity = savedInstanceState.getString("strAverageCity");
            String[] s;
            s = savedInstanceState.getStringArray("arrTuijianProData");
            for (int i = 0; i < arrTuijianProData.length; i++) {
                arrTuijianProData[i] = s[i];
            }
            int[] ss = savedInstanceState.getIntArray("averageScore");
            for (int i = 0; i < averageScore.length; i++) {
                averageScore[i] = ss[i];
            }
            s = savedInstanceState.getStringArray("skinTipArr");
            for (int i = 0; i < skinTipArr.length; i++) {
                skinTipArr[i] = s[i];
            }
            s = savedInstanceState.getStringArray("skinReasonArr");
            for (int i = 0; i < skinReasonArr.length; i++) {
                skinReasonArr[i] = s[i];
            }
            s = savedInstanceState.getStringArray("skinSituationArr");
            for (int i = 0; i < skinSituationArr.length; i++) {
                skinSituationArr[i] = s[i];
            }
            // 更新view
            updateView();
        }
        if (AppUserInfo.getInstance().bVoiceOn()) {
            mp = MediaPlayer.create(getContext(), R.raw.tip_06);
        }

        return view;
    }

    @Subscribe
    public void onEventMainThread(StartCameraEvent event) {
        // The result comes back to onActivityResult as REQ_TAKE_NEW_PIC.
        Intent i = new Intent(MyApplication.getContext(), CameraActivity.class);
        startActivityForResult(i, REQ_TAKE_NEW_PIC);
    }

    private void initTitleBar() {
        CircleImageView img_userHead = (CircleImageView) view.findViewById(R.id.img_userHead);
        TextView tv_Phone = (TextView) view.findViewById(R.id.tv_Phone);
        TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        // Only an 11-digit phone number is masked: "12345678901" shows as "123****8901"
        // (characters 0–2, then 7–10). Any other length shows the placeholder name and hides the
        // phone.
        if (CustomerInfo.getInstance().getPhone().length() == 11) {
            tv_userName.setText(CustomerInfo.getInstance().getUserName());
            tv_Phone.setText(CustomerInfo.getInstance().getPhone().substring(0, 3)
                    + "****" + CustomerInfo.getInstance().getPhone().substring(7, 11));
            img_userHead.setBorderWidth(Common.dip2px(getContext(), ResourceUtils.getXmlDef(getContext(), R.dimen.px6)));
            img_userHead.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            tv_userName.setText("未完善个人资料");
            img_userHead.setBorderWidth(0);
            tv_Phone.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(CustomerInfo.getInstance().getImgUrl(), img_userHead);

        View tv_exit = view.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On completion OnRunFinish sends CLIENT_USER_LOGOUT_SUCC, and dispatchHandler
                // then calls MainActivity.clientUserLogout.
                Data2Server.userClientLogOut(getCommonViewOpt(), REQ_LOGOUT, getHandler(),
                        v.getContext(), CustomerInfo.getInstance().getUserId(), Fragment_cloud_new.this);
            }
        });

    }

    private void initTuijianProduct() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Looks up an existing product fragment first, so recreating this view does not add a
        // second one to the activity's container.
        productFragment = (SkinTuijianProdFragment) fm.findFragmentById(R.id.framelayout_products_cloud);
        if (productFragment == null) {
            productFragment = new SkinTuijianProdFragment();
            fm.beginTransaction().add(R.id.framelayout_products_cloud, productFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The compare button is enabled again and the dimming applied in initCompareBtn is undone
        // whatever the result; records are fetched only on RESULT_OK.
        if (requestCode == REQ_SKINLIST) {
            if (btn_compare != null) {
                btn_compare.setEnabled(true);
                Common.backgroundAlpha(getActivity(), 1f);
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<SkinInfo> list = data.getParcelableArrayListExtra("selectSkin");
                    getSkinDetailInfo(list);
                }
            }
        }
        if (requestCode == REQ_TAKE_NEW_PIC && resultCode == Activity.RESULT_OK) {

            if (mp != null && AppUserInfo.getInstance().bVoiceOn()) {
                mp.start();
            }

            // 拍了新照片，清空已选记录后重新获取最新数据
            selectedSkin.clear();
            MySkinListActivity.cleanData();
            getSkinDetailInfo(selectedSkin);
        }
    }

    private void getSkinDetailInfo(ArrayList<SkinInfo> list) {
        // The reply arrives in OnDataFromServerFinish under REQ_SKIN_DETAIL and is handled as
        // GET_SKIN_DETAIL.
        DataFromServer.getMySkinDetail(getCommonViewOpt(), REQ_SKIN_DETAIL, getHandler(), view.getContext(), list, this);
    }

    private void initCompareBtn() {
        this.btn_compare = view.findViewById(R.id.btn_compare);
        this.btn_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onActivityResult runs, so a second tap cannot open the list
                // twice; the window is dimmed to 0.6 meanwhile.
                btn_compare.setEnabled(false);
                Intent i = new Intent(v.getContext(), MySkinListActivity.class);
                i.putParcelableArrayListExtra("selectedSkin", selectedSkin);
                startActivityForResult(i, REQ_SKINLIST);
                Common.backgroundAlpha(getActivity(), 0.6f);
            }
        });

        this.textView_new_year = (TextView) view.findViewById(R.id.tv_new_year);
        this.textView_new_month = (TextView) view.findViewById(R.id.tv_new_month);
        this.textView_old_year = (TextView) view.findViewById(R.id.tv_old_year);
        this.textView_old_month = (TextView) view.findViewById(R.id.tv_old_month);
        this.tv_averageCity = (TextView) view.findViewById(R.id.tv_averageCity);
        layout_oldTime = view.findViewById(R.id.layout_oldTime);

    }

    private void initZhibiaoView() {
        skinGraph = (SkinCompareGraph) view.findViewById(R.id.CompareGraph_skin);
        skinGraph.setListener(this);

        tv_tip_title = (TextView) view.findViewById(R.id.tv_tip_title);
        tv_tip_content = (TextView) view.findViewById(R.id.tv_tip_content);

        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_01), view.findViewById(R.id.tv_zhibiao_01_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_02), view.findViewById(R.id.tv_zhibiao_02_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_03), view.findViewById(R.id.tv_zhibiao_03_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_04), view.findViewById(R.id.tv_zhibiao_04_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_05), view.findViewById(R.id.tv_zhibiao_05_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_06), view.findViewById(R.id.tv_zhibiao_06_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_07), view.findViewById(R.id.tv_zhibiao_07_bottom)));
        mListZhibiaoView.add(new ZhibiaoView(view.findViewById(R.id.tv_zhibiao_08), view.findViewById(R.id.tv_zhibiao_08_bottom)));

        if (AppUserInfo.getInstance().isJsJnj()) {
            TextView tv_zhibiao_03 = (TextView) view.findViewById(R.id.tv_zhibiao_03);
            tv_zhibiao_03.setText("痘痘\n祛除");
        } else {
            TextView tv_zhibiao_03 = (TextView) view.findViewById(R.id.tv_zhibiao_03);
            tv_zhibiao_03.setText("粉刺\n祛除");
        }

        for (int i = 0; i < mListZhibiaoView.size(); i++) {
            ZhibiaoView viewZhibiao = mListZhibiaoView.get(i);
            // The tag i is how zhibiaoClick finds the indicator's index.
            viewZhibiao.zhibiao.setTag(i);
            viewZhibiao.zhibiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhibiaoClick(v);
                }
            });
        }
        // The first indicator starts as current, so zhibiaoClick has a previous view to clear on
        // the first click.
        mCurrentZhibiaoView = mListZhibiaoView.get(0);
    }

    private void zhibiaoClick(View v) {
        // Clicking the indicator that is already current keeps its highlight, so it is not flashed
        // off and on.
        if (mCurrentZhibiaoView.zhibiao != v) {
            // 取消上一个指标的选中背景
            mCurrentZhibiaoView.zhibiao.setBackgroundResource(0);
            mCurrentZhibiaoView.zhibiao_bottom.setVisibility(View.INVISIBLE);
        }
        int nTag = (Integer) v.getTag();
        // tag [0-7] 对应服务器上的项目1-8
        if (null == arrTuijianProData[nTag] || arrTuijianProData[nTag].equals("")) {
            if (selectedSkin.size() > 0) {
                DataFromServer.getSkinTuijianProductWithTag(
                        getCommonViewOpt(),
                        REQ_TUIJIAN_PROD, getHandler(), nTag + 1, selectedSkin.get(0).getAnalyseId(), v.getContext(), this);
            }
        } else {
            productFragment.setData(arrTuijianProData[nTag]);
        }

        // The tab label loses its line break for the title, for example "粉刺\n祛除" becomes "粉刺祛除".
        String strText = ((TextView) v).getText().toString();
        strText = strText.replace("\n", "");
        tv_tip_title.setText(strText);

        if (selectedSkin.size() > 0) {
            // Situation, reason and tip for the same index, filled from the last detail reply.
            tv_tip_content.setText(String.format("【状况】%s\n【原因】%s\n【建议】%s", skinSituationArr[nTag], skinReasonArr[nTag],
                    skinTipArr[nTag]));
        } else {
            tv_tip_content.setText("目前没有测试数据");
        }

        // Set before the product reply can arrive, so dispatchHandler caches that reply under this
        // index.
        mCurrentZhibiaoView = mListZhibiaoView.get(nTag);
        v.setBackgroundResource(R.mipmap.zhibiao_sel_bg);
        mCurrentZhibiaoView.zhibiao_bottom.setVisibility(View.VISIBLE);
    }

    private class ZhibiaoView {
        View zhibiao;
        View zhibiao_bottom;

        public ZhibiaoView(View zhibiao, View zhibiao_bottom) {
            this.zhibiao = zhibiao;
            this.zhibiao_bottom = zhibiao_bottom;
        }
    }

    private void initNoSkinLayout() {
        initRefreshLayout(layout_no_skin);
    }

    private void updateView() {
        // Nothing is drawn before the views exist or while there are no records; the layouts are
        // switched in updateViewVisible instead.
        if (null == skinGraph || selectedSkin.size() == 0)
            return;

        this.tv_averageCity.setText(strAverageCity);

        // Re-selects the first indicator; after a detail reply the product cache has just been
        // cleared, so this also fetches its products.
        zhibiaoClick(mListZhibiaoView.get(0).zhibiao);

        skinGraph.setData(selectedSkin, averageScore);

        // The old-date row is hidden first and shown again only for a two-record comparison.
        layout_oldTime.setVisibility(View.GONE);
        if (selectedSkin.size() > 0) {
            textView_new_year.setText(selectedSkin.get(0).getYear() + "/" + selectedSkin.get(0).get_MONTH() + "/");
            textView_new_month.setText(selectedSkin.get(0).get_DAY() + "日 " + selectedSkin.get(0).getFullTimeMinitue());
        }

        // 选了两条记录对比时，同时显示旧记录的时间
        if (selectedSkin.size() == 2) {
            layout_oldTime.setVisibility(View.VISIBLE);
            textView_old_year.setText(selectedSkin.get(1).getYear() + "/" + selectedSkin.get(1).get_MONTH() + "/");
            textView_old_month.setText(selectedSkin.get(1).get_DAY() + "日 " + selectedSkin.get(1).getFullTimeMinitue());
        }
    }

    /**
     * Entries are ordered by the key's getFullTime in descending order; LinkedHashMap keeps that
     * order. A null or empty map gives an empty map.
     */
    public Map<SkinInfo, View> sortMapByTime(Map<SkinInfo, View> oriMap) {
        Map<SkinInfo, View> sortedMap = new LinkedHashMap<SkinInfo, View>();
        if (oriMap != null && !oriMap.isEmpty()) {
            List<Map.Entry<SkinInfo, View>> entryList = new ArrayList<Map.Entry<SkinInfo, View>>(
                    oriMap.entrySet());
            Collections.sort(entryList,
                    new Comparator<Map.Entry<SkinInfo, View>>() {
                        @Override
                        public int compare(Map.Entry<SkinInfo, View> entry1,
                                           Map.Entry<SkinInfo, View> entry2) {
                            // Comparing entry2 to entry1 reverses the natural order of
                            // getFullTime, which gives the descending sort.
                            return entry2.getKey().getFullTime().compareTo(entry1.getKey().getFullTime());
                        }
                    });

            Iterator<Map.Entry<SkinInfo, View>> iter = entryList.iterator();
            Map.Entry<SkinInfo, View> tmpEntry = null;
            while (iter.hasNext()) {
                tmpEntry = iter.next();
                sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
            }
        }
        return sortedMap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mp exists only if voice was on when the view was created.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    /**
     * 协议 @see interface OnDataFromServerFinishListener
     */
    @Override
    public void OnDataFromServerFinish(int nReqCode, String strRet) {
        // Request codes map to handler codes: detail to GET_SKIN_DETAIL, product to SUCC; any
        // failure sends the error JSON as ERROR.
        if (DataConvert.getSucessFlag(strRet)) {
            // A successful reply with another request code sends no message.
            if (nReqCode == REQ_SKIN_DETAIL) {
                Common.sendMessage(getHandler(), strRet, RetStatus.GET_SKIN_DETAIL);
            } else if (nReqCode == REQ_TUIJIAN_PROD) {
                Common.sendMessage(getHandler(), strRet, RetStatus.SUCC);
            }
        } else {
            // 请求失败，发送错误信息
            String errorJson = DataConvert.getErrorJson(strRet);
            Common.sendMessage(getHandler(), errorJson, RetStatus.ERROR);
        }
    }

    @Override
    public void OnRunFinish(int nReqCode, String strRet) {
        if (nReqCode == REQ_LOGOUT) {
            Common.sendMessage(getHandler(), strRet, RetStatus.CLIENT_USER_LOGOUT_SUCC);
        } else {
            // Any other request sends the lowercased reply with what 25 if it contains "true",
            // else 26; this switch has no case for those codes, so they reach the default branch.
            int what = 26;
            String s = strRet.toLowerCase(Locale.US);
            if (s.contains("true")) {
                what = 25;
            }
            Common.sendMessage(getHandler(), s, what);
        }
    }

    @Override
    public void dispatchHandler(Message msg) {
        switch (msg.what) {
            case RetStatus.NET_ERROR:
                // The network error is shown only on the no-record layout; when records are on
                // screen they stay visible.
                if (layout_no_skin.getVisibility() == View.VISIBLE) {
                    getRefreshLayout().showNetError(true);
                }
                break;
            case RetStatus.SUCC: {
                // 当前指标的推荐产品
                String strData = msg.getData().getString("ret");
                strData = DataConvert.getResultJson(strData);

                // The product reply is cached under the index of the indicator that is current
                // now.
                int nTag = mListZhibiaoView.indexOf(mCurrentZhibiaoView);
                arrTuijianProData[nTag] = strData;
                productFragment.setData(strData);
            }
            break;
            case RetStatus.CLIENT_USER_LOGOUT_SUCC:
                // 登出
                if (getActivity() != null)
                    ((MainActivity) getActivity()).clientUserLogout();
                break;
            case RetStatus.GET_SKIN_DETAIL: {
                // 初始化或者刷新，用户从别页面切回来
                String strData = msg.getData().getString("ret");
                strData = DataConvert.getResultJson(strData);

                // Cleared first so records from the previous reply are not kept next to the new
                // ones.
                selectedSkin.clear();
                DataConvert.getMySkinDetail(strData, selectedSkin);

                // Kept only from the first detail reply while it is empty; later replies do not
                // replace it, and it is sent to SkinAnalyseActivity on a graph click.
                if (strYuanliJson.equals(""))
                    strYuanliJson = strData;

                DataConvert.getSkinAverageScore(strData, averageScore, skinTipArr, skinReasonArr,
                        skinSituationArr);
                strAverageCity = DataConvert.getJsonStr(strData, "averageTag");
                // The products recommended for the previous records are fetched again.
                Arrays.fill(arrTuijianProData, null);
                // Clears a network error shown earlier by the NET_ERROR case.
                getRefreshLayout().showNetError(false);
                updateView();
                // Runs after updateView so the main layout becomes visible once its content is
                // set, or the no-record layout appears when the reply had no records.
                updateViewVisible();
            }
            break;
            default:
                break;
        }
    }

    private void updateViewVisible() {
        if (selectedSkin.size() == 0) {
            layout_no_skin.setVisibility(View.VISIBLE);
            layout_main.setVisibility(View.INVISIBLE);
        } else {
            layout_no_skin.setVisibility(View.GONE);
            layout_main.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClientUserLogoutListener {
        void clientUserLogout();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Tabs shown again with show/hide get no onResume call of their own, so this one
            // forces the same refresh.
            onResume();
        }
    }

    private String strUserIDShow = "";
    private String strYuanliJson = "";

    private void refreshData() {
        if (!AppUserInfo.getInstance().isLogin()) {
            // Clearing the ID means the next login always counts as a user change and fetches.
            strUserIDShow = "";
        } else if (!strUserIDShow.equals(AppUserInfo.getInstance().getID()) || selectedSkin.size() == 0) {
            // 首次登陆，或者切换用户
            strUserIDShow = AppUserInfo.getInstance().getID();
            selectedSkin.clear();
            getSkinDetailInfo(selectedSkin);
        } else {
            updateViewVisible();
        }
    }

    @Override
    public void onRectClick(int nIndex) {
        // The graph can be clicked before any record is loaded; nothing opens then.
        if (selectedSkin == null || selectedSkin.size() <= 0)
            return;

        Intent intent = new Intent(view.getContext(), SkinAnalyseActivity.class);
        // nIndex picks the title from the static list that onCreateView adjusts for index 2.
        intent.putExtra("title", SkinAnalyseActivity.titleList.get(nIndex));
        intent.putExtra("yuanliJson", strYuanliJson);
        intent.putExtra("skinInfoNew", selectedSkin.get(0));
        if (selectedSkin.size() == 2)
            intent.putExtra("skinInfoOld", selectedSkin.get(1));

        startActivity(intent);
    }

    @Override
    public void onMyRefresh() {
        // Pull-to-refresh asks again with the records already chosen, so a two-record comparison
        // is kept.
        getSkinDetailInfo(selectedSkin);
    }

    @Override
    public void onMyLoadMore() {

    }

    @Override
    public void netErrorReLoad() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {
        // Keys must match the ones read in onCreateView, and the arrays are copied back there
        // element by element.
        outState.putParcelableArrayList("selectedSkin", selectedSkin);
        outState.putString("strUserIDShow", strUserIDShow);
        outState.putString("strYuanliJson", strYuanliJson);
        outState.putString("strAverageCity", strAverageCity);
        outState.putStringArray("arrTuijianProData", arrTuijianProData);
        outState.putIntArray("averageScore", averageScore);
        outState.putStringArray("skinTipArr", skinTipArr);
        outState.putStringArray("skinReasonArr", skinReasonArr);
        outState.putStringArray("skinSituationArr", skinSituationArr);
    }

    @Override
    public void onUserNeedLogout() {

    }
}
