/*
 * Wraps an already inflated modal layout. create finds the two labels and two seek bars by id and
 * sets both bars to 50 on a 0 to 100 range. The other methods pass visibility, listeners and label
 * text straight through to those views, so create must run before any listener or text setter.
 */
package kr.co.cyvotec.naongwscanner.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kr.co.cyvotec.naongwscanner.R;

/** Binds the contrast (1) and brightness (2) sliders of the image quality modal view. */
public class LayoutImageQualityControll {

	private final LinearLayout mModalView;
	private TextView mTxtProgress1;
	private TextView mTxtProgress2;
	private SeekBar mSeekBar1;
	private SeekBar mSeekBar2;

	public LayoutImageQualityControll(Context context, LinearLayout modalView) {
		mModalView = modalView;
	}

	/** (Re)binds the views and resets both sliders to 50. */
	public void create() {
		mTxtProgress1 = (TextView) mModalView.findViewById(R.id.txt_progress1);
		mTxtProgress2 = (TextView) mModalView.findViewById(R.id.txt_progress2);
		mSeekBar1 = (SeekBar) mModalView.findViewById(R.id.seekBar1);
		mSeekBar2 = (SeekBar) mModalView.findViewById(R.id.seekBar2);
		// setMax comes before setProgress so that 50 lies inside the range; the labels are then
		// set directly to match.
		mSeekBar1.setMax(100);
		mSeekBar2.setMax(100);
		mSeekBar1.setProgress(50);
		mSeekBar2.setProgress(50);
		mTxtProgress1.setText("50");
		mTxtProgress2.setText("50");
	}

	public int getVisibility() {
		return mModalView.getVisibility();
	}

	public void setVisibility(int visibility) {
		mModalView.setVisibility(visibility);
	}

	public void setOnSeekBar1ChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar1.setOnSeekBarChangeListener(listener);
	}

	public void setOnSeekBar2ChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar2.setOnSeekBarChangeListener(listener);
	}

	public void setTextProgress1(String text) {
		mTxtProgress1.setText(text);
	}

	public void setTextProgress2(String text) {
		mTxtProgress2.setText(text);
	}
}
