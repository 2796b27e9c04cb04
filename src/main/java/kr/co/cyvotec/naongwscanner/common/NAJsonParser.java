/*
 * Parses server JSON responses, copying the result code and message into the caller's ResponseInfo
 * and the payload into data stores or caller lists. Every method catches all exceptions and prints
 * the stack trace, so bad input leaves results partly filled. parserGwLogin reads the affiliate
 * department list that parserAffiliatesDeptList fills. Its default-department choice therefore
 * depends on whether that list was filled earlier.
 */
package kr.co.cyvotec.naongwscanner.common;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.datastore.UserDepartment;
import kr.co.cyvotec.naongwscanner.http.LoginHandler;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;
import kr.co.cyvotec.util.StringUtil;
import kr.co.cyvotec.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class NAJsonParser {

	/**
	 * Appends one Langauge per element of the "lang" array to the caller's list without clearing
	 * it first, so calling it twice doubles the entries. An exception mid-loop keeps the items
	 * added before it.
	 */
	public static void parserLangList(String reponse, ResponseInfo responseInfo, ArrayList<Langauge> arrLangList) {
		try {
			JSONObject jsonObject = null;
			JSONArray sJsonArray = null;
			
			JSONObject sJsonObject = null;
			
			jsonObject = new JSONObject(reponse);
			
			
			
			responseInfo.resultCode = Util.getJsonStringData(jsonObject, "result");
			responseInfo.resultMsg = Util.getJsonStringData(jsonObject, "resultMsg");
			sJsonArray = Util.getJSONArrayEx(jsonObject, "lang");
			
			for(int i = 0; i < sJsonArray.length(); i++){
				 sJsonObject = sJsonArray.getJSONObject(i);
				 
				 String langName = Util.getJsonStringData(sJsonObject, "name");
				 String langCode = Util.getJsonStringData(sJsonObject, "code");
				 
				 Langauge langauge = new Langauge();
				 langauge.setName(langName);
				 langauge.setCode(langCode);
				 
				 arrLangList.add(langauge);
				 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Empties the shared DataStore affiliate list before parsing, so a response that fails to
	 * parse leaves that list empty or partly rebuilt.
	 */
	public static void parserAffiliatesDeptList(String reponse, ResponseInfo responseInfo, ArrayList<AffiliatesDept> arrDeptList) {
		try {
			DataStore.AffiliatesDeptList deptList = DataStore.getAffiliatesDeptList();
			deptList.removeAll();
			
			JSONObject jsonObject = null;
			JSONArray sJsonArray = null;
			
			JSONObject sJsonObject = null;
			
			jsonObject = new JSONObject(reponse);
			
			
			
			responseInfo.resultCode = Util.getJsonStringData(jsonObject, "result");
			responseInfo.resultMsg = Util.getJsonStringData(jsonObject, "resultMsg");
			
			// Copied as raw strings; no flag is interpreted here.
			responseInfo.deviceCertYN = Util.getJsonStringData(jsonObject, "deviceCertYN");
			responseInfo.autoLoginYN = Util.getJsonStringData(jsonObject, "autoLoginYN");
			
			
			sJsonArray = Util.getJSONArrayEx(jsonObject, "dept");
			
			for(int i = 0; i < sJsonArray.length(); i++){
				 sJsonObject = sJsonArray.getJSONObject(i);
				 
				 String cmpId = Util.getJsonStringData(sJsonObject, "cmpId");
				 String cmpName = Util.getJsonStringData(sJsonObject, "cmpName");
				 String deptId = Util.getJsonStringData(sJsonObject, "deptId");
				 String deptName = Util.getJsonStringData(sJsonObject, "deptName");
				 String userID = Util.getJsonStringData(sJsonObject, "userId");
				 String empId = Util.getJsonStringData(sJsonObject, "empId");
				 String empName = Util.getJsonStringData(sJsonObject, "empName");
				 String additionValue = Util.getJsonStringData(sJsonObject, "additionValue");
				 String additionText = Util.getJsonStringData(sJsonObject, "additionText");
				 
				 
				 AffiliatesDept affiliatesDept = new AffiliatesDept();
				 affiliatesDept.setCmpId(cmpId);
				 affiliatesDept.setCmpName(cmpName);
				 affiliatesDept.setDeptId(deptId);
				 affiliatesDept.setDeptName(deptName);
				 affiliatesDept.setUserId(userID);
				 affiliatesDept.setEmpId(empId);
				 affiliatesDept.setEmpName(empName);
				 
				 // Splits on a literal '|', so "a|b|c" makes "c" the domain. With fewer than three
				 // fields the domain is set to null.
				 String[] arrValue = additionValue.split("[|]");
				 if(arrValue != null && arrValue.length >= 3)
					 affiliatesDept.setAdditionlDomain(arrValue[2]);
				 else
					 affiliatesDept.setAdditionlDomain(null);
				 
				 affiliatesDept.setAdditionValue(additionValue);
				 affiliatesDept.setAdditionText(additionText);
				 
				 deptList.addAffiliatesDept(affiliatesDept);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false only when parsing throws, such as for non-JSON text. It returns true whatever
	 * result code the server sent, so callers must check responseInfo.resultCode.
	 */
	public static boolean parserMessageResult(String reponse, ResponseInfo responseInfo) {
		try {

			JSONObject jsonObject = null;

			jsonObject = new JSONObject(reponse);



			responseInfo.resultCode = Util.getJsonStringData(jsonObject, "result");
			responseInfo.resultMsg = Util.getJsonStringData(jsonObject, "resultMsg");


		} catch (Exception e) { 
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Stores login results in PropertyDataStore and DataStore, rebuilds the user's department
	 * list, and may pick a default department.
	 */
	public static void parserGwLogin(String reponse, ResponseInfo responseInfo, LoginHandler loginHandler) {
		try {

			JSONObject jsonObject = null;
			JSONArray sJsonArray = null;
			
			JSONObject sJsonObject = null;
			
			jsonObject = new JSONObject(reponse);
			
			
			
			responseInfo.resultCode = Util.getJsonStringData(jsonObject, "result");
			responseInfo.resultMsg = Util.getJsonStringData(jsonObject, "resultMsg");
			
			String mobileDomain = Util.getJsonStringData(jsonObject, "mobileDomain");
			String mobileMailDomain = Util.getJsonStringData(jsonObject, "mobileMailDomain");
			String mobilePushDomain = Util.getJsonStringData(jsonObject, "mobilePushDomain");
			String empId = Util.getJsonStringData(jsonObject, "empId");
			String empName = Util.getJsonStringData(jsonObject, "empName");
			String posName = Util.getJsonStringData(jsonObject, "posName");
			String msgUseYN = Util.getJsonStringData(jsonObject, "msgUseYN");
			String scannerUseYN = Util.getJsonStringData(jsonObject, "scannerUseYN");
			if(scannerUseYN != null && scannerUseYN.length() != 0) {
				boolean noUseScanner = scannerUseYN.equals("N") ? true : false;
			}
			
			
			// Stays 6.6 when the GWVer value cannot be turned into a float; the inner catch keeps
			// the rest of the login parse running.
			Float gwVer = 6.6f;
			try {
			gwVer = Float.parseFloat(StringUtil.getGwVersion(Util.getJsonStringData(jsonObject, "GWVer")));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			String gwHomeUrl = Util.getJsonStringData(jsonObject, "gwHomeUrl");
			String shortCutMainUrl = Util.getJsonStringData(jsonObject, "shortcutMainUrl");
					
			
			
			 PropertyDataStore.NC().gwHomeUrl = gwHomeUrl;
			 PropertyDataStore.NC().shortcutMainUrl = shortCutMainUrl;
			
			 
			 PropertyDataStore.NC().setLoginEmpId(empId);
			 PropertyDataStore.NC().setEmpName(empName);
			 PropertyDataStore.NC().setPosName(posName);
			 PropertyDataStore.NC().setCompanyMobileURL(mobileDomain);
			 
			 DataStore.MobileDomain = mobileDomain;
			 DataStore.MobileEmailDomain = mobileMailDomain;
			 DataStore.MobilePushDomain = mobilePushDomain;
			 
			 // An empty push domain is turned into null, so an absent push server is always
			 // represented by null.
			 if(DataStore.MobilePushDomain != null && DataStore.MobilePushDomain.length() == 0)
				 DataStore.MobilePushDomain = null;
			 PropertyDataStore.NC().GwVer = gwVer;
			 // Only "Y" gives true. If msgUseYN is null this line throws, and the outer catch
			 // skips the URL update and all department handling below.
			 PropertyDataStore.NC().msgUseYN = msgUseYN.equals("Y") ? true : false;
			 
			 
			 // Runs after the DataStore domains are assigned, so it sees the values from this
			 // response.
			 DataStore.URL.UpdateUrl();
			 
			 // A fresh list replaces the store's department list as a whole instead of being
			 // merged with it.
			 ArrayList<UserDepartment> arrUserDeptList = new ArrayList<UserDepartment>();
			 
			// Department
			sJsonArray = Util.getJSONArrayEx(jsonObject, "department");
			for(int i = 0; i < sJsonArray.length(); i++){
				 sJsonObject = sJsonArray.getJSONObject(i);
				 
				 String id = Util.getJsonStringData(sJsonObject, "id");
				 String name = Util.getJsonStringData(sJsonObject, "name");
				 String isSelect = Util.getJsonStringData(sJsonObject, "selectYN");
				 
				 
				 UserDepartment userDepartment = new UserDepartment();
				 userDepartment.setId(id);
				 userDepartment.setName(name);
				 userDepartment.setSelectYN(isSelect);
				 
				 
				 arrUserDeptList.add(userDepartment);
			}
			
			
			// 소속부서 정보 업데이트 
			DataStore.getUserDeptList().setUserDeptList(arrUserDeptList);
			
			
			
			// 계열사 부서 목록이 비어 있으면 첫 소속부서를 기본 부서로 설정
			
			ArrayList<AffiliatesDept> arrDeptList = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();
			
			// The first department in response order becomes the default, whatever its selectYN.
			// This happens only when the user has departments and no affiliate departments are
			// stored.
			if(DataStore.getUserDeptList().size() > 0) {
				
				UserDepartment userDepartment = DataStore.getUserDeptList().getUserDeptList().get(0);
				
				if(arrDeptList.size() == 0) {
					PropertyDataStore.NC().setDeptID(userDepartment.getId());
					PropertyDataStore.NC().setDeptName(userDepartment.getName());
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
