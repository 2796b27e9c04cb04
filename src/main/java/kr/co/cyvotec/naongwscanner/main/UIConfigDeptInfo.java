/*
 * Lets the user pick one of their departments from a single-choice list and, after confirmation,
 * store it and restart the app. onCreate builds the list items from DataStore's user department
 * list. It seeds mDeptId and mDeptName from the stored properties, and each row click overwrites
 * those fields and the selection flags. The Yes button writes the choice to PropertyDataStore,
 * copies a matching affiliate's domain into the company URL and restarts. A relogin HTTP success
 * saves the same fields, broadcasts Relogin and closes the screen, and a Logout broadcast also
 * closes it.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.datastore.UserDepartment;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.http.HttpConnectionListener;
import kr.co.cyvotec.naongwscanner.http.HttpConnectionManager;
import kr.co.cyvotec.naongwscanner.http.NAHttpDefine;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;
import kr.co.cyvotec.naongwscanner.model.UIConfigDeptInfoAdapter;
import kr.co.cyvotec.naongwscanner.model.UIConfigDeptListItem;

public class UIConfigDeptInfo extends BaseActivity implements View.OnClickListener, HttpConnectionListener{
	public final static String Tag = "UIConfigDeptInfo";
	HttpConnectionManager mNet = null;
	
	private Button mBtnRelogin; 
	private UIConfigDeptInfoAdapter mAdapter;
	private ArrayList<UIConfigDeptListItem> mVisibleItemList = null;
	private ListView mlistview ; 
	TextView LoginID; 
	private String mDeptId;
	private String mDeptName;
	String resultMsg = "";
	
    // Broadcast Receiver
    private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);
    
    /**
     * Registered in onCreate; a Logout broadcast closes this screen whatever the current selection
     * is.
     */
    private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) { 
        @Override
        public void onReceive(BroadcastMessage message) {
    		UIConfigDeptInfo.this.finish();
        }
    };
    
    /**
     * Clears every item's flag, so that after a click sets one flag, exactly one item in
     * mVisibleItemList is marked selected.
     */
    private void initSelect(){
    	for(int i=0;i<mVisibleItemList.size();i++){
    		mVisibleItemList.get(i).setSelectyn(false);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ui_config_deptinfo);		
		
		findViewById(R.id.back).setOnClickListener(this);		
		
		mBtnRelogin = (Button) findViewById(R.id.btn_relogin);		
		mBtnRelogin.setOnClickListener(this);	
		
		// Seeded from the stored department, so confirming without tapping a row re-saves the
		// stored values.
		mDeptId = PropertyDataStore.NC().getDeptID();
		mDeptName = PropertyDataStore.NC().getDeptName();
		
		mlistview = (ListView)findViewById(R.id.dept_list);
		
		Log.d(Tag, "onCreate : mUserDeptList "+PropertyDataStore.NC().mUserDeptList);
		
		mVisibleItemList = new ArrayList<UIConfigDeptListItem>();
		
		ArrayList<UserDepartment> templist = DataStore.getUserDeptList().getUserDeptList();
		
		for(int i = 0; i<templist.size(); i++) { // 회사, 겸직부서
			UserDepartment tempdata = templist.get(i);
			// Only an exact "N" counts as unselected; "Y", "n" or any other text marks the row
			// selected.
			boolean selectyn = (tempdata.getSelectYN().equals("N"))?false:true ;
			
			mVisibleItemList.add(new UIConfigDeptListItem(tempdata.getId(), tempdata.getName(),selectyn)) ;
		}
				
		mAdapter = new UIConfigDeptInfoAdapter(mVisibleItemList);
		mlistview.setAdapter(mAdapter) ;
		mlistview.setDividerHeight(0);
		// Single choice mode matches the one-flag rule kept by the click listener.
		mlistview.setChoiceMode(ListView. CHOICE_MODE_SINGLE);
		mlistview.setOnItemClickListener(mItemClickListener);
		// The listener is added before startReceive, and onDestroy stops receiving.
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.startReceive();
	}
	
    /**
     * Marks the tapped row as the only selected one and remembers its id and name for the Yes
     * button, then notifyDataSetChanged redraws the rows. Tapping a row saves nothing by itself.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, final int position, long id) {
			Log.d(Tag, position+" ");
			initSelect();
			mVisibleItemList.get(position).setSelectyn(true);
			mDeptId = mVisibleItemList.get(position).getId();
			mDeptName = mVisibleItemList.get(position).getName();
			mAdapter.notifyDataSetChanged();
		}
    };
    
	@Override
	protected void onDestroy() {
		// Ends the receiving started in onCreate before the activity is torn down.
		if(mMessageReceiver != null) mMessageReceiver.stopReceive();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Tag, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// Asks first: nothing is stored until the user taps Yes, and No just closes the dialog.
		case R.id.btn_relogin:
			
			AlertDialog.Builder builder;
			builder = new NewAlertDialogBuilder(UIConfigDeptInfo.this);
				
			builder.setTitle(getResources().getString(R.string.Config_SetRelogin));
		    builder.setMessage(getResources().getString(R.string.Config_SetRelogin_ment));
		    
		    builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	// With no department known, Yes does nothing: no property is written and the
	            	// app is not restarted.
	            	if(mDeptId == null)
	            		return;
					
	            	PropertyDataStore.NC().setDeptID(mDeptId);
	            	PropertyDataStore.NC().setDeptName(mDeptName);
	            	
					// Finds the first affiliate whose dept id equals the chosen one. If that
					// affiliate's domain is null, or nothing matches, the company URL keeps its
					// old value. For example, choosing "D2" when the affiliates are D1 and D2
					// (with a domain set) replaces the URL with D2's domain.
					ArrayList<AffiliatesDept> aliattlist = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();
					
					for(int i=0; i<aliattlist.size(); i++) {
						AffiliatesDept tempData = aliattlist.get(i);
						if(mDeptId.equals(tempData.getDeptId()))
						{
							if(tempData.getAdditionlDomain() != null)
							{
								PropertyDataStore.NC().setCompanyURL(tempData.getAdditionlDomain());
							}
							
							break;
						}							
					}
	            	// The restart comes last, so the new department and URL are already stored
	            	// when the app starts again.
	            	CommonFun.restartApp(mActivity);
	            }
	        });
		    
		    builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	// User cancelled the dialog
	            	dialog.dismiss();
	            }
	        });
			
		    AlertDialog dialog = builder.create();
		    dialog.show();	
			
			break;
			
		case R.id.back:
			finish();
			break;
		}
		
	}
	
	/**
	 * Back simply closes the screen without saving the selection.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Only a CMD_RELOGIN response is acted on; other commands fall through. The work is posted
	 * with runOnUiThread because it shows a toast and finishes the activity.
	 */
	@Override
	public void onHttpRequestSucess(final ResponseInfo responseInfo, Object obj) {
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try {
					if(responseInfo.command.equals(NAHttpDefine.CMD_RELOGIN)) {
						// Stores the list selection; if no row was tapped, these are the values
						// read in onCreate.
						PropertyDataStore.NC().setDeptID(mDeptId);		
						PropertyDataStore.NC().setDeptName(mDeptName);

						Log.d(Tag, "DeptID : "+PropertyDataStore.NC().getDeptID());
						Log.d(Tag, "DeptName : "+PropertyDataStore.NC().getDeptName());
										
		            	// The broadcast context is set before the creator sends. The Relogin
		            	// message makes UIConfigLoginInfo close itself too.
		            	BroadcastMessageManager.getInstance().setBroadcastContext(mActivity);
		            	
						BroadcastMessageManager.GeneralBroadcastCreator msgCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
						msgCreator.getMessageSender().sendMessage(msgCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.Relogin));
						
						CommonFun.showToastShortCenter(mActivity, getResources().getString(R.string.setting_department_changed));
			
						finish();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Errors and status codes are not handled here, and the screen stays open.
	 */
	@Override
	public void onHttpRequestError(ResponseInfo responseInfo) {
				
	}
	
	@Override
	public void onHttpStatus(int responseCode) {
	}
	
}
