/*
 * Loading dialog that shows an auto-playing animated image through Fresco with its tip text
 * hidden. All setup happens in the constructor, and startAnimation does nothing.
 */
package com.galroto.actionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wmw.t.R;

public class CommonLoadingDialog extends Dialog {
	
	private Context			context;
	private SimpleDraweeView img;
	private TextView txt;

	private RotateAnimation refreshingAnimation;
	
	public CommonLoadingDialog(Context context) {
		super(context, R.style.progress_dialog);
		this.context = context;

		// The owner activity is set only for Activity contexts; any other context gives a dialog
		// with no owner.
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity)context);
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_loading_dialog, null);
		img = (SimpleDraweeView)view.findViewById(R.id.progress_dialog_img);

		DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri("res:///" + R.mipmap.img_loading)
                .setAutoPlayAnimations(true)
                .build();
        img.setController(controller);
        ((TextView)view.findViewById(R.id.tv_tip)).setVisibility(View.GONE);
		setContentView(view);
	}
	
	public void startAnimation() {

	}
}
