/*
 * Action bar base for scanning screens. onCreate installs a custom bar whose finish button closes
 * the activity and whose flash area switches the torch through the subclass hooks openFlash and
 * closeFlash. bFlashOn holds the torch state, and the icon is swapped after each call.
 */
package com.galroto.actionbar;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.wmw.t.R;

public abstract class ScanActionBarActivity extends BActionBarActivity {
    ImageView img_flash;
    boolean bFlashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomerBar(R.layout.actionbar_scan_title);
        View btnPrv = actionBar.getCustomView().findViewById(R.id.btn_finish);
        btnPrv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActionBarActivity.this.finish();
            }
        });
        img_flash = (ImageView) actionBar.getCustomView().findViewById(R.id.img_flash);
        // The flash icon starts GONE and this class never shows it, but the surrounding click area
        // still toggles the torch.
        img_flash.setVisibility(View.GONE);
        View layout_flash = actionBar.getCustomView().findViewById(R.id.layout_flash);
        layout_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips only after the hook returns; if openFlash throws, bFlashOn stays
                // false.
                if (!bFlashOn) {
                    openFlash();
                    bFlashOn = true;
                    img_flash.setImageResource(R.mipmap.flashlight_open);
                } else {
                    closeFlash();
                    bFlashOn = false;
                    img_flash.setImageResource(R.mipmap.flashlight_close);
                }
            }
        });
    }


    @Override
    public void dispatchHandler(Message msg) {

    }

    public abstract void closeFlash();

    public abstract void openFlash();
}
