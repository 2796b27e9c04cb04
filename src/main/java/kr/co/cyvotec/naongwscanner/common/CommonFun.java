package kr.co.cyvotec.naongwscanner.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Locale;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.biz.UILogin;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.dialog.NewProgressDialog;

/**
 * Static helpers for dialogs, toasts, logout and app configuration. The dialog fields are shared
 * across all activities.
 */
public class CommonFun {
	private static final String Tag = "CommonFun";
	static AlertDialog mAlertDialog; // 일반 다이얼로그
	static AlertDialog mPopupDlg; // 팝업 다이얼로그
	static ProgressDialog mProgressDlg; // 프로그래스

	/** [기능설명] 앱 종료 */
	public static void showAppExitDlg(final Activity act) {
		// Only one popup can show at a time. Any showing popup blocks the exit, logout and
		// language dialogs alike.
		if (mPopupDlg != null && mPopupDlg.isShowing()) {
			return;
		}
		AlertDialog.Builder builder = new NewAlertDialogBuilder(act);
		builder.setIcon(R.drawable.pop_confirm);
		builder.setTitle(act.getString(R.string.Quit));
		builder.setMessage(act.getString(R.string.QuitConfirm));
		builder.setPositiveButton(act.getString(R.string.Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 로그아웃
				BroadcastMessageManager.getInstance().setBroadcastContext(act);
				// Logout is broadcast before exit, and the process is killed only after a delay.
				BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();

				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage appLogoutMsg = creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout);
				creator.getMessageSender().sendMessage(appLogoutMsg);

				// Exit Application
				BroadcastMessageManager.GeneralBroadcastCreator exitCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();

				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage exitMsg = exitCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.ApplicationExit);
				exitCreator.getMessageSender().sendMessage(exitMsg);

				// The login flag is cleared before the kill is scheduled.
				PropertyDataStore.NC().setLogin(false);

				CommonFun.requestKillProcess(act);
			}
		});

		builder.setNegativeButton(act.getString(R.string.No), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mPopupDlg = builder.create();
		mPopupDlg.show();
	}

	/** [기능설명] 로그아웃 */
	public static void showAppLogoutDlg(final Activity act) {
		if (mPopupDlg != null && mPopupDlg.isShowing()) {
			return;
		}
		AlertDialog.Builder builder = new NewAlertDialogBuilder(act);
		builder.setIcon(R.drawable.pop_confirm);
		builder.setTitle(act.getString(R.string.Logout));
		builder.setMessage(act.getString(R.string.LogoutConfirm));
		builder.setPositiveButton(act.getString(R.string.Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passing true reaches UILogin through the "isLogoutStatus" extra.
				CommonFun.serverLogout(act, true);
			}
		});

		builder.setNegativeButton(act.getString(R.string.No), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mPopupDlg = builder.create();
		mPopupDlg.show();
	}

	/**
	 * [기능설명] 언어 변경 후 앱 재시작
	 */
	public static void restartApp(Activity activity) {
		// Restart reuses plain logout with isLogoutStatus false.
		CommonFun.serverLogout(activity, false);
	}

	// 서버로그아웃
	public static void serverLogout(Activity activity, boolean isLogoutStatus) {
		// 로그아웃
		BroadcastMessageManager.getInstance().setBroadcastContext(activity);
		BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
		BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage appLogoutMsg = creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout);
		creator.getMessageSender().sendMessage(appLogoutMsg);
		Intent intent = new Intent(activity, UILogin.class);
		intent.putExtra("isLogoutStatus", isLogoutStatus);
		// APP_LOGOUT marks an ordinary logout; the session-timeout path passes its own value.
		intent.putExtra("logoutResult", ConstStore.LogoutResult.APP_LOGOUT);
		activity.startActivity(intent);

		PropertyDataStore.NC().setLogin(false);
		activity.finish();
	}

	// 세션만료로 인한 서버로그아웃
	public static void serverLogoutForSessionTimeout(Activity activity, int logoutResult) {
		// Any result other than GW_SESSION_TIMEOUT also turns off auto-login and clears the stored password.
		// onSessionTimeout passes GW_SESSION_TIMEOUT, which keeps both.
		if (logoutResult != ConstStore.LogoutResult.GW_SESSION_TIMEOUT) {
			// 로그아웃시 자동로그인 해제
			PropertyDataStore.NC().setIsAutoLogin(false);
			
			// 로그인에 실패할 경우 비밀번호 값 초기화
			PropertyDataStore.NC().setUserPw("");
		}

		// 로그아웃
		BroadcastMessageManager.getInstance().setBroadcastContext(activity);
		BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
		BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage appLogoutMsg = creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout);
		creator.getMessageSender().sendMessage(appLogoutMsg);

		Intent intent = new Intent(activity, UILogin.class);
		intent.putExtra("isLogoutStatus", true);
		intent.putExtra("logoutResult", logoutResult);
		activity.startActivity(intent);

		// Unlike serverLogout, this does not finish the calling activity.
		PropertyDataStore.NC().setLogin(false);
	}

	/** [기능설명] 언어 변경 후 앱 재시작 */
	public static void showLanguageApplayDlg(final Activity act) {
		if (mPopupDlg != null && mPopupDlg.isShowing()) {
			return;
		}
		AlertDialog.Builder builder = new NewAlertDialogBuilder(act);
		builder.setIcon(R.drawable.pop_confirm);
		builder.setTitle(act.getString(R.string.Login_Language));
		builder.setMessage(act.getString(R.string.Login_LanguageApplay));
		builder.setPositiveButton(act.getString(R.string.Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 로그아웃
				BroadcastMessageManager.getInstance().setBroadcastContext(act);
				BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();

				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage appLogoutMsg = creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout);
				creator.getMessageSender().sendMessage(appLogoutMsg);

				// Restart Application
				BroadcastMessageManager.getInstance().setBroadcastContext(act);
				BroadcastMessageManager.GeneralBroadcastCreator exitCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();

				// This path only sends "ApplicationRestart"; the dialog itself neither kills nor
				// restarts anything.
				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage exitMsg = exitCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.ApplicationRestart);
				exitCreator.getMessageSender().sendMessage(exitMsg);
			}
		});

		builder.setNegativeButton(act.getString(R.string.No), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mPopupDlg = builder.create();
		mPopupDlg.show();
	}

	/** [기능설명] 얼럿 메시지 */
	public static void showAlertMessage(Activity activity, String title, String message) {
		// The button label is a fixed string, not a resource, so it does not follow the selected
		// language.
		new NewAlertDialogBuilder(activity).setTitle(title).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).create().show();
	}

	/** [기능설명] 로딩화면 */
	public static void showProgressBar(Activity activity, String message) {
		// When a dialog is already showing it is kept, and the new message is not applied.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			return;
		}
		mProgressDlg = null;

		mProgressDlg = new NewProgressDialog(activity);
		mProgressDlg.setMessage(message);
		// Cancelable, so the user can dismiss it with back before closeProgressBar runs.
		mProgressDlg.setCancelable(true);
		mProgressDlg.show();
	}

	/** [기능설명] 로딩화면 닫기 */
	public static void closeProgressBar() {
		// Does nothing when no dialog was created or it is already hidden. The reference is kept
		// either way.
		if (mProgressDlg != null) {
			if (mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
		} else
			return;
	}

	/**
	 * [기능설명] 알림(긴), 화면 중앙
	 * 
	 * @param message
	 */
	public static void showToastLongCenter(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * [기능설명] 알림(짧은), 화면 중앙
	 * 
	 * @param message
	 */
	public static void showToastShortCenter(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * [기능설명] 알림(짧은), 화면 하단
	 * 
	 * @param message
	 */
	public static void showToastShortBottom(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * [기능설명] 알림(짧은), 화면 상단 중앙
	 * 
	 * @param message
	 */
	public static void showToastTopCenter(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/** [기능설명] 강제종료 */
	public static void requestKillProcess(final Activity act) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The 500 ms delay gives messages sent just before some time to be
		// delivered.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 백그라운드 실행 중지
				act.moveTaskToBack(true);
				// 프로세스 종료
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		}, 500);
	}

	@Deprecated
	public static void setLocale(Context context, int langCode) {
		String lang = "kr";

		String mLangCode = PropertyDataStore.NC().getLoginSelectLangCode();

		if (mLangCode == null) {
			lang = "kr";
		} else if (mLangCode.equals(ConstStore.SelectLang.LangId[0])) {
			lang = "kr";
		} else if (mLangCode.equals(ConstStore.SelectLang.LangId[1])) {
			lang = "en";
		} else if (mLangCode.equals(ConstStore.SelectLang.LangId[2])) {
			lang = "jp";
		} else if (mLangCode.equals(ConstStore.SelectLang.LangId[3])) {
			lang = "cn";
		}

		Locale locale = new Locale(lang);
		// Also changes the JVM-wide default Locale, which affects later String.format and
		// SimpleDateFormat calls such as those in BizUtils.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	// 세션만료로 로그인페이지로 이동되는 URL체크
	public static boolean isSessionTimeoutUrl(Activity activity, String url) {
		boolean result = false;
		// Matches substrings anywhere in the URL, query string included. A null url throws
		// NullPointerException.
		if (url.contains("loginFail.jsp") || url.contains("ekp/user.do?cmd=mobileLogin")) {
			result = true;
			
			// Marks the session expired and broadcasts logout, but does not open UILogin; the
			// caller decides where to navigate.
			PropertyDataStore.NC().setIsSessionExfired(true);

			// 로그아웃
			BroadcastMessageManager.getInstance().setBroadcastContext(activity);
			BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
			creator.getMessageSender().sendMessage(creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout));
            
			showToastShortCenter(activity,"로그인 유효시간이 초과되어 로그아웃합니다!!");
		}
		return result;
	}
	
	public static void onSessionTimeout(Activity activity) {
		PropertyDataStore.NC().setIsSessionExfired(true);

		// GW_SESSION_TIMEOUT keeps auto-login and the stored password.
		serverLogoutForSessionTimeout(activity, ConstStore.LogoutResult.GW_SESSION_TIMEOUT);
		
	}
	
	public static void loadAppConfigrations(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.app_configrations);
		// Starting at -1 matches no branch, so the first pass only advances the parser.
		int eventType = -1;
		while (eventType != XmlResourceParser.END_DOCUMENT) {
			if (eventType == XmlResourceParser.START_DOCUMENT) {
				Log.d(Tag, "Document START_DOCUMENT");
			} else if (eventType == XmlResourceParser.START_TAG) {
				Log.d(Tag, "START_TAG");
				String tag_name = parser.getName();
				// 서비스코드 설정값
				if ("service_code".equals(tag_name)) {
					String service_code = parser.getAttributeValue(null, "value");
					Log.d(Tag, "service_code=" + service_code);
					// parseInt throws NumberFormatException on a missing or non-numeric value, and
					// nothing here catches it.
					ConstStore.SERIVCE_CUSTOMERS = Integer.parseInt(service_code);
				}
				// HTTP Type 설정값
				else if ("http_type".equals(tag_name)) {
					String http_type = parser.getAttributeValue(null, "value");
					Log.d(Tag, "http_type=" + http_type);
					// Anything other than exactly "https", including a missing value, selects
					// plain HTTP.
					if ("https".equals(http_type))
						DataStore.URL.SetHttps(true);
					else
						DataStore.URL.SetHttps(false);
				}
				// 커스터마이즈 설정값
				else if ("customize_mode".equals(tag_name)) {
					// Boolean.valueOf is true only for "true" in any case. A missing or other
					// value gives false.
					boolean isVal = Boolean.valueOf(parser.getAttributeValue(null, "value"));
					Log.d(Tag, "customize_mode=" + isVal);
					ConstStore.CONST_STATIC_CUSTOMIZE_MODE = isVal;
				}

			} else if (eventType == XmlResourceParser.END_TAG) {
				Log.d(Tag, "END_TAG");
			} else if (eventType == XmlResourceParser.END_DOCUMENT) {
				Log.d(Tag, "Document END_DOCUMENT");
			}
			try {
				eventType = parser.next();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		parser.close();
	}
}
