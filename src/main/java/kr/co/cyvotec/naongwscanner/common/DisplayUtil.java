/*
 * Converts between density-independent pixels (dp) and real pixels using the display's density
 * factor, rounding to nearest. It also picks one text size for fields and views from dimension
 * resources, based on the screen's density bucket. The conversion methods are independent of each
 * other and of the text-size lookup.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import kr.co.cyvotec.naongwscanner.R;

public class DisplayUtil {
	
	/**
	 * Log tag shared by every Log.d call in getDefaultTextSize.
	 */
	static final String Tag ="DisplayUtil";
	
	/**
	 * Both sizes are in pixels, because Resources.getDimension converts the dp resource for the
	 * current display.
	 */
	public static class AppTextSize {
		public float textfieldsize;
		public float textViewSize;
	}

	
	/**
	 * Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0,
	 * which gives 5 px.
	 */
	public static int DpToPixel(Context context, int dp) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 int pixels = (int) (dp * scale + 0.5f);
		 return pixels;
	}
	
	/**
	 * Rounds to nearest, the inverse of DpToPixel: 3 px at density 1.5 is 2 + 0.5, which gives 2 dp.
	 */
	public static int PixelToDp(Context context, int pixel) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 int dp = (int) (pixel / scale + 0.5f);
		 return dp;
	}
	
	/**
	 * Same arithmetic as DpToPixel, so both return the same pixel count for the same input.
	 */
	public static int convertDiptoPix(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		int pixValue = (int) ((dip * scale) + 0.5f);
		return pixValue;
	}
	
	/**
	 * Same arithmetic as PixelToDp, rounding to nearest.
	 */
	public static  int convertPixtoDip(Context context, int pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		int dipValue = (int) ((pixel / scale) + 0.5f);
		return dipValue;
	}
	
	/**
	 * Starts from the 14dp size and lets the densityDpi switch replace it. Every branch sets the
	 * field size and the view size from the same resource, so the two returned values are always
	 * equal.
	 */
	public static AppTextSize getDefaultTextSize(Activity activity) {
		
		AppTextSize appTextSize = new AppTextSize();
		
		 DisplayMetrics metrics = new DisplayMetrics();
		 // Fills the metrics from the activity's default display; the switch below reads only
		 // densityDpi, and the other values are just logged.
		 activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		 Log.d(Tag, "metrics.density : " + metrics.density);
		 Log.d(Tag, "metrics.densityDpi : " + metrics.densityDpi);
		 Log.d(Tag, "metrics.widthPixels : " + metrics.widthPixels);
		 Log.d(Tag, "metrics.heightPixels : " + metrics.heightPixels);
		 Log.d(Tag, "metrics.xdpi : " + metrics.xdpi);
		 Log.d(Tag, "metrics.ydpi : " + metrics.ydpi);
		
		// This value stays in place for DENSITY_LOW and for any densityDpi the switch does not
		// list, such as xxxhdpi or in-between densities.
		float txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_14dp);
		float txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_14dp);
		 		 
		 switch (metrics.densityDpi) {
		 	case DisplayMetrics.DENSITY_LOW :
		 		Log.d(Tag, "DisplayMetrics.DENSITY_LOW : " + metrics.densityDpi);
		 		
		 		break;
		 	case DisplayMetrics.DENSITY_MEDIUM:
		 		Log.d(Tag, "DisplayMetrics.DENSITY_MEDIUM : " + metrics.densityDpi);
		 		
		 		txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_20dp);
		 		txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_20dp);
		 		
		 		break;
		 	case DisplayMetrics.DENSITY_TV :
		 		Log.d(Tag, "DisplayMetrics.DENSITY_TV : " + metrics.densityDpi);
		 		
		 		txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_18dp);
		 		txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_18dp);
		 		
		 		break;
		 	case DisplayMetrics.DENSITY_HIGH :
		 		Log.d(Tag, "DisplayMetrics.DENSITY_HIGH : " + metrics.densityDpi);
		 		
		 		txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_14dp);
		 		txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_14dp);
		 		
		 		break;
		 	case DisplayMetrics.DENSITY_XHIGH:
		 		Log.d(Tag, "DisplayMetrics.DENSITY_HIGH : " + metrics.densityDpi);
		 		txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_16dp);
		 		txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_16dp);
		 		
		 		break;
		 	
		 	case DisplayMetrics.DENSITY_XXHIGH :
		 		Log.d(Tag, "DisplayMetrics.DENSITY_XXHIGH : " + metrics.densityDpi);
		 		txtFieldSize = activity.getResources().getDimension(R.dimen.txtsize_18dp);
		 		txtViewSize  = activity.getResources().getDimension(R.dimen.txtsize_18dp);
		 		
		 		break;
		 		
			default:
				break;
		 }
		
		// Copies the chosen pixel sizes into the holder returned to the caller.
		appTextSize.textfieldsize = txtFieldSize;
		appTextSize.textViewSize = txtViewSize;
		
		
		return appTextSize;
	}
}
