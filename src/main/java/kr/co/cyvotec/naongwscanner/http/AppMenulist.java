/*
 * Plain holder for one menu entry; count is text, defaulting to "0".
 */
package kr.co.cyvotec.naongwscanner.http;

public class AppMenulist {
	
	public String id = "";
	
	public String name = "";
	
	public String url = "";
	
	public String count = "0";

}
