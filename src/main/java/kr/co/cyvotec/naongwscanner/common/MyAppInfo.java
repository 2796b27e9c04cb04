/*
 * Holds login, company, department and push settings as public mutable fields on one shared
 * instance. The instance is built when the class initializes and is returned by NC(). Callers read
 * and write the fields directly, with no accessors or synchronization.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.content.Context;

import java.io.Serializable;

public class MyAppInfo implements Serializable{
	
	/**
	 * Created eagerly when the class initializes, so NC() never returns null and every caller sees
	 * the same field values.
	 */
	static MyAppInfo mMyAppInfo = new MyAppInfo();
	
	static Context mContext;
	static final String FILE_PATH = "appinfo.ini"; 
	
	
	public boolean isAutoLogin = false;
	public String  UserId = null;
	public String  UserPw = null;
	public String  LoginLastTime = null;
	public boolean IsFirstLogin = false;
	public int LoginSelectLangIdx = 0;
	public int EmailClientIdx = 0;  
	
	public int StartMenuSelectIndex = 0;
	public boolean Login = false;
	
	// 임직원
	public String mUserDeptList = null;
	public String DeptID   = null;
	public String DeptName = null;
	
	public String CompanyURL = null;
	public String CompanyMobileURL = null;
	public String HomeType = null;
	public String BizCustId = null;
	public String CompanyName = null;
	public String CompanyUrl = null;
	public String ProductCode = null;
	public String appVersion = null; 
	public String login_emp_id = null;
	public String uploadFileModuleName = null;
	public String uploadFolderID = null;
	
	// main 화면 다시 로딩하면 안됨.
	public boolean isMainWebViewLoaded = false;	
	
	// c2dm push
	public boolean isC2DMPushEnable = false;
	public String C2DM_PushRegistrationID = null;
	
	// 메일서비스 사용여부
	public boolean isUseMailService = false;
	
	
	/**
	 * Returns the shared instance created above; every call gives the same object.
	 */
	public static MyAppInfo NC() { 
		return mMyAppInfo; 
	}
	
}
