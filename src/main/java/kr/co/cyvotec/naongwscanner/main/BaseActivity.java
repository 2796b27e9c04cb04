/*
 * An abstract Activity base that stores a reference to itself in onCreate and builds three dialogs
 * by id in onCreateDialog: an exit confirmation, and showing or closing one shared progress
 * dialog. The show and close cases post their work with runOnUiThread and share mProgressDlg. Show
 * does nothing while a dialog is already showing, and close cancels whatever instance is held.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.dialog.NewProgressDialog;

public abstract class BaseActivity extends Activity{
	/**
	 * Assigned to this in onCreate, so subclasses and their inner classes can reach the activity
	 * without qualifying this.
	 */
	protected Activity mActivity;
	
	protected static final int DIALOG_ID_EXIT = 1;
	protected static final int DIALOG_ID_SHOW_PROGRESS = 2;
	protected static final int DIALOG_ID_CLOSE_PROGRESS = 3;

	/**
	 * Shared by the show and close cases and touched only inside runOnUiThread runnables, so both
	 * always run on the UI thread.
	 */
	ProgressDialog mProgressDlg = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		switch (id) {
		case  DIALOG_ID_EXIT:
			final AlertDialog.Builder confirmBuilder = new NewAlertDialogBuilder(this); 
			confirmBuilder.setIcon(R.drawable.pop_confirm);
			confirmBuilder.setTitle(this.getString(R.string.app_name));
			confirmBuilder.setMessage("종료 하시겠습니까?");
			confirmBuilder.setPositiveButton("예", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog,int which) {
			}});
			confirmBuilder.setNegativeButton("아니오", null);
			confirmBuilder.show();
			break;
		case DIALOG_ID_SHOW_PROGRESS:
			runOnUiThread(new Runnable(){ @Override public void run() {
				// Stops a second progress dialog from stacking when show is requested twice. A
				// cancelled dialog is no longer showing, so a later request builds a fresh
				// instance instead of reusing it.
				if(mProgressDlg != null && mProgressDlg.isShowing()){return;}
				mProgressDlg = new NewProgressDialog(BaseActivity.this);
				mProgressDlg.setMessage("로그인중입니다.");
				mProgressDlg.setIndeterminate(true);
				mProgressDlg.setCancelable(true);
				mProgressDlg.show();
				mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
					}
				});}});
			break;
		case DIALOG_ID_CLOSE_PROGRESS:
			runOnUiThread(new Runnable(){ @Override public void run() {
				// The reference is kept after cancel, which is why the show case checks isShowing
				// and not only null.
				if(mProgressDlg != null) mProgressDlg.cancel();
			}});
			break;
		}
		// Dialogs are shown directly above; nothing is handed back to the framework
		return null;

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}
	
}
