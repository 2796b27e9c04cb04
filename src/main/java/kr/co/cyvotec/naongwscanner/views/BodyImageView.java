/*
 * Draws one bitmap scaled to fit and centred, through mBitmapPaint, which carries the contrast and
 * brightness filter. In crop mode it also lets the user drag a crop frame. The frame is kept in
 * bitmap pixels: layoutBitmap works out the fit scale and the on-screen rectangle, and frameInView
 * maps the frame into view coordinates for drawing and hit tests. ACTION_DOWN picks edge bits or
 * MOVE into mDrag, and moveFrame turns each later delta back into bitmap pixels and clamps it.
 */
package kr.co.cyvotec.naongwscanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image editor surface: the bitmap is drawn fitted and centred; in crop mode (1) a crop frame,
 * kept in bitmap coordinates, is drawn over it and can be dragged by its corners, edges or inside.
 */
public class BodyImageView extends ImageView {

	private static final int CROP_MODE = 1;
	private static final float DEFAULT_INSET = 0.1f;
	/**
	 * Bit flags for mDrag. Edge bits combine, so LEFT|TOP = 3 drags the top-left corner, while
	 * MOVE is used alone.
	 */
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

	private Bitmap mBitmap;
	/** mBitmap was made here (rotation), so it is recycled when replaced. */
	private boolean mOwnBitmap;
	/**
	 * Starts in crop mode; any other value only draws the image and leaves touches to ImageView.
	 */
	private int mDispMode = CROP_MODE;
	private boolean mIsEditLineSelect;

	private final RectF mFrame = new RectF();
	private final RectF mDst = new RectF();
	/**
	 * Bitmap-to-view scale from the last layoutBitmap; touch deltas are divided by it to get
	 * bitmap pixels.
	 */
	private float mScale = 1f;

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Touch tolerance of 24 dp in pixels. A press this close to an edge grabs it, and the corner
	 * circles use a third of it as their radius.
	 */
	private final float mHandle;

	private int mDrag;
	private float mLastX, mLastY;

	public BodyImageView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mHandle = 24 * density;
		mShadePaint.setColor(0x88000000);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * density);
		mLinePaint.setColor(0xFF33B5E5);
		mHandlePaint.setColor(0xFF33B5E5);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap is not passed to ImageView, so there is no drawable; onDraw paints mBitmap
		// itself.
		setWorkBitmap(bm, false);
	}

	private void setWorkBitmap(Bitmap bm, boolean own) {
		// Recycles the old bitmap only if this view made it and it differs from the new one, so a
		// caller's bitmap is left alone.
		if (mOwnBitmap && mBitmap != null && mBitmap != bm)
			mBitmap.recycle();
		mBitmap = bm;
		mOwnBitmap = own;
		// Resets the frame for the new size, because old coordinates may fall outside it, for
		// example after a 90° rotation swaps width and height.
		setEditLineSelect();
		invalidate();
	}

	private boolean hasBitmap() {
		return mBitmap != null && !mBitmap.isRecycled();
	}

	public void setRotate(int degrees) {
		if (!hasBitmap()) return;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// The rotated copy is owned by the view, so the next replacement recycles it.
		setWorkBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true), true);
	}

	/**
	 * Takes effect only at the next setEditLineSelect call or bitmap change.
	 */
	public void setIsEditLineSelect(boolean isEditLineSelect) {
		mIsEditLineSelect = isEditLineSelect;
	}

	/** Full frame when the edit line is selected, else the default inset frame. */
	public void setEditLineSelect() {
		if (!hasBitmap()) return;
		float w = mBitmap.getWidth(), h = mBitmap.getHeight();
		// An inset of 0.1 leaves 10% on each side: a 1000x800 bitmap gets the frame (100, 80, 900,
		// 720).
		if (mIsEditLineSelect)
			mFrame.set(0, 0, w, h);
		else
			mFrame.set(w * DEFAULT_INSET, h * DEFAULT_INSET, w * (1 - DEFAULT_INSET), h * (1 - DEFAULT_INSET));
	}

	public void setDispMode(int mode) {
		mDispMode = mode;
	}

	public Bitmap getCropBitmap() {
		if (!hasBitmap()) return null;
		Rect src = new Rect();
		// Rounds the frame to whole pixels and clips it to the bitmap; a frame that lies wholly
		// outside falls back to the full bitmap.
		mFrame.round(src);
		if (!src.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()))
			src.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
		// Draws with a null paint, so the crop keeps the original pixels without the contrast and
		// brightness filter.
		new Canvas(out).drawBitmap(mBitmap, src, new Rect(0, 0, src.width(), src.height()), null);
		return out;
	}

	/** contrast scales around 128, brightness is added; (1, 0) leaves the image unchanged. */
	public void setColorFilter(float contrast, float brightness) {
		// The offset keeps mid-grey fixed as contrast changes. With contrast 1.5 and brightness 0,
		// t = -64, so 128 stays 128 and 200 becomes 236.
		float t = 128 * (1 - contrast) + brightness;
		mBitmapPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
				contrast, 0, 0, 0, t,
				0, contrast, 0, 0, t,
				0, 0, contrast, 0, t,
				0, 0, 0, 1, 0 })));
		invalidate();
	}

	public Bitmap getImageBitmapEx() {
		if (!hasBitmap()) return null;
		Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws with mBitmapPaint, so the copy carries the current contrast and brightness.
		new Canvas(out).drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		return out;
	}

	public void bitmapRecycle() {
		if (mBitmap != null)
			mBitmap.recycle();
		mBitmap = null;
		mOwnBitmap = false;
	}

	private void layoutBitmap() {
		float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// The fit scale is the smaller ratio: a 2000x1000 bitmap in a 1000x1000 view gets 0.5 and
		// is drawn 1000x500, 250 px from the top.
		mScale = Math.min(getWidth() / bw, getHeight() / bh);
		float left = (getWidth() - bw * mScale) / 2, top = (getHeight() - bh * mScale) / 2;
		mDst.set(left, top, left + bw * mScale, top + bh * mScale);
	}

	private RectF frameInView() {
		return new RectF(mDst.left + mFrame.left * mScale, mDst.top + mFrame.top * mScale,
				mDst.left + mFrame.right * mScale, mDst.top + mFrame.bottom * mScale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasBitmap() || getWidth() == 0 || getHeight() == 0) return;
		layoutBitmap();
		canvas.drawBitmap(mBitmap, null, mDst, mBitmapPaint);
		if (mDispMode != CROP_MODE) return;

		RectF f = frameInView();
		// Four shade rectangles cover the image above, below, left and right of the frame without
		// overlapping.
		canvas.drawRect(mDst.left, mDst.top, mDst.right, f.top, mShadePaint);
		canvas.drawRect(mDst.left, f.bottom, mDst.right, mDst.bottom, mShadePaint);
		canvas.drawRect(mDst.left, f.top, f.left, f.bottom, mShadePaint);
		canvas.drawRect(f.right, f.top, mDst.right, f.bottom, mShadePaint);
		canvas.drawRect(f, mLinePaint);
		float r = mHandle / 3;
		canvas.drawCircle(f.left, f.top, r, mHandlePaint);
		canvas.drawCircle(f.right, f.top, r, mHandlePaint);
		canvas.drawCircle(f.left, f.bottom, r, mHandlePaint);
		canvas.drawCircle(f.right, f.bottom, r, mHandlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDispMode != CROP_MODE || !hasBitmap() || getWidth() == 0 || getHeight() == 0)
			return super.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Recomputes the layout so the hit test uses the current view size.
			layoutBitmap();
			RectF f = frameInView();
			mDrag = 0;
			boolean inX = x > f.left - mHandle && x < f.right + mHandle;
			boolean inY = y > f.top - mHandle && y < f.bottom + mHandle;
			if (inY) {
				// A narrow frame can put both side edges within reach; the nearer one wins, so one
				// press never grabs both left and right.
				boolean nearLeft = Math.abs(x - f.left) <= Math.abs(x - f.right);
				if (nearLeft && Math.abs(x - f.left) < mHandle) mDrag |= LEFT;
				else if (!nearLeft && Math.abs(x - f.right) < mHandle) mDrag |= RIGHT;
			}
			if (inX) {
				boolean nearTop = Math.abs(y - f.top) <= Math.abs(y - f.bottom);
				if (nearTop && Math.abs(y - f.top) < mHandle) mDrag |= TOP;
				else if (!nearTop && Math.abs(y - f.bottom) < mHandle) mDrag |= BOTTOM;
			}
			// A press inside the frame but away from the edges moves the whole frame. Returning
			// false for a press outside it means this view gets no more events from that gesture.
			if (mDrag == 0 && f.contains(x, y)) mDrag = MOVE;
			if (mDrag == 0) return false;
			mLastX = x;
			mLastY = y;
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			if (mDrag != 0) {
				// At scale 0.5, a 10 px finger move shifts the frame by 20 bitmap pixels.
				moveFrame((x - mLastX) / mScale, (y - mLastY) / mScale);
				mLastX = x;
				mLastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDrag = 0;
			return true;
		}
		return true;
	}

	private void moveFrame(float dx, float dy) {
		float w = mBitmap.getWidth(), h = mBitmap.getHeight();
		if (mDrag == MOVE) {
			// Each offset is clamped so the whole frame stays inside the bitmap; with left at 5, a
			// dx of -20 moves it only -5.
			mFrame.offset(clamp(dx, -mFrame.left, w - mFrame.right), clamp(dy, -mFrame.top, h - mFrame.bottom));
			return;
		}
		// The smallest frame side is two tolerances in bitmap pixels. At density 3 and scale 0.5
		// that is 2*72/0.5 = 288, unless half the shorter bitmap side is smaller.
		float min = Math.min(2 * mHandle / mScale, Math.min(w, h) / 2);
		// Each dragged edge is held between the bitmap border and the opposite edge less min.
		if ((mDrag & LEFT) != 0) mFrame.left = clamp(mFrame.left + dx, 0, mFrame.right - min);
		if ((mDrag & RIGHT) != 0) mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, w);
		if ((mDrag & TOP) != 0) mFrame.top = clamp(mFrame.top + dy, 0, mFrame.bottom - min);
		if ((mDrag & BOTTOM) != 0) mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, h);
	}

	private static float clamp(float v, float lo, float hi) {
		return Math.max(lo, Math.min(hi, v));
	}
}
