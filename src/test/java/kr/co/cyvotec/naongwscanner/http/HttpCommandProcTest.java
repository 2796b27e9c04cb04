/*
 * Sends HttpCommandProc requests to the test host from a launched app and reads the replies
 * through a ListenerActivity. It covers the switch to the new open API, login and version replies,
 * an unresolvable host, and how logout reports a non-200 status. DataStore.MobileDomain is changed
 * for the logout and set back at the end, followed by UpdateUrl each time.
 */
package kr.co.cyvotec.naongwscanner.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.biz.UILoginAJFamily;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;

@RunWith(RobolectricTestRunner.class)
public class HttpCommandProcTest {
	static final String HOST = "mgw.corp.example";

	@Test
	public void openApiRequestsReachTheServer() {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		app.waitFor(() -> DataStore.getLangaugeList().size() > 0, 10000);
		HttpCommandProc proc = HttpCommandProc.getInstance();

		// the login screen turns the new API on when the check answers "00"
		proc.setNewOpenAPI(false);
		proc.reqOpenAPICheck(HOST, login);
		assertTrue(app.waitFor(proc::isNewOpenAPI, 10000));

		// The listener keeps replies keyed by command name, so both requests below can be awaited
		// as a count of two calls.
		ListenerActivity l = Robolectric.buildActivity(ListenerActivity.class).setup().get();
		proc.reqGetLogin(HOST, l);
		proc.reqAppVersion(HOST, l);
		// The checks use contains and lookups by command, so they do not depend on which reply
		// arrives first.
		app.waitFor(() -> l.calls.size() == 2, 10000);
		assertTrue(l.calls.toString(), l.calls.contains("CMD_GET_LOGIN 00"));
		assertEquals("00", l.infos.get("VER_CHECK").resultCode);
		assertEquals("2", l.infos.get("VER_CHECK").appVer);

		// a host that does not resolve: the error carries the lookup's own message
		proc.reqLangaugeList("nohost.invalid", l);
		assertTrue(app.waitFor(() -> l.infos.containsKey("LANG_LIST"), 10000));
		assertTrue(l.infos.get("LANG_LIST").resultMsg, l.infos.get("LANG_LIST").resultMsg.contains("nohost.invalid"));

		// a 200 logout reports nothing; a non-200 one reports "-15"
		String mobileDomain = DataStore.MobileDomain;
		// UpdateUrl rebuilds the derived URLs from MobileDomain, so it must follow each change.
		// Pointing the domain at a path under the host gives the logout a non-200 reply.
		DataStore.MobileDomain = HOST + "/none";
		DataStore.URL.UpdateUrl();
		proc.reqGwLogout(l);
		assertTrue(app.waitFor(() -> l.calls.contains("LOGOUT error -15"), 10000));
		DataStore.MobileDomain = mobileDomain;
		DataStore.URL.UpdateUrl();
	}
}
