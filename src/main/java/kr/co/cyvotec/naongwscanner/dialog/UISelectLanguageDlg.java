/*
 * Builds and shows a single-choice list of the available languages, preselecting the stored login
 * language. Picking a different language opens a second confirmation dialog; confirming stores the
 * new code and restarts the app through CommonFun.restartApp. Picking the current language, or
 * choosing No, Close or cancel, changes nothing. The context must be an Activity, since it is cast
 * and used for resources and the restart.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

public class UISelectLanguageDlg extends NewAlertDialogBuilder 
{
	/**
	 * Static flag; every close path resets it to false.
	 */
	static boolean isShowDlg = false;
	String[] strList = null;
	int mCheckItem	= 0;

	Activity mAct;
	
	public UISelectLanguageDlg(Context context) 
	{
		super(context);
		
		mAct = (Activity)context;
		
		// Runs setLocale with index 0 on the base context before any string for this dialog is
		// read.
		DataStore.getLangaugeList().setLocale(mAct.getBaseContext(), 0);

		// ListItem title selected
		final ArrayList<Langauge> langlist = DataStore.getLangaugeList().getLangaugeList();
		// An empty list returns before the final create().show(), so no dialog appears.
		if ( DataStore.getLangaugeList().size() == 0)
			return ;
		
		strList = new String[langlist.size()];
		for (int index=0; index < langlist.size(); index++)
		{
			strList[index] = langlist.get(index).getName();
			
			if ( langlist.get(index).getCode().equals(PropertyDataStore.NC().getLoginSelectLangCode() ))
			{
				// When no code matches, the first language, index 0, stays checked.
				mCheckItem = index;
			}
		}

		setTitle(mAct.getResources().getString(R.string.Config_SelectLanguage));
		setIcon(R.drawable.pop_setup);
		setSingleChoiceItems(strList, mCheckItem, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface di, int which)
			{
				isShowDlg = false;
				di.dismiss();
				
				
				final String strLangCode = langlist.get(which).getCode();
				
				// Choosing the already active language only dismisses the list and skips the
				// restart prompt.
				if ( strLangCode.equals( PropertyDataStore.NC().getLoginSelectLangCode()))
					return ;
				
				
				final AlertDialog.Builder builder = new NewAlertDialogBuilder(mAct);
				builder.setIcon(R.drawable.pop_confirm).setTitle(mAct.getString(R.string.Login_Language));
				builder.setMessage(mAct.getString(R.string.Login_LanguageApplay));
				builder.setPositiveButton(mAct.getString(R.string.Yes), new DialogInterface.OnClickListener() 
				{					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						PropertyDataStore.NC().setLoginSelectLangCode(strLangCode);
						// The new code is stored first, then the app is restarted.
						CommonFun.restartApp(mAct);
					}
					
				});
				
				builder.setNegativeButton(mAct.getString(R.string.No), new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
					
				});
				builder.create().show();
				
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
