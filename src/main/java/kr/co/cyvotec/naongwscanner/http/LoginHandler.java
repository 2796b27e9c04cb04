/*
 * Parses a login reply with SAX, copying each known element's text into a public field and each
 * department block into a UserDepartment. Text goes to a field chosen by the element last opened,
 * held in localName, and to the current department item while the department flag is set between
 * its start and end tags. Every tag and text piece is also echoed into debugString. Read the
 * fields after the parse ends.
 */
package kr.co.cyvotec.naongwscanner.http;

import android.util.Log;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.datastore.UserDepartment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginHandler extends DefaultHandler {
	UserDepartment departmentListItem;
	public ArrayList<UserDepartment> userDepartmentList;
	/**
	 * True between the start and end of a department element; while set, id, name and selectYN go
	 * to the department item instead of the top-level fields.
	 */
	private boolean department = false;
	
	public String result = "";
	public String resultMsg = "";
	public String mobileDomain = "";
	public String mobileMailDomain = "";
	public String empId = "";
	public String empName = "";
	public String posName = "";
	public boolean msgUseYN = false;
	public String pushMode = "GCM";
	/**
	 * Built at end tags as id,name,selectYN| for each department; e.g. id D1, name Sales and
	 * selectYN Y give D1,Sales,Y|.
	 */
	public String userDeptList = "";
	/**
	 * Kept when GWVer is missing or not a number, since the parse failure is ignored.
	 */
	public float gwVer = 5.2f;
	public String mobilePushDomain = null;

	public String autoLoginYN = "Y";
	
	public String gwHomeUrl = null;
	public String shortcutMainUrl = null;

	public String debugString = "";
	String localName = "";
	/** The text of the current element so far; SAX may hand it over in several pieces. */
	StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		// Resets only the list and debugString; userDeptList and the other fields keep values from
		// any earlier parse.
		userDepartmentList = new ArrayList<UserDepartment>();
		debugString = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String logStr = "<" + qName + ">\r\n";
		debugString += logStr;
		Log.d("", logStr);
		this.localName = localName;
		text.setLength(0);
		
		if(localName.equals("department")) {
			department = true;
			departmentListItem = new UserDepartment();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String logStr = "</" + qName + ">\r\n";
		debugString += logStr;
		Log.d("", logStr);
		
		// The flag is cleared before the check below, so closing the department element itself
		// adds nothing to userDeptList.
		if(localName.equals("department")) {
			department = false;
			userDepartmentList.add(departmentListItem);
		}
		if( department ) {
			if(localName.equals("id") || localName.equals("name")) {
				userDeptList += text + ",";
			} else if(localName.equals("selectYN")) {
				userDeptList += text + "|";
			}
		}
		// Cleared so that whitespace after a closing tag is not stored into the field just closed.
		this.localName = "";
	}

	@Override
	public void characters(char[] str, int offset, int count) {
		// SAX may split one text node over several calls, e.g. around an entity. Each call
		// assigns the element's text gathered so far, so the last call leaves the whole text.
		String piece = new String(str, offset, count);
		String tempStr = piece + "\r\n";
		debugString += tempStr;
		Log.d("", tempStr);
		String ch = text.append(piece).toString();
		
		if( department ) {
			if(localName.equals("id")) {
				departmentListItem.setId(ch);
			} else if(localName.equals("name")) {
				departmentListItem.setName(ch);
			} else if(localName.equals("selectYN")) {
				departmentListItem.setSelectYN(ch);
			}
			
		} else {
			if(localName.equals("result")) {
				result = ch;
			} else if(localName.equals("resultMsg")) {
				resultMsg = ch;
			} else if(localName.equals("mobileDomain")) {
				mobileDomain = ch;
			} else if(localName.equals("mobileMailDomain")) {
				mobileMailDomain = ch;
			} else if(localName.equals("mobilePushDomain")) {
				mobilePushDomain = ch;
			} else if(localName.equals("empId")) {
				empId = ch;
			} else if(localName.equals("empName")) {
				empName = ch;
			} else if(localName.equals("posName")) {
				posName = ch;
			} else if(localName.equals("msgUseYN")) {
				try 
				{
					// Only Y after trimming counts; y, N or any other text gives false.
					msgUseYN = ch.trim().equals("Y") ? true : false;
				} catch(Exception e ) 
				{
					e.printStackTrace();
				}
			} else if(localName.equals("pushMode")) {
				pushMode = ch;
			} else if(localName.equals("GWVer")) {
				try {
					gwVer = Float.parseFloat(ch);
				} catch(Exception e) {
					
				}
			} else if(localName.equals("gwHomeUrl")) {
				gwHomeUrl = ch;
			} else if(localName.equals("shortcutMainUrl")) {
				shortcutMainUrl = ch;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
