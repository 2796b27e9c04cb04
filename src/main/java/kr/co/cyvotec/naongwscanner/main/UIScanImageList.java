/*
 * Shows the saved scan images held by the shared ScanImageManager list and lets the user capture,
 * search, check, upload or delete them. onCreate registers broadcast listeners, binds the adapter
 * straight to the manager's list and asks the manager to reload. The reload, delete and
 * edit-complete listeners then refresh the placeholder, edit mode and adapter. Two flags drive the
 * layout: mIsEditable, which toggles checkbox mode, and mIsRequestScanImageSelectMode, which is
 * read once from the launch intent. When that selection flag is set, tapping an item or finishing
 * edit mode returns file paths to the caller through setResult and then closes the screen.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.common.NALog;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.upload.FileUploadManager;
import kr.co.cyvotec.naongwscanner.upload.UIUploadProcessList;
import kr.co.cyvotec.naongwscanner.views.CustomSearchEdit;
import kr.co.cyvotec.util.Util;

/**
 * The layout methods read both flags, so any change to either flag must be followed by a call to
 * setEditModeLayout, or the visible buttons will no longer match the mode.
 */
public class UIScanImageList extends BaseActivity implements View.OnClickListener {
	private static final String Tag = "UIScanImageList" ;
	
	/**
	 * Holds the base context captured in onCreate; the upload intent is built with it.
	 */
	private Context mContext = null ;
	/**
	 * The adapter is built on the manager's list, not on this one; this list is only cleared in
	 * onDestroy.
	 */
	private List<ScanImageListItem> mArrScanImageList = new ArrayList<ScanImageListItem>();
	private ScanImageListAdapter mScanImageListAdapter = null;
	
	private ListView mListView = null;
	private CustomSearchEdit mTxtSearchFiled ;
	private boolean mIsEditable = false;
	/**
	 * Position of the last tapped row, passed to UIImageInquiry as "selectedListIndex".
	 */
	private int mSelectedListIndex;

	private Button mBtnTopLogout;
	private Button mBtnTopSetting;
	private Button mBtnBottomTakePicture;
	private Button mBtnBottomTakeCamera;
	private Button mBtnBottomEdit;
	private Button mBtnBottomUpload;
	private Button mBtnBottomDelete;
	private ImageView mImgBicNoImage;

	/**
	 * Set only by setLoginFromGWMobile when the launch intent carries cmd "requestScanImageFile";
	 * it hides the capture, upload and delete buttons and makes row taps return a result.
	 */
	private boolean	mIsRequestScanImageSelectMode = false;

	/**
	 * Listeners must be added before startReceive in onCreate; receiving is stopped in onDestroy.
	 */
	private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);

	/**
	 * A logout broadcast closes this screen.
	 */
	private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout,
			BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};

	private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit,
			BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};

	/**
	 * Edit mode hides both capture buttons and shows upload and delete, except in selection mode;
	 * normal mode hides upload and delete and shows the capture buttons, again except in selection
	 * mode. In selection mode, therefore, the edit button is the only one of these five that stays
	 * visible in both states.
	 */
	public void setEditModeLayout(boolean isEditModeLayout) {
		if (isEditModeLayout) {
			if(mIsRequestScanImageSelectMode)
			{
				mBtnBottomUpload.setVisibility(Button.GONE);
				mBtnBottomDelete.setVisibility(Button.GONE);
			}
			else
			{
				mBtnBottomUpload.setVisibility(Button.VISIBLE);
				mBtnBottomDelete.setVisibility(Button.VISIBLE);
			}

			mBtnBottomTakePicture.setVisibility(Button.GONE);
			mBtnBottomTakeCamera.setVisibility(Button.GONE);
			mBtnBottomEdit.setBackgroundResource(R.drawable.btn_bottom_list_edit_done);
		}
		else
		{
			if(mIsRequestScanImageSelectMode)
			{
				mBtnBottomTakePicture.setVisibility(Button.GONE);
				mBtnBottomTakeCamera.setVisibility(Button.GONE);
			}
			else
			{
				mBtnBottomTakePicture.setVisibility(Button.VISIBLE);
				mBtnBottomTakeCamera.setVisibility(Button.VISIBLE);
			}
			mBtnBottomUpload.setVisibility(Button.GONE);
			mBtnBottomDelete.setVisibility(Button.GONE);
			mBtnBottomEdit.setBackgroundResource(R.drawable.btn_bottom_edit);
		}
	}

	/**
	 * Search mode leaves edit mode and hides both bars. The field is cleared on entry and on exit.
	 */
	public void setSearchModeLayout(boolean isSearchModeLayout) {
		if (isSearchModeLayout) {
			mIsEditable = false;
			// Edit mode is forced off so no checkboxes show while searching.
			setEditModeLayout(false);
			mScanImageListAdapter.setEditable(mIsEditable);
			mScanImageListAdapter.notifyDataSetChanged();
			// The hidden top bar is the only record of search mode; onBackPressed tests LLTop to
			// detect it.
			findViewById(R.id.LLTop).setVisibility(View.GONE);
			findViewById(R.id.LLBottom).setVisibility(View.GONE);

			mTxtSearchFiled.setText("");
			mTxtSearchFiled.getEditText().setCursorVisible(true);
			mTxtSearchFiled.showKeyboard(getBaseContext());
		}
		else
		{
			findViewById(R.id.LLTop).setVisibility(View.VISIBLE);
			findViewById(R.id.LLBottom).setVisibility(View.VISIBLE);

			mTxtSearchFiled.setText("");
			mTxtSearchFiled.getEditText().setCursorVisible(false);
			mTxtSearchFiled.closeKeyboard(getBaseContext());
		}
	}

	/**
	 * The placeholder and the list are never visible at the same time.
	 */
	public void setNoImageLayout(boolean isNoImage)
	{
		if(isNoImage)
		{
			mImgBicNoImage.setVisibility(ImageView.VISIBLE);
			mListView.setVisibility(ListView.GONE);
		}
		else
		{
			mImgBicNoImage.setVisibility(ImageView.GONE);
			mListView.setVisibility(ListView.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DataStore.getLangaugeList().setLocale(this.getBaseContext(), 0);
		setContentView(R.layout.ui_scan_image_list);
		mContext = getBaseContext() ;
		mFileUploadManager = new FileUploadManager(mActivity);

		// Must run before setEditModeLayout below, which reads the selection flag this call sets.
		setLoginFromGWMobile();
		// Listener fields declared further down are already initialised here, because field
		// initialisers run before onCreate.
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.addListener(mDBReloadReceiver);
		mMessageReceiver.addListener(mDBDeleteReceiver);
		mMessageReceiver.addListener(mEditModeCompleteReceiver);
		mMessageReceiver.startReceive();

		mListView = (ListView) findViewById(R.id.listVew);
		mTxtSearchFiled = (CustomSearchEdit) findViewById(R.id.customEdit1);
		mBtnTopLogout = (Button) findViewById(R.id.btn_logout);
		mBtnTopSetting = (Button) findViewById(R.id.btn_setting);
		mBtnBottomTakePicture = (Button) findViewById(R.id.btn_take_picture);
		mBtnBottomTakeCamera = (Button) findViewById(R.id.btn_take_camera);
		mBtnBottomEdit = (Button) findViewById(R.id.btn_edit);
		mBtnBottomUpload = (Button) findViewById(R.id.btn_upload);
		mBtnBottomDelete = (Button) findViewById(R.id.btn_delete);
		mImgBicNoImage = (ImageView) findViewById(R.id.img_big_noimage);

		mBtnTopLogout.setOnClickListener(this);
		mBtnTopSetting.setOnClickListener(this);
		mBtnBottomTakePicture.setOnClickListener(this);
		mBtnBottomTakeCamera.setOnClickListener(this);
		mBtnBottomEdit.setOnClickListener(this);
		mBtnBottomUpload.setOnClickListener(this);
		mBtnBottomDelete.setOnClickListener(this);

		mBtnBottomUpload.setVisibility(View.GONE);
		mBtnBottomDelete.setVisibility(View.GONE);

		// The adapter wraps the manager's live list, so changes the manager makes show up once
		// notifyDataSetChanged is called.
		mScanImageListAdapter = new ScanImageListAdapter(this, R.layout.scan_image_list_item, ScanImageManager.NC().getScanImageList());
		mListView.setAdapter(mScanImageListAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnItemLongClickListener(mOnItemLongClickListener);

		mListView.setDivider(new ColorDrawable(0xFFCBCACA));
		mListView.setDividerHeight(1);

		// Keeps the soft keyboard hidden when the screen opens, even though the search field is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setSearchModeLayout(false);

		mTxtSearchFiled.setHint(getString(R.string.scanimglist_input_keyword));

		// A tap on the field empties the manager's list and enters search mode; the list stays
		// empty until a search is submitted or back triggers a reload.
		mTxtSearchFiled.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanImageManager.NC().removeAllScanImageListItem();
				setSearchModeLayout(true);
			}
		});
		mTxtSearchFiled.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		mTxtSearchFiled.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				boolean isRet = false;
				// Only the search IME action is handled; returning false for other actions leaves
				// them unconsumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					ScanImageManager.NC().removeAllScanImageListItem();
					String searchFiledString = mTxtSearchFiled.getText().toString();
					// The raw field text is passed unchanged as the query.
					ScanImageManager.NC().requestSearchItem(searchFiledString);
					isRet = true;
				}
				return isRet;
			}
		});
		mIsEditable = false;

		setEditModeLayout(mIsEditable);
		// The placeholder stays up until the reload listener finds at least one item; that
		// listener is the only code that hides it.
		setNoImageLayout(true);

		CommonFun.showProgressBar(mActivity, getString(R.string.scanimglist_loading));
		ScanImageManager.NC().requestReloadItems();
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
		
		// Stopping the receiver keeps the listeners from calling finish or touching views after
		// destruction.
		if(mMessageReceiver != null) {
			mMessageReceiver.stopReceive();
		}

		if (mArrScanImageList != null)
			mArrScanImageList.clear();

		if (mScanImageListAdapter != null)
			mScanImageListAdapter.bitmapRecycle();
		// The manager is a shared singleton, so its list would otherwise outlive this screen.
		ScanImageManager.NC().removeAllScanImageListItem();


		mListView = null;
		System.gc();
	}

	/**
	 * Only the "cmd" extra changes state; a missing intent, a missing cmd or any other value
	 * leaves normal mode.
	 */
	private void setLoginFromGWMobile()
	{
		Intent intent = getIntent();
		if (intent == null)  return;


		String cmd = intent.getStringExtra("cmd");
		String fromPackageName = intent.getStringExtra("fromPackageName");
		String userId = intent.getStringExtra("userId");
		String userPassword = intent.getStringExtra("userPw");
		String param3 = intent.getStringExtra("param3");

		if (cmd == null) return;

		if (cmd.equals("requestScanImageFile"))
		{
			mIsRequestScanImageSelectMode = true;
		}

	}

    @Override
    public void onClick(View v)
    {
    	// These request codes must match the branches in onActivityResult.
    	switch (v.getId()) {                                 
            case R.id.btn_take_picture:
                mFileUploadManager.takePicture(DataStore.RequestCode.TAKE_IMAGE);
             break;

            case R.id.btn_take_camera:
                mFileUploadManager.takeCamera(DataStore.RequestCode.TAKE_CAMERA);
            break;

            case R.id.btn_upload:
            	showUploadFileAlertDialog();
              break;
      
            case R.id.btn_delete:
            	showDeleteListItemAlertDialog();
            	break;  
            	
            case R.id.btn_edit:
	        	// Leaving edit mode in selection mode collects the saved paths of checked items in
	        	// list order and returns them through putScanImageList. For example, with rows 0
	        	// and 2 checked, two paths are returned; with none checked, an empty list is still
	        	// returned with RESULT_OK.
	        	if(mIsEditable)
	        	{
	        		mIsEditable = false;
	        		
	        		if(mIsRequestScanImageSelectMode)
	        		{
						ArrayList<String> arrTemp = new ArrayList<String>();
	        			int size = ScanImageManager.NC().getScanImageList().size();
	        			for(int i = 0 ; i < size ; i++)
	        			{
	        				ScanImageListItem item = ScanImageManager.NC().getScanImageList().get(i);
	        				
	        				if(item.isChecked)
	        				{
								String saveImageFilePath = ScanImageManager.NC().getSaveImageFilePath(item);
								arrTemp.add(saveImageFilePath);
	        				}
	        			}
						putScanImageList(arrTemp);
	        		}
	        	}
	        	else
	        	{
	        		mIsEditable = true;
	        	}
	        	
	        	// These layout updates still run after putScanImageList has called finish.
	        	setEditModeLayout(mIsEditable);
	        	mScanImageListAdapter.setEditable(mIsEditable);
	        	mScanImageListAdapter.notifyDataSetChanged();
           	break;
            
            case R.id.btn_logout:
            	CommonFun.showAppLogoutDlg(mActivity);
            break;

            case R.id.btn_setting:
                startActivity(new Intent(mActivity, UIConfig.class));
            break;
    	}
    }

    static String mFilePath;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
        @Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			int iLength = ScanImageManager.NC().getScanImageList().size();
			mSelectedListIndex = position;
			// The item is stored as the manager's temporary item before the file check, so it is
			// set even when the file turns out to be missing.
			ScanImageListItem item = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
			ScanImageManager.NC().setScanImageListItemTemp(item);
			// A missing file only shows an alert: no result is returned and no viewer is opened.
			if(Util.IsFileExist(mActivity, item.saveFileInfo.getFullPath()) == false)
			{
				CommonFun.showAlertMessage(mActivity,getString(R.string.Information),getString(R.string.scanimginquiry_org_filename_deleted_or_notexist));
			}
			else
			{	
				Log.d(Tag, "OnItemClickListener "+position + " : " + item.title) ;
				if (mIsRequestScanImageSelectMode)
				{

					ArrayList<String> arrTemp = new ArrayList<String>();
					String saveImageFilePath = ScanImageManager.NC().getSaveImageFilePath(item);
					arrTemp.add(saveImageFilePath);

					// Under scoped storage, the single file is copied into Downloads and returned
					// as a content URI; otherwise, its plain path is returned in a one-element
					// list.
					if (ConstStore.isScopedStorage) {
						putScanImageListForApi29(saveImageFilePath);
					} else {
						putScanImageList(arrTemp);
					}

				}
				else
				{
					// In normal mode, the viewer opens at the tapped position.
					Intent intent = new Intent(mActivity, UIImageInquiry.class);
					intent.putExtra("selectedListIndex", mSelectedListIndex);
					startActivity(intent);
				}

				// Also runs in selection mode, after finish has already been called.
				mTxtSearchFiled.closeKeyboard(getBaseContext());
            }
        }
	};
	
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
        @Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Long press only logs the item; returning false leaves the event unconsumed.
			ScanImageListItem item = ScanImageManager.NC().getScanImageList().get(position);
			Log.d(Tag, "OnItemLongClickListener "+position + " : " + item.title) ;
			
			return false;
        }
	};

	/**
	 * Created in onCreate before any click can reach onClick.
	 */
	FileUploadManager mFileUploadManager = null ;
	/**
	 * Rebuilt each time an upload is confirmed.
	 */
	ArrayList<String> mArrUploadFile = null ;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result of the upload screen (FileUploadList) is only checked for null. TAKE_IMAGE needs
		// returned data. TAKE_CAMERA is gated on RESULT_OK instead, and its intent may be null.
		if (requestCode == DataStore.RequestCode.FileUploadList) {
			if (intent == null)	return ;

		} else if (requestCode == DataStore.RequestCode.TAKE_IMAGE) {
			if (intent == null) return ;
			// Both the request code and the result code are passed through, so the manager can
			// check whether the picker succeeded.
			mFileUploadManager.processTakePicture(requestCode, resultCode, intent);

		} else if (requestCode == DataStore.RequestCode.TAKE_CAMERA) {
			if (resultCode == RESULT_OK) {
				mFileUploadManager.processTakeCamera(requestCode, resultCode, intent);
			}
		}
	}

	public void showDeleteListItemAlertDialog() {

		// Zero checked items shows an error whose OK button does nothing; otherwise a Yes/No
		// confirmation is shown.
		if (mScanImageListAdapter.getCheckedCount() == 0) {
			
			new NewAlertDialogBuilder(UIScanImageList.this)
			.setTitle(getString(R.string.error))
			.setMessage(getString(R.string.scanimglist_checking_deletelist))
			.setIcon(R.drawable.pop_error)
			.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		} else {
			new NewAlertDialogBuilder(UIScanImageList.this)
			.setTitle(getString(R.string.Information))
			.setMessage(getString(R.string.scanimglist_delete_selectedlist_ok))
			.setIcon(R.drawable.pop_confirm)
			.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress bar is shown before the delete request; this method does not
					// dismiss it.
					CommonFun.showProgressBar(mActivity, getString(R.string.scanimglist_loading));
					ScanImageManager.NC().requestDeleteItems();
				}
			})
			.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
	}

	/**
	 * Uses the same check for an empty selection. A confirmed upload sends the saved paths of
	 * checked items, in list order, as "filenames" with request code FileUploadList.
	 */
	public void showUploadFileAlertDialog() {

		if (mScanImageListAdapter.getCheckedCount() == 0) {
			
			new NewAlertDialogBuilder(UIScanImageList.this)
			.setTitle(getString(R.string.error))
			.setMessage(getString(R.string.scanimglist_checking_uploadlist))
			.setIcon(R.drawable.pop_error)
			.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		} else {
			new NewAlertDialogBuilder(UIScanImageList.this)
			.setTitle(getString(R.string.Information))
			.setMessage(getString(R.string.scanimglist_groupware_upload_ok))
			.setIcon(R.drawable.pop_confirm)
			.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Checked items are read when Yes is pressed, not when the dialog opens.
					mArrUploadFile = new ArrayList<String>();
					int size = ScanImageManager.NC().getScanImageList().size();
					for(int i = 0 ; i < size ; i++)
					{
						ScanImageListItem item = ScanImageManager.NC().getScanImageList().get(i);
						if(item.getIsChecked())
						{
							String saveImageFilePath = ScanImageManager.NC().getSaveImageFilePath(item);
							mArrUploadFile.add(saveImageFilePath);
						}
					}

					// Built with the base context, but started for a result on this activity, so
					// the reply arrives in onActivityResult.
					Intent intent = new Intent(mContext, UIUploadProcessList.class);
					intent.putStringArrayListExtra("filenames", mArrUploadFile);
					startActivityForResult(intent, DataStore.RequestCode.FileUploadList);
				}
			})
			.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
	}
	
	private BroadcastMessageListener mEditModeCompleteReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.EditModeCompleteReceiver,
			BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message) {
			BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage genericMessage = (BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage) message;

			// Reloads without showing a progress bar, unlike the delete listener.
			ScanImageManager.NC().requestReloadItems();
		}
	};

	private BroadcastMessageListener mDBDeleteReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBDeleteReceiver,
			BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message) {
			BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage genericMessage = (BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage) message;

			// Shows the progress bar and then reloads the list.
			CommonFun.showProgressBar(mActivity, getString(R.string.scanimglist_loading));
			ScanImageManager.NC().requestReloadItems();
		}
	};
	private BroadcastMessageListener mDBReloadReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBReloadReceiver,
			BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message) {
			// After a reload that leaves zero items, the placeholder replaces the list; with one
			// or more items, the list shows again.
			if(ScanImageManager.NC().getScanImageList().size()>0)
			{
				setNoImageLayout(false);
			}
			else
			{
				setNoImageLayout(true);
			}

			// Every reload leaves edit mode, so the checkbox layout and the buttons reset
			// together.
			mIsEditable = false;

			setEditModeLayout(mIsEditable);
			mScanImageListAdapter.setEditable(mIsEditable);
			mScanImageListAdapter.notifyDataSetChanged();
		}
	};
	


	@Override
	public void onBackPressed() {
		
		// Back unwinds one level at a time: edit mode first, then search mode, and only then does
		// it close the screen.
		if(mIsEditable)
		{
			mIsEditable = false;
			setEditModeLayout(mIsEditable);			
			mScanImageListAdapter.setEditable(mIsEditable);
			mScanImageListAdapter.notifyDataSetChanged();
		}
		else
		{
			if(findViewById(R.id.LLTop).getVisibility() == View.GONE)
			{
				// Search mode emptied the manager's list, so the full list is reloaded before the
				// bars come back.
				ScanImageManager.NC().requestReloadItems();
				setSearchModeLayout(false);
			}
			else
			{
				if(mIsRequestScanImageSelectMode)
				{
					// In selection mode, the caller receives RESULT_CANCELED with no data.
					setResult(Activity.RESULT_CANCELED, null);
				}
				finish();
			}

		}
	}

	/**
	 * Returns RESULT_OK with cmd "requestScanImageFile", this package name and the given paths
	 * under "uploadUrls", then finishes.
	 */
	public void putScanImageList(ArrayList<String> filePaths){

		Intent returnIntent = new Intent();
		returnIntent.putExtra("cmd", "requestScanImageFile");
		returnIntent.putExtra("fromPackageName", getPackageName());
		returnIntent.putStringArrayListExtra("uploadUrls", filePaths);

		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Copies one image into a Downloads subfolder through MediaStore and returns the copy's path.
	 * It also returns a FileProvider content URI for the source file in "uriList", and read
	 * permission on that URI is granted to the receiving package first.
	 */
	public void putScanImageListForApi29(String path){
		NALog.log("putScanImageListForApi29()");
		NALog.log("path : " + path);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("cmd", "requestScanImageFile");
		returnIntent.putExtra("fromPackageName", getPackageName());


		// Takes the text after the last '/', so "/a/b/x.jpg" gives "x.jpg"; a path with no '/'
		// gives the whole string, because lastIndexOf returns -1 and the substring starts at 0.
		String fileName = path.substring( path.lastIndexOf("/")+1, path.length() ) ;
		File f = new File(path);
		Uri uri = FileProvider.getUriForFile(this, "com.aj.gw.scanner.provider", f);
		String mimeType = null;
		try {
			// The MIME type is derived from the URL-encoded content URI string; an encoding
			// failure falls back to an empty type.
			mimeType = Util.getMimeType(URLEncoder.encode(uri.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mimeType = "";
		}

		NALog.log("path : " + path);
		NALog.log("fileName : " + fileName);
		NALog.log("f : " + f);
		NALog.log("uri : " + uri);
		NALog.log("mimeType : " + mimeType);

		// Built to match the RELATIVE_PATH used in saveFileToMediaStore, so it names the file the
		// copy should become.
		String newPath = Environment.getExternalStorageDirectory().toString()+"/"+Environment.DIRECTORY_DOWNLOADS+"/AJScanner/" + fileName;
		File f2 = new File(newPath);
		// Any existing file with the same name is removed first, so the new entry can use the name
		// that newPath assumes.
		if (f2.exists()) {
			NALog.log("find tempF : " + f2);
			f2.delete();
		}

		// A failed copy leaves newPath out of "uploadUrls", so no path to a missing file is returned.
		Uri copied = saveFileToMediaStore(f, f.getName(), mimeType);
		NALog.log("newPath : " + newPath);

		ArrayList<String> paths = new ArrayList<>();
		if (copied != null)
			paths.add(newPath);
		returnIntent.putStringArrayListExtra("uploadUrls", paths);

		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(uri);
		// The grant is made before the URI is returned, so the receiving package can read it.
		getApplicationContext().grantUriPermission("kr.co.cyvotec.naongw", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

		returnIntent.putParcelableArrayListExtra("uriList", uris);


		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	class RecentSaveFileSort implements Comparator<File>{
		@Override
		public int compare(File f1, File f2) {
			// Orders files by lastModified, newest first: with f1 = 1000 and f2 = 2000, the result
			// is 1000, which is positive, so f2 sorts ahead of f1.
			return (int)(f2.lastModified() - f1.lastModified());
		}
	}

	/**
	 * Inserts a Downloads entry under the subfolder, streams the source file into it in 4096-byte
	 * chunks and then clears IS_PENDING. It returns null if the insert yields no URI or if the
	 * copy fails.
	 */
	private Uri saveFileToMediaStore(File sourceFile, String fileName, String mimeType) {
		NALog.log("saveFileToMediaStore()");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
		values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
		values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+"/AJScanner");
		// While IS_PENDING is 1, MediaStore hides the entry from other apps until the write
		// finishes.
		values.put(MediaStore.Downloads.IS_PENDING, 1);
		NALog.log("values : " + values);

		ContentResolver resolver = getContentResolver();
		Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

		if (uri != null) {
			// The descriptor and both streams are closed on every path; a failed copy removes the
			// pending entry.
			try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "w", null);
				FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
				FileInputStream inputStream = new FileInputStream(sourceFile)) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}

				// The values are cleared so that the update changes only IS_PENDING and leaves the
				// name and path alone.
				values.clear();
				values.put(MediaStore.Downloads.IS_PENDING, 0);
				resolver.update(uri, values, null, null);

				NALog.log("new uri : " + uri);
				return uri;
			} catch (Exception e) {
				NALog.log(e.toString());
				resolver.delete(uri, null, null);
				return null;
			}
		}
		return null;
	}
}
