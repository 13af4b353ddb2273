/*
 * Spinner dialog in the progress_dialog style: the constructor inflates the layout, starts the
 * rotating animation on its image and shows itself at once. startAnimation starts the same
 * animation on the image again.
 */
package com.galroto.cloud;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wmw.t.R;

public class LoadingDialog extends Dialog {

	private RotateAnimation refreshingAnimation;
	private ImageView img;
	private TextView txt;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);

		img.startAnimation(refreshingAnimation);
		setContentView(view);
		// Called inside the constructor, so creating the dialog already puts it on screen.
		show();
	}

	public void startAnimation() {
		img.startAnimation(refreshingAnimation);
	}

}
