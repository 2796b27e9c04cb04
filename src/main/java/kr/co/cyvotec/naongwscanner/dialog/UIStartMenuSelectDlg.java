/*
 * Builds and shows a two-item choice between the home screen and the shortcut screen as the start
 * screen. The checked item is the stored index. Choosing an item stores the new index in
 * PropertyDataStore and broadcasts SetStartMenuSelect, while Close and cancel just dismiss. The
 * context must be an Activity because it is cast.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class UIStartMenuSelectDlg extends NewAlertDialogBuilder
{
	static boolean isShowDlg = false;
	String[] strList = null;
	/**
	 * A stored index of 0 selects home and 1 selects shortcut, matching the order of strList.
	 */
	int mCheckItem	= PropertyDataStore.NC().getStartMenuSelectIndex();

	Activity mAct;
	
	public UIStartMenuSelectDlg(Context context)
	{
		super(context);
		mAct = (Activity)context;
		
		// setLocale with index 0 runs before the item labels and the title are loaded.
		DataStore.getLangaugeList().setLocale(mAct.getBaseContext(), 0);

		strList = new String[2];
		strList[0] = mAct.getString(R.string.Config_SetStartScreenHome);
		strList[1] = mAct.getString(R.string.Config_Shortcut);
		
		
		setTitle(mAct.getString(R.string.Config_SetStartScreen));
		setIcon(R.drawable.pop_setup);
		setSingleChoiceItems(strList, mCheckItem, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface di, int which)
			{
				isShowDlg = false;
				di.dismiss();
				
				// The tapped position, 0 or 1, is saved as-is through setStartMenuSelectIndex
				// before the broadcast goes out.
				PropertyDataStore.NC().setStartMenuSelectIndex(which);
				
				BroadcastMessageManager.getInstance().setBroadcastContext(mAct);
				BroadcastMessageManager.GeneralBroadcastCreator generalBroadcastCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
				
				BroadcastMessageManager.GeneralBroadcastCreator.GeneralBroadcastMessage generalBroadcastMessage = generalBroadcastCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.SetStartMenuSelect);
				generalBroadcastCreator.getMessageSender().sendMessage(generalBroadcastMessage);
				
			}

		});
		
		setNegativeButton(mAct.getString(R.string.Close), new DialogInterface.OnClickListener()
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
		
		create().show();
	}
}
