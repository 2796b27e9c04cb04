package kr.co.cyvotec.naongwscanner.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.cyvotec.naongwscanner.common.AESHelper;

public class PropertyDataStore {
	/**
	 * Name of the preferences file behind every persisted property; changing it leaves all earlier
	 * stored values behind in the old file.
	 */
	public static final String GWSCANNER_PROF = "gwscanner_properties";	
	/**
	 * Created eagerly when the class loads; together with the private constructor this makes NC()
	 * the only way to obtain an instance.
	 */
	private static final PropertyDataStore INSTANCE = new PropertyDataStore();

	/**
	 * Held only in memory; the public field and its accessors read and write the same value, and
	 * nothing here saves it to the preferences file.
	 */
	public boolean isLogin = false;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	private boolean openNewWindow = false;

	public String gwHomeUrl = null;
	public String shortcutMainUrl = null;

	/**
	 * Set by setContext and dereferenced by createSharedPreferences on every read and write, so
	 * any property access before setContext throws a NullPointerException.
	 */
	private Context mContext;

	// ssl 
	private static final String sslSupport = "sslSupport";
	private static final String sslPort = "sslPort";

	public boolean isSslSupport() { 
		return this.findBooleanProperty(sslSupport, false);
	}

	public void setSslSupport(boolean isSupport) { 
		this.addBooleanProperty(sslSupport, isSupport);
	}

	/**
	 * Returns "443" when the key is absent (the default passed to findProperty), and the check
	 * below also maps a stored empty string to "443"; a stored "8443" comes back unchanged.
	 */
	public String getSslPort() {
		String port = this.findProperty(sslPort, "443");

		if(port == null || port.length() == 0)
			port = "443";

		return port;
	}

	public void setSslPort(String port) {
		if(port != null) {
			if(port.length() == 0) {
			}
		}

		this.addProperty(sslPort, port);
	}

	// Open API
	private static final String isNewOpenAPI = "isNewOpenAPI";

	public boolean isNewOpenAPI() {
		return this.findBooleanProperty(isNewOpenAPI, false);
	}

	public void setNewOpenAPI(boolean isNewOpenAPI) {
		this.addBooleanProperty(PropertyDataStore.isNewOpenAPI, isNewOpenAPI);
	}

	private static final String autoLoginYN = "autoLoginYN";

	/**
	 * Unlike most string keys here, which default to "", this one reads as "Y" until something is
	 * stored.
	 */
	public String getAutoLoginYN() {
		return this.findProperty(autoLoginYN, "Y");
	}

	public void setAutoLoginYN(String autoLoginYN) {
		this.addProperty(PropertyDataStore.autoLoginYN, autoLoginYN);
	}

	/**
	 * Preference key names. Each key must be read with the same typed method that wrote it, since
	 * SharedPreferences throws ClassCastException when, for example, a boolean entry is read with
	 * getString. Changing a constant's text makes earlier values under the old name unreachable.
	 */
	public static final String isAutoLogin = "isAutoLogin";
	public static final String UserId = "UserId";
	public static final String UserPw = "UserPw";
	public static final String LoginLastTime = "LoginLastTime";
	public static final String isDevMode = "isDevMode";
	public static final String IsSessionExfired = "IsSessionExfired";	
	public static final String pushModeServer= "pushModeServer";	
	public static final String LoginSelectLangCode= "LoginSelectLangCode";	
	public static final String LoginSelectLangIdx= "LoginSelectLangIdx";	
	public static final String EmailClientIdx= "EmailClientIdx";	
	public static final String StartMenuSelectIndex= "StartMenuSelectIndex";	
	public static final String UserDeptList = "UserDeptList";	
	public static final String DeptID = "DeptID";	
	public static final String DeptName= "DeptName";	
	public static final String HomeType= "HomeType";	
	public static final String CompanyName= "CompanyName";	
	public static final String CompanyURL= "CompanyURL";	
	public static final String CompanyMobileURL= "CompanyMobileURL";	
	public static final String BizCustId= "BizCustId";	
	public static final String ProductCode= "ProductCode";	
	public static final String appVersion= "appVersion";
	public static final String Login= "Login";
	public static final String LoginEmpId= "LoginEmpId";	
	public static final String EmpName= "EmpName";	
	public static final String PosName= "PosName";
	public static final String MsgUseYN= "MsgUseYN";		
	public static final String UploadFileModuleName = "uploadFileModuleName";
	public static final String UploadFolderID = "uploadFolderID";
	public static final String isMainWebViewLoaded = "isMainWebViewLoaded";
	public static final String isC2DMPushEnable = "isC2DMPushEnable";
	public static final String isFirstAppExe = "isFirstAppExe";
	public static final String IsLangaugeListLoaded = "IsLangaugeListLoaded";
	public static final String PushRegistrationID= "PushRegistrationID";		


	public boolean getIsAutoLogin() { 
		return this.findBooleanProperty(isAutoLogin, false);
	}
	public String getUserId() { 
		return this.findProperty(UserId, ""); 
	}

	public String getUserPw() { 
		String stored = this.findProperty(UserPw, "");
		// An empty value, which is also what an absent key yields through the "" default, is
		// returned before decryption, so decrypt never sees an empty string.
		if (stored.length() == 0)
			return stored;
		// A value saved before the password was encrypted does not decrypt and is read as it is.
		String password = AESHelper.decrypt(stored);
		return password != null ? password : stored;
	}
	/**
	 * The literal 0 is an int, so the int overload of findLongProperty is chosen and its default
	 * widens to 0L.
	 */
	public long getLoginLastTime() { 
		return this.findLongProperty(LoginLastTime, 0);
	}
	public boolean getIsDevMode() {
		return this.findBooleanProperty(isDevMode, false);
	}
	public boolean getIsSessionExfired() {
		return this.findBooleanProperty(IsSessionExfired, false);
	}
	public String getPushModeServer() {
		return this.findProperty(pushModeServer, ""); 
	}

	public String getLoginSelectLangCode() {
		return this.findProperty(LoginSelectLangCode, ""); 
	}
	public int	getEmailClientIdx() {
		return this.findIntProperty(EmailClientIdx, 0); 
	}
	public int	getStartMenuSelectIndex() {
		return this.findIntProperty(StartMenuSelectIndex, 0); 
	}
	public String getUserDeptList() {
		return this.findProperty(UserDeptList, ""); 
	}
	public String getDeptID() {
		return this.findProperty(DeptID, ""); 
	}
	public String getDeptName() {
		return this.findProperty(DeptName, ""); 
	}
	public String getHomeType() {
		return this.findProperty(HomeType, ""); 
	}
	public String getCompanyURL() {
		return this.findProperty(CompanyURL, ""); 
	}
	public String getCompanyMobileURL() {
		return this.findProperty(CompanyMobileURL, ""); 
	}
	public String getBizCustId() {
		return this.findProperty(BizCustId, ""); 
	}
	public String getProductCode() {
		return this.findProperty(ProductCode, ""); 
	}
	public String getappVersion() {
		return this.findProperty(appVersion, ""); 
	}
	public String getLoginEmpId() {
		return this.findProperty(LoginEmpId, ""); 
	}
	public String getEmpName() {
		return this.findProperty(EmpName, ""); 
	}
	public String getPosName() {
		return this.findProperty(PosName, ""); 
	}
	public String getMsgUseYN() {
		return this.findProperty(MsgUseYN, ""); 
	}
	public String getUploadFileModuleName() {
		return this.findProperty(UploadFileModuleName, ""); 
	}
	public String getUploadFolderID() {
		return this.findProperty(UploadFolderID, ""); 
	}
	public boolean getIsMainWebViewLoaded() {
		return this.findBooleanProperty(isMainWebViewLoaded, false);
	}
	public boolean getIsC2DMPushEnable() {
		return this.findBooleanProperty(isC2DMPushEnable, false);
	}
	public boolean getIsFirstAppExe() {
		return this.findBooleanProperty(isFirstAppExe,    false);
	}
	public boolean getIsLangaugeListLoaded() {
		return this.findBooleanProperty(IsLangaugeListLoaded,    false);
	}
	public String getPushRegistrationID() {
		return this.findProperty(PushRegistrationID,    "");
	}
	public void setIsAutoLogin(boolean isAutoLogin) { 
		this.addBooleanProperty(PropertyDataStore.isAutoLogin, isAutoLogin); 
	}
	public void setUserId(String UserId) { 
		this.addProperty(PropertyDataStore.UserId, UserId); 
	}
	public void setUserPw(String UserPw) { 
		// Stored encrypted under a Keystore key, never as plain text.
		this.addProperty(PropertyDataStore.UserPw, UserPw.length() == 0 ? UserPw : AESHelper.encrypt(UserPw)); 
	}	
	public void setLoginLastTime(long LoginLastTime) { 
		this.addLongProperty(PropertyDataStore.LoginLastTime, LoginLastTime); 
	}
	public void setIsDevMode(boolean isDevMode) { 
		this.addBooleanProperty(PropertyDataStore.isDevMode, isDevMode); 
	}
	public void setIsSessionExfired(boolean IsSessionExfired) { 
		this.addBooleanProperty(PropertyDataStore.IsSessionExfired, IsSessionExfired); 
	}
	public void setPushModeServer(String pushModeServer) { 
		this.addProperty(PropertyDataStore.pushModeServer, pushModeServer); 
	}
	public void setLoginSelectLangCode(String LoginSelectLangCode) { 
		this.addProperty(PropertyDataStore.LoginSelectLangCode, LoginSelectLangCode); 
	}
	public void setEmailClientIdx(int EmailClientIdx) { 
		this.addIntProperty(PropertyDataStore.EmailClientIdx, EmailClientIdx); 
	}
	public void setStartMenuSelectIndex(int StartMenuSelectIndex) { 
		this.addIntProperty(PropertyDataStore.StartMenuSelectIndex, StartMenuSelectIndex); 
	}
	public void setUserDeptList(String UserDeptList) { 
		this.addProperty(PropertyDataStore.UserDeptList, UserDeptList); 
	}
	public void setDeptID(String DeptID) { 
		this.addProperty(PropertyDataStore.DeptID, DeptID); 
	}
	public void setDeptName(String DeptName) { 
		this.addProperty(PropertyDataStore.DeptName, DeptName); 
	}
	public void setHomeType(String HomeType) { 
		this.addProperty(PropertyDataStore.HomeType, HomeType); 
	}
	public void setCompanyURL(String CompanyURL) { 
		this.addProperty(PropertyDataStore.CompanyURL, CompanyURL); 
	}
	public void setCompanyMobileURL(String CompanyMobileURL) { 
		this.addProperty(PropertyDataStore.CompanyMobileURL, CompanyMobileURL); 
	}
	public void setBizCustId(String BizCustId) { 
		this.addProperty(PropertyDataStore.BizCustId,BizCustId); 
	}
	public void setProductCode(String ProductCode) { 
		this.addProperty(PropertyDataStore.ProductCode, ProductCode); 
	}
	public void setappVersion(String appVersion) { 
		this.addProperty(PropertyDataStore.appVersion, appVersion); 
	}
	public void setLoginEmpId(String LoginEmpId) { 
		this.addProperty(PropertyDataStore.LoginEmpId, LoginEmpId); 
	}	
	public void setEmpName(String EmpName) { 
		this.addProperty(PropertyDataStore.EmpName, EmpName); 
	}
	public void setPosName(String PosName) { 
		this.addProperty(PropertyDataStore.PosName, PosName); 
	}
	public void setMsgUseYN(String MsgUseYN) { 
		this.addProperty(PropertyDataStore.MsgUseYN, MsgUseYN); 
	}
	public void setUploadFileModuleName(String uploadFileModuleName) { 
		this.addProperty(PropertyDataStore.UploadFileModuleName, uploadFileModuleName); 
	}
	public void setUploadFolderID(String uploadFolderID) { 
		this.addProperty(PropertyDataStore.UploadFolderID, uploadFolderID); 
	}	
	public void setIsMainWebViewLoaded(boolean isMainWebViewLoaded) { 
		this.addBooleanProperty(PropertyDataStore.isMainWebViewLoaded, isMainWebViewLoaded); 
	}
	public void setIsC2DMPushEnable(boolean isC2DMPushEnable) { 
		this.addBooleanProperty(PropertyDataStore.isC2DMPushEnable, isC2DMPushEnable); 
	}		
	public void setIsFirstAppExe(boolean isFirstAppExe) { 
		this.addBooleanProperty(PropertyDataStore.isFirstAppExe, isFirstAppExe); 
	}
	public void setIsLangaugeListLoaded(boolean IsLangaugeListLoaded) { 
		this.addBooleanProperty(PropertyDataStore.IsLangaugeListLoaded, IsLangaugeListLoaded);  
	}		
	public void setPushRegistrationID(String PushRegistrationID) { 
		this.addProperty(PropertyDataStore.PushRegistrationID,PushRegistrationID); 
	}		
	public String getLoginDataInfo() {
		// Defaults to null rather than "", so callers can tell a value that was never set from an
		// empty one.
		return this.findProperty("loginDataInfo", null); }

	public void setLoginDataInfo(String value) {
		// Passing null deletes the key instead of storing anything, so a later getLoginDataInfo
		// returns null again.
		if (value == null) { this.removeProperty("loginDataInfo"); return; }
		this.addProperty("loginDataInfo", value);
	}

	private static final String migrateDefaultFolder = "migrateDefaultFolder";
	public boolean getMigrateDefaultFolder() { return this.findBooleanProperty(migrateDefaultFolder, false); }
	public void setMigrateDefaultFolder(boolean value) { this.addBooleanProperty(migrateDefaultFolder, value); }

	/**
	 * Returns the single eagerly built instance; every caller shares its in-memory fields and its
	 * Context.
	 */
	public static PropertyDataStore NC() { return INSTANCE; }
	private PropertyDataStore() { }

	/**
	 * Must be called before any persisted getter or setter. The Context is kept for the life of
	 * the singleton and is used to open the preferences file on each access.
	 */
	public void setContext(Context context) { this.mContext = context; }

	/**
	 * commit writes the change to disk synchronously before returning. Its own result is not
	 * passed on, so this method returns true in every case that does not throw.
	 */
	public boolean addProperty(String key, String value) {
		SharedPreferences pref = createSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
		return true;
	}

	public boolean addBooleanProperty(String key, boolean value) { 	
		SharedPreferences pref = createSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return true; // 일단 true 로 리턴	
	}

	public boolean addIntProperty(String key, int value) { 		
		SharedPreferences pref = createSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
		return true; // 일단 true 로 리턴	
	}
	public boolean addLongProperty(String key, long value) { 		
		SharedPreferences pref = createSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
		return true; // 일단 true 로 리턴	
	}
	/**
	 * Returns defalutValue only when the key is absent. A stored string comes back as stored,
	 * including an empty one.
	 */
	public String findProperty(String key, String defalutValue) {
		SharedPreferences pref = createSharedPreferences();
		return pref.getString(key, defalutValue);
	}

	public boolean findBooleanProperty(String key, boolean defalutValue) {
		SharedPreferences pref = createSharedPreferences();
		return pref.getBoolean(key, defalutValue);
	}	

	public int findIntProperty(String key, int defalutValue) {
		SharedPreferences pref = createSharedPreferences();
		return pref.getInt(key, defalutValue);
	}	

	/**
	 * Overload for int defaults such as a literal 0. The default widens to long before it reaches
	 * getLong.
	 */
	public long findLongProperty(String key, int defalutValue) {
		SharedPreferences pref = createSharedPreferences();
		return pref.getLong(key, defalutValue);
	}	
	public long findLongProperty(String key, long defalutValue) {
		SharedPreferences pref = createSharedPreferences();
		return pref.getLong(key, defalutValue);
	}	

	/**
	 * Afterwards every find* call for this key returns the default supplied by its caller.
	 */
	public void removeProperty(String key) {
		SharedPreferences pref = createSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Called by every helper above instead of caching the SharedPreferences object. Android
	 * returns the same instance for the same file name, so repeated calls all see one shared set
	 * of values.
	 */
	private SharedPreferences createSharedPreferences() { return mContext.getSharedPreferences(GWSCANNER_PROF, Context.MODE_PRIVATE); }

	public String mUserDeptList = null;
	public String login_emp_id = null;

	public String uploadFileModuleName = null;
	public String uploadFolderID = null;

	public String C2DM_PushRegistrationID = null;
	public   boolean isUseMailService = false;
	// Login info
	public String SessionID = null;

	public boolean IsFirstLogin = false;
	public boolean msgUseYN = false;
	public float  GwVer = 5.2f;
}
