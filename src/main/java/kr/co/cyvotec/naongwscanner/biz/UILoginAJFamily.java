/*
 * Runs a login screen whose server domain is fixed from BizDefine's company info rather than typed
 * by the user. On create it fills in the stored id, and the stored password only when auto login
 * is on. It then either handles a logout hand-off or, after one second, checks permissions,
 * migrates the download folder once and requests a version check. Every HTTP reply comes back
 * through onHttpRequestSucess or onHttpRequestError, which move to the UI thread and dispatch on
 * responseInfo.command. Auto login starts only after both the language list and the affiliate list
 * have been answered. Shared state lives in PropertyDataStore.NC() and static DataStore fields,
 * which are reset whenever the domain or user changes.
 */
package kr.co.cyvotec.naongwscanner.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.AppLauncher;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.common.NALog;
import kr.co.cyvotec.naongwscanner.common.PermisionsCheck;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.MigrationManager;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.dialog.NewProgressDialog;
import kr.co.cyvotec.naongwscanner.dialog.UISelectAffiliatesDlg;
import kr.co.cyvotec.naongwscanner.dialog.UISelectLanguageDlg;
import kr.co.cyvotec.naongwscanner.http.HttpCommandProc;
import kr.co.cyvotec.naongwscanner.http.HttpConnectionListener;
import kr.co.cyvotec.naongwscanner.http.LoginHandler;
import kr.co.cyvotec.naongwscanner.http.NAHttpDefine;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;
import kr.co.cyvotec.naongwscanner.main.UIScanImageList;
import kr.co.cyvotec.naongwscanner.main.configrations.LoginSettingActivity;
import kr.co.cyvotec.network.filedownload.FileDownloadItem;
import kr.co.cyvotec.naongwscanner.filedownload.NewFileDownloadManager;
import kr.co.cyvotec.network.filedownload.OnFileDownloadListener;
import kr.co.cyvotec.util.Util;

import org.cyvotec.android.framework.activity.NALoginBaseActivity;
import org.cyvotec.android.framework.widget.CEditText;

/**
 * Receives network replies as an HttpConnectionListener and folder-migration results as a
 * MigrationResult, so both kinds of background work end up in this activity's methods.
 */
public class UILoginAJFamily extends NALoginBaseActivity implements CompoundButton.OnCheckedChangeListener, HttpConnectionListener, MigrationManager.MigrationResult {

    private static final String Tag = UILoginAJFamily.class.getSimpleName();
    /**
     * Created and started in onCreate with the three listeners below, and stopped in onDestroy; it
     * stays null until onCreate runs, which is why onDestroy checks it.
     */
    private BroadcastMessageReceiver mMessageReceiver = null;
    /**
     * On an application-restart broadcast, the activity starts a fresh instance of itself and
     * finishes the current one, so the whole onCreate flow runs again from the start.
     */
    private BroadcastMessageListener mApplicationRestart = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationRestart, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
        @Override
        public void onReceive(BroadcastMessage broadcastMessage) {
            Intent intent = new Intent(UILoginAJFamily.this, UILoginAJFamily.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Refreshes the language label whenever another screen, such as the language picker,
     * broadcasts that the language value was set.
     */
    private BroadcastMessageListener mLangaugeListSuccessReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.SetLanguageValue, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
        @Override
        public void onReceive(BroadcastMessage broadcastMessage) {
            updateLanguageName();
        }
    };

    /**
     * Refreshes the affiliate label when the affiliate list broadcast arrives, so the label
     * matches the newly chosen or loaded department.
     */
    private BroadcastMessageListener mAffiliatesDeptListSuccessReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.AffiliatesDeptListReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
        @Override
        public void onReceive(BroadcastMessage broadcastMessage) {
            updateAffiliatesName();
        }
    };

    /**
     * Becomes true once an automatic login request is sent, so later list replies cannot send a
     * second one. The logout path in onCreate also sets it, and only checkDomain and the early
     * return in processAutoLogin reset it.
     */
    private boolean isNowAutoLoginProcess;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(Tag, "onCheckedChanged " + isChecked);
    }

    /**
     * Focusing the id field re-checks the domain and user before asking for both lists. Each
     * request method returns at once if its list already has items, so repeated focus sends
     * nothing new unless checkCompanyExceptionUrl has just emptied the lists.
     */
    @Override
    public boolean onClickUserIdTextField(CEditText view, boolean hasFocus) {
        checkCompanyExceptionUrl();
        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
        return true;
    }

    @Override
    public boolean onClickUserPwTextField(CEditText view, boolean hasFocus) {
        checkCompanyExceptionUrl();
        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
        return true;
    }

    @Override
    public boolean onClickLoginButton(View v) {
        // The base class can veto the click, for example when its own input checks fail; in that
        // case no request is sent.
        if (!super.onClickLoginButton(v)) {
            return false;
        }
        // No extra data is sent with a login started by a button press.
        processLoginButton(null);
        return true;
    }

    @Override
    public boolean onClickAutologinCheckbox(View v) {
        super.onClickAutologinCheckbox(v);

        String pwString = mTxtPw.getText().toString();
        // Auto login cannot stay selected without a password. For example, checking the box with
        // an empty password field leaves it unselected, and false is what gets saved.
        if (pwString == null || pwString.length() == 0) {
            mChkAutoLogin.setSelected(false);
        }
        PropertyDataStore.NC().setIsAutoLogin(mChkAutoLogin.isSelected());
        return true;
    }

    @Override
    public boolean onClickAffiliatesCombobox(View v) {
        super.onClickAffiliatesCombobox(v);
        // The affiliate dialog reads its entries from DataStore itself. The choice comes back
        // through the AffiliatesDeptListReceiver broadcast, which updates the label.
        new UISelectAffiliatesDlg(mActivity).show();

        return true;
    }

    @Override
    public boolean onClickLangaugeCombobox(View v) {
        if (!super.onClickLangaugeCombobox(v)) {
            return false;
        }

        // When no languages are loaded yet, the list is requested with EV_LANGAUAGE_BUTTON_CLICK,
        // so responseSuccessLangaugeList opens the picker once the data arrives. Otherwise the
        // picker is created straight away from the cached list.
        if (DataStore.getLangaugeList().size() == 0) {
            CommonFun.showProgressBar(mActivity, "loading...");
            requestGetLanguageList(EV_LANGAUAGE_BUTTON_CLICK);
        } else {
            new UISelectLanguageDlg(mActivity);
        }

        return true;
    }

    @Override
    public boolean onClickSettingButton(View v) {
        // All three keyboards are closed before the settings screen slides in, so none of them
        // stays open over it.
        mTxtURL.closeKeyboard(mActivity);
        mTxtId.closeKeyboard(mActivity);
        mTxtPw.closeKeyboard(mActivity);

        Intent intent = new Intent(mActivity, LoginSettingActivity.class);
        intent.putExtras(new Bundle());
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        return true;
    }

    /**
     * Sends the automatic login once both list replies have come in. Each list reply calls this
     * method, so whichever reply arrives second actually triggers it. It uses the current field
     * values together with the stored auto-login flag.
     */
    private void processAutoLogin() {
        if (isNowAutoLoginProcess) {
            return;
        }

        // Wait until both the language list and the affiliates list have been received
        if (!isLangaugeListCheck || !isAffiliatesListCheck) {
            // Leaves the flag cleared so a later list reply can try again.
            isNowAutoLoginProcess = false;
            return;
        }
        isNowAutoLoginProcess = true;
        // Stores the field values in the base-class login fields, which reqGwLogin receives below.
        mStrLoginId = mTxtId.getText().toString();
        mStrLoginPw = mTxtPw.getText().toString();
        mStrLoginHomeURL = mTxtURL.getText().toString();
        String deptID = PropertyDataStore.NC().getDeptID();
        boolean isAutoLogin = PropertyDataStore.NC().getIsAutoLogin();
        if (mStrLoginId == null) {
            mStrLoginId = "";
        }
        if (mStrLoginPw == null) {
            mStrLoginPw = "";
        }
        // An empty id or password turns auto login off for good. For example, a stored flag of
        // true with an empty password field clears the saved password and flag, and the else
        // branch below runs.
        if (mStrLoginId.equals("") || mStrLoginPw.equals("")) {
            PropertyDataStore.NC().setUserPw("");
            PropertyDataStore.NC().setIsAutoLogin(false);
            isAutoLogin = false;
        }
        if (isAutoLogin) {
            mTxtPw.setText(mStrLoginPw);
            mChkAutoLogin.setSelected(true);
            // The login dialog stays open until onHttpRequestSucess or onHttpRequestError closes
            // it.
            showLoginDialog();
            HttpCommandProc.getInstance().reqGwLogin(mStrLoginId, mStrLoginPw, mStrLoginHomeURL, PropertyDataStore.NC().getDeptID(), null, mActivity);
        } else {
            // Without auto login the screen returns to manual entry, with the password cleared and
            // the keyboard on the first empty field.
            closeLoginDialog();
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
            showKeyboarAndrequestFocus();
        }
    }

    /**
     * Opens the keyboard on the first empty field, checking the URL, then the id, then the
     * password. When all three are filled, nothing is focused.
     */
    public void showKeyboarAndrequestFocus() {
        if (mTxtURL.getText().length() == 0) {
            mTxtURL.showKeyboard(getBaseContext());
        } else if (mTxtId.getText().length() == 0) {
            mTxtId.showKeyboard(getBaseContext());
        } else if (mTxtPw.getText().length() == 0) {
            mTxtPw.showKeyboard(getBaseContext());
        }
    }

    /**
     * Holds exactly one entry during an update download; the completion callback reads index 0 to
     * find the downloaded file.
     */
    ArrayList<FileDownloadItem> downloadList = new ArrayList<FileDownloadItem>();
    /**
     * Shared by both update dialogs: showVersionCheckAlertDialog builds it only if it is still
     * null, while showVersionCheckAlertDialogNew always replaces it.
     */
    ProgressDialog mProgressDialog = null;

    /**
     * Tells the user the app can only be used after an update. Confirming either downloads the APK
     * with a progress bar or opens the mobile URL, depending on the customer constant. Cancelling
     * finishes the activity, so the app cannot be used without updating.
     */
    public void showVersionCheckAlertDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new NewProgressDialog(this);
            mProgressDialog.setMessage("downloading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        AlertDialog.Builder builder = new NewAlertDialogBuilder(this);
        builder.setIcon(R.drawable.pop_confirm);
        builder.setTitle(getString(R.string.Information));
        builder.setMessage(getResources().getString(R.string.notice_can_use_after_update));
        builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                NewFileDownloadManager fileDownloadManager = new NewFileDownloadManager(UILoginAJFamily.this.mActivity);
                fileDownloadManager.setOnFileDownloadListener(new OnFileDownloadListener() {
                    @Override
                    public void onDownloadStatus(int downloadStatus, int itemIndex, int progressValue) {
                        // On COMPLETE the bar is set to full and the file is checked against this
                        // app's signing certificates before anything is installed. DOWNLOADING
                        // events only move the bar.
                        if (downloadStatus == NewFileDownloadManager.COMPLETE) {
                            mProgressDialog.setProgress(100);
                            FileDownloadItem item = downloadList.get(0);
                            File file = new File(item.fileDownloadPath + "/" + item.fileName);
                            // An APK with a different or unreadable signature is deleted and the
                            // activity finishes without starting an install.
                            if (!isSignedLikeThisApp(file)) {
                                mProgressDialog.dismiss();
                                file.delete();
                                finish();
                                return;
                            }
                            // An ACTION_VIEW intent with the APK MIME type and a file URI hands
                            // the file to the system package installer; this activity then
                            // finishes.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                            finish();
                        } else if (downloadStatus == NewFileDownloadManager.DOWNLOADING) {
                            mProgressDialog.setProgress(progressValue);
                        }
                    }

                    @Override
                    public void onDownloadCanceled(int itemIndex) {
                        finish();
                    }
                });

                String companyURL = PropertyDataStore.NC().getCompanyURL();
                String companyMobileUrl = PropertyDataStore.NC().getCompanyMobileURL();
                // Both sides are ConstStore constants, so the branch is fixed by the build
                // configuration. One build downloads the APK from the company server; every other
                // build opens the mobile URL in an external viewer.
                if (ConstStore.SERIVCE_CUSTOMERS == ConstStore.CUSTOMER_SHINSEGAE) {
                    // The URL is the HTTP_TYPE prefix, then the stored company URL, then a fixed
                    // path ending in customer_gw.apk.
                    String shinsegaeDownloadApkUrl = String.format("%s%s/app/android/customer_gw.apk", DataStore.URL.HTTP_TYPE, companyURL);
                    // In test mode the company host is replaced by a fixed update host, while the
                    // file name stays the same.
                    if( ConstStore.VERSIONCHECK_TESTMODE ){
                        shinsegaeDownloadApkUrl = String.format("%supdate.example/app/android2/customer_gw.apk", DataStore.URL.HTTP_TYPE );
                    }

                    downloadList.clear();
                    FileDownloadItem item = new FileDownloadItem();
                    item.fileId = "";
                    item.fileName = "customer_gw.apk";
                    item.fileUrl = shinsegaeDownloadApkUrl;
                    item.extention = "apk";
                    item.fileDownloadPath = ConstStore.download_root + "/download";
                    downloadList.add(item);

                    String apkFilePath = item.fileDownloadPath + "/" + item.fileName;

                    // Removing an earlier copy first makes sure the file checked and installed on
                    // completion is the one from this download.
                    if (Util.IsFileExist(mActivity, apkFilePath)) {
                        Util.DeleteFileFromSdcard(mActivity, apkFilePath);
                    }

                    // The bar is reset to zero before showing, because the dialog object may be
                    // reused from an earlier attempt.
                    mProgressDialog.setProgress(0);
                    mProgressDialog.show();
                    fileDownloadManager.startFileDownload(item);
                } else {
                    // The mobile URL gets the same HTTP_TYPE prefix and is opened with a plain
                    // ACTION_VIEW intent.
                    String shinsegaeDownloadApkUrl = String.format("%s%s", DataStore.URL.HTTP_TYPE, companyMobileUrl);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(shinsegaeDownloadApkUrl));
                    startActivity(marketIntent);
                    finish();
                }
            }
        });

        // Backing out of the update prompt closes the login screen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Returns true only when the archive and the installed app both report non-empty signature
     * arrays that match element by element in the same order. An unparsable archive, a missing
     * signature or any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot parse, so a truncated
            // download is rejected here.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Saves the typed id, points DataStore at the typed domain, then sends the login request with
     * the current dept id. Any exception is swallowed, so a failure here simply leaves the screen
     * as it was.
     */
    private void processLoginButton(String extraData) {
        try {
            PropertyDataStore.NC().setUserId(mTxtId.getText().toString());
            // Domain must be set before UpdateUrl, because UpdateUrl rebuilds the request URLs
            // from it.
            DataStore.Domain = mTxtURL.getText().toString();
            DataStore.URL.UpdateUrl();

            mStrLoginId = mTxtId.getText().toString();
            mStrLoginPw = mTxtPw.getText().toString();
            mStrLoginHomeURL = mTxtURL.getText().toString();
            String deptID = PropertyDataStore.NC().getDeptID();

            // The dialog is shown before the request goes out, so a quick reply can still close
            // it.
            showLoginDialog();
            HttpCommandProc.getInstance().reqGwLogin(mStrLoginId, mStrLoginPw, mStrLoginHomeURL, deptID, extraData, mActivity);
            mTxtId.closeKeyboard(getBaseContext());
            mTxtPw.closeKeyboard(getBaseContext());
            mTxtURL.closeKeyboard(getBaseContext());
        } catch (Exception e) {
        }
    }

    /**
     * Filled by checkCompanyExceptionUrl with the domain, empID and registrationID of the previous
     * push registration whenever the domain or the user changes.
     */
    private boolean isPrevPushUnReg = false;
    private Bundle prevPushRegInfoBundle = new Bundle();
    /**
     * Gates for processAutoLogin: each turns true when its list reply arrives and false when the
     * domain changes.
     */
    boolean isAffiliatesListCheck = false;
    boolean isLangaugeListCheck = false;

    /**
     * Compares the typed domain and id with what is stored. A new domain resets the session state,
     * the lists and the fields; a new user only drops the password, the dept and the affiliate
     * list.
     */
    private void checkCompanyExceptionUrl() {
        String domain = Util.GetDomainFilter(mTxtURL.getText().toString());
        String strCompUrl = PropertyDataStore.NC().getCompanyURL();
        String companyMobileUrl = PropertyDataStore.NC().getCompanyMobileURL();
        // GetDomainFilter returning null leaves all stored state as it is.
        if (domain == null) {
            return;
        }

        String empID = PropertyDataStore.NC().getLoginEmpId();
        String registrationID = PropertyDataStore.NC().getPushRegistrationID();

        // For example, a stored company URL of a.com and a typed b.com takes this branch: push and
        // dept ids are cleared, both list gates drop to false and both lists are emptied, so the
        // next requests fetch again for b.com.
        if (!domain.equals(strCompUrl)) {
            // The old registration is kept only if a company mobile URL is known, since that URL
            // is stored as the bundle's domain.
            if (!"".equals(companyMobileUrl) && companyMobileUrl != null) {
                isPrevPushUnReg = true;
                prevPushRegInfoBundle.clear();
                prevPushRegInfoBundle.putString("domain", companyMobileUrl);
                prevPushRegInfoBundle.putString("empID", empID);
                prevPushRegInfoBundle.putString("registrationID", registrationID);
            }

            DataStore.Domain = domain;
            DataStore.URL.UpdateUrl();
            PropertyDataStore.NC().setPushRegistrationID(null);
            PropertyDataStore.NC().setDeptID(null);
            isAffiliatesListCheck = false;
            isLangaugeListCheck = false;
            PropertyDataStore.NC().setNewOpenAPI(true);
            HttpCommandProc.getInstance().setNewOpenAPI(true);
            DataStore.getAffiliatesDeptList().removeAll();
            DataStore.getLangaugeList().removeAll();
            mTxtId.setText("");
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
            setShowAffiliateComboBox(false);
            PropertyDataStore.NC().setUserId("");
            PropertyDataStore.NC().setUserPw("");
        }

        // Compares the typed id, as filtered by GetDomainFilter, with the stored user id.
        String userDomain = Util.GetDomainFilter(mTxtId.getText().toString());
        String strUserId = PropertyDataStore.NC().getUserId();
        if (!userDomain.equals(strUserId)) {
            // Previous push details are captured only when both a stored user id and an employee
            // id exist.
            if (!"".equals(strUserId) && strUserId != null && !"".equals(empID) && empID != null) {
                isPrevPushUnReg = true;
                prevPushRegInfoBundle.clear();
                prevPushRegInfoBundle.putString("domain", companyMobileUrl);
                prevPushRegInfoBundle.putString("empID", empID);
                prevPushRegInfoBundle.putString("registrationID", registrationID);
                PropertyDataStore.NC().setPushRegistrationID(null);
            }
            PropertyDataStore.NC().setUserPw("");
            PropertyDataStore.NC().setDeptID(null);
            DataStore.getAffiliatesDeptList().removeAll();
        }

        // Showing the checkbox again here lets a later affiliate reply hide it when the server
        // sets AutoLoginYN to N.
        mLLAutoLoginCheckbox.setVisibility(View.VISIBLE);
        mChkAutoLogin.setEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(Tag, ">>>>>>>>>>>>>>>>>> onSaveInstanceState : ");
        // Clearing this flag marks the login activity as no longer created.
        UILogin.isOnCreatedActivity = false;
        outState.putString("domain", mTxtURL.getText().toString());
        outState.putString("userId", mTxtId.getText().toString());
        outState.putString("userPw", mTxtPw.getText().toString());
        outState.putBoolean("isAutoLogin", mChkAutoLogin.isSelected());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(Tag, ">>>>>>>>>>>>>>>>>> onRestoreInstanceState : " + savedInstanceState.toString());

        String domain = savedInstanceState.getString("domain");
        String userId = savedInstanceState.getString("userId");
        String userPw = savedInstanceState.getString("userPw");
        boolean isAutoLogin = savedInstanceState.getBoolean("isAutoLogin", false);

        mTxtURL.setText(domain);
        mTxtId.setText(userId);
        mTxtPw.setText(userPw);
        mChkAutoLogin.setSelected(isAutoLogin);

        updateAffiliatesName();
        updateLanguageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, ">>>>>>>>>>>>>>>>>> onCreate : ");
        // The stored locale is applied before super.onCreate, so it is in place before the base
        // activity sets itself up.
        DataStore.getLangaugeList().setLocale(this, 0);

        super.onCreate(savedInstanceState);
        ConstStore.InitDownloadRoot();
        // The cookie sync manager is started here and stopped in onDestroy, bracketing the
        // activity's lifetime.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        MyCookieManager.Init();

        setShowAffiliateComboBox(false);
        setShowIpEditText(false);
        mLayoutTopNavi.setRightVisibility(View.INVISIBLE);

        BizDefine.Init();
        // The company URLs from BizDefine overwrite the stored ones on every start, and the URL
        // field is hidden, so the domain cannot be edited on this screen.
        PropertyDataStore.NC().setCompanyURL(BizDefine.GetGwCompanyInfo().GW_COMPANY_URL);
        PropertyDataStore.NC().setCompanyMobileURL(BizDefine.GetGwCompanyInfo().GW_COMPANY_MOBILE_URL);
        DataStore.Domain = BizDefine.GetGwCompanyInfo().GW_COMPANY_URL;
        mTxtURL.setVisibility(View.GONE);

        PropertyDataStore.NC().setNewOpenAPI(true);
        HttpCommandProc.getInstance().setNewOpenAPI(true);
        DataStore.URL.UpdateUrl();

        mMessageReceiver = new BroadcastMessageReceiver(UILoginAJFamily.this);
        mMessageReceiver.addListener(mApplicationRestart);
        mMessageReceiver.addListener(mLangaugeListSuccessReceiver);
        mMessageReceiver.addListener(mAffiliatesDeptListSuccessReceiver);
        mMessageReceiver.startReceive();

        String userId = PropertyDataStore.NC().getUserId();
        String userPw = PropertyDataStore.NC().getUserPw();
        mTxtURL.setText(PropertyDataStore.NC().getCompanyURL());
        mTxtId.setText(userId);
        if (PropertyDataStore.NC().getIsAutoLogin()) {
            // The stored password is shown only when auto login is on; otherwise the field starts
            // empty.
            mTxtPw.setText(userPw);
            mChkAutoLogin.setSelected(true);
        } else {
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
        }

        DataStore.Domain = mTxtURL.getText().toString();
        DataStore.URL.UpdateUrl();
        // Both lists are emptied so the request methods, which skip a non-empty list, actually
        // fetch fresh data for this start.
        DataStore.getLangaugeList().removeAll();
        DataStore.getAffiliatesDeptList().removeAll();

        boolean isLogoutStatus = getIntent().getBooleanExtra("isLogoutStatus", false);
        int logoutResult = getIntent().getIntExtra("logoutResult", 0);
        // A logout hand-off carries isLogoutStatus and a logoutResult code in the intent. The
        // version check is skipped on this path.
        if (isLogoutStatus) {
            showLoginInputViewLayout();
            String message = null;
            // A user-initiated app logout clears the stored password and auto login without any
            // message. Session timeouts keep them and only show a notice.
            if (logoutResult == ConstStore.LogoutResult.APP_LOGOUT) {
                message = null;
                mTxtPw.setText("");
                mChkAutoLogin.setSelected(false);
                PropertyDataStore.NC().setUserPw("");
                PropertyDataStore.NC().setIsAutoLogin(false);
            } else if (logoutResult == ConstStore.LogoutResult.GW_SESSION_TIMEOUT) {
                message = getString(R.string.login_gw_session_timeout_logout_2);
            } else if (logoutResult == ConstStore.LogoutResult.APP_SESSION_TIMEOUT) {
                message = getString(R.string.login_app_session_timeout_logout);
            }

            if (message != null) {
                CommonFun.showAlertMessage(this, getString(R.string.Information), message);
            }

            // Setting the flag makes processAutoLogin return at once, so the list replies after a
            // logout do not log in again by themselves.
            isNowAutoLoginProcess = true;
            if (!PropertyDataStore.NC().getCompanyURL().equals("")) {
                requestGetLanguageList(EV_LANGAUAGE_NONE);
                requestGetAffiliateList();
            } else {
                showLoginInputViewLayout();
                setShowAffiliateComboBox(false);
            }
        } else {
            // After one second, the input layout is shown and the permission check runs.
            new Handler().postDelayed(()->{
                showLoginInputViewLayout();

                //sdcard권한 체크
                if( PermisionsCheck.login( this ) ){
                    // When PermisionsCheck.login returns false, onRequestPermissionsResult runs
                    // this same continuation for REQUESTCODE_LOGIN. Migration runs only on scoped
                    // storage and only until it has been marked done; success and error both mark
                    // it done.
                    if( ConstStore.isScopedStorage && !PropertyDataStore.NC().getMigrateDefaultFolder() ){
                        showProgressbar();
                        MigrationManager.migrate_20210924( this, ConstStore.download_root, this );
                    }else{
                        HttpCommandProc.getInstance().reqVersionCheck(BizDefine.GetGwCompanyInfo().GW_COMPANY_MOBILE_URL, this);
                    }
                }
            }, 1000 );
        }
    }

    /**
     * Runs after a version check that asks for no update. It clears the auto-login guard, then
     * loads both lists when a company URL is stored, or shows manual entry without the affiliate
     * combo.
     */
    private void checkDomain(){
        isNowAutoLoginProcess = false;
        if (!PropertyDataStore.NC().getCompanyURL().equals("")) {
            requestGetLanguageList(EV_LANGAUAGE_NONE);
            requestGetAffiliateList();
        } else {
            showLoginInputViewLayout();
            setShowAffiliateComboBox(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if( requestCode == PermisionsCheck.REQUESTCODE_LOGIN ){
            for( int result : grantResults ){
                if( result != PackageManager.PERMISSION_GRANTED ){
                    finish();
                    return;
                }
            }
            if( ConstStore.isScopedStorage && !PropertyDataStore.NC().getMigrateDefaultFolder() ){
                showProgressbar();
                MigrationManager.migrate_20210924( this, ConstStore.download_root, this );
            }else{
                HttpCommandProc.getInstance().reqVersionCheck(BizDefine.GetGwCompanyInfo().GW_COMPANY_MOBILE_URL, this);
            }
        }
    }

    /**
     * Returns at once if languages are already cached. Otherwise it stores the status that
     * responseSuccessLangaugeList will use to decide between opening the picker, only closing the
     * dialog, or running auto login. An empty domain sends nothing and shows manual entry.
     */
    private void requestGetLanguageList(int langaugeStatus) {
        try {
            if (DataStore.getLangaugeList().size() > 0) {
                return;
            }

            mLangaugeStatus = langaugeStatus;
            String domain = mTxtURL.getText().toString();
            if (domain == null || domain.equals("")) {
                showLoginInputViewLayout();
                return;
            }
            // The login dialog appears during loading only for an auto-login user whose session
            // has not expired. The expired flag is then cleared, so it affects just this one
            // request.
            if (!PropertyDataStore.NC().getIsSessionExfired() && PropertyDataStore.NC().getIsAutoLogin()) {
                showLoginDialog();
            }
            PropertyDataStore.NC().setIsSessionExfired(false);
            if (!domain.equals("")) {
                HttpCommandProc.getInstance().reqLangaugeList(domain, mActivity);
            } else {
                if (DataStore.getLangaugeList().size() == 0) {
                    showLoginInputViewLayout();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once if affiliates are cached. Otherwise it requests them with the typed id and
     * password for the current domain. An empty id sends nothing, which leaves
     * isAffiliatesListCheck false and keeps auto login waiting.
     */
    private void requestGetAffiliateList() {
        try {
            if (DataStore.getAffiliatesDeptList().size() > 0) {
                return;
            }
            String domain = mTxtURL.getText().toString();
            if (domain == null || domain.equals("")) {
                return;
            }
            String userId = mTxtId.getText().toString();
            String userPw = mTxtPw.getText().toString();
            if (userId != null && !userId.equals("")) {
                HttpCommandProc.getInstance().reqAffiliateList(userId, userPw, domain, mActivity);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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
    protected void onDestroy() {
        UILogin.isOnCreatedActivity = false;

        if (mMessageReceiver != null) {
            mMessageReceiver.stopReceive();
        }
        CookieSyncManager.getInstance().stopSync();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects args to be the LoginHandler from the login request; a null value returns with
     * nothing saved. On success it stores the id, password and filtered domain, and records the
     * login time.
     */
    private void responseSuccessLogin(final ResponseInfo responseInfo, Object args) {
        try {
            LoginHandler login = (LoginHandler) args;
            if (login == null) {
                return;
            }

            mTxtIp.closeKeyboard(getBaseContext());
            mTxtId.closeKeyboard(getBaseContext());
            mTxtPw.closeKeyboard(getBaseContext());

            PropertyDataStore.NC().setUserId(mTxtId.getText().toString());
            PropertyDataStore.NC().setUserPw(mTxtPw.getText().toString());
            PropertyDataStore.NC().setCompanyURL(Util.GetDomainFilter(mTxtURL.getText().toString()));

            Log.d(Tag, "PropertyDataStore.NC().getDeptID() : " + PropertyDataStore.NC().getDeptID());
            Log.d(Tag, "PropertyDataStore.NC().getDeptName() : " + PropertyDataStore.NC().getDeptName());
            Log.d(Tag, "PropertyDataStore.NC().getUserId() : " + PropertyDataStore.NC().getUserId());
            Log.d(Tag, "PropertyDataStore.NC().getCompanyURL() : " + PropertyDataStore.NC().getCompanyURL());
            Log.d(Tag, "PropertyDataStore.NC().getCompanyMobileURL() : " + PropertyDataStore.NC().getCompanyMobileURL());
            Log.d(Tag, "MemoryStore.MobileEmailDomain : " + DataStore.MobileEmailDomain);

            long newTimeTest = System.currentTimeMillis();
            PropertyDataStore.NC().setLoginLastTime(newTimeTest);

            closeLoginDialog();

            // Normalizes a null company URL to an empty string so the equals check below cannot
            // throw.
            if (PropertyDataStore.NC().getCompanyURL() == null) {
                PropertyDataStore.NC().setCompanyURL("");
            }

            // An empty company URL means login cannot continue, so a Logout broadcast is sent
            // instead of opening the main screen.
            if (PropertyDataStore.NC().getCompanyURL().equals("")) {
                BroadcastMessageManager.getInstance().setBroadcastContext(getApplicationContext());
                BroadcastMessageManager.GeneralBroadcastCreator generalBroadcastCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
                generalBroadcastCreator.getMessageSender().sendMessage(generalBroadcastCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Logout));
            } else {
                // The stored flag follows the checkbox as it stands when the login succeeds.
                if (mChkAutoLogin.isSelected()) {
                    PropertyDataStore.NC().setIsAutoLogin(true);
                } else {
                    PropertyDataStore.NC().setIsAutoLogin(false);
                }

                // The main screen opens after a 100 ms delay, and this activity then finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UILoginAJFamily.this.mActivity, UIScanImageList.class);
                        UILoginAJFamily.this.startActivity(intent);
                        finish();
                    }
                }, 100);
            }
        } catch (Exception e) {
            closeLoginDialog();
        }
    }

    /**
     * Maps the result code to a message, and isErrorPw decides whether the stored password and
     * auto login are wiped. The incorrect-id-or-password page keeps them, as does
     * ERROR_DMDINFO_ERROR, which also shows no message; most other codes wipe them.
     */
    private void responseErrorLogin(ResponseInfo responseInfo) {
        mTxtId.closeKeyboard(getBaseContext());
        mTxtPw.closeKeyboard(getBaseContext());

        showLoginInputViewLayout();
        closeLoginDialog();

        boolean isErrorPw = false;
        String errorMsg = responseInfo.resultMsg;
        String strResultCode = responseInfo.resultCode;

        if (strResultCode.equals(NAHttpDefine.ERROR_404) || strResultCode.equals(NAHttpDefine.ERROR_WEBPAGE_NOT_AVAILABLE)) {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), getResources().getString(R.string.error_not_found_loginreqpage));
            isErrorPw = true;
        } else if (strResultCode.equals(NAHttpDefine.ERROR_ERROR_PAGE)) {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), getResources().getString(R.string.login_error_incorrect_idorpass));
        } else if (strResultCode.equals(NAHttpDefine.FALILD)) {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), errorMsg);
            isErrorPw = true;
        } else if (strResultCode.equals(NAHttpDefine.ERROR_UNKNOWN_MOBILE_USER)) {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), getResources().getString(R.string.login_error_not_groupware_user));
            isErrorPw = true;
        } else if (strResultCode.equals(NAHttpDefine.ERROR_PASSWORD_EXFIRED)) {
            isErrorPw = true;
        } else if (strResultCode.equals(NAHttpDefine.ERROR_DMDINFO_ERROR)) {
            // keep the stored password and auto login setting
        } else if (strResultCode.equals(NAHttpDefine.ERROR_CONNECTION_ERROR)) {
            // A connection error also clears the stored and typed id and moves focus back to the
            // id field.
            PropertyDataStore.NC().setUserId("");
            PropertyDataStore.NC().setUserPw("");
            PropertyDataStore.NC().setIsAutoLogin(false);
            mTxtId.setText("");
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
            mTxtId.getEditText().requestFocus();

            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), errorMsg);
            isErrorPw = true;
        } else {
            CommonFun.showAlertMessage(mActivity, getString(R.string.Information), errorMsg);
            isErrorPw = true;
        }

        if (isErrorPw) {
            PropertyDataStore.NC().setUserPw("");
            PropertyDataStore.NC().setIsAutoLogin(false);
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
        }
    }

    /**
     * A successful OpenAPI check turns on the new-API mode, rebuilds the URLs and loads both
     * lists.
     */
    private void responseSuccessOpenAPICheck(ResponseInfo responseInfo) {
        PropertyDataStore.NC().setNewOpenAPI(true);
        HttpCommandProc.getInstance().setNewOpenAPI(true);
        DataStore.URL.UpdateUrl();

        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
    }

    /**
     * Parses the server's appVer and compares it with the installed versionCode. For example,
     * appVer 57 against versionCode 56 shows the update dialog and stops here, while 56 against 56
     * goes on to load the lists. A non-success code or any exception also goes on to the lists.
     */
    private void responseSuccessVerCheck(ResponseInfo responseInfo) {
        try {
            boolean isVersionCheck = false;
            if (responseInfo.resultCode.equals(NAHttpDefine.SUCCESS)) {
                int nVerCode = Util.StringToInt(responseInfo.appVer);
                int curVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                if (nVerCode > curVerCode) {
                    isVersionCheck = true;
                }
            }
            if (isVersionCheck) {
                showVersionCheckAlertDialog();
                return;
            }
        } catch (Exception e) {
        }

        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
    }

    /**
     * A failed OpenAPI check switches to the older API mode and rebuilds the URLs before loading
     * the lists, so they are requested from the older endpoints.
     */
    private void responseErrorOpenAPICheck(ResponseInfo responseInfo) {
        PropertyDataStore.NC().setNewOpenAPI(false);
        HttpCommandProc.getInstance().setNewOpenAPI(false);
        DataStore.URL.UpdateUrl();

        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
    }

    /**
     * A failed version check shows a short notice but still loads the lists, so the user is not
     * blocked.
     */
    private void responseErrorVerCheck(ResponseInfo responseInfo) {
        CommonFun.showToastShortCenter(mActivity, getString(R.string.Login_VersionCheckFailedMessage));
        requestGetLanguageList(EV_LANGAUAGE_NONE);
        requestGetAffiliateList();
    }

    /**
     * Marks languages as received, then acts on mLangaugeStatus: a button click opens the picker,
     * EV_LANGAUAGE_LOAD only closes the dialog, and any other status tries auto login. Finally it
     * stores the filtered domain as the company URL.
     */
    private void responseSuccessLangaugeList(ResponseInfo responseInfo, Object args) {
        updateLanguageName();

        isLangaugeListCheck = true;
        if (mLangaugeStatus == EV_LANGAUAGE_BUTTON_CLICK) {
            closeLoginDialog();
            new UISelectLanguageDlg(mActivity);
        } else if (mLangaugeStatus == EV_LANGAUAGE_LOAD) {
            closeLoginDialog();
        } else {
            processAutoLogin();
        }

        PropertyDataStore.NC().setCompanyURL(Util.GetDomainFilter(mTxtURL.getText().toString()));
    }

    /**
     * Handles the affiliate list reply: it checks the stored dept, applies the server's auto-login
     * setting, shows the combo box only when there is a choice, marks affiliates as received and
     * then tries auto login.
     */
    private void responseSuccessAffiliatesList(ResponseInfo responseInfo, Object args) {

        ArrayList<AffiliatesDept> list = (ArrayList<AffiliatesDept>) args;
        for (int i = 0; i < list.size(); i++) {
            AffiliatesDept dept = list.get(i);
            Log.d(Tag, "<< getDeptId : " + dept.getDeptId());
        }

        // For example, a stored dept D1 with a list of D2 and D3 clears the dept and turns auto
        // login off so the user must pick one. With a single affiliate only the dept is cleared
        // and auto login stays on.
        if (DataStore.getAffiliatesDeptList().findAffiliatesDept(PropertyDataStore.NC().getDeptID()) == null) {
            PropertyDataStore.NC().setDeptID("");
            if (DataStore.getAffiliatesDeptList().size() > 1) {
                PropertyDataStore.NC().setIsAutoLogin(false);
            }
        }

        updateAffiliatesName();

        // Compares against the literal "N", so a null AutoLoginYN would throw here. Any other
        // value keeps the checkbox visible.
        if (PropertyDataStore.NC().getAutoLoginYN().equals("N")) {
            mLLAutoLoginCheckbox.setVisibility(View.GONE);
            mChkAutoLogin.setEnabled(false);
            mChkAutoLogin.setSelected(false);
        } else {
            mLLAutoLoginCheckbox.setVisibility(View.VISIBLE);
            mChkAutoLogin.setEnabled(true);
        }

        String id = mTxtId.getText().toString();
        PropertyDataStore.NC().setUserId(id);

        if (DataStore.getAffiliatesDeptList().size() > 1) {
            setShowAffiliateComboBox(true);
        } else {
            setShowAffiliateComboBox(false);
        }

        // Focus goes to the id field when it is empty and to the password field otherwise.
        if (mTxtId.getText().toString().length() == 0) {
            mTxtId.getEditText().requestFocus();
        } else {
            mTxtPw.getEditText().requestFocus();
        }

        isAffiliatesListCheck = true;
        // Affiliate select mode is switched on here and is not switched off anywhere in this
        // activity.
        ConstStore.AFFILIATES_SELECT_MODE = true;
        processAutoLogin();
    }

    /**
     * A user-not-found error clears the id, password and auto login; the message appears only if
     * an id had been typed. Any other error still counts as received, so auto login can go ahead
     * without affiliates.
     */
    private void responseErrorAffiliatesList(ResponseInfo responseInfo) {
        String strErrorCode = responseInfo.resultCode;
        String strErrorMsg = responseInfo.resultMsg;

        setShowAffiliateComboBox(false);
        if (strErrorCode.equals(NAHttpDefine.ERROR_USER_NOT_EXIT)) {
            if (mTxtId.getEditText().length() > 0) {
                CommonFun.showAlertMessage(mActivity, getResources().getString(R.string.Information), strErrorMsg);
            }
            PropertyDataStore.NC().setUserId("");
            PropertyDataStore.NC().setUserPw("");
            PropertyDataStore.NC().setIsAutoLogin(false);
            mTxtId.setText("");
            mTxtPw.setText("");
            mChkAutoLogin.setSelected(false);
            mTxtId.getEditText().requestFocus();
        } else {
            isAffiliatesListCheck = true;
            processAutoLogin();
        }
    }

    /**
     * Leaves the language gate false, so auto login keeps waiting until a later language request
     * succeeds.
     */
    private void responseErrorLangaugeList(ResponseInfo responseInfo) {
        CommonFun.showToastLongCenter(mActivity, getString(R.string.Login_LangaugeListFailedMessage));
        mTxtURL.getEditText().requestFocus();
        showLoginInputViewLayout();
        isLangaugeListCheck = false;
    }

    /**
     * After a successful logout the activity finishes if the app is exiting; otherwise it shows a
     * notice.
     */
    private void responseSucdessLogout(ResponseInfo responseInfo) {
        closeLoginDialog();
        if (isApplicationExit) {
            finish();
        } else {
            CommonFun.showToastShortCenter(mActivity, getString(R.string.Login_SucessLogout));
        }
    }

    /**
     * Same choice as for a successful logout, but the notice reports the failure instead.
     */
    private void responseErrorLogout(ResponseInfo responseInfo) {
        if (isApplicationExit) {
            finish();
        } else {
            CommonFun.showToastShortCenter(mActivity, getString(R.string.Login_LooutFailedMessage));
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onHttpRequestSucess(final ResponseInfo responseInfo, final Object args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataStore.getLangaugeList().setLocale(getBaseContext(), 0);
                showLoginInputViewLayout();

                if (responseInfo.command.equals(NAHttpDefine.CMD_VERSION_CHECK)) {
                    responseSuccessVersoinCheck(responseInfo);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_OPENAPI_CHECK)) {
                    responseSuccessOpenAPICheck(responseInfo);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_VER_CHECK)) {
                    responseSuccessVerCheck(responseInfo);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_LOGIN)) {
                    updateLanguageName();
                    responseSuccessLogin(responseInfo, args);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_RELOGIN)) {
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_LOGOUT)) {
                    responseSucdessLogout(responseInfo);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_LANG_LIST)) {
                    responseSuccessLangaugeList(responseInfo, args);
                } else if (responseInfo.command.equals(NAHttpDefine.CMD_AFFILIATES_LIST)) {
                    responseSuccessAffiliatesList(responseInfo, args);
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(final ResponseInfo responseInfo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginInputViewLayout();
                try {
                    if (responseInfo.command.equals(NAHttpDefine.CMD_VERSION_CHECK)) {
                        // An error reply to the version check goes through the same handler as a
                        // success, so its updateYn field decides between the update prompt and
                        // checkDomain.
                        responseSuccessVersoinCheck(responseInfo);
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_OPENAPI_CHECK)) {
                        closeLoginDialog();
                        responseErrorOpenAPICheck(responseInfo);
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_VER_CHECK)) {
                        closeLoginDialog();
                        responseErrorVerCheck(responseInfo);
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_LOGIN)) {
                        closeLoginDialog();
                        responseErrorLogin(responseInfo);
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_RELOGIN)) {
                        closeLoginDialog();
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_LOGOUT)) {
                        closeLoginDialog();
                        responseErrorLogout(responseInfo);
                    } else if (responseInfo.command.equals(NAHttpDefine.CMD_LANG_LIST) ) {
                        closeLoginDialog();
                        responseErrorLangaugeList(responseInfo);
                    } else if ( responseInfo.command.equals(NAHttpDefine.CMD_AFFILIATES_LIST) ) {
                        responseErrorAffiliatesList(responseInfo);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onHttpStatus(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * updateYn of "Y" shows the forced-update dialog; anything else goes on to checkDomain and the
     * list requests.
     */
    private void responseSuccessVersoinCheck(final ResponseInfo responseInfo) {
        if (responseInfo.updateYn.equals("Y")) {
            showVersionCheckAlertDialogNew(this, responseInfo.downloadUrl, responseInfo.message);
        } else {
            checkDomain();
        }
    }
    /**
     * Does nothing if the activity is already finishing. The dialog cannot be dismissed; its only
     * button hands this package's name to AppLauncher and finishes the activity.
     */
    public void showVersionCheckAlertDialogNew(final Activity activity, final String downloadUrl, String message) {
        if (activity.isFinishing()) {
            return;
        }
        mProgressDialog = new NewProgressDialog(activity);
        mProgressDialog.setMessage("downloading...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);

        AlertDialog.Builder builder = new NewAlertDialogBuilder(activity);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.pop_confirm);
        builder.setTitle(activity.getString(R.string.Information));
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AppLauncher launcher =  new AppLauncher( UILoginAJFamily.this );
                launcher.goToGooglePlay( getPackageName() );

                finish();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void success() {
        NALog.log( "migration success..." );
        closeProgressbar();
        PropertyDataStore.NC().setMigrateDefaultFolder( true );

        HttpCommandProc.getInstance().reqVersionCheck(BizDefine.GetGwCompanyInfo().GW_COMPANY_MOBILE_URL, this);
    }

    @Override
    public void error() {
        NALog.log( "migration error..." );
        closeProgressbar();
        PropertyDataStore.NC().setMigrateDefaultFolder( true );

        HttpCommandProc.getInstance().reqVersionCheck(BizDefine.GetGwCompanyInfo().GW_COMPANY_MOBILE_URL, this);
    }
}
