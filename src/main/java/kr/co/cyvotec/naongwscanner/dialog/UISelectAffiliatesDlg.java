/*
 * Sets up a single-choice list of affiliated departments and preselects the one whose ID matches
 * the stored department ID. Choosing an entry saves its ID and name in PropertyDataStore and
 * broadcasts AffiliatesDeptListReceiver. Close and cancel only dismiss. Unlike the language and
 * start-menu selectors, this constructor does not call create().show(), so the dialog appears only
 * once a caller shows it.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class UISelectAffiliatesDlg extends NewAlertDialogBuilder 
{
	/**
	 * Static flag shared by all instances; each close path (choice, Close, cancel) resets it to
	 * false.
	 */
	static boolean isShowDlg = false;
	String[] strList = null;
	int mCheckItem	= 0;
	Context mContext;
	
	public UISelectAffiliatesDlg(Context mContext) 
	{
		super(mContext);
		
		this.mContext = mContext;
		// ListItem title selected
		final ArrayList<AffiliatesDept> affiliatesDeptList = DataStore.getAffiliatesDeptList().getAffiliatesDeptList();
		// With no affiliates this returns early, and the builder is left with no items and no buttons.
		if ( affiliatesDeptList.size() == 0)
			return ;
		
		strList = new String[affiliatesDeptList.size()];
		for (int index=0; index < affiliatesDeptList.size(); index++)
		{
			// Labels come from getAdditionText, while matching uses the department ID. With no
			// match mCheckItem stays 0; for example, IDs [A,B,C] with B stored preselect index 1.
			strList[index] = affiliatesDeptList.get(index).getAdditionText();
			
			if ( affiliatesDeptList.get(index).getDeptId().equals(PropertyDataStore.NC().getDeptID()) )
				mCheckItem = index;
		}

		setSingleChoiceItems(strList, mCheckItem, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface di, int which)
			{
				isShowDlg = false;
				di.dismiss();
				
				// which is the tapped row, and rows were built in list order, so it indexes
				// affiliatesDeptList directly.
				AffiliatesDept affiliatesDept = affiliatesDeptList.get(which);
				if ( affiliatesDept != null)
				{
					
					PropertyDataStore.NC().setDeptID(affiliatesDept.getDeptId());
					PropertyDataStore.NC().setDeptName(affiliatesDept.getDeptName());
					
					// The broadcast context is set to this dialog's context before the creator is
					// fetched and the message is sent.
					BroadcastMessageManager.getInstance().setBroadcastContext(mContext);
					BroadcastMessageManager.GeneralBroadcastCreator generalBroadcastCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
					
					BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage generalBroadcastMessage = generalBroadcastCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.AffiliatesDeptListReceiver);
					generalBroadcastCreator.getMessageSender().sendMessage(generalBroadcastMessage);				
				}
			}
		});
		
		setNegativeButton(mContext.getString(R.string.Close), new DialogInterface.OnClickListener()  
		{	
			@Override
			public void onClick(DialogInterface di, int which) 
			{
				isShowDlg = false;
				di.dismiss();
			}
		});
		

		setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				isShowDlg = false;
			}
		});
		
	}
}
