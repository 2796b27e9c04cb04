/*
 * Sends the app's server requests (version check, affiliate department list, language list, login
 * or re-login, and logout), each on its own background task. Every task reads positional String
 * parameters, records the command through setCommand, performs the HTTP call, parses the XML reply
 * into the shared mResponseInfo and the global DataStore lists, and reports the outcome through
 * mHttpRequestListener. The listener is called from inside doInBackground, not from onPostExecute,
 * and the "SUCCESS" string each task returns says nothing about the outcome. Login also stores the
 * session values in PropertyDataStore and copies the HTTP client's cookies into the WebView
 * CookieManager.
 */
package kr.co.cyvotec.naongwscanner.http;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.cyvotec.framework.net.NASSLFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.common.NAXmlParser;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.datastore.UserDepartment;
import kr.co.cyvotec.util.ThreadedAsyncTask;
import kr.co.cyvotec.util.Util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HttpConnectionManager {
	private String Tag = "HttpConnectionManager";
	private static boolean isLogin = false;
	private Activity mActivity;
	private HttpConnectionManager mInstance;
	
	/**
	 * Only setReLogin and getIsReLogin touch this flag. requestReLogin does not set it, so a
	 * caller that needs to tell a re-login apart must set it itself.
	 */
	private boolean mIsReLogin 		= false;
	/**
	 * The language and affiliate tasks set this to ST_START before the request and to ST_STOP
	 * after it, and forward each value to the listener.
	 */
	private int mHttpStatus			= 0;
	private String mCmd;
	private HttpConnectionListener mHttpRequestListener;
	/**
	 * One instance is shared by every request made through this manager and is never reset. A
	 * field that a request does not write keeps the value left by the previous request, for
	 * example resultMsg after a successful login list.
	 */
	private ResponseInfo mResponseInfo = new ResponseInfo();
	
	/**
	 * A null activity returns early, so mActivity and mInstance stay null and no exception is
	 * raised.
	 */
	public HttpConnectionManager(Activity activity){
		if(activity == null)
			return;
		
		this.mActivity = activity;
		mInstance = this;
	}
	
	/**
	 * Set this before starting any request. Every task except logout calls the listener without a
	 * null check, so a missing listener throws inside the background task.
	 */
	public void setCommnadListener(HttpConnectionListener listener){
		this.mHttpRequestListener = listener;
	}
	public void setCommand(String aCmd){
		// The command goes into mResponseInfo as well, so a listener that receives only the
		// ResponseInfo can still tell which request it answers.
		this.mCmd = aCmd;
		this.mResponseInfo.command = aCmd;
	}
	public String getCommand(){
		return mCmd;
	}
	
	public void setReLogin(boolean relogin){
		mIsReLogin = relogin;
	}
	
	public boolean getIsReLogin(){
		return this.mIsReLogin;
	}
	
	public ResponseInfo getResponseInfo(){
		return this.mResponseInfo;
	}


	/**
	 * This is the only request started with execute instead of executeStart. Parameter order is
	 * command first, then companyUrl, matching the indices read in ATRequestAppVersion.
	 */
	public void requestAppVersionCheck(String companyUrl) {
		new ATRequestAppVersion().execute(new String[] {
			NAHttpDefine.CMD_VER_CHECK, 
			companyUrl
		});
	}
	
	
	/**
	 * Android's Base64.DEFAULT wraps its output and ends it with a line break, and that break
	 * becomes part of the id value posted by the task. An UnsupportedEncodingException is only
	 * printed, so the listener hears nothing in that case.
	 */
	public void requtestAffiliatesList(String userId, String deptId, String companyUrl) {
		
		try {
			String strEncId = Base64.encodeToString(userId.getBytes("UTF-8"), Base64.DEFAULT);
			String strEncDeptId = Base64.encodeToString(deptId.getBytes("UTF-8"), Base64.DEFAULT);
			Log.d(Tag, "strEncId : " + strEncId);
			
			String strDecId = new String(Base64.decode(strEncId, Base64.DEFAULT));
			Log.d(Tag, "strDecId : " + strDecId);
			
			new ATRequestAffiliateList().executeStart(new String[] {
					NAHttpDefine.CMD_AFFILIATES_LIST, 
					strEncId,
					strEncDeptId,
					companyUrl
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The WebView session cookies are cleared and the stored login flag is reset before the
	 * request, so a failed login leaves the app logged out. The password is sent in the form
	 * returned by Util.GetSeedEncPass. The array order must match the indices read in
	 * ATRequestLogin.
	 */
	public void requestLogin(String userid, String userpw, String companyUrl, String deptId, String strLoginType) {
		if(CookieManager.getInstance() != null)
			CookieManager.getInstance().removeSessionCookie();
		
		PropertyDataStore.NC().setLogin(false);
		
		String strEncPass = new String(Util.GetSeedEncPass(userpw));
		
		new ATRequestLogin().executeStart(new String[] {
				NAHttpDefine.CMD_LOGIN, 
				userid,
				strEncPass,
				companyUrl,
				deptId,
				strLoginType
		});
		
	}
	/**
	 * The id, password and company URL come from PropertyDataStore instead of the caller. The
	 * login type slot is passed as null.
	 */
	public void requestReLogin(String deptId) {
		Log.d(Tag, "requestReLogin deptID " + deptId);
		String userid = PropertyDataStore.NC().getUserId();
		String userpw = PropertyDataStore.NC().getUserPw();
		String companyUrl = PropertyDataStore.NC().getCompanyURL();
		
		String strEncPass = new String(Util.GetSeedEncPass(userpw));
		
		new ATRequestLogin().executeStart(new String[] {
				NAHttpDefine.CMD_RELOGIN, 
				userid,
				strEncPass,
				companyUrl,
				deptId,
				null
		});
		
	}
	/**
	 * The local login flag is cleared before the request and does not depend on the server's
	 * reply.
	 */
	public void requestLogout() {
		PropertyDataStore.NC().setLogin(false);
		new ATRequestLogout().executeStart(new String[] {
				NAHttpDefine.CMD_LOGOUT, 
		});
	}
	
	public void requestLangListFromServer(String companyUrl) {
		Log.d(Tag, " requestLangListFromServer ");
		
		new ATRequestLangList().executeStart(new String[] {
				NAHttpDefine.CMD_LANG_LIST, 
				companyUrl,
		});
		
	}
	
 	
 	private class ATRequestLangList extends HttpAsyncTaskBase{
 		
		@Override
		protected void onPreExecute() {
		}
 		
		@Override
		protected String doInBackground(String... aParams) {
			String command = aParams[0];
			String companyUrl = aParams[1];
			
			setCommand(command);
			mHttpStatus = NAHttpDefine.ST_START;
			mHttpRequestListener.onHttpStatus(mHttpStatus);
			try {	
				// Passing null parameters posts no form fields. requestUrl and responseString are
				// fields inherited from HttpAsyncTaskBase.
				HttpPost httpPost = requestUrlHttpPost(companyUrl, DataStore.URL.LangList, null);
				Log.d(Tag, ">>> ATRequestLangList : " + requestUrl);
				responseString = responseHttpPost(httpPost);
				Log.d(Tag, "<<< responseString : " + responseString);
				
				
				ArrayList<Langauge> list = new ArrayList<Langauge>();
				NAXmlParser.parserLangList(responseString, mResponseInfo, list);
				
				Langauge langauge;
				
				// The global language list is emptied and refilled from the parsed entries before
				// the result code is checked. A failure response therefore still replaces it,
				// possibly with nothing.
				DataStore.getLangaugeList().removeAll();
				
				for(int i=0;i<list.size();i++) {
					langauge = list.get(i);
					DataStore.getLangaugeList().addLangauge(langauge);
				}
				// Success requires both a SUCCESS code and at least one language. A SUCCESS reply
				// with an empty list is reported through onHttpRequestError.
				if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS)) {
					if(list.size() > 0) {
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, list);
					} else {
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}
				} else {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
				
				// ST_STOP is sent only on this normal path. The catch branches below report an
				// error but never send ST_STOP.
				mHttpStatus = NAHttpDefine.ST_STOP;
				mHttpRequestListener.onHttpStatus(mHttpStatus);
				
			} catch (URISyntaxException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (ClientProtocolException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (IOException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				// Only an I/O failure overwrites resultCode. The other catch branches leave
				// whatever code mResponseInfo already held.
				mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (Exception e) {
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			
			return "SUCCESS";
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
 	}
 	
 	
 	private class ATRequestAppVersion extends HttpAsyncTaskBase{
 		
		@Override
		protected void onPreExecute() {
		}
 		
		@Override
		protected String doInBackground(String... aParams) {
			
			try {
				String command = aParams[0];
				String companyUrl = aParams[1];
				
				setCommand(command);
				
				// AppCode 를 추가해준다.
				String appCode = "&appCode=01";
				// The appended text begins with '&', so it relies on DataStore.URL.AppVersion
				// already carrying a query string.
				String appVersionUrl = String.format("%s%s", DataStore.URL.AppVersion, appCode);
				
				// The test-mode parameter is added only when the configured customer constant
				// matches that one customer and the version-check test flag is on.
				if(ConstStore.SERIVCE_CUSTOMERS == ConstStore.CUSTOMER_SHINSEGAE && ConstStore.VERSIONCHECK_TESTMODE) {
					appVersionUrl += "&isTestMode=N";	
				}
				
				HttpGet httpGet = requestUrlHttpGet(companyUrl, appVersionUrl);
				Log.d(Tag, ">>> ATRequestAppVersion : " + requestUrl);
				responseString = responseHttpGet(httpGet);
				Log.d(Tag, "<<< responseString : " + responseString);
				
				// A null body is reported as an error carrying the ResponseInfo values left from
				// earlier requests.
				if(responseString != null) {
					NAXmlParser.parserMessageResult(responseString, mResponseInfo);
					
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS)) {
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, responseString);
					} else {
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}
				} else {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
				
			} 
			catch (Exception e) {
				// Any exception, including one from parsing, is reported without updating
				// resultCode or resultMsg.
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			
			return "SUCCESS";
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
 	}
 	
 	
 	
 	private class ATRequestAffiliateList extends HttpAsyncTaskBase{
 		
		@Override
		protected void onPreExecute() {
		}
 		
		@Override
		protected String doInBackground(String... aParams) {
			String command = aParams[0];
			String encId = aParams[1];
			String deptid = aParams[2];
			String companyUrl = aParams[3];
			
			setCommand(command);
			// The list is requested in the language chosen on the login screen.
			String strLanguageType = PropertyDataStore.NC().getLoginSelectLangCode();
			mHttpStatus = NAHttpDefine.ST_START;
			mHttpRequestListener.onHttpStatus(mHttpStatus);
			try {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(2);
				parameters.add(new BasicNameValuePair("id", encId));
				parameters.add(new BasicNameValuePair("lang", strLanguageType));
				parameters.add(new BasicNameValuePair("appType", "05"));
				
				HttpPost httpPost = requestUrlHttpPost(companyUrl, DataStore.URL.AffiliatesList, parameters);
				Log.d(Tag, ">>> AsyncTaskRequestAffiliateList : " + requestUrl);
				
				responseString = responseHttpPost(httpPost);
				
				// The server may send these names unescaped, so each tag's contents is wrapped in
				// CDATA for the SAX parser. For example, <cmpName>A&B</cmpName> becomes
				// <cmpName><![CDATA[A&B]]></cmpName> and the '&' no longer breaks parsing. Each
				// check applies to one tag name as a whole: if any occurrence already has CDATA,
				// no occurrence of that tag is wrapped.
				if (!responseString.contains("<cmpName><![CDATA[")) {
					responseString = responseString.replaceAll("<cmpName>", "<cmpName><![CDATA[");
					responseString = responseString.replaceAll("</cmpName>", "]]></cmpName>");
				}
				if (!responseString.contains("<deptName><![CDATA[")) {
					responseString = responseString.replaceAll("<deptName>", "<deptName><![CDATA[");
					responseString = responseString.replaceAll("</deptName>", "]]></deptName>");
				}
				if (!responseString.contains("<additionText><![CDATA[")) {
					responseString = responseString.replaceAll("<additionText>", "<additionText><![CDATA[");
					responseString = responseString.replaceAll("</additionText>", "]]></additionText>");
				}
				
				Log.d(Tag, "AffiliateList = " + responseString);
				
				ArrayList<AffiliatesDept> list = new ArrayList<AffiliatesDept>();
				// The global list is cleared before parsing, so a parse exception leaves it empty.
				DataStore.getAffiliatesDeptList().removeAll();
				
				NAXmlParser.parserAffiliatesDeptList(responseString, mResponseInfo, list);
				// The device-cert flag is copied from mResponseInfo, which was filled by the
				// parser just above.
				DataStore.getAffiliatesDeptList().setDeviceCertYN(mResponseInfo.deviceCertYN);

				AffiliatesDept affiliatesDept = null;
				
				for(int i=0;i<list.size();i++) {
					affiliatesDept = list.get(i);
					DataStore.getAffiliatesDeptList().addAffiliatesDept(affiliatesDept);
				}
				
				
				if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS)) {
					
					// The auto-login setting is saved only when the result code is SUCCESS, even
					// if the list then turns out empty.
					PropertyDataStore.NC().setAutoLoginYN(mResponseInfo.autoLoginYN); // 자동로그인 설정여부를 저장한다.
					
					if (list.size() > 0) {
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, list);
					} else {
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}
				} else {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			} catch (URISyntaxException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (ClientProtocolException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (IOException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (Exception e) {
				e.printStackTrace();
				mResponseInfo.resultMsg = "" + e.getMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			
			return "SUCCESS";
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
 	}
 	
 	/**
 	 * Wraps the entity's content stream so the SAX parser reads the body directly. The entity must
 	 * not have been consumed before this call.
 	 */
 	private InputSource retrieveInputStream(HttpEntity httpEntity) throws IOException {
		
		InputSource inputSource = null;
		try {
			inputSource = new InputSource(httpEntity.getContent());
		} catch (Exception e) {
			// A body that cannot be read fails the login with its own error, not a parse of null.
			throw e;
		}
		return inputSource;
	}
 	
 	/**
 	 * Unlike the other tasks, this one builds its own HttpClient instead of using the
 	 * HttpAsyncTaskBase helpers. It needs that client after the request to read its cookie store.
 	 */
 	private class ATRequestLogin extends ThreadedAsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... aParams) {
			
			
			String command = aParams[0];
			String userId = aParams[1];
			String password = aParams[2];
			String companyUrl = aParams[3];
			String deptId = aParams[4];
			String loginType = aParams[5];
			
			setCommand(command);
			
			// The client is later cast to DefaultHttpClient to reach its cookie store, so the
			// factory has to return that type.
			HttpClient httpClient = NASSLFactory.getHttpClient(DataStore.URL.HTTP_TYPE);
			HttpPost httpPost = new HttpPost(DataStore.URL.Login);
			
			// The request is posted to DataStore.URL.Login, but its Host header is set to the
			// caller's company URL.
			httpPost.setHeader("Host", companyUrl);

			String userAgentString = ConstStore.UserAgent;
			httpPost.setHeader("User-Agent", userAgentString);
			
			Log.d(Tag, ">>> AsyncTaskRequestLogin : " + DataStore.URL.Login);
			
			
			// Add your data
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("id", userId));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("lang", PropertyDataStore.NC().getLoginSelectLangCode()));
			nameValuePairs.add(new BasicNameValuePair("url", companyUrl));
			
			/*
			 * loginDeptId 가 없을 경우 affiliate의 첫째 deptId 를 넘기도록 한다.
			 */
			ArrayList<AffiliatesDept> affiliatesDpList = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();
			// When affiliates are known and deptId is null or empty, the first affiliate's id is
			// used after trimming. For example, with affiliates D100 and D200 and deptId "", the
			// form sends loginDeptId=D100. With no affiliates, loginDeptId is sent only if deptId
			// is non-null, and an empty string is sent as is.
			if(affiliatesDpList.size() > 0) {
				if(deptId == null || deptId.equals("")) {
					deptId = affiliatesDpList.get(0).getDeptId().trim();
				}
				nameValuePairs.add(new BasicNameValuePair("loginDeptId", deptId));
			} else if(deptId != null){
				nameValuePairs.add(new BasicNameValuePair("loginDeptId", deptId));
			}
			
			nameValuePairs.add(new BasicNameValuePair("appCode", ConstStore.AppCode.AGWSCNR));
			
			
			// This string is used only for the log line after the loop and is never sent.
			String strLogParames = "";
			for(BasicNameValuePair n : nameValuePairs) {
				// 비밀번호는 로그에 남기지 않는다.
				String logValue = n.getName().equals("password") ? "****" : n.getValue();
				strLogParames += (n.getName() + "=" + logValue + "&");
				Log.d(Tag, "parames : " + n.getName() + "=" + logValue);
			}
			
			Log.d(Tag, "requestUrl : " + DataStore.URL.Login + "&" +strLogParames);
			
			try {
				
				// The form is URL-encoded as UTF-8, so non-ASCII ids and department ids reach the
				// server percent-encoded.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				
				HttpResponse response = httpClient.execute(httpPost);
				
				
				Log.v(Tag, response.getStatusLine().toString());
				
				HttpEntity entity = response.getEntity();
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
				saxParserFactory.setNamespaceAware(true);
				SAXParser saxParser = saxParserFactory.newSAXParser() ;
				XMLReader xmlReader = saxParser.getXMLReader();
				
				LoginHandler handler = new LoginHandler();
				xmlReader.setContentHandler(handler);
				// The handler's fields (result, resultMsg, the domains, the department list and so
				// on) are filled only by this parse. Everything below reads them.
				xmlReader.parse(retrieveInputStream(entity));
				
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
				  Log.v(Tag, ">> Response Header ==> " + header.getName() + " : " + header.getValue());
				}
				
				mResponseInfo.resultCode = handler.result;
				mResponseInfo.resultMsg = handler.resultMsg;
				
				String loginResult = handler.result;
				Log.d(Tag, "loginResult : " + loginResult);

				// The DMDINFO error rewrites only mResponseInfo.resultCode to SUCCESS, while
				// loginResult keeps the original value. Trace: loginResult is ERROR_DMDINFO_ERROR,
				// so the success branch is skipped, the DMDINFO branch runs, and
				// onHttpRequestError receives a ResponseInfo whose code reads SUCCESS.
				if(loginResult.equals(NAHttpDefine.ERROR_DMDINFO_ERROR)) {
					mResponseInfo.resultCode = NAHttpDefine.SUCCESS;
				}
				
				//parse login result
				if (loginResult.equals(NAHttpDefine.SUCCESS)) {					
					
					// The login flag is set before the remaining fields are stored. A listener
					// that checks only the flag could therefore see it true before the domains are
					// updated.
					PropertyDataStore.NC().setLogin(true);
					
					PropertyDataStore.NC().gwHomeUrl = handler.gwHomeUrl;
					PropertyDataStore.NC().shortcutMainUrl = handler.shortcutMainUrl;
					
					DataStore.getUserDeptList().setUserDeptList(handler.userDepartmentList);
					
					UserDepartment userDepartment = null;
					// The first department returned is saved as the current department only when
					// no affiliate list was loaded. Otherwise the affiliate selection is kept.
					if(DataStore.getUserDeptList().size() > 0) {
						ArrayList<UserDepartment> depts = DataStore.getUserDeptList().getUserDeptList();;
						userDepartment = depts.get(0);
						
						if(affiliatesDpList.size() == 0) {
							PropertyDataStore.NC().setDeptID(userDepartment.getId());
							PropertyDataStore.NC().setDeptName(userDepartment.getName());
						}
					}
					
					PropertyDataStore.NC().GwVer = handler.gwVer;
					PropertyDataStore.NC().msgUseYN = handler.msgUseYN;
					
					PropertyDataStore.NC().setLoginEmpId(handler.empId);
					
					
					// The mobile domain is stored in both PropertyDataStore and DataStore.
					// DataStore.URL.UpdateUrl below runs after all three DataStore domains are
					// set, so it rebuilds URLs from the new values.
					String mobileDomain = handler.mobileDomain;
					PropertyDataStore.NC().setCompanyMobileURL(mobileDomain);
					DataStore.MobileDomain = mobileDomain;
					DataStore.MobileEmailDomain = handler.mobileMailDomain;
					DataStore.MobilePushDomain = handler.mobilePushDomain;
					
					//Update url
					DataStore.URL.UpdateUrl();
					
					Log.d(Tag, "PropertyDataStore.NC().GwVer : " + PropertyDataStore.NC().GwVer);
					Log.d(Tag, "PropertyDataStore.NC().getDeptID() : " + PropertyDataStore.NC().getDeptID());
					Log.d(Tag, "PropertyDataStore.NC().getDeptName() : " + PropertyDataStore.NC().getDeptName());
					Log.d(Tag, "PropertyDataStore.NC().getUserIdEnc() : " + PropertyDataStore.NC().getUserId());
					Log.d(Tag, "PropertyDataStore.NC().getUserPwEnc() : ****");
					Log.d(Tag, "PropertyDataStore.NC().getCompanyURL() : " + PropertyDataStore.NC().getCompanyURL());
					Log.d(Tag, "PropertyDataStore.NC().getCompanyMobileURL() : " + PropertyDataStore.NC().getCompanyMobileURL());
					Log.d(Tag, "MemoryStore.MobileEmailDomain : " + DataStore.MobileEmailDomain);
					
					//Httpclient cookies
					List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
					if (!cookies.isEmpty()) {
						for (int i = 0; i < cookies.size(); i++) {
							
							String strCookie = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
							Log.e(Tag,">> cookie ==> " + cookies.get(i).getName());
							
							CookieManager.getInstance().setCookie(mobileDomain, strCookie);
						}
					}
					
					MyCookieManager.SetCookie(mobileDomain);
					
					// The whole LoginHandler is passed as the result object, so the listener can
					// read any parsed login field.
					mHttpRequestListener.onHttpRequestSucess(mResponseInfo, handler);
				} 
				else if (loginResult.equals(NAHttpDefine.ERROR_USER_NOT_EXIT)) {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				} 
				else if (loginResult.equals(NAHttpDefine.ERROR_UNKNOWN_MOBILE_USER)) {
					Log.d(Tag, ">> UILogin showHTML result 02 ");
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				} 
				else if (loginResult.equals(NAHttpDefine.ERROR_PASSWORD_EXFIRED)) {
					Log.d(Tag, ">> UILogin showHTML result 03 ");
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				} 
				else if(loginResult.equals(NAHttpDefine.ERROR_DMDINFO_ERROR)) {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				} 
				else if(loginResult.equals(NAHttpDefine.FALILD)) {
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
				else {
					// error
					mResponseInfo.resultCode = NAHttpDefine.ERROR_ERROR_PAGE;
					// Any result code not listed above is reported as ERROR_ERROR_PAGE.
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
				
			} catch (IOException e) {
				Log.e(Tag, "" + e.getLocalizedMessage());
				e.printStackTrace();
				mResponseInfo.resultMsg = "Login error : " + e.getMessage();
				mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} catch (Exception e) {
				Log.d(Tag, "" + e.getMessage());
				mResponseInfo.resultMsg = "Login error : " + e.getMessage();
				mResponseInfo.resultCode = NAHttpDefine.ERROR_UNKNOWN;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			
			return "SUCCESS";

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		@Override
		protected void onPreExecute() {
		}
		
	}
 	
 	private class ATRequestLogout extends HttpAsyncTaskBase{
 		
		@Override
		protected void onPreExecute() {
		}
 		
		@Override
		protected String doInBackground(String... aParams) {
			try {
				String command = aParams[0];

				setCommand(command);
				// Passing null for the company URL leaves the host to the helper's default. Every
				// failure is swallowed, and the listener is never called for a logout.
				HttpGet httpGet = requestUrlHttpGet(null, DataStore.URL.Logout);
				Log.d(Tag, ">>> ATRequestBadgeCount : " + requestUrl);

				responseString = responseHttpGet(httpGet);
				Log.d(Tag, "<<< responseString : " + responseString);
				
			} catch (Exception e) {
				
			}
			
			return "SUCCESS";
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
 	}


	class MyConnectionTimeout extends Thread{
		int nTimeoutCount = 0;
		@Override
		public void run() {
			try{
				while(true) {
					if(nTimeoutCount ++ > 10) {
						Thread.sleep(1000);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
 }
