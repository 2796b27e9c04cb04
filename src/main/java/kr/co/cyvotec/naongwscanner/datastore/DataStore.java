/*
 * Holds app-wide state as static fields and constant tables for the scanner app: session values,
 * server domains, endpoint URLs, launcher entries, request, result and message codes, and intent
 * actions. URL.UpdateUrl builds endpoint strings from Domain, MobileDomain, the SSL settings in
 * PropertyDataStore and the server API generation reported by HttpCommandProc, so the domains must
 * be set before it runs. Three shared list holders, for languages, affiliate departments and user
 * departments, live for the whole process and are reached through static getters.
 * LangaugeList.setLocale also applies the chosen language to the app's resources. init() clears
 * the session fields but leaves the lists and MobilePushDomain as they are.
 */
package kr.co.cyvotec.naongwscanner.datastore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.http.AppMenulist;
import kr.co.cyvotec.naongwscanner.http.HttpCommandProc;

/**
 * Every member is static, so values persist for the process and are visible to all callers;
 * nothing here synchronizes access to the mutable fields.
 */
public final class DataStore {
	public static String hometype			= null;
	public static boolean Login				= false;
	public static String bizcustid			= null;
	public static String cmpname			= null;
	public static String homeurl			= null;
	public static String appVersion			= null;
	public static String uploadFileModuleName= null;
	public static boolean isMainWebViewLoaded		= false;
	
	public static final String HOMETYPE_MOBILE_WORKPLACE	= "1"; //접속 후 워크플레이스 스타일 모드
	public static final String HOMETYPE_MOBILE_TBIZGW		= "2"; //접속 후 TBIZGW 스타일 모드

	public static String Domain				= null;
	public static String MobileDomain		= null;
	public static String MobileEmailDomain	= null;
	public static String MobilePushDomain	= null;
	public static final String C2DM_Sender	= "push.sender@mail.example";

	/**
	 * The three holders are final and created once, so clearing them goes through their removeAll
	 * methods rather than replacing the instance; init() does not touch them.
	 */
	private static final LangaugeList mLangaugeList 		= new LangaugeList();
	private static final AffiliatesDeptList mAffiliatesDeptList 	= new AffiliatesDeptList();
	private static final UserDeptList mUserDeptList 		= new UserDeptList();

	//Default UI Delimiter
	public static final String delimiter	= "thisISdelimiter";
	
	public final static class PATH {
		public final static String Main = "/ekp/mobile/mobile.do"; 
	}

	public static class URL {
		private static String HTTP = "http://";
		private static String HTTPS = "https://";
		public static String HTTP_TYPE = HTTP;
		public static String Port = "";
		
		public static void SetHttps(boolean bHttps)
		{
			if (bHttps)
				HTTP_TYPE = HTTPS;
			else
				HTTP_TYPE = HTTP;

		}
		/**
		 * Default ports are dropped so URLs stay bare: null, "", "80" and "443" give "", while
		 * "8443" gives ":8443". The check does not look at the scheme, so "80" is also dropped
		 * under HTTPS.
		 */
		public static void SetPort(String port) {
			if (port == null || port.length() == 0 || port.equals("80") || port.equals("443"))
				Port = "";
			else
				Port = ":" + port;
		}
		
		/**
		 * Rebuilds the endpoint fields from current settings; call it after Domain and
		 * MobileDomain are set and again whenever the SSL settings or API generation change,
		 * because string concatenation turns a null domain into the text "null".
		 */
		public static void UpdateUrl()
		{
			boolean isHttps = PropertyDataStore.NC().isSslSupport();
			String port = PropertyDataStore.NC().getSslPort();			
			// With SSL off the stored port is ignored, so plain HTTP URLs always use the default
			// port.
			if (!isHttps)
				port = "";
			SetHttps(isHttps);
			SetPort(port);			
			
			// OpenAPICheck is assigned before the branch so it exists for both server generations;
			// like GetLogin, AffiliatesList, LangList and AppVersion it holds only a path, without
			// scheme or host.
			OpenAPICheck = "/ekp/service/openapi/IF_HAPP_008_openApiCheck";
			
			//new OpenAPI와 연결 되면 new path를 사용하고, 과거 버전에는 old Path를 사용 한다.
			if (HttpCommandProc.getInstance().isNewOpenAPI())
			{
				// Login, Logout and GwMobileHome get full URLs, Login built on Domain and the
				// others on MobileDomain. In this branch AppVersion reuses the login path, and
				// ReLogin and MenuList are left with whatever value they already had.
				GetLogin = "/ekp/service/openapi/IF_HAPP_001_getLogin";
				AffiliatesList = "/ekp/service/openapi/IF_HAPP_005_mobileAdditionalCheck";
				LangList = "/ekp/service/openapi/IF_HAPP_007_getLangList";
				AppVersion = "/ekp/service/openapi/IF_HAPP_001_getLogin";
				
				Login = HTTP_TYPE + Domain + Port + "/ekp/service/openapi/IF_HAPP_002_mobileAppsLogin";
				GwMobileHome = HTTP_TYPE + MobileDomain + Port;
				
				Logout = HTTP_TYPE + MobileDomain + Port + "/ekp/service/openapi/IF_HAPP_003_mobileAppsLogout";
			}
			else
			{
				//Login 화면에서 조직 및 부서 정보를 가져 오는 URL
				AffiliatesList = "/ekp/login.do?cmd=mobileAdditionalCheck";
				//Login 화면에서 지원 Lnaguage list를 가져 오는 URL
				LangList = "/ekp/mobile/apps.do?cmd=getLangList";
				//Login 화면에서 App Version을 가져 오는 URL
				AppVersion = "/ekp/mobile/apps.do?cmd=getAppVer";
				
				//로그인
				Login = HTTP_TYPE + Domain + Port + "/ekp/user.do?cmd=mobileAppsLogin";
				//워크플레이스 모바일 웹 용 홈
				GwMobileHome = HTTP_TYPE + MobileDomain + Port;
				
				// ReLogin and MenuList are assigned only in this older-server branch.
				ReLogin = HTTP_TYPE + MobileDomain + Port + "/ekp/mobile/apps.do?cmd=reLogin";
				
				//로그아웃
				Logout = HTTP_TYPE + MobileDomain + Port + "/ekp/user.do?cmd=mobileAppsLogout";
				MenuList = HTTP_TYPE + MobileDomain + Port + "/ekp/mobile/apps.do?cmd=getMenuList";
			}
		}
		
		/**
		 * Same base as GwMobileHome, but read from the current fields on each call, so it reflects
		 * changes to MobileDomain made after UpdateUrl.
		 */
		public static String GetMobileUrl() {
			return HTTP_TYPE + MobileDomain + Port; 
		}
		
		public static String OpenAPICheck;
		public static String GetLogin;
		public static String AffiliatesList; 
		public static String LangList;
		public static String AppVersion;
		/**
		 * VersionCheck is the only path set at declaration; UpdateUrl never changes it.
		 */
		public static String VersionCheck = "/ekp/docs/iosApp/appinfo_android.json";
		public static String ReLogin;
		public static String Login;
		public static String Logout;
		public static String GwMobileHome;
		public static String MenuList;
	}
	
	public static class MobileApp {
		/**
		 * packagename and classname correspond by index; each pair names an external app's package
		 * and its launch activity.
		 */
		public static final String[] packagename 				= { "kr.co.cyvotec.naonmsgr", "com.google.android.gm", "com.google.android.apps.docs" };
		public static final String[] classname 				= { "kr.co.cyvotec.naonmsgr.view.main.UILogin", "com.google.android.gm.ConversationListActivityGmail", "com.google.android.apps.docs.app.NewMainProxyActivity" };
		public static final String NoExitOnTStore 				= "noexit";
		public static final String AID[] 						= { "OA00281303","OA00282261",NoExitOnTStore,NoExitOnTStore };
		public static final String PID[] 						= { "0000281303","0000282261",NoExitOnTStore,NoExitOnTStore };
	}
	
	public final static class WebApp {

		/**
		 * id and image are parallel arrays of 22 entries: image[i] is the button drawable name for
		 * menu id[i], and the last pair ("default") serves as the fallback.
		 */
		private static final String[] id = {"A1200", "A1300", "09000000", "A1400", "03000000", 
			"A1500", "A2500", "A2400", 
			"A1100", "02000000", "A1700",
			"01000000", "A2300",
		    "05000000", "06000000", "07000000", "16000000", "17000000",
		    "04000000", 
		    "A2600", "A1104", 
			"default"};
		private static final String[] image = {
			"web_btn5_on", "web_btn3_on", "web_btn3_on", "web_btn6_on", "web_btn6_on",
		    "web_btn8_on", "web_btn9_on", "web_btn2_on",
		    "web_btn1_on", "web_btn1_on", "web_btn7_on",
		    "web_btn7_on", "web_btn11_on",
		    "web_btn10_on", "web_btn10_on", "web_btn10_on", "web_btn12_on", "web_btn13_on",
		    "web_btn15_on",  
		    "web_btn3_on", "web_btn2_on",
		    "web_btn14_on"};
		/**
		 * Linear search by id over the given list. On a miss a new empty AppMenulist is returned
		 * instead of null, so callers always get an object but cannot detect a miss by a null
		 * check. An item with a null id throws at equals.
		 */
		public static AppMenulist getItemInfo(final String id, ArrayList<AppMenulist> webapps) {
			AppMenulist retItem = new AppMenulist();
			
			for( int x = 0; x < webapps.size(); x++ )
			{
				AppMenulist item = webapps.get(x);
				
				if( item.id.equals(id) )
				{
					retItem = item;
					break;
				}
			}
			
			return retItem;
		}
		
		/**
		 * The first matching id wins. Example: "A1300" yields "web_btn3_on", and an unknown id
		 * yields the last entry, "web_btn14_on".
		 */
		public static String getImage(final String id) {
			String _img = null;
			for( int i = 0; i < WebApp.id.length; i++ )
			{
				if( WebApp.id[i].equals(id) )
				{
					_img = WebApp.image[i];
					break;
				}
			}
			
			if( _img == null )
			{
				_img = WebApp.image[WebApp.image.length - 1];
			}
			
			return _img;
		}
	}
	
	public final static class AppName {
		/**
		 * AppName, AppImage, AppPackageName and AppClassName are read in parallel: index i of the
		 * same apptype array in each class describes one launcher entry, e.g. apptype2[0] pairs
		 * "GW Msg" with "app_btn1_on" and its package and activity.
		 */
		public static final String[] apptype1 = {"Gmail", "GDocs"};
		public static final String[] apptype2 = {"GW Msg"};
	}
	
	public final static class AppImage {
		public static final String[] apptype1 = {"app_btn8_on", "app_btn9_on"};
		public static final String[] apptype2 = {"app_btn1_on"};
	}
	
	public final static class AppPackageName {
		public static final String[] apptype1 = {"com.google.android.gm", "com.google.android.apps.docs"}; 
		public static final String[] apptype2 = {"kr.co.cyvotec.naonmsgr"}; 
	}
	
	public final static class AppClassName {
		public static final String[] apptype1 = {"com.google.android.gm.ConversationListActivityGmail", "com.google.android.apps.docs.app.MainProxyActivity"};
		public static final String[] apptype2 = {"kr.co.cyvotec.naonmsgr.view.main.UILogin"};
	}
	
	public final static class SelectLang {
		public static final String[] LangId = { "ko","en", "ja", "zh" };
		public static final String[] LangName = { "한국어", "English" };
	}
	
	public final static class RequestCode {
		public static final int ExecNaonGWScanner = 3000;
		public static final int FileUploadList = 2001;			//스캔된 리스트를 업로드 시킨다.
		public static final int FileUploadDialog = 2003;		//업로드 정보를 설정한다.
		public static final int UIConfig = 2004;
		public static final int UIConfigLoginInfo = 2006;
		public static final int ImageSelectActivity = 2007;
		public static final int UIFileExplorer = 2008;
		public static final int TAKE_IMAGE = 2009;
		public static final int TAKE_CAMERA = 2010;
		public static final int ACTIVITY_REQUEST_CODE_QRCODE = 2011; //QR Code 스캔한다.
		public static final int UIConfigDeptInfo = 2012;
		public static final int ImageSelectActivityEx1 = 2017;
	}
	
	public final static class ResultCode {
		/**
		 * OK and CANCEL equal Android's Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so they
		 * compare directly with standard result codes; EXIT is an app-specific value.
		 */
		public static final int OK	 = -1;
		public static final int CANCEL	 = 0;
		public static final int EXIT	 = 3002;
	}
	
	public final static class MSG {
		public static final int UPLOAD_COMPLETE= 1001;
		public static final int PROGRESS_OPEN= 1002;
		public static final int PROGRESS_CLOSE= 1003;
		public static final int THREAD_START	= 1004;
		public static final int THREAD_STOP	= 1005;
		public static final int THREAD_RESUME	= 1006;
		public static final int APPCHECKALERTCLOSE	= 1007;
	}
	
	public final static class Config {
		public static final boolean ProgressDialogIsCancelable	= false;
	}
	
	public final static class Result {
		public final static String Success = "SUCCESS";
		public final static String Fail = "FAIL";
	}
	
	public final static class Action {
		public final static String ExecNaonGWScanner = "kr.co.cyvotec.naongwscanner";
		public final static String ExecNaonGWScannerFilelist = "kr.co.cyvotec.naongwscanner.filelist";
		public final static String RegisterC2DM = "kr.co.cyvotec.naongw.action.c2dm.register";
		public final static String UnregisterC2dm = "kr.co.cyvotec.naongw.action.c2dm.unregister";
		
		/**
		 * Receivers must listen for exactly RegisterC2DM and UnregisterC2dm.
		 */
		public static void SetC2DMRegister(Context context, boolean bReg) {
			// The broadcast carries only the action string, with no extras or target package, so
			// any receiver registered for that action gets it.
			Intent i;
			if (bReg)
				i = new Intent(RegisterC2DM);
			else
				i = new Intent(UnregisterC2dm);
			
			context.sendBroadcast(i);
		}
	}
	
	/**
	 * Resets login and session state to its startup values. It does not clear MobilePushDomain,
	 * the URL fields or the three list holders, so a full reset also needs their removeAll
	 * methods.
	 */
	public static void init(){
		Login				= false;
		hometype			= null;
		bizcustid			= null;
		cmpname				= null;
		homeurl				= null;
		appVersion			= null;
		uploadFileModuleName= null;
		isMainWebViewLoaded = false;
		
		Domain				= null;
		MobileDomain		= null;
		MobileEmailDomain	= null;
	}
	
	public static LangaugeList getLangaugeList() {
		return mLangaugeList;
	}
	public static AffiliatesDeptList getAffiliatesDeptList() {
		return mAffiliatesDeptList;
	}
	public static UserDeptList getUserDeptList() {
		return mUserDeptList;
	}
	
	public static class LangaugeList {
		private static final String Tag = "DataStore.LangaugeList";
		/**
		 * LANG_CODE and ANDROID_LANG_CODE correspond by index: server code "ko" maps to "kr", "ja"
		 * to "jp" and "zh" to "cn".
		 */
		public String[] LANG_CODE			=	{"ko", "en", "ja", "zh", "vi"};
		public String[] ANDROID_LANG_CODE	=	{"kr", "en", "jp", "cn", "vi"};

		ArrayList<Langauge> mLangaugeList = new ArrayList<Langauge>();
		
		public ArrayList<Langauge> getLangaugeList() {
			return mLangaugeList;
		}
		public void addLangauge(Langauge langauge) {
			mLangaugeList.add(langauge);
		}
		/**
		 * Returns the first entry whose code equals the argument, or null when none does.
		 */
		public Langauge findLangauge(String code) {
			Langauge langauge = null;
			for(int i = 0; i < mLangaugeList.size(); i++){
				if( mLangaugeList.get(i).getCode().equals(code) ) {
					langauge = mLangaugeList.get(i);
					break;
				}
			}
			return langauge;
		}
		/**
		 * Returns 0 on a miss, so an unknown code selects the first entry, exactly as the first
		 * entry's own code would.
		 */
		public int getSelectedIndex(String lang) {
			int retVal = 0;
			for (int i = 0; i < mLangaugeList.size(); i++) {
				Langauge item  = mLangaugeList.get(i);
				if (item.getCode().equals(lang)) {
					retVal = i;
					break;
				}
			}
			
			return retVal;
		}
		
		/**
		 * Only the first four codes have display names; "vi" and any other code give "", and a
		 * null code throws at equals.
		 */
		public String getName(Activity ac, String code) {
			if( code.equals(LANG_CODE[0]) ) {
				return ac.getString(R.string.Config_SelectLanguageKorean);
			} else if( code.equals(LANG_CODE[1]) ) {
				return ac.getString(R.string.Config_SelectLanguageEnglish);
			} else if( code.equals(LANG_CODE[2]) ) {
				return ac.getString(R.string.Config_SelectLanguageJapanese);
			} else if( code.equals(LANG_CODE[3]) ) {
				return ac.getString(R.string.Config_SelectLanguageChinese);
			} else {
				return "";
			}
		}
		/**
		 * The array is sized to the whole list and null items are skipped without shrinking it, so
		 * each null item leaves a null slot at the end; the other names stay in list order.
		 */
		public String[] getArrLangName(Activity ac) {
			int cnt = 0;
			String[] retVal = new String[mLangaugeList.size()];
			
			for (int i = 0; i < mLangaugeList.size(); i++) {
				Langauge item  = mLangaugeList.get(i);
				if (item != null) {
					retVal[cnt] = getName(ac, item.getCode());
					cnt++;
				}
			}
			
			return retVal;
		}
		
		/**
		 * Picks the app language from the saved selection, falling back to the device language. It
		 * then applies that language as both the JVM default locale and the resources
		 * configuration.
		 */
		public void setLocale(Context context, int langIndex) {
			String androidLangCode = ANDROID_LANG_CODE[0];
			String lang = PropertyDataStore.NC().getLoginSelectLangCode();
			// An empty saved code means nothing was chosen yet. The device language is used, and
			// it is saved only when it appears in LANG_CODE. E.g. a device set to "ja" gives "jp"
			// and saves "ja", while "fr" keeps the "kr" default and saves nothing, so detection
			// repeats on the next call.
			if (lang.equals("")) {
				Locale defaultLocale = context.getResources().getConfiguration().locale;
				
				lang = defaultLocale.getLanguage();
				Log.d(Tag, "getLanguage : " + defaultLocale.getLanguage());
				Log.d(Tag, "getDisplayCountry : " + defaultLocale.getDisplayCountry());
				Log.d(Tag, "getDisplayLanguage" + defaultLocale.getDisplayLanguage());
				Log.d(Tag, "getCountry : " + defaultLocale.getCountry());
				
				for (int i = 0; i < LANG_CODE.length; i++) {
					if (lang.equals(LANG_CODE[i])) {
						androidLangCode = ANDROID_LANG_CODE[i];
						PropertyDataStore.NC().setLoginSelectLangCode(lang);
						break;
					}
				}
			} else {
				// A saved code outside LANG_CODE falls back to ANDROID_LANG_CODE[0].
				if( lang.equals(LANG_CODE[0]) ) {
					androidLangCode = ANDROID_LANG_CODE[0];
				} else if( lang.equals(LANG_CODE[1]) ) {
					androidLangCode = ANDROID_LANG_CODE[1];
				} else if( lang.equals(LANG_CODE[2]) ) {
					androidLangCode = ANDROID_LANG_CODE[2];
				} else if( lang.equals(LANG_CODE[3]) ) {
					androidLangCode = ANDROID_LANG_CODE[3];
				} else if( lang.equals(LANG_CODE[4]) ) {
					androidLangCode = ANDROID_LANG_CODE[4];
				} else {
					androidLangCode = ANDROID_LANG_CODE[0];
				}
			}

			Locale appLocale = new Locale(androidLangCode);
			Locale.setDefault(appLocale);
			
			Configuration appConfig = new Configuration();
			appConfig.locale = appLocale;
			
			// The new locale affects resources loaded through this context afterwards; text
			// already on screen is not refreshed here.
			context.getResources().updateConfiguration(appConfig, context.getResources().getDisplayMetrics());
		}
		
		public int size() {
			return mLangaugeList.size();
		}
		public void removeAll() {
			mLangaugeList.clear();
		}
	}
	
	public static class AffiliatesDeptList {
		/**
		 * The getter and setter both turn null into "N", and removeAll sets "N", so readers never
		 * see null.
		 */
		private String deviceCertYN				= "N";
		ArrayList<AffiliatesDept> mAffiliatesDeptList	= new ArrayList<AffiliatesDept>();
		
		public String getDeviceCertYN() {
			if( deviceCertYN == null) {
				return "N";
			} else {
				return deviceCertYN;
			}
		}
		public void setDeviceCertYN(String deviceCertYN) {
			if( deviceCertYN == null) {
				this.deviceCertYN = "N";
			} else {
				this.deviceCertYN = deviceCertYN;
			}
		}
		public ArrayList<AffiliatesDept> getAffiliatesDeptList() {
			return mAffiliatesDeptList;
		}
		public void addAffiliatesDept(AffiliatesDept affiliatesDept) {
			mAffiliatesDeptList.add(affiliatesDept);
		}
		/**
		 * Returns null when no department matches, unlike getSelectedIndex, which returns 0.
		 */
		public AffiliatesDept findAffiliatesDept(String deptId) {
			for(int i = 0; i < mAffiliatesDeptList.size(); i++){
				AffiliatesDept affiliatesDept = mAffiliatesDeptList.get(i);
				if( affiliatesDept.getDeptId().equals(deptId) ) {
					return affiliatesDept;
				}
			}
			return null;
		}
		
		public int getSelectedIndex(String deptId) {
			int retVal = 0;
			for (int i = 0; i < mAffiliatesDeptList.size(); i++) {
				AffiliatesDept item  = mAffiliatesDeptList.get(i);
				if (item.getDeptId().equals(deptId)) {
					retVal = i;
					break;
				}
			}
			
			return retVal;
		}

		public int size() {
			return mAffiliatesDeptList.size();
		}
		public void removeAll() {
			setDeviceCertYN("N");
			mAffiliatesDeptList.clear();
		}
	}
	
	public static class UserDeptList {
		ArrayList<UserDepartment> mUserDeptList	= new ArrayList<UserDepartment>();

		public ArrayList<UserDepartment> getUserDeptList() {
			return mUserDeptList;
		}
		/**
		 * Stores the caller's list reference itself, so later addUserDept and removeAll calls
		 * change that same list.
		 */
		public void setUserDeptList(ArrayList<UserDepartment> mUserDeptList) {
			this.mUserDeptList = mUserDeptList;
		}
		public void addUserDept(UserDepartment userDepartment) {
			mUserDeptList.add(userDepartment);
		}
		public int size() {
			return mUserDeptList.size();
		}
		public void removeAll() {
			mUserDeptList.clear();
		}
	}
}
