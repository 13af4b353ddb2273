package com.galroto.productnew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the first snap page; the page reads its scroll position and content height
 * to tell McoySnapPageLayout when it is at the bottom.
 */
public class McoyScrollView extends ScrollView {

	public McoyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
