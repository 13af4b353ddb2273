/*
 * Title bar helpers for layouts that draw their own bar, so the back button and title are looked
 * up in the content view instead of an action bar. The back button runs dispatchBeforeFinish
 * before finishing.
 */
package com.galroto.actionbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wmw.t.R;

public abstract class BaseNoTitleBarActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	//布局第一行
	public void initCustomBar() {
		// Requires btn_prv in the layout, since it is not null-checked;
		// BaseFragmentActivity.onCreate does not call this method, so it runs only when called
		// explicitly.
		View btnPrv = findViewById(R.id.btn_prv);
		btnPrv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dispatchBeforeFinish();
				finish();
			}
		});
	}

    @SuppressLint("NewApi")
    @Override
    public void setTitle(int resid) {
        // The title view must exist in the content view; both setTitle overloads use it without a
        // null check.
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(resid);
    }

    @SuppressLint("NewApi")
    @Override
    public void setTitle(String strTitle) {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(strTitle);
    }

    
    //左上角按钮进行组件销毁处理的抽象类
    public abstract void dispatchBeforeFinish();
    
}
