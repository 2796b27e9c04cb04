/*
 * Robolectric tests of the login settings screen, whose list has a plain-connection row and an SSL
 * row with a port field, looked up by position. After each pick or port edit the tests read
 * PropertyDataStore and the login URL in DataStore.URL.
 */
package kr.co.cyvotec.naongwscanner.main.configrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingActivityTest {

	private static LoginSettingActivity open(AppDriver app) {
		LoginSettingActivity act = app.current(LoginSettingActivity.class);
		// Lets the screen's queued work run so the list rows exist before callers look them up.
		app.run(200);
		return act;
	}

	private static ListView list(LoginSettingActivity act) {
		return act.findViewById(R.id.setting_list);
	}

	private static void radio(LoginSettingActivity act, int row) {
		list(act).getChildAt(row).findViewById(R.id.btn_radio).performClick();
	}

	private static EditText port(LoginSettingActivity act) {
		// The port field sits in row 2, the SSL row.
		return list(act).getChildAt(2).findViewById(R.id.edittext);
	}

	@Test
	public void rowsSwitchBetweenPlainAndSslAndBackSlidesDown() {
		AppDriver app = AppDriver.launch(LoginSettingActivity.class, new Intent());
		LoginSettingActivity act = open(app);
		for (String row : act.getResources().getStringArray(R.array.login_setting_list)) {
			// Each entry has the form "key:label", and only the part after the colon is shown.
			assertTrue(app.texts().contains(row.split(":")[1]));
		}
		assertTrue(list(act).getChildAt(2).findViewById(R.id.btn_radio).isSelected());
		assertEquals("443", port(act).getText().toString());

		radio(act, 1);
		assertFalse(PropertyDataStore.NC().isSslSupport());
		// Choosing the plain row removes the stored SSL port altogether, and the login URL
		// switches to http.
		assertNull(PropertyDataStore.NC().findProperty("sslPort", null));
		assertTrue(DataStore.URL.Login.startsWith("http://"));

		radio(act, 2);
		assertTrue(PropertyDataStore.NC().isSslSupport());
		assertEquals("443", PropertyDataStore.NC().getSslPort());
		port(act).setText("8443");
		assertEquals("8443", PropertyDataStore.NC().getSslPort());
		assertTrue(DataStore.URL.Login.startsWith("https://") && DataStore.URL.Login.contains(":8443/"));
		// Choosing SSL again keeps the edited port rather than resetting it to 443.
		radio(act, 2);
		assertEquals("8443", port(act).getText().toString());

		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertEquals(R.anim.push_down_in, shadowOf(act).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void portFieldRevertsAboveRangeAndStoresEditsOnlyWithSsl() {
		AppDriver app = AppDriver.launch(LoginSettingActivity.class, new Intent());
		LoginSettingActivity act = open(app);
		EditText port = port(act);
		port.setText("44300");
		// 70000 is refused, and the field keeps its previous value.
		port.setText("70000");
		assertEquals("44300", port.getText().toString());
		// Deleting the last digit gives "4430", which is stored as typed.
		port.getText().delete(4, 5);
		assertEquals("4430", PropertyDataStore.NC().getSslPort());
		port.getText().clear();
		// An empty field stores the default 443.
		assertEquals("443", PropertyDataStore.NC().getSslPort());

		radio(act, 1);
		port.setText("9443");
		// With the plain row chosen, port edits are not stored.
		assertNull(PropertyDataStore.NC().findProperty("sslPort", null));
	}
}
