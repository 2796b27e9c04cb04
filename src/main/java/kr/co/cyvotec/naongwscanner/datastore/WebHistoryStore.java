/*
 * Tracks the visited URLs of a web view with a cursor so the view can step back and forward
 * through its own list. addUrl records a page unless the page matches an excluded substring or its
 * load directly follows a back or forward step. Visiting a new page after stepping back drops
 * every entry past the cursor. nextBackURL and nextForwardURL move the cursor and raise a flag so
 * that the page load they trigger is not recorded a second time.
 */
package kr.co.cyvotec.naongwscanner.datastore;

import android.util.Log;

import java.util.ArrayList;

public class WebHistoryStore {
	/**
	 * Substrings matched with contains; addUrl never records a URL that includes any one of them.
	 */
	private static  String[] mExceptionURL = {"idp.customer.example","cmd=edit","cmd=send","cmd=delete","sendcomplete.php","presendmail.php","/ekp/nfuUpload","ssoRedirect","AuthRes.auth"};
	/**
	 * Checked only through isLogoutURL; addUrl does not consult this list.
	 */
	private  String[] mLogoutURL = {"portal.example/userlogin"};
	private ArrayList<String> mHistory = null;

	//current URL Index
	private int mCurrentUrlIdx = 0;

	/**
	 * Raised by nextBackURL and nextForwardURL and cleared by the next addUrl call, which then
	 * skips recording that page.
	 */
	private boolean isHistoryMove = false;

	private static final String Tag = "WebHistoryStore";

	public WebHistoryStore()
	{
		init();
	}

	public boolean isExceptURL(String cur)
	{
		boolean isExceptional = false;

		for(int i = 0 ; i < mExceptionURL.length ; i++)
		{
			if(cur.contains(mExceptionURL[i]))
			{
				isExceptional = true;
				break;
			}
		}

		return isExceptional;
	}

	public boolean isLogoutURL(String cur)
	{
		boolean isLogout = false;

		for(int i = 0 ; i < mLogoutURL.length ; i++)
		{
			if(cur.contains(mLogoutURL[i]))
			{
				isLogout = true;
				break;
			}
		}

		return isLogout;

	}

	public void addUrl(String cur)
	{
		boolean isExceptional = this.isExceptURL(cur);

		if(!isExceptional&&!isHistoryMove)
		{
			if(mHistory!=null)
			{
				// Example: with history [A, B, C] and the cursor at 0 after two back steps, adding
				// D removes C and then B, which leaves [A, D] with the cursor at 1.
				if(mCurrentUrlIdx != (mHistory.size()-1))
				{
					for(int i=mHistory.size()-1;i>mCurrentUrlIdx;i--)
					{
						mHistory.remove(i);
					}
				}
			}

			if(mHistory!=null)
			{
				mHistory.add(cur);
				mCurrentUrlIdx  = mHistory.size()-1;
			}


			Log.d(Tag, "addUrl url " +cur);
			Log.d(Tag, "addUrl mCurrentUrlIdx " +mCurrentUrlIdx);
			Log.d(Tag, "addUrl isExceptional " +isExceptional);
		}

		// Cleared on every call, excluded URLs included, so only the single load that follows a
		// move goes unrecorded.
		isHistoryMove = false;

	}

	/**
	 * Empties the history and resets the cursor and the flag; the constructor calls it, so
	 * mHistory is non-null from construction onward.
	 */
	public void init()
	{
		mHistory = new ArrayList<String>();
		mCurrentUrlIdx = 0;
		isHistoryMove = false;
	}

	public boolean canGoBack()
	{
		boolean result = false;
		if(mCurrentUrlIdx > 0)
		{
			result = true;;
		}
		Log.d(Tag, "canGoBack   " +result);
		return result;
	}

	public boolean canGoForward()
	{
		boolean result = false;
		if(mHistory!=null)
		{
			if(mCurrentUrlIdx < mHistory.size()-1)
				result = true;
		}

		Log.d(Tag, "canGoForward   " +result);

		return result;
	}

	public String nextBackURL()
	{
		isHistoryMove = true;

		if(this.canGoBack())
		{
			mCurrentUrlIdx-- ;
		}

		Log.d(Tag, "nextBackURL mCurrentUrlIdx  " +mCurrentUrlIdx);
		Log.d(Tag, "nextBackURL returnvalue  " +mHistory.get(mCurrentUrlIdx));
		return mHistory.get(mCurrentUrlIdx);
	}

	public String nextForwardURL()
	{
		isHistoryMove = true;

		if(this.canGoForward())
		{
			mCurrentUrlIdx++ ;
		}

		Log.d(Tag, "nextForwardURL mCurrentUrlIdx  " +mCurrentUrlIdx);
		Log.d(Tag, "nextForwardURL returnvalue  " +mHistory.get(mCurrentUrlIdx));

		return mHistory.get(mCurrentUrlIdx);
	}
}
