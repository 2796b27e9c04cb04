package kr.co.cyvotec.naongwscanner.http;

/**
 * Shared status values, result codes and command names for the HTTP layer.
 */
public class NAHttpDefine {

	public static final int ST_NONE = 0;
	public static final int ST_START = 1;
	public static final int ST_WRITE = 2;
	public static final int ST_STOP = 3;

	// 네트워크 작업 단계 정의
	public static final int ST_READ = 4;

	// 응답 성공 여부
	public static final String SUCCESS = "00";
	public static final String FALILD = "99";

	// 명령 정의
	// 버전 체크
	public static final String CMD_VER_CHECK = "VER_CHECK";
	// GW LOGIN
	public static final String CMD_LOGIN = "LOGIN";
	// GW LOGOUT
	public static final String CMD_LOGOUT = "LOGOUT";
	
	public static final String CMD_RELOGIN = "CMD_RELOGIN";

	public static final String CMD_PUSH_REGISTER = "CMD_PUSH_REGISTER";
	
	public static final String CMD_BADGE_COUNT = "CMD_BADGE_COUNT";

	public static final String CMD_SEND_PUSH = "CMD_SEND_PUSH";

	// 디바이스 연동 GWCOUNT
	public static final String CMD_GWCOUNT = "CMD_GWCOUNT";
	
	// 계열사 LIST
	public static final String CMD_AFFILIATES_LIST = "AFFILIATES_LIST";
	
	// 언어 LIST
	public static final String CMD_LANG_LIST = "LANG_LIST";
	
	// OPENAPI ON/OFF CHECK
	public static final String CMD_OPENAPI_CHECK = "CMD_OPENAPI_CHECK";
	
	// LOGIN
	public static final String CMD_GET_LOGIN = "CMD_GET_LOGIN";
	
	public static final String CMD_VERSION_CHECK = "CMD_VERSION_CHECK";
	
	// 명령 정의
	// 메뉴 목록 조회
	public static final String CMD_MENU_LIST = "MENU_LIST";
	
	
	// 공통 에러 코드
	public static final String ERROR_USER_NOT_EXIT = "01";
	public static final String ERROR_UNKNOWN_MOBILE_USER = "02";
	public static final String ERROR_PASSWORD_EXFIRED = "03";
	public static final String ERROR_DMDINFO_ERROR = "80";
	
	// 이 버전의 API에서 발생할 수 있는 에러 코드 정의 - 클라이언트에서 임의로 정한 코드
	public static final String ERROR_404 = "-1";
	public static final String ERROR_500 = "-2";
	
	public static final String ERROR_NOT_FOUND = "-10";
	public static final String ERROR_NOT_PRINT = "-11";
	public static final String ERROR_UNKNOWN = "-12";
	public static final String ERROR_WEBPAGE_NOT_AVAILABLE = "-13";
	public static final String ERROR_ERROR_PAGE = "-14";
	public static final String ERROR_CONNECTION_ERROR = "-15";
	
}
