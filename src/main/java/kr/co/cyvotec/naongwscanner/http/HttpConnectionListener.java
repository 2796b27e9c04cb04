/*
 * Callbacks registered on a manager through setCommnadListener: status steps, success with parsed
 * data, or error.
 */
package kr.co.cyvotec.naongwscanner.http;

public interface HttpConnectionListener {
	
	public void onHttpStatus(int status);
	
	public void onHttpRequestSucess(ResponseInfo responseInfo, Object data);
	
	public void onHttpRequestError(ResponseInfo responseInfo);

}
