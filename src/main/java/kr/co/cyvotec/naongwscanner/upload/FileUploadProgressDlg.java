/*
 * A horizontal progress dialog whose create() applies an 80 increment, sets a maximum of 100 with
 * determinate progress, and sets a fixed message and title. Only the single-argument constructor
 * creates a broadcast receiver.
 */
package kr.co.cyvotec.naongwscanner.upload;

import android.app.ProgressDialog;
import android.content.Context;

import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;

public class FileUploadProgressDlg extends ProgressDialog {

	private BroadcastMessageReceiver mMessageReceiver;
	
	public FileUploadProgressDlg(Context context) {
		super(context);
		mMessageReceiver = new BroadcastMessageReceiver( context );
	}
	
	public FileUploadProgressDlg(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void create() {
		setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		incrementProgressBy( 80 );
		setMax(100);
		setIndeterminate(false);
		setMessage("(1/10)\n aaaa.txt");
		setTitle("파일업로드");
	}
	
	


}
