/*
 * Shows the signed-in user's skin test records as a paged, swipe-deletable list, lets the user
 * pick up to two records to compare, and keeps that state across instance saves. List requests go
 * through DataFromServer.getMySkin with this fragment as callback. dispatchDataFromServer turns
 * each reply into a handler message, and dispatchHandler appends the rows. A delete stores delInfo
 * and calls Data2Server.delSkin. OnRunFinish then posts DLE_SKIN_SUCC, which removes the row. The
 * row list and the selection list are the same instances the adapter holds, so they are only ever
 * changed in place.
 */
package com.galroto.cloud;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.bean.SkinInfo;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MySkinListFragment extends BaseSwipeMenuListFragment implements Data2Server.OnRunFinishListener {
    /**
     * Page numbering starts at 1. The user id is captured here so getDataFromServer can tell when
     * a different user has signed in.
     */
    public MySkinListFragment(){
        PageStartNo = 1;
        strUserIDShow = AppUserInfo.getInstance().getID();
    }
    private ArrayList<SkinInfo> mListInfo = new ArrayList<SkinInfo>();
    private ArrayList<SkinInfo> selectedSkin = new ArrayList<SkinInfo>();
    /**
     * Stays true until the first reply is handled; after that, a reply for the first page counts
     * as a refresh that replaces the list.
     */
    private boolean bFirstInit = true;

    public interface OnSkinItemClickListener{
        void onSkinItemClick();
    }
    private MySkinListAdapter mAdapter;
    private OnSkinItemClickListener listener;
    private int nDelPos = -1;
    /**
     * The row waiting for the server to confirm deletion; it is cleared once DLE_SKIN_SUCC is
     * handled.
     */
    private SkinInfo delInfo;
    public void setListener(OnSkinItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Copies into the existing list so the adapter's reference stays valid.
     */
    public void setSelectedSkin(ArrayList<SkinInfo> list){
        selectedSkin.clear();
        selectedSkin.addAll(list);
    }

    private String strUserIDShow = "";
    @Override
    public void getDataFromServer() {
        resetCurrentPage();
        mListView.bCanPullDown = true;
        restView();
        bDataChange = false;
        boolean bOtherUser = strUserIDShow.equals(AppUserInfo.getInstance().getID()) == false;
        if((mListInfo.size() == 0) || bOtherUser ){
            // Another user's selection goes with that user's rows.
            if(bOtherUser){
                selectedSkin.clear();
            }
            strUserIDShow = AppUserInfo.getInstance().getID();
            bFirstInit = true;
            mListInfo.clear();
            DataFromServer.getMySkin(CustomerInfo.getInstance().getUserId(), getHandler(), view.getContext(), getCurrentPage(),this);
        }else{
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void netErrorReLoad() {
    }

    public void cleanData(){
        mListInfo.clear();
        selectedSkin.clear();
    }

    /**
     * Matches by analyse id rather than by reference, so copies restored from a Bundle still
     * match; returns -1 when there is no match.
     */
    private int getIndexOfList(ArrayList<SkinInfo> list,SkinInfo info){
        int nIndex = -1;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getAnalyseId().equals(info.getAnalyseId())){
                nIndex = i;
                break;
            }
        }
        return nIndex;
    }

    /**
     * Only rows currently on screen are repainted; getSingleRow returns null for the others, and
     * they are skipped. The listener is notified after the selection is emptied.
     */
    private void clearSelStatus(){
        for(SkinInfo info:selectedSkin){
            int nIndex = getIndexOfList(mListInfo,info);
            View v = getSingleRow(nIndex);
            if(v!=null){
                ImageView img;
                img = (ImageView)v.findViewById(R.id.imageView_selState);
                img.setImageResource(R.mipmap.skin_unsel);
                v.findViewById(R.id.layout_fullLine).setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        selectedSkin.clear();
        if(listener!=null) listener.onSkinItemClick();
    }

    @Override
    public void dispatchHandler(Message msg) {
        switch (msg.what){
            case RetStatus.SUCC://获取信息
                String strRet = msg.getData().getString("ret");
                List<SkinInfo> listRet = DataConvert.getMySkin(strRet);
                // An empty first page shows the "no result" text. An empty later page takes the
                // else branch, which hides "more".
                if(listRet.size() == 0 && getCurrentPage() == PageStartNo ) {
                    noResult("您从来没有做过全脸皮肤检测，快去商家免费检测吧~");
                }else{
                    // A first-page reply after the initial load is a pull-down refresh, so the old
                    // selection and rows are dropped before appending.
                    if(getCurrentPage() == PageStartNo && bFirstInit==false){
                        clearSelStatus();
                        mListInfo.clear();
                    }
                    bFirstInit = false;
                    // Treats 10 as the page size: for example, a reply of 7 rows is taken as the
                    // last page, so "more" is hidden and pull-up is disabled.
                    if(listRet.size() < 10){//小于10条数据
                        getRefreshLayout().hideMore(true);
                        mListView.bCanPullUp = false;
                    }else{
                        getRefreshLayout().hideMore(false);
                        mListView.bCanPullUp = true;
                    }
                    mListInfo.addAll(listRet);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case RetStatus.DLE_SKIN_SUCC:
                // A success with no pending row is ignored. The selection entry is found by id,
                // while the row itself is removed by equals.
                if(delInfo!=null){
                    int index = getIndexOfList(selectedSkin,delInfo);
                    if(index!=-1){
                        selectedSkin.remove(index);
                    }
                    mListInfo.remove(delInfo);
                    delInfo = null;
                    mAdapter.notifyDataSetChanged();
                    updateSelStatus();
                    bDataChange = true;
                }

                break;
            case RetStatus.DLE_SKIN_FAIL:
                ToastUtil.showLongToast(view.getContext(), "删除失败");
                break;
        }
    }

    @Override
    public void dispatchDataFromServer(String strRet) {
        if(DataConvert.getSucessFlag(strRet)){
            Common.sendMessage(getHandler(), strRet, RetStatus.SUCC);
        }else{
            String errorJson = DataConvert.getErrorJson(strRet);
            Common.sendMessage(getHandler(), errorJson,RetStatus.ERROR);
        }
    }

    /**
     * Returns the live list, so the caller sees later selection changes.
     */
    public ArrayList<SkinInfo> getSelectSkin(){
        return selectedSkin;
    }

    @Override
    public void onMyItemClick(View itemView, int position) {
        int nIndex = getIndexOfList(selectedSkin,mListInfo.get(position));
        if(nIndex>=0){
            ImageView img = (ImageView)itemView.findViewById(R.id.imageView_selState);
            img.setImageResource(R.mipmap.skin_unsel);
            itemView.findViewById(R.id.layout_fullLine).setBackgroundColor(Color.parseColor("#ffffff"));
            selectedSkin.remove(nIndex);
            updateSelStatus();
        }
        else{
            if(selectedSkin.size()==2) {
                ToastUtil.showLongToast(itemView.getContext(), "最多选择两个进行比较");
            }
            else {
                selectedSkin.add(mListInfo.get(position));
                if(selectedSkin.size()==2){
                    // Sorts by full time, newest first, so index 0 is always the newer record.
                    // Example: picking an older record and then a newer one swaps them.
                    Collections.sort(selectedSkin,new Comparator<SkinInfo>(){
                        @Override
                        public int compare(SkinInfo o1, SkinInfo o2) {
                            //降序排序
                            return o2.getFullTime().compareTo(o1.getFullTime());
                        }
                    });
                }

                updateSelStatus();
            }
        }
    }

    /**
     * Scans only the visible positions and turns a list index into a child view at offset i -
     * start. It returns null when the row is off screen or the index is -1.
     */
    private View getSingleRow(int nIndex){
        if(mListView!=null){
            int start  = mListView.getFirstVisiblePosition();
            for (int i = start, j = mListView.getLastVisiblePosition();i<=j;i++)
            {
                SkinInfo info = (SkinInfo) mListView.getItemAtPosition(i);
                if(nIndex== mListInfo.indexOf(info)) {
                    return mListView.getChildAt(i - start);
                }
            }
        }
        return null;
    }

    /**
     * The first selected row gets the "new" icon and tint, and the second gets the "old" ones. The
     * counter advances even for off-screen rows, so the order still follows the selection.
     */
    private void updateSelStatus(){

        int i = 0;
        for(SkinInfo info:selectedSkin){
            int nIndex = getIndexOfList(mListInfo,info);
            View v = getSingleRow(nIndex);
            if(v!=null){
                ImageView img;
                img = (ImageView)v.findViewById(R.id.imageView_selState);
                if(i==0){
                    img.setImageResource(R.mipmap.btn_skin_new);
                    v.findViewById(R.id.layout_fullLine).setBackgroundColor(Color.parseColor("#fff6f5"));
                }
                else {
                    img.setImageResource(R.mipmap.btn_skin_old);
                    v.findViewById(R.id.layout_fullLine).setBackgroundColor(Color.parseColor("#f0fffe"));
                }
            }
            i++;
        }
        if(listener!=null) listener.onSkinItemClick();
    }
    @Override
    public void onMyLoadMore() {
        DataFromServer.getMySkin(CustomerInfo.getInstance().getUserId(), getHandler(), view.getContext(), getCurrentPage(),this);
    }

    @Override
    public void initAdapter(View v) {
         // The adapter gets both lists directly, so changing them in place and calling
         // notifyDataSetChanged is enough.
         mAdapter = new MySkinListAdapter(mListInfo,selectedSkin, v.getContext());
         mListView.setDividerHeight(0);
         mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDelItem(int nPos) {
        nDelPos = nPos;
        delInfo = mListInfo.get(nDelPos);
        Data2Server.delSkin(getHandler(),view.getContext(),delInfo.getAnalyseId(),CustomerInfo.getInstance().getUserId(), this);
    }

    @Override
    public void OnRunFinish(int nReqCode, String strRet) {
        if(DataConvert.getSucessFlag(strRet)){
            Common.sendMessage(getHandler(), strRet, RetStatus.DLE_SKIN_SUCC);
        }else{
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }
    /**
     * Set after a successful delete and reset by getDataFromServer, so the host can tell the
     * records changed.
     */
    private boolean bDataChange = false;
    public boolean getDataChangeFlag(){
        return bDataChange;
    }

    @Override
    public void onMyRefresh() {
        DataFromServer.getMySkin(CustomerInfo.getInstance().getUserId(), getHandler(), view.getContext(), getCurrentPage(),this);
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("selectedSkin",selectedSkin);
        outState.putParcelableArrayList("mListSkin",mListInfo);
        outState.putString("strUserIDShow",strUserIDShow);

    }

    @Override
    public void onSavedInstanceState(Bundle outState) {
        ArrayList<SkinInfo> list = outState.getParcelableArrayList("selectedSkin");
        ArrayList<SkinInfo> listSkin = outState.getParcelableArrayList("mListSkin");
        strUserIDShow = outState.getString("strUserIDShow");
        mListInfo.addAll(listSkin);
        for(SkinInfo infoSel:list){
            for(SkinInfo info: mListInfo){
                if(info.getAnalyseId().equals(infoSel.getAnalyseId())){
                    selectedSkin.add(info);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onUserNeedLogout() {

    }
}
