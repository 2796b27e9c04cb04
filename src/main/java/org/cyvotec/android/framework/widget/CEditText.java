/*
 * Wraps one EditText in a LinearLayout and forwards text, hint, padding, password and keyboard
 * calls to it. Focus changes of the inner field go to one optional CustomEditListener, with the
 * wrapper itself as the source. Callers that need the rest of the EditText API use getEditText().
 */
package org.cyvotec.android.framework.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Text field widget: a layout holding one EditText, to which the calls below delegate. */
public class CEditText extends LinearLayout {

	/**
	 * Gets the wrapper rather than the inner EditText, so one listener shared by several fields
	 * can tell them apart by reference or by tag.
	 */
	public interface CustomEditListener {
		void onFocusChange(CEditText v, boolean hasFocus);
	}

	/**
	 * Nothing in this class reads it; callers set and read it themselves.
	 */
	public int tag;

	private final EditText mEditText;
	private CustomEditListener mCustomEditListener;

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		// If the layout has its own background, for example from XML attributes, the field's
		// default background is dropped so only one is drawn.
		if (getBackground() != null)
			mEditText.setBackground(null);
		// Fills the wrapper both ways, so the wrapper's size sets the field's area.
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The field is read at each focus change, so a listener set after construction
				// still gets events.
				if (mCustomEditListener != null)
					mCustomEditListener.onFocusChange(CEditText.this, hasFocus);
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	public void setCustomEditListener(CustomEditListener listener) {
		mCustomEditListener = listener;
	}

	public void setSingleLine(boolean singleLine) {
		mEditText.setSingleLine(singleLine);
	}

	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	public void setText(CharSequence text) {
		// Null becomes an empty string, so setText(null) clears the field.
		mEditText.setText(text == null ? "" : text);
	}

	public Editable getText() {
		// The live Editable: changing it changes the field.
		return mEditText.getText();
	}

	public void setPasswordMode() {
		// Call setSingleLine before this. TextView.setSingleLine installs its own transformation
		// method, which would replace the mask set on the next line.
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public void setEditPadding(int left, int top, int right, int bottom) {
		mEditText.setPadding(left, top, right, bottom);
	}

	public void showKeyboard(Context context) {
		// showSoftInput works on the focused view, so focus is taken first.
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void closeKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Before the field is attached its window token is null, and nothing is hidden.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
