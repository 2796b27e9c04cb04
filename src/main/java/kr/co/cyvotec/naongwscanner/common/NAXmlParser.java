/*
 * Parses XML response strings with an XmlPullParser into result fields on a ResponseInfo and, for
 * list responses, into menu, language or department objects. Each method walks the events once and
 * records the name of each open element in an array indexed by depth. Text is then routed by the
 * element at depth 2, a direct child of the root, and for list items by the element at depth 3. A
 * depth-2 start tag named menu, lang or dept creates a new item, its depth-3 children fill it, and
 * its end tag appends it to the list. The methods share no state, and each builds its own parser.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.http.AppMenulist;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NAXmlParser {

    /**
     * Returns the menu items and copies result and resultMsg into rsInfo as a side effect. For
     * <root><result>0</result><menu><id>7</id><name>A</name></menu></root>, rsInfo.resultCode
     * becomes "0" and the list holds one item with id "7" and name "A". Any exception, including a
     * malformed document, yields null instead of a partial list.
     */
    public static ArrayList<AppMenulist> parserMenuList(String xmlString , ResponseInfo rsInfo ){
        XmlPullParserFactory parserFactory = null;
        XmlPullParser parser = null;
        int eventType;
        String elementName;

        AppMenulist appMenu = null;
        ArrayList<AppMenulist> appMenuList = new ArrayList<AppMenulist>();
        
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            Log.d("", xmlString);

            eventType = parser.getEventType();
            // Holds element names by depth, with the root at index 1. An entry is overwritten by
            // the next start tag at the same depth and is never cleared. A depth of 10 or more
            // throws and ends parsing in the catch.
            String[] strElementName = new String[10];

            while(eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case  XmlPullParser.START_TAG :
                        // For a start tag, getDepth counts the root as 1, so depth 2 is a direct
                        // child of the root.
                        int depth = parser.getDepth();
                        elementName = parser.getName();
                        strElementName[depth] = elementName;

                        // A fresh item is created for each menu element, which keeps consecutive
                        // menus apart. Fields read after this point go into this object.
                        if( depth == 2 && strElementName[depth].equals("menu") ){
                            appMenu = new AppMenulist();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Text takes the depth of its enclosing element, so whitespace between the
                        // root's children reports depth 1 and matches neither branch.
                        depth = parser.getDepth();
                        String value = "";
                        // Only the top-level result and resultMsg elements set rsInfo. Text
                        // directly inside a menu element is ignored here because strElementName[2]
                        // is then "menu".
                        if( depth == 2 ){
                            value = parser.getText();
                            if( strElementName[2].equals("result")  )
                                rsInfo.resultCode = value;
                            else if( strElementName[2].equals("resultMsg")  )
                                rsInfo.resultMsg = value;
                        }
                        else if( depth == 3 && strElementName[2].equals("menu")  ){
                            // Text of a child of menu fills the current item according to the
                            // child's name; other child names are skipped.
                            value = parser.getText();
                            if( strElementName[3].equals("id")  )
                                appMenu.id = value;
                            else if( strElementName[3].equals("name")  )
                                appMenu.name = value;
                            else if( strElementName[3].equals("url")  )
                                appMenu.url = value;
                        }

                        break;


                    case XmlPullParser.END_TAG :
                        depth = parser.getDepth();
                        // An end tag reports the same depth as its start tag, so this fires only
                        // when the menu element itself closes, after all its children were read.
                        if( depth == 2 && strElementName[2].equals("menu")  ) {
                            appMenuList.add(appMenu);
                        }
                        break;

                }
                // next() returns TEXT, START_TAG, END_TAG or END_DOCUMENT; the loop ends at
                // END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Items added before the failure are dropped along with the list.
            appMenuList = null;
        }

        return   appMenuList;
    }

    /**
     * Appends one Langauge per lang element to the caller's list, setting its name and code, and
     * copies result and resultMsg into rsInfo. Nothing is returned. On an exception only the stack
     * trace is printed, so the list keeps any items already appended and rsInfo keeps any fields
     * already set.
     */
    public static void parserLangList(String xmlString , ResponseInfo rsInfo, ArrayList<Langauge> pArrList){
        XmlPullParserFactory parserFactory = null;
        XmlPullParser parser = null;
        int eventType;
        String elementName;

        Langauge lang = null;

        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(xmlString));

            eventType = parser.getEventType();
            String[] strElementName = new String[10];

            while(eventType != XmlPullParser.END_DOCUMENT) {


                switch (eventType) {

                    case  XmlPullParser.START_TAG :

                        int depth = parser.getDepth();
                        elementName = parser.getName();
                        strElementName[depth] = elementName;

                        System.out.println("Start " + parser.getName());

                        // Each lang element at depth 2 starts a new Langauge. The depth-3 name and
                        // code text below fills it, and it is appended when the element closes.
                        if( depth == 2 && strElementName[depth].equals("lang") ){
                            lang = new Langauge();
                        }

                        break;

                    case XmlPullParser.TEXT:

                        depth = parser.getDepth();
                        String value = "";
                        if( depth == 2 ){
                            value = parser.getText();
                            Log.d("", ">>depth 2 : " + value);
                            if( strElementName[2].equals("result") )
                                rsInfo.resultCode = value;
                            else if( strElementName[2].equals("resultMsg") )
                                rsInfo.resultMsg = value;
                        }
                        else if( depth == 3 && strElementName[2].equals("lang") ){
                            value = parser.getText();
                            Log.d("", ">>depth 3 : " + value);

                            if( strElementName[3].equals("name") )
                                lang.setName(value);
                            else if( strElementName[3].equals("code") )
                                lang.setCode(value);
                        }

                        break;


                    case XmlPullParser.END_TAG :
                        depth = parser.getDepth();
                        if( depth == 2 && strElementName[2].equals("lang")  ) {
                            pArrList.add(lang);
                        }

                        break;


                }
                eventType = parser.next();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Walks the document the same way as parserLangList. Each dept element becomes an
     * AffiliatesDept holding company, department, user, employee and addition fields, and is
     * appended to the caller's list. An exception leaves in place whatever was appended so far.
     */
    public static void parserAffiliatesDeptList(String xmlString , ResponseInfo rsInfo, ArrayList<AffiliatesDept> pArrList){
        XmlPullParserFactory parserFactory = null;
        XmlPullParser parser = null;
        int eventType;
        String elementName;

        AffiliatesDept affiliatesDept = null;

        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(xmlString));

            eventType = parser.getEventType();
            String[] strElementName = new String[10];

            while(eventType != XmlPullParser.END_DOCUMENT) {


                switch (eventType) {

                    case  XmlPullParser.START_TAG :

                        int depth = parser.getDepth();
                        elementName = parser.getName();
                        strElementName[depth] = elementName;

                        System.out.println("Start " + parser.getName());

                        if( depth == 2 && strElementName[depth].equals("dept") ){
                            affiliatesDept = new AffiliatesDept();
                        }

                        break;

                    case XmlPullParser.TEXT:

                        depth = parser.getDepth();
                        String value = "";
                        if( depth == 2 ){
                            value = parser.getText();
                            Log.d("", ">>depth 2 : " + value);
                            if( strElementName[2].equals("result") )
                                rsInfo.resultCode = value;
                            else if( strElementName[2].equals("resultMsg") )
                                rsInfo.resultMsg = value;
                        }
                        else if( depth == 3 && strElementName[2].equals("dept") ){
                            value = parser.getText();
                            Log.d("", ">>depth 3 : " + value);

                            if( strElementName[3].equals("cmpId") )
                                affiliatesDept.setCmpId(value);
                            else if( strElementName[3].equals("cmpName") )
                                affiliatesDept.setCmpName(value);
                            else if( strElementName[3].equals("deptId") )
                                affiliatesDept.setDeptId(value);
                            else if( strElementName[3].equals("deptName") )
                                affiliatesDept.setDeptName(value);
                            else if( strElementName[3].equals("userId") )
                                affiliatesDept.setUserId(value);
                            else if( strElementName[3].equals("empId") )
                                affiliatesDept.setEmpId(value);
                            else if( strElementName[3].equals("empName") )
                                affiliatesDept.setEmpName(value);
                            else if( strElementName[3].equals("additionValue") )
                            {
                                // split takes a regular expression, so the pipe is wrapped in a
                                // character class to match it literally. "a|b|c" gives three parts
                                // and the domain "c". "a|b" gives only two parts, and so does
                                // "a|b|" because trailing empty parts are dropped; either way the
                                // domain is set to null. The full value is stored in every case.
                                String[] arrValue = value.split("[|]");
                                if( arrValue != null && arrValue.length >= 3)
                                    affiliatesDept.setAdditionlDomain(arrValue[2]);
                                else
                                    affiliatesDept.setAdditionlDomain(null);

                                affiliatesDept.setAdditionValue(value);
                            }
                            else if( strElementName[3].equals("additionText") )
                                affiliatesDept.setAdditionText(value);

                        }

                        break;


                    case XmlPullParser.END_TAG :
                        depth = parser.getDepth();
                        if( depth == 2 && strElementName[2].equals("dept")  ) {
                            pArrList.add(affiliatesDept);
                        }

                        break;


                }
                eventType = parser.next();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Reads only depth-2 text, putting result, resultMsg, appVer and updateYn into rsInfo and
     * skipping other elements. Returns true when the document was walked to its end. Returns false
     * on any exception, and rsInfo then keeps the fields set before the failure.
     */
    public static boolean parserMessageResult(String xmlString , ResponseInfo rsInfo ){
        XmlPullParserFactory parserFactory = null;
        XmlPullParser parser = null;
        int eventType;
        String elementName;

        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            Log.d("", xmlString);

            eventType = parser.getEventType();
            String[] strElementName = new String[10];

            while(eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case  XmlPullParser.START_TAG :
                        int depth = parser.getDepth();
                        elementName = parser.getName();
                        strElementName[depth] = elementName;
                        break;

                    case XmlPullParser.TEXT:
                        depth = parser.getDepth();
                        String value = "";
                        if( depth == 2 ){
                            value = parser.getText();

                            if( strElementName[2].equals("result")  )
                                rsInfo.resultCode = value;
                            else if( strElementName[2].equals("resultMsg")  )
                                rsInfo.resultMsg = value;
                            else if( strElementName[2].equals("appVer")  )
                                rsInfo.appVer = value;

                            else if( strElementName[2].equals("updateYn")  )
                                rsInfo.updateYn = value;
                        }

                        break;

                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return   true;
    }

    /**
     * Works like parserMessageResult but reads only result and resultMsg. The boolean reports
     * whether parsing finished, not what the result element says.
     */
    public static boolean parserFileUploadResult(String xmlString , ResponseInfo rsInfo ){
        XmlPullParserFactory parserFactory = null;
        XmlPullParser parser = null;
        int eventType;
        String elementName;

        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            Log.d("", xmlString);

            eventType = parser.getEventType();
            String[] strElementName = new String[10];

            while(eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case  XmlPullParser.START_TAG :
                        int depth = parser.getDepth();
                        elementName = parser.getName();
                        strElementName[depth] = elementName;
                        break;

                    case XmlPullParser.TEXT:
                        depth = parser.getDepth();
                        String value = "";
                        if( depth == 2 ){
                            value = parser.getText();

                            if( strElementName[2].equals("result")  )
                                rsInfo.resultCode = value;
                            else if( strElementName[2].equals("resultMsg")  )
                                rsInfo.resultMsg = value;
                        }

                        break;

                }
                eventType = parser.next();
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

        return   true;
    }
}
