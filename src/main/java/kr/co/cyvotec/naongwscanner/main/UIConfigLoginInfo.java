/*
 * Shows the logged-in user id and the current department name, and links to the department screen
 * and the logout dialog. The text fields are refreshed in onResume, so coming back from
 * UIConfigDeptInfo shows whatever department was stored there. Three broadcast listeners (Logout,
 * ApplicationExit and Relogin) each close the screen; they are registered in onCreate and stopped
 * in onDestroy.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class UIConfigLoginInfo extends BaseActivity implements View.OnClickListener {
	public final static String Tag = "UIConfigLoginInfo";
	/**
	 * mLoginID shows the user id, and mDeptName shows the department name (not an id), despite the
	 * view id txt_deptID.
	 */
	TextView mLoginID;
	TextView mDeptName;
	
	
    // Broadcast Receiver
    private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);
    
    /**
     * Each of the three listeners here ends this screen; they differ only in the message they wait
     * for.
     */
    private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) { 
        @Override
        public void onReceive(BroadcastMessage message) {
    		UIConfigLoginInfo.this.finish();
        }
    };
    
    private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) { 
        @Override
        public void onReceive(BroadcastMessage message) {
    		UIConfigLoginInfo.this.finish();
        }
    };
    
    /**
     * UIConfigDeptInfo sends Relogin after a relogin response, so this screen closes instead of
     * showing the old department.
     */
    private BroadcastMessageListener mReloginReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Relogin, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) { 
        @Override
        public void onReceive(BroadcastMessage message) {
    		UIConfigLoginInfo.this.finish();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ui_config_logininfo);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_dept_info).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		
		mLoginID = (TextView) findViewById(R.id.txt_loginID);
		mDeptName = (TextView) findViewById(R.id.txt_deptID);
		
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.addListener(mReloginReceiver);
		// All three listeners are added before receiving starts.
		mMessageReceiver.startReceive();
	}
	
	// Broadcast the screen configuration change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The context must be set before the sender is fetched and used. Listeners of
		// ScreenChangedReceiver then receive the message.
		BroadcastMessageManager.getInstance().setBroadcastContext(this);
		BroadcastMessageManager.GeneralBroadcastCreator msgCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
		msgCreator.getMessageSender().sendMessage(msgCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.ScreenChangedReceiver));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(Tag, "DeptID : "+PropertyDataStore.NC().getDeptID());
		Log.d(Tag, "DeptName : "+PropertyDataStore.NC().getDeptName());

		
		// Read from PropertyDataStore on every resume rather than once in onCreate, so a
		// department saved on the department screen is shown on return.
		mLoginID.setText(PropertyDataStore.NC().getUserId());
		mDeptName.setText(PropertyDataStore.NC().getDeptName());		
	}
	
	@Override
	protected void onDestroy() {
		// Stops the receiver started in onCreate.
		if(mMessageReceiver != null) mMessageReceiver.stopReceive();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Tag, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// An EXIT result from any child is passed up with this screen's own intent and the screen
		// closes, so the whole chain unwinds. The request code is not checked.
		if(resultCode == DataStore.ResultCode.EXIT) {
			setResult(DataStore.ResultCode.EXIT, getIntent());
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_dept_info: // 부서정보
			// The request code is not checked on return; only the result code matters.
			startActivityForResult(new Intent(UIConfigLoginInfo.this, UIConfigDeptInfo.class), DataStore.RequestCode.UIConfigDeptInfo);
			
			break;
			
		case R.id.btn_logout:
			// The logout confirmation and its effects are handled in CommonFun.showAppLogoutDlg.
			CommonFun.showAppLogoutDlg(UIConfigLoginInfo.this);
			
			break;
			
		case R.id.back:
			this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
