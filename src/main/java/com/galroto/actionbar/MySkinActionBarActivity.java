/*
 * Action bar base for skin-analysis screens. It installs a custom bar with a back button, a title
 * and an analyse toggle, and passes each toggle press to onSkinAnalyse. showBtnAnalyse does
 * nothing until initCustomBar has stored the toggle view, and setTitle reads the custom bar
 * directly, so it needs the bar to be installed.
 */
package com.galroto.actionbar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.wmw.t.R;

public abstract class MySkinActionBarActivity extends BActionBarActivity {

    private View skin_analyse;

    @Override
    public void initCustomBar() {
        setCustomerBar(R.layout.actionbar_skin_analyse);
        // The back button only finishes the activity.
        View btnPrv = actionBar.getCustomView().findViewById(R.id.btn_prv);
        btnPrv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MySkinActionBarActivity.this.finish();

            }
        });

        skin_analyse = actionBar.getCustomView().findViewById(R.id.skin_analyse);
        final View imageView_analyse = actionBar.getCustomView().findViewById(R.id.imageView_analyse);
        final TextView tv_analyse = (TextView) actionBar.getCustomView().findViewById(R.id.tv_analyse);
        skin_analyse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The toggle state is held only in the label text. If the label equals the first
                // literal it switches to the second and hides the icon; otherwise it switches back
                // and shows the icon.
                if (tv_analyse.getText().toString().equals("分析")) {
                    tv_analyse.setText("原图");
                    imageView_analyse.setVisibility(View.GONE);
                } else {
                    tv_analyse.setText("分析");
                    imageView_analyse.setVisibility(View.VISIBLE);
                }
                // Always passes true, whichever way the label flipped, so the subclass must track
                // which view is active.
                onSkinAnalyse(true);
            }

        });
    }

    public abstract void onSkinAnalyse(boolean bChange);

    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its space and the other items do not
     * shift.
     */
    public void showBtnAnalyse(boolean bShow) {
        if (skin_analyse != null) {
            if (bShow) {
                skin_analyse.setVisibility(View.VISIBLE);
            } else {
                skin_analyse.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    public void setTitle(String strText) {
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        title.setText(strText);
    }
}
