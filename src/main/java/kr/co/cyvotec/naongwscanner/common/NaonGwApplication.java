/*
 * Application subclass that runs at process start: it gives the application context to two
 * singletons, loads configuration, sets up the image loader, writes first-run SSL defaults and
 * chooses where scan and camera images are stored. The storage paths are static ConstStore fields
 * assigned here, so code reading them relies on onCreate having run.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class NaonGwApplication extends Application {

	/**
	 * Set in onCreate and null until the application object is created.
	 */
	public static NaonGwApplication instance;

	@Override
	public void onCreate(){
		super.onCreate();

		instance = this;

		// The singletons receive their context before any call below reads PropertyDataStore.
		PropertyDataStore.NC().setContext(this);
		ScanImageManager.NC().setContext(this);

		Log.i("TBizGwApplication" , "onCreate!");

		CommonFun.loadAppConfigrations(this);

		initImageLoader(getApplicationContext());

		// Runs on first launch only. While the flag is false, SSL is turned on with port 443, and
		// then the flag is set so later launches keep the stored values.
		if( !PropertyDataStore.NC().getIsFirstAppExe() ){

			PropertyDataStore.NC().setSslSupport(true);
			PropertyDataStore.NC().setSslPort("443");

            PropertyDataStore.NC().setIsFirstAppExe(true);
		}

		// With scoped storage, the AJScanner tree goes under the app's private files directory;
		// otherwise it sits at the root of external storage. Both branches use the same subfolder
		// names.
		if( ConstStore.isScopedStorage ){
			ConstStore.download_root = getFilesDir().toString()+ "/AJScanner";
			ConstStore.scanImagePath = ConstStore.download_root +  "/ScanImages";
			ConstStore.cameraImagePath = ConstStore.download_root +  "/CameraImages";
		}
		else
		{
			ConstStore.download_root = Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/AJScanner";
			ConstStore.scanImagePath = ConstStore.download_root +  "/ScanImages";
			ConstStore.cameraImagePath = ConstStore.download_root +  "/CameraImages";
		}

		NALog.log("isScopedStorage : " + ConstStore.isScopedStorage );
		NALog.log("getExternalFilesDir = " + this.getExternalFilesDir(""));
		NALog.log("ConstStore.download_root = " + ConstStore.download_root );
		NALog.log("getExternalStorageDirectory = " + Environment.getExternalStorageDirectory().getAbsoluteFile().toString());

	}

	/**
	 * Configures the global ImageLoader: loader threads run at NORM_PRIORITY - 2 (which is 3),
	 * memory holds one size per image, and disk files get MD5 names in a 50 MB cache. The newest
	 * requests are served first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
