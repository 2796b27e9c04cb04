package kr.co.cyvotec.naongwscanner.http;

import android.util.Log;

import com.cyvotec.framework.net.NASSLFactory;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.util.ThreadedAsyncTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class HttpAsyncTaskBase extends ThreadedAsyncTask<String, Integer, String> {
	
	private final static String Tag = "HttpAsyncTaskBase";
	
	/**
	 * Set by each Apache request builder and used by both response methods; null until a builder
	 * has run.
	 */
	HttpClient httpClient= null;
	
	/**
	 * The URL built by the most recent call to any of the three builders.
	 */
	public String requestUrl = null;

	public String responseString = null;

	
	/**
	 * Sends the request synchronously on the calling thread and returns the OkHttp Response, whose
	 * body the caller reads and closes.
	 */
	public Response requestOkHttp3(String host, String httpcommand, List<BasicNameValuePair> params)
			throws Exception {

		if (httpcommand.startsWith("http://") || httpcommand.startsWith("https://"))  { 	//완전한 URL은 그대로 사용
			requestUrl = httpcommand;
		} else {
			requestUrl = DataStore.URL.HTTP_TYPE + host + DataStore.URL.Port + httpcommand;
		}
		Log.d(Tag, ">>> requestUrl : " + requestUrl);
		Response response = null;
		
		// Only IOException is caught here; other failures, such as an unparseable URL at
		// builder.url, propagate unchanged through throws Exception.
		try {
			OkHttpClient client = new OkHttpClient();

			Request.Builder builder = new Request.Builder();
			builder.url(requestUrl);

			// A non-null list, even an empty one, makes this a form POST; null leaves the
			// builder's default GET.
			if(params != null) {
				FormBody.Builder formBuilder = new FormBody.Builder();
				for(BasicNameValuePair paramItem : params) {
					formBuilder.add(paramItem.getName(), paramItem.getValue());
				}
				
				builder.post(formBuilder.build());
			}
			
			builder.header("User-Agent", ConstStore.UserAgent);
			
			// A null host adds no Host header, so OkHttp derives one from the URL.
			if(host != null) {
				builder.header("Host", host);
			}
			builder.header("Connection", "keep-alive");
			builder.header("Cache-Control", "no-cache");
			builder.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			
			
			Request request = builder.build();
			Call call = client.newCall(request);
			
			response = call.execute();
			
			Log.i(Tag, "response.isSuccessful() : " + response.isSuccessful());
			Log.i(Tag, "response.code() : " + response.code());
			Log.i(Tag, "response.message() : " + response.message());
			Log.i(Tag, "body : " + responseString);
			
		} catch (IOException e) {
			e.printStackTrace();
			// Handed to the caller, whose catch reports the failure with this exception's message.
			throw e;
		}
		
		return response;
	}
	
	
	/**
	 * Builds an unsent POST and replaces httpClient; params are form-encoded into the body, and
	 * null params give a POST with no body. new URI throws URISyntaxException for an illegal URL.
	 */
	protected HttpPost requestUrlHttpPost(String host, String httpcommand, List<BasicNameValuePair> params)
			throws Exception {

		if (httpcommand.startsWith("http://") || httpcommand.startsWith("https://"))  { 	//완전한 URL은 그대로 사용
			requestUrl = httpcommand;
		} else {
			requestUrl = DataStore.URL.HTTP_TYPE + host + DataStore.URL.Port + httpcommand;
		}
		URI uri = new URI(requestUrl);

		httpClient = NASSLFactory.getHttpClient(DataStore.URL.HTTP_TYPE);
		HttpPost httpPost = new HttpPost();
		httpPost.setURI(uri);

		httpPost.setHeader("User-Agent", ConstStore.UserAgent);
		httpPost.setHeader("Connection", "keep-alive");
		httpPost.setHeader("Cache-Control", "no-cache");
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

		if(params != null) {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
			httpPost.setEntity(formEntity);
		}

		return httpPost;
	}

	/**
	 * Builds an unsent GET and replaces httpClient; unlike requestOkHttp3, it always sets the Host
	 * header from host.
	 */
	protected HttpGet requestUrlHttpGet(String host, String httpcommand)
			throws Exception {

		if (httpcommand.startsWith("http://") || httpcommand.startsWith("https://"))  { 	//완전한 URL은 그대로 사용
			requestUrl = httpcommand;
		} else {
			requestUrl = DataStore.URL.HTTP_TYPE + host + DataStore.URL.Port + httpcommand;
		}
		URI uri = new URI(requestUrl + "");

		httpClient = NASSLFactory.getHttpClient(DataStore.URL.HTTP_TYPE);

		HttpGet httpGet = new HttpGet();
		httpGet.setURI(uri);

		httpGet.setHeader("User-Agent", ConstStore.UserAgent);
		httpGet.setHeader("Host", host);
		httpGet.setHeader("Connection", "keep-alive");
		httpGet.setHeader("Cache-Control", "no-cache");
		httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

		return httpGet;
	}

	/**
	 * Sends through the client the last builder stored, logs every response header and returns the
	 * whole body decoded as UTF-8 whatever the status code, so a 404 or 500 page comes back as
	 * text, not as an exception.
	 */
	protected String responseHttpPost(HttpPost httpPost)
			throws Exception {

		String resultString = null;
		HttpResponse response = null;
		HttpEntity entity = null;

		response = httpClient.execute(httpPost);

		Header[] responseHeader = response.getAllHeaders();
		for(Header header : responseHeader) {
			Log.v("responseHttpPost", ">> Response Header ==> " + header.getName() + " : " + header.getValue());
		}

		entity = response.getEntity();
		resultString = EntityUtils.toString(entity, "UTF-8");
		return resultString;
	}

	/**
	 * Works like responseHttpPost for a GET, and likewise needs a builder to have set httpClient
	 * first.
	 */
	protected String responseHttpGet(HttpGet httpGet) throws Exception {

		String resultString = null;
		HttpResponse response = null;
		HttpEntity entity = null;

		response = httpClient.execute(httpGet);

		Header[] responseHeader = response.getAllHeaders();
		for(Header header : responseHeader) {
			Log.v("responseHttpGet", ">> Response Header ==> " + header.getName() + " : " + header.getValue());
		}

		entity = response.getEntity();
		resultString = EntityUtils.toString(entity, "UTF-8");

		
		return resultString;
	}

}
