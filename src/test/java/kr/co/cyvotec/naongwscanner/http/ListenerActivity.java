/*
 * Records HTTP replies for tests in three concurrent collections. Each success or error stores its
 * ResponseInfo by command. A success also stores the payload object. Both then append a summary
 * line that tests wait on.
 */
package kr.co.cyvotec.naongwscanner.http;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A screen that records each HTTP callback as "COMMAND resultCode" or "COMMAND error resultCode". */
public class ListenerActivity extends Activity implements HttpConnectionListener {
	/**
	 * This is filled last in each callback, so once a test sees a new entry here, the matching
	 * infos and data entries are already in place.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	public final Map<String, ResponseInfo> infos = new ConcurrentHashMap<>();
	/**
	 * Holds each success payload by command, for example a list of Langauge for LANG_LIST or a
	 * LoginHandler for LOGIN, which tests cast back.
	 */
	public final Map<String, Object> data = new ConcurrentHashMap<>();

	/**
	 * Status updates are ignored; tests only look at final replies.
	 */
	@Override
	public void onHttpStatus(int status) {
	}

	@Override
	public void onHttpRequestSucess(ResponseInfo responseInfo, Object d) {
		infos.put(responseInfo.command, responseInfo);
		data.put(responseInfo.command, d);
		calls.add(responseInfo.command + " " + responseInfo.resultCode);
	}

	@Override
	public void onHttpRequestError(ResponseInfo responseInfo) {
		infos.put(responseInfo.command, responseInfo);
		calls.add(responseInfo.command + " error " + responseInfo.resultCode);
	}
}
