/*
 * Shows a dialog in the progress_dialog style with a spinning image from the updating_dialog
 * layout. The constructor starts the rotation and calls show itself, so creating the dialog
 * already displays it. startAnimation restarts the rotation on the same image.
 */
package com.galroto.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wmw.t.R;

public class UpdatingDialog extends Dialog {
	private Context context;
	private ImageView img;
	private TextView txt;
	private RotateAnimation refreshingAnimation;

	public UpdatingDialog(Context _context) {
		super(_context, R.style.progress_dialog);
		this.context = _context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.updating_dialog, null);
		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		// The cast needs R.anim.rotating to have a rotate root; any other animation type throws
		// ClassCastException here.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
		img.startAnimation(refreshingAnimation);
		this.setContentView(view);

		this.show();
	}

	public void startAnimation() {
		img.startAnimation(refreshingAnimation);
	}

}
