/*
 * Screen shown after a scan: the user names the scanned image, sees its size details and saves it
 * as a new item or as a renamed copy of an existing one through ScanImageManager. The save click
 * fills updateItem and sends an insert or modify request. The DB listeners registered in onCreate
 * then either start the upload screen for updateItem or broadcast edit completion and close. The
 * upload toggle's selected state is read only at that later point, so it can still change while a
 * request is pending. Logout and application-exit messages close the screen.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.common.ImageUtil;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.upload.UIUploadProcessList;
import kr.co.cyvotec.naongwscanner.common.DisplayUtil;
import kr.co.cyvotec.util.Util;

import org.cyvotec.android.framework.widget.CEditText;

//이미지 스캔후 파일저장 UI 액티비티
public class UIImageSaveFile extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used only by onActivityResult.
	 */
	private static final String Tag = "UIImageSave";
	private Context mContext;

	CEditText mTxtFileName;
	TextView mTxtFileInfo1, mTxtFileInfo2;
	Button mChkFileUpload; //이미지 업로드 체크 버튼
	ImageView mImageView;

	/**
	 * One receiver carries all four listeners; they get messages only between startReceive in
	 * onCreate and stopReceive in onDestroy.
	 */
	private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);

	/**
	 * Logout and application exit both just close this screen, with no save or cleanup here.
	 */
	private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout
			, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};

	private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(
			ConstStore.BroadcastMessage.ApplicationExit, BroadcastMessageManager.getInstance()
			.getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage broadcastMessage) {
			finish();
		}
	};
	public static final int TAKE_IMAGE = 1000;
	public static final int TAKE_CAMERA = 1001;

	/**
	 * After an insert message, a selected upload toggle opens the upload screen for updateItem;
	 * otherwise the screen broadcasts completion and closes.
	 */
	private BroadcastMessageListener mDBInsertReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBInsertReceiver
			, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			if (mChkFileUpload.isSelected()) {
				reqestFileUpload();
			} else {
				gotoScanImageList();
			}
		}
	};

	/**
	 * Acts only once a save click has set updateItem; a message before that is ignored. The two
	 * save-file paths are read before setScanImageListItemTemp swaps the temp item for updateItem,
	 * and the temp image is then copied under the new name.
	 */
	private BroadcastMessageListener mDBModifyFileReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBModifyFileReceiver
			, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			if (updateItem != null) {
				Util.DeleteFileFromSdcard(mActivity, ScanImageManager.NC().getSaveImageFilePath());
				Util.DeleteFileFromSdcard(mActivity, ScanImageManager.NC().getSaveThumnailImageFilePath());

				ScanImageManager.NC().copyTempImageToFolder(mActivity, updateItem.saveFileInfo.getName());
				ScanImageManager.NC().setScanImageListItemTemp(updateItem);

				if (mChkFileUpload.isSelected()) {
					reqestFileUpload();
				} else {
					gotoScanImageList();
				}
			}
		}
	};

	/**
	 * Clone built on each save click in both modes; null until the first click. Both the modify
	 * listener and reqestFileUpload read it.
	 */
	ScanImageListItem updateItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DataStore.getLangaugeList().setLocale(mActivity.getBaseContext(), 0);
		setContentView(R.layout.ui_image_save);

		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.addListener(mDBInsertReceiver);
		mMessageReceiver.addListener(mDBModifyFileReceiver);

		mMessageReceiver.startReceive();

		mTxtFileName = (CEditText) findViewById(R.id.txt_filename);
		mTxtFileInfo1 = (TextView) findViewById(R.id.txt_fileinfo_1);
		mTxtFileInfo2 = (TextView) findViewById(R.id.txt_fileinfo_2);
		
		mTxtFileName.setSingleLine(true);
		mTxtFileName.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// Edit padding is 5dp on the left and 22dp on the right, converted to pixels for this
		// display.
		int padding = DisplayUtil.convertDiptoPix(getApplicationContext(), 5);
		int padding_right = DisplayUtil.convertDiptoPix(getApplicationContext(), 22);
		mTxtFileName.setEditPadding(padding, 0, padding_right, 0);
		DisplayUtil.AppTextSize textsize = DisplayUtil.getDefaultTextSize(this);

		mTxtFileName.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize.textfieldsize);

		mChkFileUpload = (Button) findViewById(R.id.chk_file_upload);
		mChkFileUpload.setOnClickListener(this);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		// Upload starts out selected, so a save leads to the upload screen unless the user clears
		// the toggle.
		mChkFileUpload.setSelected(true); //이미지 업로드 체크 디폴트로 설정

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Missing extras fall back to 0, so the info lines would read 0.00kb and 0x0.
		Intent intent = getIntent();
		float fileSize = intent.getFloatExtra("fileSize", 0F);
		int bitmapW = intent.getIntExtra("bitmapW", 0);
		int bitmapH = intent.getIntExtra("bitmapH", 0);

		// In modify mode the name field starts with the item's current name.
		if (ScanImageManager.NC().getScanMode().equals(ScanImageManager.SCAN_MODE_MODIFY_IMAGE)) {
			ScanImageListItem item = ScanImageManager.NC().getScanImageListItemTemp();
			mTxtFileName.setText(item.saveFileInfo.getName());
		}

		// The bitmap is only checked for null: the size lines are filled only when the temp image
		// loads, and the dimensions shown come from the extras. Example: fileSize 123.456 gives
		// "123.46kb".
		Bitmap bitmap = ImageUtil.loadBitmap(ScanImageManager.NC().getTempImagePath());

		String fileSizeStr = String.format("%.2fkb", fileSize);
		if (bitmap != null) {
			mTxtFileInfo1.setText(getString(R.string.scanimgsave_filesize) + " : " + fileSizeStr);
			mTxtFileInfo2.setText(getString(R.string.scanimgsave_imagesize) + " : " + bitmapW + "x" + bitmapH);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_prev :
				onBackPressed();
				break;
			case R.id.btn_save :
				String fileNmae = mTxtFileName.getText().toString();
				// Only an empty name is refused; a name of spaces passes this check.
				if (fileNmae.length() == 0) {
					CommonFun.showAlertMessage(this, getString(R.string.error), getString(R.string.scanimgsave_insert_filename));
					return;
				}
				else if (ScanImageManager.NC().getScanMode().equals(ScanImageManager.SCAN_MODE_CREATE_IMAGE)) {
					if (ScanImageManager.NC().isEqualToFileName(fileNmae)) {
						CommonFun.showAlertMessage(mActivity, getString(R.string.error),
								getString(R.string.scanimginquiry_exist_filename_insert_another_filename));
						return;
					}
				}
				// In modify mode the item's own name may stay, but another saved scan's name is refused.
				else if (ScanImageManager.NC().isEqualToFileName(ScanImageManager.NC().getScanImageListItemTemp(), fileNmae)) {
					CommonFun.showAlertMessage(mActivity, getString(R.string.error),
							getString(R.string.scanimginquiry_exist_filename_insert_another_filename));
					return;
				}

				// Edits go to the copy returned by ObjectClone; the temp item is replaced only
				// when the modify listener runs.
				if (ScanImageManager.NC().getScanMode().equals(ScanImageManager.SCAN_MODE_MODIFY_IMAGE)) {
					ScanImageListItem item = ScanImageManager.NC().getScanImageListItemTemp();
					updateItem = ScanImageListItem.ObjectClone(item);
					updateItem.saveFileInfo.setName(fileNmae);
					updateItem.setTitle(fileNmae);
					updateItem.setUpdateDateTime(new Date().toLocaleString());

					CommonFun.showProgressBar(mActivity, getString(R.string.scanimgsave_change_image));
					ScanImageManager.NC().requestModifiyFileItem(updateItem);

				} else {

					// A new item takes its original path from the temp item and its save folder
					// from the manager; update and upload dates start empty.
					ScanImageListItem item = new ScanImageListItem();

					item.orgFileInfo.setPath(ScanImageManager.NC().getScanImageListItemTemp().orgFileInfo.getPath());
					item.saveFileInfo.setPath(ScanImageManager.NC().getScanImageFolderPath());
					item.saveFileInfo.setName(fileNmae);

					item.setCreateDateTime(new Date().toLocaleString());
					item.setUpdateDateTime("");
					item.setUploadDateTime("");
					item.setTitle(fileNmae);
					item.setMessage("");

					// updateItem is cloned before the insert request so the insert listener can
					// build the upload path from it.
					updateItem = ScanImageListItem.ObjectClone(item);

					CommonFun.showProgressBar(mActivity, getString(R.string.scanimgsave_saving_image));
					ScanImageManager.NC().requestInsertItem(item);
					// The temp image is copied under the new name after the insert request has
					// been sent, in that order.
					ScanImageManager.NC().copyTempImageToFolder(mActivity, fileNmae);
				}
				break;

			case R.id.chk_file_upload :
				// The button's selected state works as a checkbox that flips on each press.
				if (mChkFileUpload.isSelected()) {
					mChkFileUpload.setSelected(false); //이미지 업로드 체크 해제
				} else {
					mChkFileUpload.setSelected(true); //이미지 업로드 체크 설정
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after super.onBackPressed, so the screen closes even if the base class
		// does not close it.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the listeners, so no logout or DB message reaches this screen after it is
		// destroyed.
		if (mMessageReceiver != null) {
			mMessageReceiver.stopReceive();
		}

		System.gc();
	}

	private void gotoScanImageList() {

		// The Handler posts to the calling thread; after 500 ms it broadcasts
		// EditModeCompleteReceiver and closes this screen.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The broadcast context is set to this activity's base context before the message
				// is built and sent.
				BroadcastMessageManager.getInstance().setBroadcastContext(getBaseContext());

				BroadcastMessageManager.GeneralBroadcastCreator creator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage message = creator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.EditModeCompleteReceiver);
				creator.getMessageSender().sendMessage(message);

				finish();
			}
		}, 500);
	}

	/**
	 * Sends a one-entry list holding the save path for updateItem under the key "filenames".
	 */
	private void reqestFileUpload() {
		ArrayList<String> fileNames = new ArrayList<String>();
		String fileName = ScanImageManager.NC().getSaveImageFilePath(updateItem);
		fileNames.add(fileName);
		Intent intent = new Intent(UIImageSaveFile.this, UIUploadProcessList.class);
		intent.putStringArrayListExtra("filenames", fileNames);
		// This request code is the one onActivityResult checks.
		startActivityForResult(intent, DataStore.RequestCode.FileUploadList);
	}

	/**
	 * 업로드 화면 종료 후 발생 이벤트
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent returns here, so the screen stays open and no completion is
		// broadcast.
		if (data == null)
			return;

		Log.d(Tag, "requestCode : " + requestCode);
		Log.d(Tag, "upload_result : " + data.getStringExtra("upload_result"));
		// Only the upload screen's request code leads on to the completion broadcast; the
		// upload_result value is logged but not checked.
		if (requestCode == DataStore.RequestCode.FileUploadList) {
			gotoScanImageList();
		}
	}
}
