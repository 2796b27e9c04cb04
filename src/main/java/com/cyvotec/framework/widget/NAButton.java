/*
 * Paints the background from one of two stored colours on every setSelected call. Both colours are
 * 0 until set, and changing a colour does not repaint until the next setSelected.
 */
package com.cyvotec.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Button whose background colour follows its selected state. */
public class NAButton extends Button {

	private int mSelectColor;
	private int mUnSelectColor;

	public NAButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectColor(int color) {
		mSelectColor = color;
	}

	public void setUnSelectColor(int color) {
		mUnSelectColor = color;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? mSelectColor : mUnSelectColor);
	}
}
