/*
 * Keeps a static in-memory list of cookie entries, each holding a domain, the full URL and a
 * cookie string. Entries come from the WebView CookieManager or from strings passed in. Lookups
 * match when the given URL contains a stored domain as a substring, and the first match in list
 * order wins. CheckSessionStatus treats an empty list as a lost session and broadcasts an
 * application restart.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class MyCookieManager  {

	static final String Tag ="MyCookieManager";

	private static ArrayList<CookieInfo> mArrCookieBuffer = new ArrayList<CookieInfo>();
		
	/**
	 * Clears the existing list instead of replacing it. Afterwards GetCookieCount returns 0, so
	 * the next CheckSessionStatus call reports the session as lost.
	 */
	public static void Init() {
		
		if(mArrCookieBuffer == null) {
			mArrCookieBuffer = new ArrayList<CookieInfo>();
		}
		else {
			mArrCookieBuffer.clear();
		}
		
		
	}

	public static int GetCookieCount() {
		if(mArrCookieBuffer == null) {
			return 0;
		}
		else {
			return mArrCookieBuffer.size();
		}
	}

	public static void SetCookie(String setUrl) {
		boolean isSame = false;

		String domainArr[] = setUrl.split("[:][/][/]");

		if (domainArr.length == 0)
			return;

		if(domainArr[0].equals("http") || domainArr[0].equals("https")) {

			// http 
			domainArr = domainArr[1].split("/");
		}
		else {

			// no http
			domainArr = setUrl.split("/");

		}

		if (domainArr.length == 0)
			return;


		CookieManager cookieManager = CookieManager.getInstance();
		// Reads the WebView's current cookie for the full URL; it is stored as-is, even if null.
		String cookie = cookieManager.getCookie(setUrl);

		isSame = IsEqualUrl(setUrl);
		

		// Updates the first entry whose domain occurs in the URL, the same match that made
		// IsEqualUrl return true.
		if(isSame) {
			// cookie add
			for (int i = 0; i < mArrCookieBuffer.size(); i++) {
				if (setUrl.contains(mArrCookieBuffer.get(i).domain)) {
					mArrCookieBuffer.get(i).cookie = cookie;
					break;
				}
			}
		}
		else {

			// 같은데이터가 없으면 추가한다.
			boolean isFindCookie = true;
			
			// IsEqualUrl found no stored domain inside setUrl, and GetCookie uses the same
			// containment test. So it returns null here and a new entry is added.
			String foundCookie = GetCookie(setUrl);
			if(foundCookie == null) {
				isFindCookie = false;
			}
			
			
			if(!isFindCookie) {

				CookieInfo temp = new CookieInfo();

				temp.fullUrl = setUrl;
				temp.domain = domainArr[0];
				temp.cookie = cookie;

				mArrCookieBuffer.add(temp);
				
				Log.i(Tag, "<<<< SetCookie : " + temp.domain);
			}

		}


	}

	/**
	 * Appends without checking for duplicates. Because lookups return the first match, an older
	 * entry for the same host keeps shadowing this one.
	 */
	public static void SetCookie(String setUrl, String cookieStr) {
		Uri uri = Uri.parse(setUrl);
		CookieInfo temp = new CookieInfo();
		
		temp.fullUrl = setUrl;
		temp.domain = uri.getHost();
		temp.cookie = cookieStr;
		
		mArrCookieBuffer.add(temp);
	}

	public static boolean IsEqualUrl(String checkUrl) {
		boolean isSameCookie = false;

		if(mArrCookieBuffer == null)
			return false;

		for(int i = 0; i < mArrCookieBuffer.size(); i++) {
			CookieInfo cookieInfo = mArrCookieBuffer.get(i);

			if(checkUrl.contains(cookieInfo.domain)) {
				Log.i(Tag, "<<<< Find IsEqualUrl : " + cookieInfo.domain);
				return true;
			}
		}

		return isSameCookie;
	}

	/**
	 * Returns the cookie of the first entry whose domain occurs in the URL; returns null when
	 * nothing matches or the list is null.
	 */
	public static String GetCookie(String checkUrl) {
		if(mArrCookieBuffer == null)
			return null;

		for(int i = 0; i < mArrCookieBuffer.size(); i++) {
			CookieInfo cookieInfo = mArrCookieBuffer.get(i);
			
			Log.i(Tag, ">>>>> GetCookie : " + cookieInfo.domain);

			if(checkUrl.contains(cookieInfo.domain)) {
				Log.i(Tag, "<<<< Find GetCookie : " + cookieInfo.domain);
				return cookieInfo.cookie;
			}
		}

		return null;
	}

	/**
	 * Returns false only when the list is empty, after broadcasting ApplicationRestart and showing
	 * a logout toast. The toast is short when auto-login is on; otherwise it is long and also asks
	 * the user to log in again.
	 */
	public  static boolean CheckSessionStatus(Activity activity) {
		if(MyCookieManager.GetCookieCount() == 0) {
			
			// restart
			BroadcastMessageManager.getInstance().setBroadcastContext(activity);
			
			BroadcastMessageManager.GeneralBroadcastCreator broadcastCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
			broadcastCreator.getMessageSender().sendMessage(broadcastCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.ApplicationRestart));
			
			if(PropertyDataStore.NC().getIsAutoLogin()) {
				CommonFun.showToastShortCenter(activity, "세션이 초기화되어 로그아웃합니다!!");
			}
			else {
				CommonFun.showToastLongCenter(activity, "세션이 초기화되어 로그아웃합니다!!\n다시 로그인하시기 바랍니다!!");
			}
				
			return false;
		}

		return true;
	}
}
