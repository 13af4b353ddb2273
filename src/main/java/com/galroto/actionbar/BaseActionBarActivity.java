/*
 * Adds a title bar to BActionBarActivity by inflating a layout as the action bar custom view and
 * binding its back button and an optional settings button. Subclasses choose the layout through
 * the constructor and handle cleanup in dispatchBeforeFinish, which runs before the back button
 * finishes the activity.
 */
package com.galroto.actionbar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wmw.t.R;

public abstract class BaseActionBarActivity extends BActionBarActivity{

    private int titleResid = R.layout.actionbar_title;

    public BaseActionBarActivity() {

    }
    /**
     * Passing -1 keeps the default title layout.
     */
    public BaseActionBarActivity(int nTitleResid) {
        if(nTitleResid != -1)
            titleResid = nTitleResid;
    }

    @Override
    public void initCustomBar(){
        // Called from BActionBarActivity.onCreate; the layout must contain btn_prv and title,
        // which are used without null checks.
        setCustomerBar(titleResid);

        initSettingBtn();
        LinearLayout btnPrv = (LinearLayout)actionBar.getCustomView().findViewById(R.id.btn_prv);
        btnPrv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dispatchBeforeFinish();
                finish();
            }
        });
    }
    @Override
    @SuppressLint("NewApi")
    public void setTitle(int resid) {
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.title);
        title.setText(resid);

    }

    //设置titlebar标题
    @SuppressLint("NewApi")
    public void setTitle(String strTitle) {
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.title);
        title.setText(strTitle);
    }

    //设置titlebar右边item点击事件
    private OnSettingBtnOnClickListener mListener;
    private void initSettingBtn(){
        View vBtnSetting = actionBar.getCustomView().findViewById(R.id.imageView_setting);
        if(vBtnSetting != null){
            vBtnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after this
                    // binding; a null listener makes clicks do nothing.
                    if(mListener != null)
                        mListener.onSettingBtnClick(v);
                }
            });
        }
    }
    public void setListener(OnSettingBtnOnClickListener listen){
        mListener = listen;
    }
    public interface OnSettingBtnOnClickListener{
        public abstract void onSettingBtnClick(View view);
    }

    //左上角按钮进行组件销毁处理的抽象类
    public abstract void dispatchBeforeFinish();
}
