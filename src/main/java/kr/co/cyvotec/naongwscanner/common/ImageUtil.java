package kr.co.cyvotec.naongwscanner.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.util.Log;
import android.view.View;

public class ImageUtil {

	static final String Tag = "ImageUtil";

	public static void debugMemInfoPrint() {
		Runtime rt = Runtime.getRuntime();
		Log.d(Tag, "heap used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "kb / max " + rt.maxMemory() / 1024
				+ "kb, native " + Debug.getNativeHeapAllocatedSize() / 1024 + "kb");
	}

	/** Decodes the file, or returns null if it is missing or cannot be decoded. */
	public static Bitmap loadBitmap(String path) {
		if (path == null)
			return null;
		return BitmapFactory.decodeFile(path);
	}

	/** Decodes the file scaled down by a power of two while it still covers the view's size. */
	public static Bitmap loadBitmap(String path, View target) {
		if (path == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int vw = target.getWidth();
		int vh = target.getHeight();
		int sample = 1;
		if (vw > 0 && vh > 0) {
			while (opts.outWidth / (sample * 2) >= vw && opts.outHeight / (sample * 2) >= vh)
				sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
