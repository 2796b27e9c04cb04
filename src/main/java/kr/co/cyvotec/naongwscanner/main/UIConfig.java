/*
 * A settings screen showing the login id, language, email client, start menu, auto-login and push
 * options. Stored values are read into the views on resume and written back from onClick. Four
 * broadcast listeners are added to one receiver in onCreate; it is started there and stopped in
 * onDestroy. Logout, exit and relogin messages close the screen, and a language message refreshes
 * the language label. Clicks can also open a language dialog or start the login-info activity for
 * a result.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.MyAppInfo;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.dialog.UISelectLanguageDlg;

public class UIConfig extends Activity implements View.OnClickListener{
	final static private String Tag = "UIConfig";
	CheckBox  mChkAutoLogin, mChkC2DMPush;
	TextView mTextViewSelectLang,mTextViewSelectEmail,mTextViewStartMenu,mTextViewLoginID;

	/**
	 * Bound to this activity; all four listeners below are added to it before startReceive is
	 * called.
	 */
	private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);

	/**
	 * Each of the logout, exit and relogin listeners only finishes this activity.
	 */
	private BroadcastMessageListener mLogoutReceiver =
			new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout,BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()){
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	private BroadcastMessageListener mApplicationExitReceiver = 
			new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit,BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()){
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	/**
	 * Refreshes the language label whenever this message arrives while the receiver is running.
	 */
	private BroadcastMessageListener mSetLanguageValue = 
			new BroadcastMessageListener(ConstStore.BroadcastMessage.SetLanguageValue,BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()){
		@Override
		public void onReceive(BroadcastMessage message) {
			updateLanguageName();
		}
	};
	
	private BroadcastMessageListener mReloginReceiver = 
			new BroadcastMessageListener(ConstStore.BroadcastMessage.Relogin,BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()){
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	
	/**
	 * Needs mTextViewSelectLang from onCreate. An empty language list shows the generic resource
	 * label. Otherwise the saved code is matched against each entry: if it matches the third
	 * entry, the third name is shown; if nothing matches, the first entry's name stays.
	 */
	public void updateLanguageName(){
		if(DataStore.getLangaugeList().size() == 0){
			mTextViewSelectLang.setText(getString(R.string.Login_Language));
			return;
		}
		
		// Fall back to the first language when the saved code is not found
		String selectLang = PropertyDataStore.NC().getLoginSelectLangCode();
		ArrayList<Langauge> langList = DataStore.getLangaugeList().getLangaugeList();
		String newLangName = langList.get(0).getName();
		for(int i=0; i< langList.size(); i++){
			Langauge lang = langList.get(i);
			if(selectLang.equals(lang.getCode())){
				newLangName = lang.getName();
				break;
			}
		}
		
		mTextViewSelectLang.setText(newLangName);
	}
	
	/**
	 * Index 0 shows the home label and 1 the shortcut label. Any other index leaves valueName
	 * null, and TextView shows null as empty text.
	 */
	public void updateStartMenuName(){
		int valueIdx = PropertyDataStore.NC().getStartMenuSelectIndex();
		String valueName = null;
		switch(valueIdx){
		case 0:
			valueName = getString(R.string.Config_SetStartScreenHome);
			break;
		case 1:
			valueName = getString(R.string.Config_Shortcut);
			break;
		}
		mTextViewStartMenu.setText(valueName);
	}
	
	/**
	 * Same mapping as the start menu: 0 is the mail client label and 1 the web mail label, and any
	 * other index leaves the label empty.
	 */
	public void updateEmailClientName(){
		int valueIdx = PropertyDataStore.NC().getEmailClientIdx();
		String valueName = null;
		switch(valueIdx){
		case 0:
			valueName = getString(R.string.Config_SetSendMailClient);
			break;
		case 1:
			valueName = getString(R.string.Config_SetSendMailWebMail);
			break;
		}
		mTextViewSelectEmail.setText(valueName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataStore.getLangaugeList().setLocale(getBaseContext(), 0);
		updateLanguageName();
		updateEmailClientName();
		updateStartMenuName();
		// Both checkboxes are only switched on here. When the stored value is false, they keep
		// whatever state they already had.
		if(PropertyDataStore.NC().getIsAutoLogin()){
			mChkAutoLogin.setChecked(true);
		}
		if(MyAppInfo.NC().isC2DMPushEnable){
			mChkC2DMPush.setChecked(true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DataStore.getLangaugeList().setLocale(getBaseContext(), 0);
		setContentView(R.layout.ui_config);
		
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.language).setOnClickListener(this);
		findViewById(R.id.startMenuSelect).setOnClickListener(this);
		findViewById(R.id.loginsession).setOnClickListener(this);
		// chk_file_upload is both a click target and mChkAutoLogin. A CheckBox toggles itself
		// before its OnClickListener runs, so onClick reads the new state.
		findViewById(R.id.chk_file_upload).setOnClickListener(this);
		findViewById(R.id.email_client).setOnClickListener(this);
		findViewById(R.id.config_alarm).setOnClickListener(this);
		
		mTextViewLoginID = (TextView) findViewById(R.id.txt_loginID);
		mTextViewSelectLang = (TextView) findViewById(R.id.txt_lang);
		mTextViewSelectEmail = (TextView) findViewById(R.id.email_client_value);
		mTextViewStartMenu = (TextView) findViewById(R.id.txt_start_menu);
		mChkAutoLogin = (CheckBox) findViewById(R.id.chk_file_upload);
		mChkAutoLogin.setButtonDrawable(R.drawable.checkbox);
		mChkC2DMPush = (CheckBox) findViewById(R.id.config_alarm);
		mChkC2DMPush.setButtonDrawable(R.drawable.checkbox);

		// The receiver is started only after every listener has been added. stopReceive in
		// onDestroy is its pair.
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.addListener(mSetLanguageValue);
		mMessageReceiver.addListener(mReloginReceiver);
		mMessageReceiver.startReceive();
		
		mTextViewLoginID.setText(PropertyDataStore.NC().getUserId());
	}

	@Override
	protected void onDestroy() {
		mMessageReceiver.stopReceive();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		// The label is also refreshed in onResume, which always follows onStart, so the language
		// name is set twice per start.
		super.onStart();
		updateLanguageName();
	}
	
	@Override
	public void onClick(View v) {
		// Logs the id of every click, not only the alarm toggle.
		Log.d(Tag,"onclick config_alarm v.getID() " +v.getId());
		switch(v.getId()){
		case R.id.btn_prev:
			finish();
			break;
		case R.id.chk_file_upload:
			Log.d(Tag,"onclick config_mChkAutoLogin.isChecked() " +mChkAutoLogin.isChecked());
			// Saves the new checkbox state directly as the auto-login preference.
			if(mChkAutoLogin.isChecked()){
				PropertyDataStore.NC().setIsAutoLogin(true);
			}else{
				PropertyDataStore.NC().setIsAutoLogin(false);
			}
			break;
		case R.id.config_alarm:
			Intent intent = null;
			// The push flag on MyAppInfo is updated in memory, and a register or unregister
			// broadcast is sent to match the new checkbox state.
			if(mChkC2DMPush.isChecked()){
				MyAppInfo.NC().isC2DMPushEnable = true;
				intent = new Intent(DataStore.Action.RegisterC2DM);
			}else{
				MyAppInfo.NC().isC2DMPushEnable = false;
				intent = new Intent(DataStore.Action.UnregisterC2dm);
			}
			sendBroadcast(intent);
			break;
		case R.id.language:
			new UISelectLanguageDlg(UIConfig.this);
			break;
		case R.id.loginsession:
			// The request code is used when starting the activity, but onActivityResult below only
			// logs the result and passes it to the superclass.
			Intent loginInfo = new Intent(this,UIConfigLoginInfo.class);
			startActivityForResult(loginInfo,DataStore.RequestCode.UIConfigLoginInfo);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the prev button and simply closes the screen.
		finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Tag,"onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
