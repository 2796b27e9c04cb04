package kr.co.cyvotec.naongwscanner.biz;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kr.co.cyvotec.naongwscanner.R;

public class BizDefine {
	public static final boolean DEV_MODE = false;

	public static final class RequestCode {

	}

	public static final class BroadcastMessage {


	}

	// region : ( FOR USER GW INFO )

	private static GwCompanyInfo GwCompanyInfo;

	/**
	 * Calls Init on first use, so this never returns null; calling Init directly replaces the
	 * instance.
	 */
	public static GwCompanyInfo GetGwCompanyInfo() {
		if (GwCompanyInfo == null) {
			Init();
		}
		return GwCompanyInfo;
	}

	// 환경 세팅
	public static void Init() {
			GwCompanyInfo = new GwCmpInfoHuonsCity();
	}

	/**
	 * Returns the same skin color resource whatever the company info is.
	 */
	public static int GetSkinColor(Context context) {
		return ContextCompat.getColor(context, R.color.skin_color_aj);
	}

	/**
	 * 사내 테스트 환경 서버 정보 for static functions
	 */
	private static class GwCmpInfoHuonsCityDev extends GwCompanyInfo {

		public GwCmpInfoHuonsCityDev() {
			GW_COMPANY_URL = "gw.dev-corp.example";				// Dev
			GW_COMPANY_MOBILE_URL = "mgw.dev-corp.example";
			USER_ID = "";
			USER_PW = "";
		}
	}

	/**
	 * 운영 서버 정보 for static functions
	 */
	private static class GwCmpInfoHuonsCity extends GwCompanyInfo {

		public GwCmpInfoHuonsCity() {
			GW_COMPANY_URL = "mgw.corp.example";					// Real
			GW_COMPANY_MOBILE_URL = "mgw.corp.example";
			USER_ID = "";
			USER_PW = "";
		}
	}

	// endregion

}
