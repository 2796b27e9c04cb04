/*
 * Turns the new open API off and drives HttpCommandProc's older requests against the test host.
 * These are the language list, affiliate list, version check, a failed and a successful login, and
 * logout. It checks the parsed payloads, that login sets the stored login flag and a JSESSIONID
 * cookie for the host, and that logout clears the flag.
 */
package kr.co.cyvotec.naongwscanner.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.datastore.AffiliatesDept;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.Langauge;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

@RunWith(RobolectricTestRunner.class)
public class XmlApiTest {
	static final String HOST = "mgw.corp.example";

	@Test
	@SuppressWarnings("unchecked")
	public void olderXmlApiServesTheLoginScreen() {
		// Starting on ListenerActivity makes it both the current screen and the listener passed to
		// every request.
		AppDriver app = AppDriver.launch(ListenerActivity.class, new Intent());
		ListenerActivity l = app.current(ListenerActivity.class);
		HttpCommandProc proc = HttpCommandProc.getInstance();
		proc.setNewOpenAPI(false);
		// Domain is set by hand and the URLs rebuilt, so the requests below go to the test host.
		DataStore.Domain = HOST;
		DataStore.URL.UpdateUrl();

		proc.reqLangaugeList(HOST, l);
		proc.reqAffiliateList("multi", "multi1234", HOST, l);
		proc.reqAppVersion(HOST, l);
		// Three requests give three callbacks, and the wait ends once all have reported, in any
		// order.
		app.waitFor(() -> l.calls.size() == 3, 10000);
		List<Langauge> langs = (List<Langauge>) l.data.get("LANG_LIST");
		assertEquals("ko", langs.get(0).getCode());
		assertEquals("한국어", langs.get(0).getName());
		List<AffiliatesDept> depts = (List<AffiliatesDept>) l.data.get("AFFILIATES_LIST");
		assertEquals(2, depts.size());
		assertEquals("Example Labs / Research", depts.get(1).getAdditionText());
		// The second affiliate's domain must equal the host that served the list.
		assertEquals(HOST, depts.get(1).getAdditionlDomain());
		assertEquals("2", l.infos.get("VER_CHECK").appVer);

		// A wrong password arrives through onHttpRequestError with result code 99, not as a
		// success carrying a failing code.
		proc.reqGwLogin("multi", "wrong", HOST, "D201", null, l);
		assertTrue(app.waitFor(() -> l.calls.contains("LOGIN error 99"), 10000));
		proc.reqGwLogin("multi", "multi1234", HOST, "D201", null, l);
		assertTrue(app.waitFor(() -> l.calls.contains("LOGIN 00"), 10000));
		LoginHandler h = (LoginHandler) l.data.get("LOGIN");
		assertEquals("E0002", h.empId);
		// In the login payload the first department is marked not selected ("N") and the second
		// selected ("Y").
		assertEquals("N", h.userDepartmentList.get(0).getSelectYN());
		assertEquals("Sales & Marketing", h.userDepartmentList.get(0).getName());
		assertEquals("Y", h.userDepartmentList.get(1).getSelectYN());
		assertTrue(PropertyDataStore.NC().isLogin());
		// Login leaves a session cookie for the host in the WebView CookieManager.
		assertTrue(CookieManager.getInstance().getCookie(HOST).contains("JSESSIONID="));

		proc.reqGwLogout(l);
		// There is no wait here: the login flag is already cleared when reqGwLogout returns.
		assertFalse(PropertyDataStore.NC().isLogin());
	}
}
