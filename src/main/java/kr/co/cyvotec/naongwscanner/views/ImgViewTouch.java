/*
 * Shows its drawable through an image matrix. initDraw first sets the matrix to fit and centre the
 * image; pinch then scales it between the fit scale and five times that, and a one-finger drag
 * pans it. After every scale or pan, fixTranslation shifts the matrix so a smaller image stays
 * centred and a larger one leaves no gap at its edges. initDraw must be called after the image is
 * set, and if it runs before layout it waits for onSizeChanged.
 */
package kr.co.cyvotec.naongwscanner.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Image viewer with pinch-zoom and one-finger pan on the image matrix. */
public class ImgViewTouch extends ImageView {

	private static final float MAX_ZOOM = 5f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Scale at which the image just fits. It is the zoom floor, and MAX_ZOOM times it is the
	 * ceiling.
	 */
	private float mFitScale = 1f;
	private float mLastX, mLastY;
	private boolean mPendingInit;

	public ImgViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float cur = currentScale();
				// Clamps the proposed scale (a fit of 0.5 allows 0.5 to 2.5), then applies only
				// the ratio target/cur around the pinch focus.
				float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, cur * detector.getScaleFactor()));
				mMatrix.postScale(target / cur, target / cur, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/** Fits the current bitmap into the view and centres it. */
	public void initDraw() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		if (d == null || vw == 0 || vh == 0) {
			mPendingInit = true;
			return;
		}
		mPendingInit = false;
		int bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
		if (bw <= 0 || bh <= 0) return;
		mFitScale = Math.min((float) vw / bw, (float) vh / bh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((vw - bw * mFitScale) / 2f, (vh - bh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingInit) initDraw();
	}

	private float currentScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		// Only uniform scale and translation are applied, so MSCALE_X alone gives the zoom.
		return v[Matrix.MSCALE_X];
	}

	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(fix(r.left, r.right, getWidth()), fix(r.top, r.bottom, getHeight()));
	}

	private static float fix(float lo, float hi, float size) {
		// A span smaller than the view gets the shift that centres it. A larger span has any gap
		// pulled back: lo 30 gives -30, and hi 900 in a 1000 px view gives 100.
		if (hi - lo <= size) return (size - (hi - lo)) / 2 - lo;
		if (lo > 0) return -lo;
		if (hi < size) return size - hi;
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// When one finger lifts, panning continues from the finger that stays, so the image
			// does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Pans only with a single finger and no pinch in progress, so it does not fight the
			// scale detector.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixTranslation();
				setImageMatrix(mMatrix);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		}
		return true;
	}
}
