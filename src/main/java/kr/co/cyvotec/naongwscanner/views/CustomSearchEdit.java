package kr.co.cyvotec.naongwscanner.views;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvotec.android.framework.widget.CEditText;

/** Search field of the image list; all its members come from CEditText. */
public class CustomSearchEdit extends CEditText {

	public CustomSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
