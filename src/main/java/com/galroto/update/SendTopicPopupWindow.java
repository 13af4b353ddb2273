/*
 * Wraps a popup that shows one line of text centered over a parent view, built from the
 * dialog_updating layout. setContent stores the text, and showPopupWindow writes it into
 * tv_content each time the popup opens, so call setContent before showing. The popup takes focus
 * and ignores touches outside it.
 */
package com.galroto.update;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wmw.t.R;

public class SendTopicPopupWindow extends PopupWindow {

    private View conentView;
    private int nMenuWidth = 300;
    private int nMenuHeight = 120;
    private String strContent = "正在发布";

    public SendTopicPopupWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_updating, null);

        this.setContentView(conentView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }

    public void setContent(String content){
        // Null or empty text is ignored, which keeps the previous or default text.
        if(null != content && !content.equals("")) {
            strContent = content;
        }
    }

    public void showPopupWindow(View parent) {
        if (null != conentView) {
            // Works as a toggle: a second call while the popup is showing dismisses it instead of
            // opening it again.
            if (!this.isShowing()) {
                TextView tv_content = (TextView) conentView.findViewById(R.id.tv_content);
                tv_content.setText(strContent);
                this.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
