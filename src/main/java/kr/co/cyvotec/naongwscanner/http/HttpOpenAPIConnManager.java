/*
 * Sends the app's OpenAPI requests (version checks, login and logout, language and
 * affiliate-department lists, login-state and API checks), each through its own HttpAsyncTaskBase
 * subclass started by a public request method. Each task records its command with setCommand and
 * calls requestOkHttp3 with a base URL, a DataStore.URL path and optional form pairs. On HTTP 200
 * it parses the body into the one shared ResponseInfo and calls onHttpRequestSucess or
 * onHttpRequestError. Every task turns a non-200 reply into ERROR_CONNECTION_ERROR with the HTTP
 * message. Some tasks also update DataStore lists, PropertyDataStore login flags and the session
 * cookie.
 */
package kr.co.cyvotec.naongwscanner.http;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.common.NAJsonParser;
import kr.co.cyvotec.naongwscanner.common.NAXmlParser;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.util.Util;

import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpOpenAPIConnManager
{
	/**
	 * Log tag used by every task's Log calls.
	 */
	private String Tag = "HttpOpenAPIConnManager";

	/**
	 * Receives all results and status updates; no task checks it for null, so setCommnadListener
	 * must be called before any request is started.
	 */
	private HttpConnectionListener mHttpRequestListener;
	
	/**
	 * Read only by the version check, through Util.GetVersionCode; it stays null when the
	 * constructor is given null.
	 */
	private Activity mActivity;
	private String mCmd;
	/**
	 * Last progress state sent to onHttpStatus; only the language-list and affiliate-list tasks
	 * change it, to ST_START before the request and ST_STOP after a 200 reply.
	 */
	private int mHttpStatus = 0; // http process 
	
	
	/**
	 * One ResponseInfo for the manager's lifetime: every task writes its codes, message and extra
	 * fields into this same object and hands it to the listener, so any field a request does not
	 * set keeps its earlier value.
	 */
	private ResponseInfo mResponseInfo;
	
	public HttpOpenAPIConnManager(Activity activity)
	{
		// Created before the null check, so getResponseInfo and setCommand work even when no
		// activity is given.
		mResponseInfo = new ResponseInfo(); 
		if(activity == null) 
		{
			return;
		}

		mActivity = activity;
	}
	
	public void setCommnadListener(HttpConnectionListener listener)
	{
		mHttpRequestListener = listener;
	}
	
	public void setCommand(String cmd)
	{
		// The command is copied into the shared ResponseInfo so the listener can tell which
		// request a result belongs to; each task calls this first in doInBackground.
		mCmd = cmd;
		mResponseInfo.command = cmd;
	}
	
	public String getCommand()
	{
		return mCmd;
	}
	
	public ResponseInfo getResponseInfo()
	{
		// Returns the shared object itself, so its fields change when the next request runs.
		return mResponseInfo;
	}

	public void requestAppVersionCheck(String openapiUrl) // appversion 사용 메소드를 호출 
	{
		new ATRequestAppVersion().execute(NAHttpDefine.CMD_VER_CHECK, openapiUrl); 
	}
	
	public void requtestAffiliatesList(String userId, String deptId, String openapiUrl)
	{
		try {
			// Both ids are sent Base64-encoded from UTF-8; for example "abc" becomes "YWJj".
			// Base64.DEFAULT also ends the output with a line break.
			String strEncId = Base64.encodeToString(userId.getBytes("UTF-8"), Base64.DEFAULT);		
			String strDecId;
			
			String strEncDeptId = Base64.encodeToString(deptId.getBytes("UTF-8"), Base64.DEFAULT);
			Log.d(Tag, "strEncId : " + strEncId);
			// The decode round trip is only logged.
			strDecId = new String(Base64.decode(strEncId, Base64.DEFAULT));
			Log.d(Tag, "strDecId : " + strDecId);

			// The task reads the command from index 0, the encoded user id from index 1 and the
			// URL from index 3, so the argument order here must stay as it is.
			new ATRequestAffiliateList().executeStart(NAHttpDefine.CMD_AFFILIATES_LIST, strEncId, strEncDeptId, openapiUrl);
			
		} catch (UnsupportedEncodingException e) {
			// On this path no task starts and the listener is not called.
			e.printStackTrace();
		} 
	}
	
	public void requestLogin(String userId, String password, String openapiUrl, String loginDeptId, String reserved)
	{
		//쿠기 지움
		if(CookieManager.getInstance() != null)
		{
			// Session cookies are dropped and the login flag cleared before the request, so a
			// failed login leaves the app logged out rather than on the old session.
			CookieManager.getInstance().removeSessionCookie();
		}
		
		PropertyDataStore.NC().setLogin(false);
		// Only the Util.GetSeedEncPass result goes to the task, so the request and its logs carry
		// the encrypted form.
		String encryptedPass = new String(Util.GetSeedEncPass(password));
		new ATRequestLogin().executeStart(NAHttpDefine.CMD_LOGIN, userId, encryptedPass, openapiUrl, loginDeptId, reserved);
	}
	
	public void requestLogout()
	{
		// The flag is cleared before the server call, so local state is logged out even if the
		// request fails.
		PropertyDataStore.NC().setLogin(false);
		// Only the command is passed; the task calls requestOkHttp3 with a null base URL.
		new ATRequestLogout().executeStart(NAHttpDefine.CMD_LOGOUT);	
	}
	
	public void requestLangListFromServer(String openapiUrl)
	{
		Log.d(Tag, " requestLangListFromServer ");
		new ATRequestLangList().executeStart(NAHttpDefine.CMD_LANG_LIST, openapiUrl);
	}
	
	public void requestGetLogin(String openapiUrl) 
	{
		Log.d(Tag, " requestGetLogin ");
		new ATRequestGetLogin().executeStart(NAHttpDefine.CMD_GET_LOGIN, openapiUrl);
	}
	
	
	public void requestOpenAPICheck(String openapiUrl) 
	{
		Log.d(Tag, " requestOpenAPICheck ");
		new ATRequestOpenAPICheck().executeStart(NAHttpDefine.CMD_OPENAPI_CHECK, openapiUrl);
	}
	
	public void requestVersionCheck(String openapiUrl) 
	{
		new ATRequestVersionCheck().executeStart(NAHttpDefine.CMD_VERSION_CHECK, openapiUrl);
	}
	
	/**
	 * Reads one version record from a JSON array and flags an update when the server's versionCode
	 * is higher than the installed one.
	 */
	private class ATRequestVersionCheck extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			try {
				String cmd  = params[0];
				String openapiUrl   = params[1];
				setCommand(cmd);
				
				Response response = requestOkHttp3(openapiUrl, DataStore.URL.VersionCheck, null);
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
					
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string(); 
					Log.d(Tag, "<<< responseString : " + responseString);
					
					JSONArray jsonArray = new JSONArray(responseString);
					// The record comes from index 1, the array's second element; an array with
					// fewer than two elements throws JSONException and ends in the FALILD branch.
					JSONObject jsonObject = jsonArray.getJSONObject(1);
					
					int appId = Util.getJsonIntData(jsonObject, "appId");
					String name = Util.getJsonStringData(jsonObject, "name");
					String URL = Util.getJsonStringData(jsonObject, "url");
					String version  = Util.getJsonStringData(jsonObject, "version");
					// versionCode arrives as a string; a non-numeric value throws
					// NumberFormatException, which the catch below turns into FALILD.
					int versionCode = Integer.parseInt(Util.getJsonStringData(jsonObject,"versionCode"));
					String updateDate= Util.getJsonStringData(jsonObject,"updateDate");
					String message = Util.getJsonStringData(jsonObject,"message");
					
					Log.d(Tag, "appId = " + appId);
					Log.d(Tag, "name = " + name);
					Log.d(Tag, "url = " + URL);
					Log.d(Tag, "version = " + version);
					Log.d(Tag, "versionCode = " + versionCode);
					Log.d(Tag, "updateDate = " + updateDate);
					
					int appVersionCode = Util.GetVersionCode(mActivity);
					
					// Example: server versionCode 15 against installed 14 sets updateYn to Y with
					// the download URL and message; at 14 or lower these three fields are not
					// written.
					if (versionCode > appVersionCode) // 현재 앱 버전과 비교
					{							
						mResponseInfo.updateYn = "Y";
						mResponseInfo.downloadUrl = URL;
						mResponseInfo.message = message;
					}
					
					// A parsed 200 reply counts as success whether or not an update was found.
					mResponseInfo.resultCode = NAHttpDefine.SUCCESS;
					mResponseInfo.resultMsg = "";
					mResponseInfo.statusCode = statusCode;
					
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
					{
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, responseString);
					}
					else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}	
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					// Closed here; a 200 body is closed by body().string().
					response.close();
					mResponseInfo.statusCode = statusCode;
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			// Every path returns the same string, so success or failure reaches callers only
			// through the listener.
			return  "SUCCESS";
		}
	}

	private class ATRequestGetLogin extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			String cmd;
			String openapiUrl;
			try {
				cmd = params[0];
				openapiUrl  = params[1];
				setCommand(cmd);
				
				Response response = requestOkHttp3(openapiUrl, DataStore.URL.GetLogin, null);
				
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
					
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);
					JSONObject jo = new JSONObject(responseString);
					// The JSON result field becomes the result code that is compared with SUCCESS
					// below.
					mResponseInfo.resultCode = Util.getJsonStringData(jo, "result");
					mResponseInfo.resultMsg = Util.getJsonStringData(jo, "resultMsg");
					
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
					{
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, responseString);
					}
					else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}
						
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			} 
			catch (IOException e) 
			{
				// ClientProtocolException is an IOException subclass, so its catch must stay above
				// this one. Only other I/O errors map to ERROR_CONNECTION_ERROR; JSON and other
				// errors fall to the FALILD branch below.
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultMsg = errorMsg;
				mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			return  "SUCCESS";
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			// Only logs; doInBackground has already told the listener the outcome.
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
	
	private class ATRequestLangList extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {

			String cmd = params[0];
			String openapiUrl = params[1];
			setCommand(cmd); 
			
			// ST_START is sent from doInBackground before the request; ST_STOP is sent only after
			// a 200 reply, so the non-200 and exception paths end with no stop status.
			mHttpStatus = NAHttpDefine.ST_START;
			mHttpRequestListener.onHttpStatus(mHttpStatus);
			try
			{	
				Response response = requestOkHttp3(openapiUrl, DataStore.URL.LangList, null);
				
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string(); 
					Log.d(Tag, "<<< responseString : " + responseString);

					DataStore.LangaugeList langaugeList  = DataStore.getLangaugeList(); // langaugelist instance
					// The stored list is emptied first; the parser then adds this reply's
					// languages to the list taken from it.
					langaugeList.removeAll(); // all remove 
					
					ArrayList<Langauge> langauges =  langaugeList.getLangaugeList();
					
					NAJsonParser.parserLangList(responseString, mResponseInfo, langauges);
					
					// This check depends on the parser having set resultCode in the shared
					// ResponseInfo.
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
					{
						// On success the listener gets the parsed language list as its payload.
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, langauges);
					}else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
					}
					mHttpStatus = NAHttpDefine.ST_STOP;
					mHttpRequestListener.onHttpStatus(mHttpStatus);
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}		
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);

		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Fetches the departments a user belongs to and stores them in DataStore, along with the
	 * device-certification and auto-login flags.
	 */
	private class ATRequestAffiliateList extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			String cmd;
			String userId;
			String openapiUrl;
			String langCode;
			cmd = params[0];
			userId   = params[1];
			openapiUrl = params[3];
			setCommand(cmd);
			
			// The language code is the one stored as the login selection in PropertyDataStore.
			langCode = PropertyDataStore.NC().getLoginSelectLangCode();
			
			mHttpStatus = NAHttpDefine.ST_START;
			mHttpRequestListener.onHttpStatus(mHttpStatus);
			try
			{
				// The capacity of 2 is only an initial size; the list grows to hold the three
				// pairs.
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(2);	
				
				parameters.add(new BasicNameValuePair("id", userId)); 
				parameters.add(new BasicNameValuePair("lang", langCode)); 
				parameters.add(new BasicNameValuePair("appCode", ConstStore.AppCode.AGWSCNR));
				
				Response response = requestOkHttp3(openapiUrl, DataStore.URL.AffiliatesList, parameters);
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
				
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);

					DataStore.AffiliatesDeptList affiliatesDeptList  = DataStore.getAffiliatesDeptList();
					affiliatesDeptList.removeAll(); // all remove 
					
					ArrayList<AffiliatesDept> affiliatesDept =  affiliatesDeptList.getAffiliatesDeptList();
					
					NAJsonParser.parserAffiliatesDeptList(responseString, mResponseInfo, affiliatesDept);	
					
					// The device-certification flag is stored whatever the result code, before the
					// success check.
					DataStore.getAffiliatesDeptList().setDeviceCertYN(mResponseInfo.deviceCertYN);
					
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
					{
						// The auto-login flag is saved only when the reply succeeds.
						PropertyDataStore.NC().setAutoLoginYN(mResponseInfo.autoLoginYN);
						// A success reply with no departments still goes to onHttpRequestError,
						// with resultCode left at SUCCESS, so that code is how the listener tells
						// this case from a server failure.
						if(affiliatesDept.size()> 0 )
						{
							mHttpRequestListener.onHttpRequestSucess(mResponseInfo, affiliatesDept);
						}
						else
						{
							mHttpRequestListener.onHttpRequestError(mResponseInfo);
						}
					}else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
					}
					mHttpStatus = NAHttpDefine.ST_STOP;
					mHttpRequestListener.onHttpStatus(mHttpStatus);
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultMsg = errorMsg;
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
		
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
	}
	
	private class ATRequestLogout extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			try
			{
				String cmd = params[0];
				setCommand(cmd);
				
				// No base URL is passed; requestOkHttp3 gets null together with the Logout path.
				Response response = requestOkHttp3(null, DataStore.URL.Logout, null);
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
				
				int statusCode;
					
				statusCode = response.code();
				// A 200 logout response notifies no listener. Only a non-200 reply or an
				// exception reaches onHttpRequestError.
				if (statusCode == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}		
			}
			catch(Exception e)
			{
				e.printStackTrace();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = e.getLocalizedMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}		
		
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * login
	 *
	 */
	private class ATRequestLogin extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {

			String cmd;
			String userId;
			String password;
			String openapiUrl;
			String loginDeptId;
			String reserved;
			
			// Indices follow requestLogin's call: 0 command, 1 user id, 2 encrypted password, 3
			// URL, 4 department id, 5 reserved.
			cmd = params[0];
			userId   = params[1];
			password = params[2];
			openapiUrl   = params[3];
			loginDeptId = params[4]; 
			reserved =  params[5];
			
			setCommand(cmd);
			try
			{
				String langCode =  PropertyDataStore.NC().getLoginSelectLangCode();

				Log.d(Tag, ">>> ATRequestLogin : " + DataStore.URL.Login);

				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id", userId));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("lang", langCode));
				// The base URL is also sent to the server as the url form field.
				nameValuePairs.add(new BasicNameValuePair("url", openapiUrl));
				
				ArrayList<AffiliatesDept>  affiliatesDeptList = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();
				
				// With stored affiliates, a null or empty loginDeptId is replaced by the first
				// department's trimmed id; for example, departments D01 and D02 with "" sends D01.
				// With no affiliates, the given id is sent only when non-null, so "" is sent as is
				// and null leaves the field out.
				if(affiliatesDeptList.size() > 0)
				{
					if (loginDeptId == null || loginDeptId.equals(""))
					{
						loginDeptId = affiliatesDeptList.get(0).getDeptId().trim();
					}
					nameValuePairs.add(new BasicNameValuePair("loginDeptId", loginDeptId));
				}
				else if(loginDeptId != null)
				{
					nameValuePairs.add(new BasicNameValuePair("loginDeptId", loginDeptId));
				}		
				
				// appCode is always added, after the optional department field.
				nameValuePairs.add(new BasicNameValuePair("appCode", ConstStore.AppCode.AGWSCNR));
				
				String logData ="";
				for (BasicNameValuePair param : nameValuePairs)
				{
					logData += param.getName() + "=" + param.getValue() + "&";
					// The password value is masked in the log; every other field is logged in
					// full.
					Log.d(Tag, "parames : " + param.getName() + "=" + ("password".equals(param.getName()) ? "****" : param.getValue()));
				}

			    Response response = requestOkHttp3(openapiUrl, DataStore.URL.Login, nameValuePairs);
			    Log.d(Tag, ">>> requestUrl : " + requestUrl);
				
				if (response.code() == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);
					
			    	LoginHandler handler = new LoginHandler();
			    	// The parser fills LoginHandler, which becomes the success payload, and sets
			    	// the resultCode checked next.
			    	NAJsonParser.parserGwLogin(responseString, mResponseInfo, handler);
			    	String loginResult = mResponseInfo.resultCode;
		
			    	Log.d(Tag, "loginResult : " + loginResult);
			    	
			    	if(loginResult.equals(NAHttpDefine.SUCCESS))
			    	{
						// The login flag is set before the cookie step and the success callback,
						// so the listener already sees a logged-in state.
						PropertyDataStore.NC().setLogin(true);
						
						String openapiMblUrl =  DataStore.URL.GetMobileUrl(); 
						// Only the first Set-Cookie header containing JSESSIONID is stored,
						// against the mobile URL from DataStore.URL.GetMobileUrl; other cookies
						// are not stored.
						List<String> cookieList = response.headers("Set-Cookie");
						
						if (!cookieList.isEmpty()) //쿠기 처리
						{
			    			for(String cookie : cookieList)
			    			{
			    				// Logs only the cookie name: "JSESSIONID=ab12; Path=/" prints
			    				// JSESSIONID, while a cookie with no '=' gives index -1, which is
			    				// clamped to 0 and prints an empty name.
			    				Log.e(Tag, ">> cookie ==> " + cookie.substring(0, Math.max(cookie.indexOf('='), 0)));
			    				if (cookie.contains("JSESSIONID"))
			    				{
			    					MyCookieManager.SetCookie(openapiMblUrl, cookie);
			    					break;
			    				}
			    			}
			    			
			    		}
						
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, handler);
			    	}
			    	else
			    	{
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
			    	}
			    }
			    else
			    {
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
			    }
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				// Login exceptions map to ERROR_UNKNOWN with a "Login error : " prefix, unlike the
				// FALILD code the other tasks use.
				mResponseInfo.resultMsg = "Login error : " +errorMsg;
				mResponseInfo.resultCode = NAHttpDefine.ERROR_UNKNOWN;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
		
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
	}
	
	/**
	 * Checks the app version through an XML reply, sending the AGWMOBL app code where the other
	 * tasks send AGWSCNR.
	 */
	private class ATRequestAppVersion extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			try {
				String cmd  = params[0];
				String openapiUrl   = params[1];
				setCommand(cmd);

				// The format joins with '&', so DataStore.URL.AppVersion must already carry a
				// query string.
				String strUrl = String.format("%s&appCode=%s", DataStore.URL.AppVersion, ConstStore.AppCode.AGWMOBL);
				
				// isTestMode=N is added only for the customer constant compared here, and only
				// while VERSIONCHECK_TESTMODE is on.
				if(ConstStore.SERIVCE_CUSTOMERS == ConstStore.CUSTOMER_SHINSEGAE && ConstStore.VERSIONCHECK_TESTMODE == true)
				{
					strUrl += "&isTestMode=N";
				}
				
				Response response = requestOkHttp3(openapiUrl, strUrl, null);
				
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
					
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);
					
					if(responseString != null)
					{
						// The XML parser sets the result code that decides which callback runs.
						NAXmlParser.parserMessageResult(responseString, mResponseInfo);
						if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
						{
							mHttpRequestListener.onHttpRequestSucess(mResponseInfo, responseString);
						}else
						{
							mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
						}
					}
					else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
					}
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}
			catch(Exception e)
			{		
				e.printStackTrace();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = e.getLocalizedMessage();
				mHttpRequestListener.onHttpRequestError(mResponseInfo); // res fail
			}
			return  "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
	
	/**
	 * Asks the server for its OpenAPI check result and reports the JSON result field as the result
	 * code.
	 */
	private class ATRequestOpenAPICheck extends HttpAsyncTaskBase {
		@Override
		protected String doInBackground(String... params) {
			String cmd;
			String openapiUrl;
			try {
				cmd = params[0];
				openapiUrl  = params[1];
				setCommand(cmd);
				
				// Both new-OpenAPI flags are cleared before the request, and nothing in this task
				// sets them again, so every outcome leaves them false.
				PropertyDataStore.NC().setNewOpenAPI(false);
				HttpCommandProc.getInstance().setNewOpenAPI(false);
				
				Response response = requestOkHttp3(openapiUrl, DataStore.URL.OpenAPICheck, null);
				Log.d(Tag, ">>> requestUrl : " + requestUrl);
					
				int statusCode;
					
				statusCode = response.code();
				if (statusCode == 200)
				{
					responseString = response.body().string();
					Log.d(Tag, "<<< responseString : " + responseString);
					// A body that is not a JSON object throws JSONException and ends in the FALILD
					// branch.
					JSONObject jo = new JSONObject(responseString);
					mResponseInfo.resultCode = Util.getJsonStringData(jo, "result");
					mResponseInfo.resultMsg = Util.getJsonStringData(jo, "resultMsg");
					
					if(mResponseInfo.resultCode.equals(NAHttpDefine.SUCCESS))
					{
						mHttpRequestListener.onHttpRequestSucess(mResponseInfo, responseString);
					}
					else
					{
						mHttpRequestListener.onHttpRequestError(mResponseInfo);
					}
						
				}
				else
				{
					mResponseInfo.resultCode = NAHttpDefine.ERROR_CONNECTION_ERROR;
					mResponseInfo.resultMsg = response.message();
					response.close();
					mHttpRequestListener.onHttpRequestError(mResponseInfo);
				}
			}

			catch(Exception e)
			{
				e.printStackTrace();
				String errorMsg = e.getLocalizedMessage();
				mResponseInfo.resultCode = NAHttpDefine.FALILD;
				mResponseInfo.resultMsg = errorMsg;
				mHttpRequestListener.onHttpRequestError(mResponseInfo);
			}
			return  "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
}
