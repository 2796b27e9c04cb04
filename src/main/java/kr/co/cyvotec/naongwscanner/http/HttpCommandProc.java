/*
 * Routes each app request, through one shared instance, to one of two connection managers chosen
 * per call by the isNewOpenAPI flag. Each request method builds a fresh manager for the given
 * Activity, registers that Activity as its HttpConnectionListener and starts the request, so
 * replies go to the screen that asked. The Activity must implement HttpConnectionListener, or the
 * cast throws ClassCastException. The flag defaults to false and must be set before the calls that
 * depend on it.
 */
package kr.co.cyvotec.naongwscanner.http;

import android.app.Activity;

public class HttpCommandProc {
	
	/**
	 * Created on the first getInstance call and kept afterwards, so a flag set once holds for all
	 * later calls.
	 */
	private static HttpCommandProc mHttpCommandProc = null;
	
	private HttpConnectionManager mHttpConnectionManager;
	private HttpOpenAPIConnManager mHttpOpenAPIConnManager;
	
	/**
	 * false selects HttpConnectionManager; true selects HttpOpenAPIConnManager.
	 */
	private boolean isNewOpenAPI = false;
	
	public static HttpCommandProc getInstance() {
		if(mHttpCommandProc == null) {
			mHttpCommandProc = new HttpCommandProc();
		}
		
		return mHttpCommandProc;
	}
	
	public boolean isNewOpenAPI() {
		return isNewOpenAPI;
	}

	public void setNewOpenAPI(boolean isNewOpenAPI) {
		this.isNewOpenAPI = isNewOpenAPI;
	}

	/**
	 * Does nothing while the flag is false; only the open API manager gets this request.
	 */
	public void reqGetLogin(String host, Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requestGetLogin(host);
		}
	}
	
	/**
	 * Always uses the open API manager, whatever the flag.
	 */
	public void reqOpenAPICheck(String host, Activity listener) {
		mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
		mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
		mHttpOpenAPIConnManager.requestOpenAPICheck(host);
	}
	
	/**
	 * Example: with isNewOpenAPI false this goes to HttpConnectionManager.requestAppVersionCheck;
	 * with true, it goes to the open API manager's method of the same name.
	 */
	public void reqAppVersion(String host, Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requestAppVersionCheck(host);
		} else {
			mHttpConnectionManager = new HttpConnectionManager(listener);
			mHttpConnectionManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpConnectionManager.requestAppVersionCheck(host);
		}
	}
	
	public void reqAffiliateList(String userId, String gubun, String host, Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requtestAffiliatesList(userId, gubun, host);
		} else {
			mHttpConnectionManager = new HttpConnectionManager(listener);
			mHttpConnectionManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpConnectionManager.requtestAffiliatesList(userId, gubun, host);
		}
	}
	
	public void reqLangaugeList(String host, Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requestLangListFromServer(host);
		} else {
			mHttpConnectionManager = new HttpConnectionManager(listener);
			mHttpConnectionManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpConnectionManager.requestLangListFromServer(host);
		}
	}
	
	/**
	 * Passes the login fields through unchanged; the chosen manager builds and sends the request.
	 */
	public void reqGwLogin(String userId, String password, String host, String deptId, String autoLoginYN, Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requestLogin(userId, password, host, deptId, autoLoginYN);
		} else {
			mHttpConnectionManager = new HttpConnectionManager(listener);
			mHttpConnectionManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpConnectionManager.requestLogin(userId, password, host, deptId, autoLoginYN);
		}
	}
	
	/**
	 * Takes no host, unlike the other requests; each manager's requestLogout is called with no
	 * arguments.
	 */
	public void reqGwLogout(Activity listener) {
		if( isNewOpenAPI ) {
			mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
			mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpOpenAPIConnManager.requestLogout();
		} else {
			mHttpConnectionManager = new HttpConnectionManager(listener);
			mHttpConnectionManager.setCommnadListener((HttpConnectionListener)listener);
			mHttpConnectionManager.requestLogout();
		}
	}

	/**
	 * Like reqOpenAPICheck, ignores the flag and always uses the open API manager.
	 */
	public void reqVersionCheck(String host, Activity listener) {
		mHttpOpenAPIConnManager = new HttpOpenAPIConnManager(listener);
		mHttpOpenAPIConnManager.setCommnadListener((HttpConnectionListener)listener);
		mHttpOpenAPIConnManager.requestVersionCheck(host);
	}
}
