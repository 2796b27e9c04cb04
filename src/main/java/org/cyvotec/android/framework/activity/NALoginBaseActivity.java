/*
 * Runs a login screen that starts on an intro panel and later shows a form for server IP, domain,
 * user ID, password, language and affiliate. onCreate inflates the layout, finds every control and
 * routes clicks and focus changes to overridable hook methods. onClick dispatches by view ID to
 * those hooks, whose boolean results it discards. updateLanguageName and updateAffiliatesName fill
 * the combobox labels from the DataStore lists and the saved choice in PropertyDataStore, and
 * store the first entry when nothing was saved yet. The setters and update methods touch views
 * found in onCreate, so they must run after it.
 */
package org.cyvotec.android.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aj.gw.scanner.R;
import org.cyvotec.android.framework.widget.CTopNavigationBar;
import com.cyvotec.framework.widget.NAButton;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.common.DisplayUtil;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.util.Util;

import org.cyvotec.android.framework.widget.CEditText;

public class NALoginBaseActivity extends Activity implements View.OnClickListener {
	private static final String Tag = "NALoginBaseActivity";

	/**
	 * Values for mLangaugeStatus, which starts at EV_LANGAUAGE_NONE.
	 */
	protected final static int EV_LANGAUAGE_NONE = 0;
	protected final static int EV_LANGAUAGE_BUTTON_CLICK = 1;
	protected final static int EV_LANGAUAGE_LOAD = 2;

	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 milliseconds, which fits in an int (maximum about
	 * 2,147,483,647).
	 */
	protected final static int LOGIN_SESSION_TIMEOUT = (7 * 24 * 60 * 60 * 1000); // 7일

	protected Activity mActivity;
	protected Context mContext;

	// 로그인 폼 컨트롤들 
	protected NAButton mBtnLogin;
	protected Button mBtnLogout;
	protected Button mChkAutoLogin;

	protected CEditText mTxtIp;
	protected CEditText mTxtURL;
	protected CEditText mTxtId;
	protected CEditText mTxtPw;
	protected TextView mTxtSelectLang;

	protected ImageView mImgIntroCenterLogo;
	protected ImageView mImgIntroBottomCopyright;
	protected ImageView mImgLoginLogo;

	protected LinearLayout mLLInitForm;
	protected LinearLayout mLoginform;
	protected LinearLayout mLLAutoLoginCheckbox;

	protected TextView mTxtAffiliates;
	private boolean isShowAffiliateComboBox;
	private boolean isShowIpEditText;

	protected LinearLayout mLLLoginFormMain;

	protected ProgressBar mProgressbar;

	// 로그인 처리 도중 필요한 변수들 
	protected String mStrLoginServerIp;
	protected String mStrLoginHomeURL;
	protected String mStrLoginId;
	protected String mStrLoginPw;
	protected String mStrUserLang = "";
	protected boolean isApplicationExit = false;
	protected int mLangaugeStatus = EV_LANGAUAGE_NONE;

	protected CTopNavigationBar mLayoutTopNavi = null;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity.
	 */
	Handler mLogoutHandler = new Handler();

	public boolean isShowAffiliateComboBox() {
		return this.isShowAffiliateComboBox;
	}

	/**
	 * Needs onCreate to have run first, since mTxtAffiliates is only assigned there. GONE also
	 * removes the label from the layout, unlike INVISIBLE.
	 */
	public void setShowAffiliateComboBox(boolean isShowAffiliateComboBox) {
		this.isShowAffiliateComboBox = isShowAffiliateComboBox;

		if (this.isShowAffiliateComboBox)
			mTxtAffiliates.setVisibility(View.VISIBLE);
		else
			mTxtAffiliates.setVisibility(View.GONE);
	}

	public boolean isShowIpEditText() {
		return this.isShowIpEditText;
	}

	/**
	 * Same ordering rule as setShowAffiliateComboBox. The flag also decides whether
	 * onClickLoginButton demands a server IP.
	 */
	public void setShowIpEditText(boolean isShowIpEditText) {
		this.isShowIpEditText = isShowIpEditText;

		if (this.isShowIpEditText)
			mTxtIp.setVisibility(View.VISIBLE);
		else
			mTxtIp.setVisibility(View.GONE);
	}

	protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(Tag, "onCheckedChanged " + isChecked);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_login_for_aj);

		mActivity = this;
		mContext = getApplicationContext();

		// Runs right after inflation, so the first frame shows only the intro panel;
		// showLoginInputViewLayout switches to the form later.
		showIntroViewLayout();

		mLayoutTopNavi = (CTopNavigationBar) findViewById(R.id.cTopNavigationBar1);
		mLayoutTopNavi.setTitle(getString(R.string.app_name));
		mLayoutTopNavi.setLeftVisibility(View.INVISIBLE);
		mLayoutTopNavi.setRightVisibility(View.INVISIBLE);
		// The right button is hidden but still gets a listener; its clicks arrive in onClick as
		// R.id.btn_top_right.
		mLayoutTopNavi.setRightImageResource(R.drawable.btn_top_setting_on);
		mLayoutTopNavi.setButtonOnClickListener(this);
		int skinColor = getResources().getColor(R.color.skin_color_aj_login);
		mLayoutTopNavi.setSkinBackgroundColor(skinColor);
		
		TextView verText = (TextView)findViewById(R.id.mTxtVerCheckingMsg);
		verText.setText("loading...");

		mLLInitForm = (LinearLayout) findViewById(R.id.LLInitForm);
		mLLLoginFormMain = (LinearLayout) findViewById(R.id.LLLoginFormMain);
		mImgIntroCenterLogo = (ImageView) findViewById(R.id.intro_center_logo);
		mImgIntroBottomCopyright = (ImageView) findViewById(R.id.intro_bottom_copyright);
		mImgLoginLogo = (ImageView) findViewById(R.id.img_login_logo);
		mLLAutoLoginCheckbox = (LinearLayout) findViewById(R.id.LLAutoLoginCheckbox);

		mProgressbar = (ProgressBar) findViewById(R.id.login_progressBar);

		mTxtIp = (CEditText) findViewById(R.id.edit_ip);
		mTxtIp.setSingleLine(true);
		mTxtIp.setHint(getString(R.string.loign_server_ip));
		// Email-address variation with no suggestions keeps the keyboard from auto-correcting host
		// names. onClickServerIpTextField later replaces this with a phone keypad on focus change.
		mTxtIp.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		mTxtURL = (CEditText) findViewById(R.id.edit_url);
		mTxtURL.setSingleLine(true);
		mTxtURL.setHint(getString(R.string.Login_Domain));
		mTxtURL.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		mTxtId = (CEditText) findViewById(R.id.edit_id);
		mTxtId.setSingleLine(true);
		mTxtId.setHint(getString(R.string.Login_ID));

		mTxtPw = (CEditText) findViewById(R.id.edit_pw);
		mTxtPw.setSingleLine(true);
		mTxtPw.setPasswordMode();
		mTxtPw.setHint(getString(R.string.Login_Password));

		mTxtId.tag = 1000;
		mTxtPw.tag = 1001;
		mTxtURL.tag = 1002;
		mTxtIp.tag = 1003;

		// Each CEditText forwards focus changes to its own hook below, so behaviour can change by
		// overriding the hook rather than the listener.
		mTxtIp.setCustomEditListener(new CEditText.CustomEditListener() {

			@Override
			public void onFocusChange(CEditText v, boolean hasFocus) {
				onClickServerIpTextField(v, hasFocus);
			}

		});

		mTxtURL.setCustomEditListener(new CEditText.CustomEditListener() {

			@Override
			public void onFocusChange(CEditText v, boolean hasFocus) {
				onClickServerDomainTextField(v, hasFocus);
			}

		});

		mTxtId.setCustomEditListener(new CEditText.CustomEditListener() {

			@Override
			public void onFocusChange(CEditText v, boolean hasFocus) {
				onClickUserIdTextField(v, hasFocus);
			}

		});

		mTxtPw.setCustomEditListener(new CEditText.CustomEditListener() {

			@Override
			public void onFocusChange(CEditText v, boolean hasFocus) {
				onClickUserPwTextField(v, hasFocus);
			}

		});

		mTxtSelectLang = (TextView) findViewById(R.id.txt_lang);
		mTxtSelectLang.setOnClickListener(this);

		mTxtAffiliates = (TextView) findViewById(R.id.txt_affiliates);
		mTxtAffiliates.setOnClickListener(this);

		mBtnLogin = (NAButton) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		int activeColor = getResources().getColor(R.color.skin_btn_unselect_color);
		// The selected state draws with the skin_btn_unselect_color resource, and the unselected
		// state draws with the skin color.
		mBtnLogin.setSelectColor(activeColor);
		mBtnLogin.setUnSelectColor(skinColor);
		mBtnLogin.setText(getString(R.string.Login_LoginButton));
		mBtnLogin.setSelected(false);

		findViewById(R.id.LLInitFormEx1).setBackgroundColor(skinColor);

		mChkAutoLogin = (Button) findViewById(R.id.chk_autologin);
		mChkAutoLogin.setOnClickListener(this);

		// The label shares this listener, and onClick sends it to the same toggle as the checkbox,
		// so tapping the text also flips auto-login.
		findViewById(R.id.lbl_autologin).setOnClickListener(this);

	}

	/**
	 * Intro and login panels are switched by visibility only. LLInitFormEx1 stays GONE in both
	 * states, although onCreate colours it.
	 */
	public void showIntroViewLayout() {
		findViewById(R.id.LLLoginFormMain).setVisibility(View.GONE);
		findViewById(R.id.LLInitFormEx1).setVisibility(View.GONE);
		findViewById(R.id.LLInitForm).setVisibility(View.VISIBLE);
	}

	public void showLoginInputViewLayout() {
		findViewById(R.id.LLLoginFormMain).setVisibility(View.VISIBLE);
		findViewById(R.id.LLInitFormEx1).setVisibility(View.GONE);
		findViewById(R.id.LLInitForm).setVisibility(View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		initLayout();

		int leftPad = DisplayUtil.convertDiptoPix(getApplicationContext(), 8);
		int rightPad = DisplayUtil.convertDiptoPix(getApplicationContext(), 22);
		mTxtIp.setEditPadding(leftPad, 0, rightPad, 0);
		mTxtURL.setEditPadding(leftPad, 0, rightPad, 0);
		mTxtId.setEditPadding(leftPad, 0, rightPad, 0);
		mTxtPw.setEditPadding(leftPad, 0, rightPad, 0);
		mTxtAffiliates.setPadding(leftPad, 0, rightPad, 0);

		DisplayUtil.AppTextSize textSize = DisplayUtil.getDefaultTextSize(this);

		mBtnLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textfieldsize);
		mTxtIp.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textfieldsize);
		mTxtId.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textfieldsize);
		mTxtPw.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textfieldsize);
		mTxtURL.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textfieldsize);
		mTxtSelectLang.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textViewSize);
		mTxtAffiliates.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textViewSize);
		((TextView) findViewById(R.id.lbl_autologin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.textViewSize);

		((TextView) findViewById(R.id.txt_app_version)).setText(String.format("Ver.%s", Util.GetVersionName(this)));

	}

	/**
	 * Only logs the display size and the screen-size bucket and changes no views. Masking
	 * screenLayout with SCREENLAYOUT_SIZE_MASK keeps just the size bits, so other layout flags
	 * don't stop the cases from matching.
	 */
	public void initLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		int nWdith = display.getWidth();
		int nHeight = display.getHeight();

		Log.d(Tag, "nWdith : " + nWdith);
		Log.d(Tag, "nHeight : " + nHeight);

		Log.d(Tag, "nHeight : " + getResources().toString());

		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			Log.d(Tag, "SCREENLAYOUT_SIZE_SMALL");
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			Log.d(Tag, "SCREENLAYOUT_SIZE_NORMAL");
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			Log.d(Tag, "SCREENLAYOUT_SIZE_LARGE");
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			Log.d(Tag, "SCREENLAYOUT_SIZE_XLARGE");
			break;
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
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Swaps the field to a phone keypad on any focus change, gained or lost, replacing the
	 * email-style input type set in onCreate.
	 */
	public boolean onClickServerIpTextField(CEditText v, boolean hasFocus) {

		mTxtIp.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

		return true;
	}

	public boolean onClickServerDomainTextField(CEditText v, boolean hasFocus) {

		return true;
	}

	public boolean onClickUserIdTextField(CEditText v, boolean hasFocus) {

		return true;
	}

	public boolean onClickUserPwTextField(CEditText v, boolean hasFocus) {

		return true;
	}

	/**
	 * Refuses to open the language choice while the domain field is empty; the check is an exact
	 * match with "", so a field holding only spaces passes.
	 */
	public boolean onClickLangaugeCombobox(View v) {

		if (mTxtURL.getText().toString().equals("")) {
			CommonFun.showAlertMessage(mActivity, getResources().getString(R.string.Information), getResources().getString(R.string.Login_InputURL));
			return false;
		}

		return true;
	}

	public boolean onClickAffiliatesCombobox(View v) {

		return true;
	}

	/**
	 * Auto-login state lives in the button's selected flag, and each call flips it, so two taps
	 * restore it.
	 */
	public boolean onClickAutologinCheckbox(View v) {

		mChkAutoLogin.setSelected(!mChkAutoLogin.isSelected());

		return true;
	}

	public boolean onClickSettingButton(View v) {

		return true;
	}

	/**
	 * Copies the form into the mStrLogin fields, trimming IP, ID and password, while the domain
	 * goes through Util.GetDomainFilter. Checks run in order: IP (only when the IP field is
	 * shown), domain, ID, password, then language. The first failure shows an alert, focuses that
	 * field where it has one, and returns false. For example, an empty ID with a filled domain
	 * stops at the ID alert and never checks the password.
	 */
	public boolean onClickLoginButton(View v) {

		mStrLoginServerIp = mTxtIp.getText().toString().trim();
		mStrLoginHomeURL = Util.GetDomainFilter(mTxtURL.getText().toString());
		mStrLoginId = mTxtId.getText().toString().trim();
		mStrLoginPw = mTxtPw.getText().toString().trim();

		if (mStrLoginId == null)
			mStrLoginId = "";
		if (mStrLoginPw == null)
			mStrLoginPw = "";
		if (mStrLoginHomeURL == null)
			mStrLoginHomeURL = "";
		if (mStrLoginServerIp == null)
			mStrLoginServerIp = "";

		if (mStrLoginServerIp.length() == 0 && isShowIpEditText()) {
			CommonFun.showAlertMessage(this, getResources().getString(R.string.Information), getResources().getString(R.string.login_input_server_ip));
			mTxtIp.getEditText().requestFocus();
			return false;
		}

		if (mStrLoginHomeURL.length() == 0) {
			CommonFun.showAlertMessage(this, getResources().getString(R.string.Information), getResources().getString(R.string.Login_InputURL));
			mTxtURL.getEditText().requestFocus();
			return false;
		}

		if (mStrLoginId.length() == 0) {
			CommonFun.showAlertMessage(this, getResources().getString(R.string.Information), getResources().getString(R.string.Login_InputId));
			mTxtId.getEditText().requestFocus();
			return false;
		}

		if (mStrLoginPw.length() == 0) {
			CommonFun.showAlertMessage(this, getResources().getString(R.string.Information), getResources().getString(R.string.Login_InputPw));
			mTxtPw.getEditText().requestFocus();
			return false;
		}

		// The label still holding the Login_Language placeholder means no language was picked;
		// updateLanguageName writes that placeholder when the list is empty.
		String lang = getResources().getString(R.string.Login_Language);
		if (mTxtSelectLang.getText().toString().equals(lang)) {
			CommonFun.showAlertMessage(this, getResources().getString(R.string.Information), getResources().getString(R.string.Login_SelectLangauge));
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Hook results are ignored here; only a direct caller sees them. IDs with no case, such as
		// the left navigation button, do nothing.
		switch (v.getId()) {
		case R.id.txt_lang:
			onClickLangaugeCombobox(v);
			break;
		case R.id.txt_affiliates:
			onClickAffiliatesCombobox(v);
			break;
		case R.id.lbl_autologin:
		case R.id.chk_autologin:
			onClickAutologinCheckbox(v);
			break;
		case R.id.btn_top_right:
			onClickSettingButton(v);
			break;
		case R.id.btn_login:
			onClickLoginButton(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() only schedules the close, and the event still goes to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showLoginDialog() {
		CommonFun.showProgressBar(mActivity, getString(R.string.Login_LoginMessage));
	}

	public void closeLoginDialog() {
		CommonFun.closeProgressBar();
	}

	public void showLogoutDialog() {
		CommonFun.showProgressBar(mActivity, getString(R.string.Login_LogoutMessage));
	}

	/**
	 * An empty language list leaves the placeholder text, which makes onClickLoginButton reject
	 * the login.
	 */
	public void updateLanguageName() {
		if (DataStore.getLangaugeList().size() == 0) {
			mTxtSelectLang.setText(getString(R.string.Login_Language));
			return;
		}

		// 전번에 선택 한 언어 코드 를 가져온다.
		String curSelectLang = PropertyDataStore.NC().getLoginSelectLangCode();

		ArrayList<Langauge> langList = DataStore.getLangaugeList().getLangaugeList();

		// 만약 기본 코드 값이 없다면 아래에서 강제로 한번 셋팅 한다.
		if (curSelectLang.equals("")) {
			Langauge langauge = langList.get(0);
			PropertyDataStore.NC().setLoginSelectLangCode(langauge.getCode());
		}

		// Looks up the saved code. With no match, the name defaults to the first entry; e.g. a
		// saved code missing from a three-item list shows item 0.
		int count = langList.size();
		String name = langList.get(0).getName();
		for (int i = 0; i < count; i++) {
			Langauge langauge = langList.get(i);

			if (curSelectLang.equals(langauge.getCode())) {
				name = langauge.getName();
				break;
			}
		}

		mTxtSelectLang.setText("");
		mTxtSelectLang.setText(name);
	}

	/**
	 * An empty list hides the affiliate combobox and leaves the domain field unchanged.
	 */
	public void updateAffiliatesName() {

		if (DataStore.getAffiliatesDeptList().size() == 0) {
			setShowAffiliateComboBox(false);
			return;
		}

		String selectedDeptID = PropertyDataStore.NC().getDeptID();
		ArrayList<AffiliatesDept> list = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();

		// With no saved department, the first entry becomes the selection: its ID and name are
		// stored, its text is shown, and its domain fills the URL field when present.
		if (selectedDeptID.equals("")) {
			AffiliatesDept affiliatesDept = list.get(0);
			// 반드시 dept id 값 을 넣어 줘야 한다.(부서 코드 값 으로 검색 하여 부서명 이랑 url을 넣어 준다)
			PropertyDataStore.NC().setDeptID(affiliatesDept.getDeptId());
			PropertyDataStore.NC().setDeptName(affiliatesDept.getDeptName());
			mTxtAffiliates.setText(affiliatesDept.getAdditionText());

			if (affiliatesDept.getAdditionlDomain() != null) {
				mTxtURL.setText(affiliatesDept.getAdditionlDomain()); // URL을 명시적으로 받아 오면 해당 URL을
				// 넣어준다.
				PropertyDataStore.NC().setCompanyURL(affiliatesDept.getAdditionlDomain());// 회사 도메인 값
				// 설정
			}
			return;
		}

		// Matching a saved ID shows that entry and, if it carries a domain, copies it into the URL
		// field and the stored company URL. With no match, the first entry's text is shown and the
		// domain is left alone.
		int myAffiliatesDeptListCount = list.size();
		String name = list.get(0).getAdditionText();
		for (int i = 0; i < myAffiliatesDeptListCount; i++) {
			AffiliatesDept affiliatesDept = list.get(i);
			if (selectedDeptID.equals(affiliatesDept.getDeptId())) {
				name = affiliatesDept.getAdditionText();

				if (affiliatesDept.getAdditionlDomain() != null) {
					mTxtURL.setText(affiliatesDept.getAdditionlDomain());
					PropertyDataStore.NC().setCompanyURL(affiliatesDept.getAdditionlDomain());
				}
				break;
			}
		}

		mTxtAffiliates.setText(name);
	}

	/**
	 * Shows the inline progress bar in the layout, separate from the dialog that showLoginDialog
	 * opens through CommonFun.
	 */
	public void showProgressbar() {
		mProgressbar.setVisibility(View.VISIBLE);
	}

	public void closeProgressbar() {
		mProgressbar.setVisibility(View.GONE);
	}
}
