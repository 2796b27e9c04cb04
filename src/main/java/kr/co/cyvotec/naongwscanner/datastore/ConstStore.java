/*
 * Central holder for the app's constants and a few mutable static settings: customer codes,
 * groupware versions and main-page paths, storage folder paths, common HTTP headers, request and
 * result codes, stored-setting keys and broadcast action names. The class is never instantiated,
 * so all state is static and shared by the whole process. The three folder path fields must be
 * assigned before InitDownloadRoot runs. The static block fills HttpHeaders with the User-Agent as
 * soon as the class loads. CmpExpUrl.IsExistUrl tells whether a URL belongs to one of the listed
 * customer hosts by substring matching.
 */
package kr.co.cyvotec.naongwscanner.datastore;

import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ConstStore {
    public static final String ROOT_APP_NAME = "AJScanner";
    /**
     * Evaluated once at class load; true on API level 29 (Q) and newer, false below.
     */
    public static final boolean isScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * These start as null; new File(null) throws NullPointerException, so InitDownloadRoot fails
     * unless all three paths have been set first.
     */
    public static String download_root;
    public static String scanImagePath;
    public static String cameraImagePath;

    /**
     * Small codes (0, 1, 7) are regular customers, while codes from 1000 up carry the EXP names,
     * the same customers whose hosts appear in CmpExpUrl.
     */
    public static final int CUSTOMER_DEFAULT            =    0;      // 기본
    public static final int CUSTOMER_SHINSEGAE          =    1;
    public static final int CUSTOMER_EXP_SAEROMAUTO     = 1000;
    public static final int CUSTOMER_EXP_KDGAS          = 1001;
    public static final int CUSTOMER_EXP_MYNAONSOFT     = 1002;
    public static final int CUSTOMER_EXP_LUTRONIC       = 1003;
    public static final int CUSTOMER_EXP_ISDONGSEO      = 1004;
    public static final int CUSTOMER_EXP_TSST           = 1005;
    public static final int CUSTOMER_PARADISECITY       =    7;

    /**
     * Starts at CUSTOMER_DEFAULT (0); nothing in this class assigns it, so any other customer code
     * has to be set at runtime from outside.
     */
    public static int SERIVCE_CUSTOMERS = CUSTOMER_DEFAULT;

    /** 고객사 CUSTOMIZE 용도 */
    public static boolean CONST_STATIC_CUSTOMIZE_MODE = false;
    public static boolean AFFILIATES_SELECT_MODE = false;

    /**
     * The cast stores the nearest float, not exactly 5.2, so an equality test only matches a value
     * converted to float the same way.
     */
    public static float GW_VER_5_2 = (float) 5.2;                            // GROUPWARE 5.2 버전
    public static float GW_VER_6_0 = (float) 6.0;                            // GROUPWARE 6.0 버전

    public static boolean VERSIONCHECK_TESTMODE = false;

    // HTTP 요청 공통 헤더
    public static String                AppUserAgent            = "mobileApps/android";
    /**
     * Built once at class load from the http.agent system property; if that property is unset,
     * getProperty returns null and the result becomes "null;mobileApps/android". Changing
     * AppUserAgent later does not update this string.
     */
    public static String                UserAgent               = System.getProperty("http.agent") + ";" + AppUserAgent;
    /**
     * A plain HashMap shared by every caller, with no synchronization; entries added anywhere are
     * visible to all later requests that read it.
     */
    public static Map<String, String>   HttpHeaders             = new HashMap<String, String>();

    static {
        // Static initializers run in textual order, so UserAgent and HttpHeaders are already
        // assigned when this line runs.
        HttpHeaders.put("User-Agent", UserAgent);
    }

    // 다운로드/스캔/카메라 이미지 폴더가 없으면 생성
    public static void InitDownloadRoot() {
        // mkdir creates only the last path element, so each parent folder must already exist. Its
        // boolean result is not checked, and each of the three folders is handled independently.
        File downloadDir = new File(download_root);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        File scanDir = new File(scanImagePath);
        if (!scanDir.exists()) {
            scanDir.mkdir();
        }
        File cameraDir = new File(cameraImagePath);
        if (!cameraDir.exists()) {
            cameraDir.mkdir();
        }
    }

    public static final class Result {
        /**
         * These are string codes, so compare them with equals rather than ==.
         */
        public static final String Success                      = "SUCCESS";
        public static final String Fail                         = "FAIL";
    }

    public static final class CmpExpUrl
    {
        // 고객사별 예외 처리 Url 목록 -
        public static final String SAEROMAUTO = "gw.client1.example";
        public static final String KDGAS = "m.client2.example";
        public static final String KDGAS_DEV = "m-dev.client2.example";
        public static final String MYNAONSOFT = "app1.vendor.example";
        public static final String NOTNAONSOFT = "app2.vendor.example";
        public static final String LUTRONIC = "app.client3.example";
        public static final String ISDONGSEO = "gw.client4.example";
        public static final String TSST = "gw.client5.example";
        public static final String TSST_GLOBAL = "gw.client6.example";
        public static final String TSST_IHAJEN = "gw.client7.example";

        /**
         * Seven hosts, matched as substrings by IsExistUrl; a host not in this array is not
         * treated as an exception even if it is declared above.
         */
        public static final String[] exeception_urls = { SAEROMAUTO, KDGAS, KDGAS_DEV, MYNAONSOFT, NOTNAONSOFT, LUTRONIC, ISDONGSEO };
        /**
         *
         * @param url :
         *            check url
         * @return if exist return to true else if not exist return to false
         */
        public static boolean IsExistUrl(String url)
        {
            for (int i = 0; i < exeception_urls.length; i++) {
                if(url.contains(exeception_urls[i]))
                    return true;
            }

            return false;
        }
    }

    public static final class LogoutResult
    {
        /**
         * Distinct codes 0 through 4 describing why the session ended.
         */
        public static final int APP_LOGOUT = 0; // 일반적인 앱 종료
        public static final int GW_SESSION_TIMEOUT = 1; // 그룹웨어 Session Timeout
        public static final int APP_SESSION_TIMEOUT = 2; // 앱 Session Timeout
        public static final int AFFLIATES_RELOGIN = 3; // 고객사 수동 로그인
        public static final int CHANGE_DEPARTMENT = 4; // 대표부서 변경
    }

    public static final class Image
    {
        /**
         * Profile images are resized to a fixed 100 by 100 square.
         */
        public static final int profile_resize_width = 100;
        public static final int profile_resize_height = 100;
    }

    public static final class RequestCode
    {
        /**
         * Distinct codes 0 through 8, so a returned result can be matched back to the request that
         * started it.
         */
        public static final int NONE = 0;
        public static final int CAPTURE = 1;
        public static final int GALLERY_PICK = 2;
        public static final int SECRET_EMP = 3;

        public static final int CHAT_USER_ADD = 4; // Request :: 채팅방 사용자 추가

        public static final int USER_STATUS_CHANGE = 5;    /* User Status Change Request code */
        public static final int USER_NICKNAME = 6;    /* User Nickname Request code */
        public static final int SORT_LIST = 7; // 부서 정렬 Option
        public static final int OTHER_LOGOUT = 8; // 다른 곳에서 로그인
    }

    public static final class HttpServiceID
    {
        /**
         * Service identifiers numbered 1 to 3; none uses 0.
         */
        public static final int HTTP_SERVICE_SERVERINFO = 1;
        public static final int HTTP_SERVICE_GWCOUNT = 2;
        public static final int HTTP_SERVICE_MESSAGE = 3;
    }

    public static final class HttpRequestInterval
    {
        public static final int GWCOUNT_INTERVAL = 300;
    }


    /**
     * The constants' ordinals 0, 1 and 2 line up with the numbering in the comment, so reordering
     * them would change any stored or compared ordinal.
     */
    public enum USER_SORTMODE {        ///대화목록 정렬기준 - 0:직급순, 1:이름순, 2:대화상태순
        USER_SORTMODE_POSITION,
        USER_SORTMODE_NAME,
        USER_SORTMODE_STATUS
    };

    public static final class TabButtonIndex
    {
        /**
         * Tab positions run contiguously from 0 to 3.
         */
        public static final int TAB_BUTTON_ORGANIZATION     = 0;            // 조직도
        public static final int TAB_BUTTON_MYLIST           = 1;            // 대화목록
        public static final int TAB_BUTTON_CHAT             = 2;
        public static final int TAB_BUTTON_SETTING          = 3;            // 설정
    }

    public static final class PATH
    {
        public static final String GW52Main = "/ekp/mobile/mobile.do";
        public static final String GW60Main = "/ekp/moblmain/momain/moblMain";
        /**
         * Mutable and starts as the 5.2 path; switching to GW60Main requires an assignment
         * elsewhere at runtime.
         */
        public static String Main = GW52Main;
    }

    @Deprecated
    public static final class SelectLang
    {
        public static final String LangId[] = {"ko", "en", "ja", "zh"};
        public static final String LangName[] = {"한국어", "English"};
    }

    public static final class GwMenuCode
    {
        public static final String GW_MENU_HOME             = "MAIN";
        public static final String GW_MENU_WRITE_MAIL       = "A1101";
        public static final String GW_MENU_READ_MAIL        = "A1102";
        public static final String GW_MENU_WRITE_MESSAGE    = "A1103";
        public static final String GW_MENU_READ_MESSAGE     = "A1104";
        public static final String GW_MENU_APPROVAL         = "A1302";
        public static final String GW_MENU_SCHEDULE         = "A1401";
    }

    public static final class AppCode
    {
        public static final String AGWMOBL = "AGWMOBL";
        public static final String IGWMOBL = "IGWMOBL";
        public static final String AGWMSGR = "AGWMSGR";
        public static final String IGWMSGR = "IGWMSGR";
        public static final String AGWPRAS = "AGWPRAS";
        public static final String IGWPRAS = "IGWPRAS";
        public static final String AGWSCNR = "AGWSCNR";
        public static final String IGWSCNR = "IGWSCNR";
    }

    public static final class PK
    {
        /**
         * Every key's value equals its field name except MSGR_PROF, so renaming a field does not
         * change the stored key unless the string changes too.
         */
        public static final String MSGR_PROF = "cyvotec_msgr_properties";
        public static final String LOGIN_SERVER_IP = "LOGIN_SERVER_IP";
        public static final String LOGIN_ID = "LOGIN_ID";
        public static final String LOGIN_PW = "LOGIN_PW";
        public static final String LOGIN_URL = "LOGIN_URL";
        public static final String LOGIN_AUTO_LOGIN = "LOGIN_AUTO_LOGIN";        // 자동로그인
        public static final String MENU_NICKNAME = "MENU_NICKNAME";
        public static final String MENU_SORT = "MENU_SORT";

        public static final String MENU_MY_STATUS = "MENU_MY_STATUS";                // 나의 상태
        public static final String IDLE_STATUS = "IDLE_STATUS";                // 대기 시간 상태

        public static final String CHAT_ROOM_ENCRYPT = "CHAT_ROOM_ENCRYPT";

        // GCM 등록 아이디
        public static final String C2DM_REGISTRATION_ID = "C2DM_REGISTRATION_ID";               // 디바이스에 등록된 C2DM ID
        public static final String SETTING_INIT_CONFIG = "SETTING_INIT_CONFIG";
        public static final String SETTING_ALARM = "SETTING_ALARM";

        public static final String CONFIGURE_CHAT_ARRIVE = "CONFIGURE_CHAT_ARRIVE";              // 푸시알람 설정
        public static final String CONFIGURE_CHAT_ARRIVE_POPUP = "CONFIGURE_CHAT_ARRIVE_POPUP";              // 푸시알람 상태바 포함
        public static final String CONFIGURE_CHAT_ARRIVE_SOUND = "CONFIGURE_CHAT_ARRIVE_SOUND";              // (푸시) 소리
        public static final String CONFIGURE_CHAT_ARRIVE_VIBRATE = "CONFIGURE_CHAT_ARRIVE_VIBRATE";              // (푸시) 진동
        public static final String CONFIGURE_ALARM_PREVIEW = "CONFIGURE_ALARM_PREVIEW";        // 미리보기 설정
        public static final String CONFIGURE_ALARM_NEW_ROOM_ALARM = "CONFIGURE_ALARM_NEW_ROOM_ALARM";  // 새로 초대된 대화방이 있을 때 알림

        public static final String CONFIGURE_EMAIL_OTHER = "CONFIGURE_EMAIL_OTHER";    // 이메일 설정

        public static final String CONFIGURE_MSG_ALARM_ARRIVE    = "CONFIGURE_MSG_ALARM_ARRIVE";           // 사내쪽지
        public static final String CONFIGURE_ALARM_ARRIVE    = "CONFIGURE_ALARM_ARRIVE";           // 알림받기

    }

    public static final class ConfValue
    {
        /**
         * Two alternative email sending modes, stored and compared as strings.
         */
        public static final String EmailWebSend = "EmailWebSend";
        public static final String EmailNativeSend = "EmailNativeSend";
    }

    public static final class  NotificationID
    {
        /**
         * On Android, posting a notification with an ID already in use replaces the earlier one,
         * so each ID here keeps a single slot.
         */
        public static final int SIMPLE_NOTI = 1;
        public static final int CHAT_NOTI = 2;
    }

    public static final class LogTag
    {
        /**
         * Log tag whose value differs from the field name.
         */
        public static final String OP1 = "OP1TRACE";
    }

    public static final class ExtraParams
    {
        /**
         * Each extra key's value equals its field name.
         */
        public static final String url = "url";
        public static final String isNewPageMode = "isNewPageMode";
        public static final String attachUserList = "attachUserList";
        public static final String attachTabSort = "attachTabSort";
    }

    public static final class BroadcastMessage
    {
        /**
         * These strings serve as broadcast action names. Relogin and Logout use "UILogin"-prefixed
         * values that differ from their field names, and only APPSTORE_LOGIN_RESULT begins with a
         * dot.
         */
        public static final String ScreenChangedReceiver        = "ScreenChangedReceiver"; // Screen Size가 변경된 후 Action 처리
        public static final String EditModeCompleteReceiver     = "EditModeCompleteReceiver"; // Webview Insert 완료 시 Action 처리
        public static final String CloseActivityReceiver        = "CloseActivityReceiver";
        public static final String Relogin                      = "UILoginRelogin"; // 로그인 창 재 등장
        public static final String Logout                       = "UILoginLogout"; // 일반적 로그아웃
        public static final String SessionTimeout               = "SessionTimeout"; // 세션 타임아웃
        public static final String AffiliatesDeptListReceiver   = "AffiliatesDeptListReceiver"; // 고객사 그룹 선택 시 Broadcasting을 위해 등록
        public static final String GotoConfigMenu               = "GotoConfigMenu"; // goto configuration module selector
        public static final String SetStartMenuSelect           = "SetStartMenuSelect"; // 시작화면 메뉴
        public static final String MainWebviewReload            = "MainWebviewReload"; // Main Webview Reload
        public static final String ApplicationExit              = "ApplicationExit"; // Application Exit
        public static final String ApplicationRestart           = "ApplicationRestart"; // Application Restart
        public static final String APPSTORE_LOGIN_RESULT        = ".APPSTORE_LOGIN_RESULT"; /* APPSTORE 로그인 결과 */
        public static final String DBDeleteReceiver             = "DBDeleteReceiver";
        public static final String DBInsertReceiver             = "DBInsertReceiver";
        public static final String DBReloadReceiver             = "DBReloadReceiver";
        public static final String DBModifyFileReceiver         = "DBModifyFileReceiver";
        public static final String DBModifyFileNameReceiver     = "DBModifyFileNameReceiver";
        public static final String SetLanguageValue             = "SetLanguageValue";
        public static final String SetEmailClient               = "SetEmailClient";
    }
}
