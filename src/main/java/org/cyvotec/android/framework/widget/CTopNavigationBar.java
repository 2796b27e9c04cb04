/*
 * Builds a title bar in code: a button at each edge, made by createButton, and a single-line title
 * centred between them. All sizes are converted from dp using the display density. onMeasure
 * forces a 48dp height unless the parent gives an exact one. One click listener is shared by both
 * buttons, which carry ids R.id.btn_top_left and R.id.btn_top_right so the listener can tell them
 * apart.
 */
package org.cyvotec.android.framework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.cyvotec.naongwscanner.R;

/** Title bar: left button (R.id.btn_top_left), centred title, right button (R.id.btn_top_right). */
public class CTopNavigationBar extends RelativeLayout {

	private final Button mBtnLeft;
	private final Button mBtnRight;
	private final TextView mTxtTitle;
	/**
	 * Pixel height used whenever the parent does not fix the bar's height.
	 */
	private final int mDefaultHeight;

	public CTopNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to px, with the +0.5 rounding to the nearest pixel instead of truncating. At
		// density 2.0: 48*2+0.5 = 96.5 gives 96 px, 40dp gives 80 and 4dp gives 8.
		mDefaultHeight = (int) (48 * density + 0.5f);
		int size = (int) (40 * density + 0.5f);
		int margin = (int) (4 * density + 0.5f);
		// A background given in XML is kept; the fixed colour applies only when there is none.
		if (getBackground() == null)
			setBackgroundColor(0xFF2F4F7F);

		mBtnLeft = createButton(context, R.id.btn_top_left, R.string.label_prev, RelativeLayout.ALIGN_PARENT_LEFT, size, margin);
		mBtnRight = createButton(context, R.id.btn_top_right, R.string.label_settings, RelativeLayout.ALIGN_PARENT_RIGHT, size, margin);

		mTxtTitle = new TextView(context);
		mTxtTitle.setTextColor(0xFFFFFFFF);
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTxtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTxtTitle.setGravity(Gravity.CENTER);
		mTxtTitle.setSingleLine(true);
		mTxtTitle.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Each side margin equals a minimum-width button plus its two margins (80+8+8 = 96 px at
		// density 2), which reserves that space on both sides and keeps the title centred.
		lp.leftMargin = lp.rightMargin = size + 2 * margin;
		addView(mTxtTitle, lp);
	}

	private Button createButton(Context context, int id, int textId, int alignRule, int size, int margin) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(textId);
		button.setAllCaps(false);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// TextView.setMinHeight and View.setMinimumHeight are separate minimums, so both are
		// cleared. The layout height `size` then decides the height instead of the background's
		// default minimum.
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setPadding(margin, 0, margin, 0);
		// The width wraps the label but is never below `size`, so a short label gives a square
		// button.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
		button.setMinWidth(size);
		lp.addRule(alignRule);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = lp.rightMargin = margin;
		addView(button, lp);
		return button;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST and UNSPECIFIED, as with wrap_content, both become exactly mDefaultHeight. An
		// AT_MOST limit below 48dp is therefore ignored.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void setLeftVisibility(int visibility) {
		mBtnLeft.setVisibility(visibility);
	}

	public void setRightVisibility(int visibility) {
		mBtnRight.setVisibility(visibility);
	}

	public void setLeftImageResource(int resId) {
		// Replaces the button's whole background; the text label set in createButton stays on top
		// of the image.
		mBtnLeft.setBackgroundResource(resId);
	}

	public void setRightImageResource(int resId) {
		mBtnRight.setBackgroundResource(resId);
	}

	/**
	 * The same listener serves both buttons; it tells them apart by view id.
	 */
	public void setButtonOnClickListener(View.OnClickListener listener) {
		mBtnLeft.setOnClickListener(listener);
		mBtnRight.setOnClickListener(listener);
	}

	public void setSkinBackgroundColor(int color) {
		setBackgroundColor(color);
	}
}
