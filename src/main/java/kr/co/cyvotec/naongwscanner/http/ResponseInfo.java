/*
 * Mutable result of one request: command name, HTTP status (-1 until set), result code and
 * message, raw XML and fields taken from it.
 */
package kr.co.cyvotec.naongwscanner.http;

public class ResponseInfo {
	
	public String command;
	
	public String autoLoginYN = "Y";
	
	public String downloadUrl = "";
	
	public String docId;
	
	public String deviceCertYN;
	
	public String message = "";	
	
	public int statusCode = -1;

	public String resultCode = "";
	
	public String resultMsg = "";
	
	public String retXmlData = "";
	
	public String appVer = "";
	
	public String updateYn = "";
	
	public String empId;

}
