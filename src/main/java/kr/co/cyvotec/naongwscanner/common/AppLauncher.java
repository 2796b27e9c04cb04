package kr.co.cyvotec.naongwscanner.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import kr.co.cyvotec.naongwscanner.datastore.DataStore;

public class AppLauncher {
	private String Tag = "AppLauncher";
	private Context mContext;

	public AppLauncher(Context context) {
		mContext = context;
	}

	private boolean isTStoreInstalled() {
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(0);
		for (int i = 0, size = listAppcations.size(); i < size; i++) {
			ApplicationInfo app = listAppcations.get(i);

			if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any failure from getApplicationInfo, including NameNotFoundException, counts as not
	 * installed.
	 */
	public boolean isExistApp(String packagename) {
		PackageManager mPFM = mContext.getPackageManager();
		int MODE = PackageManager.GET_META_DATA;

		try {
			mPFM.getApplicationInfo(packagename, MODE);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * idx must be a valid index into DataStore.MobileApp.packagename.
	 */
	private void goToGooglePlay(int idx) {
		Uri uri = Uri.parse("market://details?id=" + DataStore.MobileApp.packagename[idx]);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is needed because mContext may be a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void goToGooglePlay(String packagename) {
		Uri uri = Uri.parse("market://details?id=" + packagename);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void goToMarket(int idx) {
		Log.d(Tag, "goToMarket appidx " + idx);

		goToGooglePlay(idx);
	}

	/**
	 * An unmatched classname falls back to index 0, so the store page of the first listed app
	 * opens.
	 */
	public void goToMarket(String classname) {
		int idx = 0;

		for (int i = 0; i < DataStore.MobileApp.classname.length; i++) {
			if (DataStore.MobileApp.classname[i].equals(classname)) {
				idx = i;
				break;
			}
		}

		goToMarket(idx);
	}

	// app실행
	public void exeApp(String packagename, String classname) {
		// An unknown packagename falls back to index 0, so the store page opened can belong to a
		// different app.
		int idx = 0;
		for (int i = 0; i < DataStore.MobileApp.packagename.length; i++) {
			if (DataStore.MobileApp.packagename[i].equals(packagename)) {
				idx = i;
				break;
			}
		}

		PackageManager pMan = mContext.getPackageManager();

		// Returns null when the package is missing or has no launcher activity. In either case the
		// store page opens.
		Intent intent = pMan.getLaunchIntentForPackage(packagename);
		if (intent == null) {
			Log.d(Tag, "intent == null ");
			goToMarket(idx);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
