/*
 * Shows one image from the shared scan image list at a chosen position, with wrap-around
 * previous/next browsing, delete, upload, edit, rename and extra picture/camera actions. onCreate
 * registers broadcast listeners and wires the buttons, and the first window focus change reads the
 * position from the intent and draws the image. User actions go to ScanImageManager as requests,
 * and the results come back as broadcasts that the listeners turn into screen updates or closing.
 * A rename runs as a chain: the dialog stores a renamed clone in updateItem, the modify broadcast
 * applies it and asks for a reload, and the reload broadcast redraws from the manager's inquiry
 * item. mSelectedListIndex, the manager's inquiry item and updateItem are the state these steps
 * share.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.upload.FileUploadManager;
import kr.co.cyvotec.naongwscanner.upload.UIUploadProcessList;
import kr.co.cyvotec.naongwscanner.views.ImgViewTouch;
import kr.co.cyvotec.util.Util;

/**
 * All buttons and the file name text share this activity as click listener, and onClick dispatches
 * on the view id.
 */
public class UIImageInquiry extends BaseActivity implements View.OnClickListener {

    private static final String Tag = "UIImageInquiry";

    // selected file path.
    static String mFilePath;
    /**
     * Holds every listener added in onCreate; it delivers messages only after startReceive and
     * stops in onDestroy.
     */
    private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);
    /**
     * A logout closes this screen, since the image list belongs to the session.
     */
    private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
        @Override
        public void onReceive(BroadcastMessage message) {
            finish();
        }
    };


    /**
     * An application exit broadcast closes this screen along with the rest of the app.
     */
    private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {

        @Override
        public void onReceive(BroadcastMessage message) {

            finish();

        }
    };

    /**
     * 스캔모드가 '선택이미지수정'을 하고, 편집을 마치면 화면을 닫는다.
     */
    private BroadcastMessageListener mEditModeCompleteReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.EditModeCompleteReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {

        @Override
        public void onReceive(BroadcastMessage message) {

            finish();

        }
    };

    /***
     * DB 업데이트 성공시, 처리해야되는 부분
     */
    private BroadcastMessageListener mDBModifyFileNameReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBModifyFileNameReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {

        @Override
        public void onReceive(BroadcastMessage message) {
            // updateItem is only non-null once the rename dialog has built a renamed clone, so
            // unrelated modify broadcasts change nothing before that.
            if (updateItem != null) {
                // The list entry at the current index still carries the old name, and renameImage
                // receives it together with the new name from the clone.
                ScanImageListItem oldItem = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
                ScanImageManager.NC().renameImage(oldItem, updateItem.saveFileInfo.getName());
                // The clone becomes the inquiry item, so the reload listener's
                // updateImageView(true) and the title show the new name rather than the list
                // entry.
                ScanImageManager.NC().setScanImageListItemTempForInquriy(updateItem);
                ScanImageManager.NC().requestReloadItems();
            }
        }
    };


    /**
     * 데이터 베이스 모든 아이템이 리로드 되었을때 동작.
     * - 파일명을 변경한 경우 화면을 갱신한다.
     */


    private BroadcastMessageListener mDBReloadReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBReloadReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {

        @Override
        public void onReceive(BroadcastMessage message) {

            // Reads the inquiry item set by the modify listener instead of the list entry, then
            // refreshes the title and confirms the rename with a toast.
            if (updateItem != null) {
                updateImageView(true);
                updateTopTitleInfo();
                CommonFun.showToastLongCenter(mActivity, getString(R.string.scanimginquiry_filename_modified));
            }
        }
    };

    /**
     * The shown item has been removed from the database, so the screen confirms with a toast and
     * closes instead of trying to redraw.
     */
    private BroadcastMessageListener mDBDeleteReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.DBDeleteReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {

        @Override
        public void onReceive(BroadcastMessage message) {

            CommonFun.showToastLongCenter(mActivity, getString(R.string.scanimginquiry_image_deleted));

            finish();
        }
    };


    // Buttons.
    private Context mContext;
    private Button mBtnTopClose;
    private Button mBtnTopDelete;
    private Button mBtnBottomMore;
    private Button mBtnBottomPrev;
    private Button mBtnBottomNext;
    private Button mBtnBottomModify;
    private Button mBtnBottomUpload;

    private ImgViewTouch mImgViewTouch;

    private TextView mTxtFileName;

    private TextView mTxtNaviInfo;

    /**
     * Zero-based position in the manager's list; taken from the "selectedListIndex" extra (default
     * 0) and kept in range by the wrap-around in next/prev.
     */
    private int mSelectedListIndex;

    /**
     * Renamed copy of the shown item; set by the rename dialog and read by the modify and reload
     * listeners.
     */
    ScanImageListItem updateItem;


    /**
     * Only registers listeners and binds views; the image itself is loaded on the first window
     * focus change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        // 타이틀바 제거
        // The language is applied before setContentView, so the layout is inflated after the
        // locale change.
        DataStore.getLangaugeList().setLocale(mActivity.getBaseContext(), 0);
        setContentView(R.layout.ui_image_inquiry);

        mContext = this.getBaseContext();
        // Created here because both the "more" dialog and onActivityResult go through this manager
        // for picture and camera requests.
        mFileUploadManager = new FileUploadManager(mActivity);


        mMessageReceiver.addListener(mLogoutReceiver);
        mMessageReceiver.addListener(mApplicationExitReceiver);
        mMessageReceiver.addListener(mEditModeCompleteReceiver);

        mMessageReceiver.addListener(mDBModifyFileNameReceiver);
        mMessageReceiver.addListener(mDBReloadReceiver);
        mMessageReceiver.addListener(mDBDeleteReceiver);

        // Started after all six listeners are added, so none of them misses a message from the
        // moment receiving begins.
        mMessageReceiver.startReceive();


        mBtnTopClose = (Button) findViewById(R.id.btn_top_close);
        mBtnTopDelete = (Button) findViewById(R.id.btn_top_delete);
        mBtnBottomMore = (Button) findViewById(R.id.btn_bottom_more);
        mBtnBottomPrev = (Button) findViewById(R.id.btn_bottom_prev);
        mBtnBottomNext = (Button) findViewById(R.id.btn_bottom_next);
        mBtnBottomModify = (Button) findViewById(R.id.btn_bottom_modify);
        mBtnBottomUpload = (Button) findViewById(R.id.btn_bottom_upload);
        mImgViewTouch = (ImgViewTouch) findViewById(R.id.imgViewTouch1);
        mTxtFileName = (TextView) findViewById(R.id.txt_file_name);
        mTxtNaviInfo = (TextView) findViewById(R.id.txt_navi_info);


        mBtnTopClose.setOnClickListener(this);
        mBtnTopDelete.setOnClickListener(this);
        mBtnBottomMore.setOnClickListener(this);
        mBtnBottomPrev.setOnClickListener(this);
        mBtnBottomNext.setOnClickListener(this);
        mBtnBottomModify.setOnClickListener(this);
        mBtnBottomUpload.setOnClickListener(this);
        mTxtFileName.setOnClickListener(this);

    }


    /**
     * Set on the first focus change so the intent index and initial image are read only once.
     */
    boolean isWindowInit = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes again whenever a dialog or another activity covers and uncovers this one;
        // without the guard each return would reset the index to the intent value.
        if (isWindowInit == true) {
            return;
        }
        isWindowInit = true;
        mSelectedListIndex = getIntent().getIntExtra("selectedListIndex", 0);


        updateImageView(false);
        updateTopTitleInfo();


    }

    /**
     * Keeps the bitmap decoded from the file so bitmapRecycle can free it before the next image is
     * decoded.
     */
    Bitmap bitmapBuff = null;

    private boolean mIsEditable = false;

    /**
     * Takes either the list entry at mSelectedListIndex or, with isTempItem true, the manager's
     * inquiry item, and makes it the inquiry item that updateTopTitleInfo and the rename dialog
     * read; call it before updateTopTitleInfo.
     */
    public void updateImageView(boolean isTempItem) {
        ScanImageListItem sl = null;
        if (isTempItem == true) {
            sl = ScanImageManager.NC().getScanImageListItemTempForInquriy();
        } else {
            sl = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
        }


        String imgPath = sl.saveFileInfo.getFullPath();
        // The inquiry item is set before the file check, so title and rename follow the current
        // position even when the file is missing.
        ScanImageManager.NC().setScanImageListItemTempForInquriy(sl);

        ImageUtil.debugMemInfoPrint();
        // The previous bitmaps are released before decoding, so two full images are not held in
        // memory at once.
        bitmapRecycle();
        ImageUtil.debugMemInfoPrint();

        // A missing file shows the placeholder and returns early, skipping initDraw and the button
        // update below, so the buttons keep their previous state.
        if (Util.IsFileExist(mContext, imgPath) == false) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_no_img);
            mImgViewTouch.setImageBitmap(bitmap);
            return;
        }

        Bitmap bitmap = bitmapBuff = BitmapFactory.decodeFile(imgPath);
        mImgViewTouch.setImageBitmap(bitmap);
        mImgViewTouch.initDraw();

        // 버튼 제어.
        if (ScanImageManager.NC().getScanImageList().size() > 1) {
            // With two or more items both navigation buttons stay usable, since next and prev wrap
            // around the list.
            mBtnBottomNext.setEnabled(true);
            mBtnBottomPrev.setEnabled(true);
        } else {
            //선택당 자료가 1개라면 Next || Prev 버튼 비활성화 처리 한다.
            mBtnBottomNext.setEnabled(false);
            mBtnBottomPrev.setEnabled(false);
            // Alpha runs from 0 to 255, so 50 dims the disabled buttons to about a fifth of full
            // opacity.
            mBtnBottomNext.getBackground().setAlpha(50);
            mBtnBottomNext.invalidate();
            mBtnBottomPrev.getBackground().setAlpha(50);
            mBtnBottomPrev.invalidate();
        }

    }

    /**
     * 파일명과 이미지목록에서 몇번째인지 표시한다
     */
    private void updateTopTitleInfo() {

        // The name comes from the inquiry item, which after a rename holds the new name while the
        // list may not yet.
        ScanImageListItem sl = ScanImageManager.NC().getScanImageListItemTempForInquriy();
        int totSize = ScanImageManager.NC().getScanImageList().size();
        mTxtFileName.setText(sl.getSaveFileInfo().getName());
        mTxtFileName.setSingleLine(true);
        mTxtFileName.setEllipsize(TextUtils.TruncateAt.END);

        // Shows the position one-based: index 2 in a list of 5 gives "(3/5)".
        String title = String.format("(%d/%d)", mSelectedListIndex + 1, totSize);
        mTxtNaviInfo.setText(title);

    }

    /**
     * Advances and wraps to the first item: with 5 items, index 4 becomes 5, which is not below 5,
     * so it resets to 0.
     */
    private void setNextImageItem() {
        int totSize = ScanImageManager.NC().getScanImageList().size();

        ++mSelectedListIndex;

        if (mSelectedListIndex >= totSize) {
            mSelectedListIndex = 0;
        }

        updateImageView(false);

        updateTopTitleInfo();
    }

    /**
     * Steps back and wraps to the last item: with 5 items, index 0 becomes -1 and is set to 4.
     */
    private void setPrevImageItem() {
        int totSize = ScanImageManager.NC().getScanImageList().size();


        --mSelectedListIndex;
        if (mSelectedListIndex < 0) {
            mSelectedListIndex = totSize - 1;
        }

        updateImageView(false);


        updateTopTitleInfo();
    }


    /**
     * Tapping the file name opens the same rename dialog as the third entry of the "more" dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_top_close:
                finish();
                break;
            case R.id.btn_top_delete:
                showDeleteListItemAlertDialog();
                break;
            case R.id.btn_bottom_more:
                showMoreAlertDialog();
                break;
            case R.id.btn_bottom_upload:
                showUploadFileAlertDialog();
                break;
            case R.id.btn_bottom_modify:
                showModifyImageAlertDialog();
                break;

            case R.id.btn_bottom_prev:
                setPrevImageItem();
                break;
            case R.id.btn_bottom_next:
                setNextImageItem();
                break;
            case R.id.txt_file_name:
                showModifyFileNameDialog();
                break;
            default:
                break;
        }

    }

    //region######### showAlertDialog  ###############################


    public void showMoreAlertDialog() {

        // The dialog reports the tapped row by position, so the order of this string array must
        // match cases 0, 1 and 2 below.
        String[] ArrayItem = getResources().getStringArray(R.array.array_image_inquiry);

        AlertDialog.Builder ad = new NewAlertDialogBuilder(UIImageInquiry.this);
        ad.setTitle(getString(R.string.More_Title));
        ad.setIcon(R.drawable.pop_more);
        ad.setItems(ArrayItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Both requests return through onActivityResult under TAKE_IMAGE or
                        // TAKE_CAMERA, where the manager processes the result.
                        mFileUploadManager.takePicture(DataStore.RequestCode.TAKE_IMAGE);
                        break;
                    case 1: {
                        mFileUploadManager.takeCamera(DataStore.RequestCode.TAKE_CAMERA);
                        break;
                    }
                    case 2: {
                        showModifyFileNameDialog();
                        break;
                    }

                }
            }
        });

        ad.setNegativeButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlertDialog alert = ad.create();
        alert.show();

    }


    /**
     * Asks for confirmation, then deletes only the current item through the bulk delete; the
     * delete broadcast then shows a toast and closes the screen.
     */
    public void showDeleteListItemAlertDialog() {

        new NewAlertDialogBuilder(this).setTitle(getString(R.string.Information))
                .setMessage(getString(R.string.scanimginquiry_delete_ok)).setIcon(R.drawable.pop_confirm)
                .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ScanImageListItem sl = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
                        // Marking the item checked is what selects it for requestDeleteItems,
                        // which removes checked items from the list.
                        sl.setIsChecked(true);  // 체크된 아이템만 삭제되는 Delete(in List Items) 메소드를 이용하기위해서.

                        CommonFun.showProgressBar(mActivity, getString(R.string.scanimglist_deleting));
                        ScanImageManager.NC().requestDeleteItems();

                    }
                }).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }

    /**
     * Uploads just the current image by passing a one-element path list to the upload progress
     * screen.
     */
    public void showUploadFileAlertDialog() {

        new NewAlertDialogBuilder(this).setTitle(getString(R.string.Information))
                .setMessage(getString(R.string.scanimginquiry_gw_upload_ok)).setIcon(R.drawable.pop_confirm)
                .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // A fresh list each time, so a repeated upload does not carry paths from
                        // an earlier one.
                        mArrUploadFile = new ArrayList<String>();

                        ScanImageListItem sl = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
                        // The path comes from the manager for this item rather than from
                        // saveFileInfo directly.
                        String filepath = ScanImageManager.NC().getSaveImageFilePath(sl);

                        mArrUploadFile.add(filepath);

                        Intent intent = new Intent(mContext, UIUploadProcessList.class);
                        intent.putStringArrayListExtra("filenames", mArrUploadFile);
                        // onActivityResult takes no action for this request code.
                        startActivityForResult(intent, DataStore.RequestCode.FileUploadList);

                    }
                }).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }


    /**
     * 수정하기를 클릭하면 해당 원본파일을 찾아서 편집을 할 수 있게한다(UIScanImageCreator)
     */

    public void showModifyImageAlertDialog() {

        // Editing needs the original file, so orgFileInfo.path is checked, not the saved image; if
        // it is gone an alert is shown and no confirmation follows.
        ScanImageListItem sl = ScanImageManager.NC().getScanImageList().get(mSelectedListIndex);
        String message = "\"" + sl.saveFileInfo.getName() + "\" " + getString(R.string.scanimginquiry_image_modify_ok);

        if (Util.IsFileExist(this, sl.orgFileInfo.path) == false) {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), getString(R.string.scanimginquiry_org_filename_deleted_or_notexist));
            return;
        }

        new NewAlertDialogBuilder(this).setTitle(getString(R.string.Information)).setMessage(message)
                .setIcon(R.drawable.pop_confirm).setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Scan mode and the item are stored in the manager before the editor starts,
                // because the editor reads them from there; this screen then finishes.
                ScanImageManager.NC().setScanMode(ScanImageManager.SCAN_MODE_MODIFY_IMAGE);
                ScanImageManager.NC().setScanImageListItemTemp(sl);
                Intent intent = new Intent(UIImageInquiry.this, UIScanImageCreator.class);
                startActivity(intent);
                finish();

            }
        }).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();

    }


    /**
     * 파일명 수정 - 사용자 입력- 중복파일 검사 하여 데이터 베이스 업데이트를 시작한다.
     * - 파일명 입력창을 보여주고, 데이터 베이스 업데이트를 시작한다.
     */

    public void showModifyFileNameDialog() {

        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.input_dialog, (ViewGroup) findViewById(R.id.popup_root) //popup xml 의 최상위 id
        );

        final EditText edit_input_text = (EditText) dialogView.findViewById(R.id.edit_input_text);

        // Input text is white below Lollipop and black from Lollipop on, depending on the dialog
        // theme of the platform version.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            edit_input_text.setTextColor(Color.WHITE);
        } else {
            edit_input_text.setTextColor(Color.BLACK);
        }


        // The field is filled with the name of the image currently shown, taken from the inquiry
        // item.
        final ScanImageListItem sl = ScanImageManager.NC().getScanImageListItemTempForInquriy();

        edit_input_text.setText(sl.saveFileInfo.getName());
        final AlertDialog dialog = new NewAlertDialogBuilder(this).setTitle(this.getString(R.string.scanimgsave_dlg_title_filename_modifiy))
                .setMessage(getString(R.string.scanimgsave_insert_filename))
                .setPositiveButton(getString(R.string.Yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newName = edit_input_text.getText().toString();

                                // Empty input shows a toast; an unchanged name does nothing and
                                // the dialog just closes; a name already taken shows an error;
                                // only a new, unused name starts the update.
                                if (newName.length() > 0) {
                                    if (newName.equals(sl.saveFileInfo.getName()) == false) {

                                        if (ScanImageManager.NC().isEqualToFileName(sl, newName) == true) {
                                            CommonFun.showAlertMessage(mActivity, getString(R.string.error), getString(R.string.scanimginquiry_exist_filename_insert_another_filename));
                                            return;
                                        }

                                        try {
                                            // A clone is renamed so the list entry keeps its old
                                            // name until the database confirms through the modify
                                            // broadcast, which needs both names.
                                            updateItem = ScanImageListItem.ObjectClone(sl);
                                            updateItem.saveFileInfo.setName(newName);
                                            // Update time and title are set along with the file
                                            // name, so the database request carries all three.
                                            updateItem.setUpdateDateTime(new Date().toLocaleString());
                                            updateItem.setTitle(newName);
                                            CommonFun.showProgressBar(mActivity, getString(R.string.scanimginquiry_updating_filename));
                                            // The progress bar stays up while the request runs;
                                            // the result arrives through the modify listener, not
                                            // here.
                                            ScanImageManager.NC().requestModifiyFileNameItem(updateItem);



                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    CommonFun.showToastLongCenter(mActivity, getString(R.string.scanimgsave_insert_filename));
                                }

                            }
                        })
                .setNeutralButton(getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();


        dialog.setIcon(R.drawable.pop_confirm);

        // Opens the soft keyboard with the dialog so the name can be edited at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The input view is set on the created dialog before show, so it appears under the title
        // and message.
        dialog.setView(dialogView);

        dialog.show();


    }

    //endregion########

    //region#######       ProcessTakePicture            ##########################################

    FileUploadManager mFileUploadManager = null;
    /**
     * Paths handed to the upload screen; rebuilt on each confirmed upload.
     */
    private ArrayList<String> mArrUploadFile = null;


    /**
     * TAKE_IMAGE is passed on only when data is present, and TAKE_CAMERA only on RESULT_OK, since
     * the camera result is judged by result code; the upload list result needs nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DataStore.RequestCode.FileUploadList:

                break;

            case DataStore.RequestCode.TAKE_IMAGE:

                if (data == null) {
                    return;
                }
                mFileUploadManager.processTakePicture(requestCode, resultCode, data);
                break;
            case DataStore.RequestCode.TAKE_CAMERA:

                if (resultCode == RESULT_OK) {
                    mFileUploadManager.processTakeCamera(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    //endregion

    /**
     * BACK 버튼 누를시.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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


    /**
     * Bitmap clear 해준다.
     */
    private void bitmapRecycle() {
        // The file bitmap is freed first, then whatever bitmap the image view currently draws,
        // which may be the placeholder from the missing-file case.
        if (bitmapBuff != null) {
            bitmapBuff.recycle();
            bitmapBuff = null;
        }

        if (mImgViewTouch != null) {
            BitmapDrawable bd = (BitmapDrawable) mImgViewTouch.getDrawable();
            if (bd != null) {
                Bitmap myBitmap = bd.getBitmap();
                myBitmap.recycle();
            }
        }
        System.gc();
    }

    /**
     * Bitmaps are freed and receiving stopped on destroy, so no listener calls finish or redraws
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        bitmapRecycle();

        if (mMessageReceiver != null) mMessageReceiver.stopReceive();

        System.gc();

        ImageUtil.debugMemInfoPrint();

    }


}
