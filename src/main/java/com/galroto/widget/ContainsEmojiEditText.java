package com.galroto.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji from whatever is typed or pasted, keeping the filters set in XML.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = null;
				for (int i = start; i < end; i++) {
					if (isEmoji(source.charAt(i))) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(source.charAt(i));
					}
				}
				if (sb == null) {
					return null; // nothing removed
				}
				return sb.toString();
			}
		};
		setFilters(filters);
	}

	/** Surrogate halves (emoji above U+FFFF), the symbol blocks from U+2100 and emoji joiners. */
	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || c == 0x200D || c == 0x20E3 || c == 0xFE0F
				|| (c >= 0x2100 && c <= 0x2BFF && Character.getType(c) == Character.OTHER_SYMBOL);
	}
}
