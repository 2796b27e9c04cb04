package kr.co.cyvotec.naongwscanner.dialog;

import android.content.Context;

/**
 * Progressbar Hnadler
 *
 */
public class ProgressHandler
{
	/**
	 * Only one dialog is tracked. Opening again replaces it, so the earlier one can no longer be
	 * closed from here.
	 */
	private static UIProgressDlg loadingDialog;
	static Context context;

	/**
	 * Loading 생성
	 * @param context 호출 Activity
	 */
	public static void open(Context context)
	{
		loadingDialog= UIProgressDlg.show(context, "", "", false);
		loadingDialog.setCancelable(false);
	}

	/**
	 * 일반 Progress Loading
	 * @param context 호출 Activity
	 * @param string_id 출력할 메시지에 대한 string id
	 */
	public static void open(Context context, int string_id)
	{
		loadingDialog= UIProgressDlg.show(context, "", context.getString(string_id), false);
		loadingDialog.setCancelable(false);
	}


	/**
	 * 일반 Progress Loading
	 * @param context 호출 Activity
	 * @param msg 출력할 메시지
	 */
	public static void open(Context context, String msg)
	{
		loadingDialog= UIProgressDlg.show(context, "", msg, false);
		loadingDialog.setCancelable(false);
	}

	/**
	 * Progress Loading 닫기
	 * @param context 호출 Activity
	 */
	public static void close(Context context)
	{
		// Does nothing if nothing was opened or the dialog is already dismissed.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
