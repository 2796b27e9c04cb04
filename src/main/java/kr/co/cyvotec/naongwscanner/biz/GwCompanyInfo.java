package kr.co.cyvotec.naongwscanner.biz;

/**
 * 그룹웨어 접속 정보 (회사별 정보 관리)
 */
public class GwCompanyInfo {
    /**
     * All fields start empty rather than null, and subclasses overwrite them in their
     * constructors.
     */
    public String CONN_URL = ""; // URL 기본 접속 URL
    public String GW_COMPANY_URL = ""; // 회사 URL
    public String GW_COMPANY_MOBILE_URL = ""; // 회사 모바일 URL
    public String USER_ID = "";
    public String USER_PW = "";
}
