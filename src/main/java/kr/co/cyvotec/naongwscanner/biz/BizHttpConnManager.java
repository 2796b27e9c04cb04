package kr.co.cyvotec.naongwscanner.biz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import kr.co.cyvotec.naongwscanner.http.HttpAsyncTaskBase;
import kr.co.cyvotec.naongwscanner.http.HttpConnectionListener;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;

/**
 * Holds a listener, a context and a command tag for HTTP tasks. The command is copied into
 * mResponseInfo so a response can be matched to its request.
 */
public class BizHttpConnManager {
    private String Tag = "BizHttpConnManager";

    // Listenr
    private HttpConnectionListener mHttpRequestListener;

    //context
    private Context mContext;
    private Activity mActivity;

    //작업의 구분을 위한 변수, 필요에 따라 사용
    private String mCmd;

    private int mHttpStatus = 0;

    private ResponseInfo mResponseInfo = new ResponseInfo();

    /**
     * A null activity leaves mActivity unset instead of failing.
     */
    public BizHttpConnManager(Activity activity) {
        super();
        if (activity == null) return;
        mActivity = activity;
    }

    public BizHttpConnManager(Context context) {
        super();
        mContext = context;
    }

    /**
     * Only the listener is kept here; mContext and mActivity stay null with this constructor.
     */
    public BizHttpConnManager(Context context, HttpConnectionListener httpRequestListener) {
        super();
        mHttpRequestListener = httpRequestListener;
    }

    public void setCommnadListener(HttpConnectionListener listener) {
        mHttpRequestListener = listener;
    }

    /**
     * Also writes the command into mResponseInfo, so set it before starting a request whose
     * response needs it.
     */
    public void setCommand(String command) {
        mCmd = command;
        mResponseInfo.command = mCmd;
    }

    public String getCommand() {
        return mCmd;
    }

    /***********************************************************************
     * 동작 : 일정조회
     ***********************************************************************/

    public void reqBizHttpRequestSample() {
        Log.d(Tag, " reqGetCalendarList ");
        reqBizHttpRequestSample httpTask = new reqBizHttpRequestSample();
        // Passes an empty argument array because the sample task reads no parameters.
        httpTask.executeStart(new String[]{});
    }

    /***********************************************************************
     * AsyncTask called something
     ***********************************************************************/
    private class reqBizHttpRequestSample extends HttpAsyncTaskBase {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(Tag, "onPostExecute :: " + result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
