/*
 * Robolectric tests of the settings screens reached from the scan list's settings button. They
 * cover the login ID and language shown, the boxes that toggle auto-login and push, logout from
 * the login-info screen, and the department change. Helpers read a TextView's text, confirm the
 * latest dialog and drain the main looper so the confirmed action runs, open settings after
 * logging in, and fetch the action of the last broadcast sent. PropertyDataStore.NC(),
 * MyAppInfo.NC() and DataStore hold the shared state that the assertions read after each tap.
 */
package kr.co.cyvotec.naongwscanner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.biz.UILoginAJFamily;
import kr.co.cyvotec.naongwscanner.common.MyAppInfo;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.datastore.UserDepartment;
import kr.co.cyvotec.naongwscanner.model.UIConfigDeptListItem;

import org.cyvotec.android.framework.widget.CEditText;

@RunWith(RobolectricTestRunner.class)
public class UIConfigTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click queued, so callers can assert
		// right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UIConfig openConfig(AppDriver app, String id, String pw) {
		app.loginAs(id, pw).findViewById(R.id.btn_setting).performClick();
		return app.waitFor(UIConfig.class, 5000);
	}

	static String lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Reads the most recent of all broadcasts sent so far; with none sent, get(-1) throws.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void settingsShowLoginAndLanguageStoreBoxesAndOpenRows() {
		// The push flag lives in a shared instance, so it is cleared before launch to make the
		// first toggle below turn it on.
		MyAppInfo.NC().isC2DMPushEnable = false;
		AppDriver app = AppDriver.launch();
		UIConfig config = openConfig(app, "tester", "test1234");
		assertEquals("tester", text(config, R.id.txt_loginID));
		assertEquals("English", text(config, R.id.txt_lang));

		// On this screen the chk_file_upload box toggles the stored auto-login setting, and each
		// click flips it.
		config.findViewById(R.id.chk_file_upload).performClick();
		assertTrue(PropertyDataStore.NC().getIsAutoLogin());
		config.findViewById(R.id.chk_file_upload).performClick();
		assertFalse(PropertyDataStore.NC().getIsAutoLogin());

		config.findViewById(R.id.config_alarm).performClick();
		assertTrue(MyAppInfo.NC().isC2DMPushEnable);
		// Turning push on sends a register broadcast, and turning it off sends unregister.
		assertEquals("kr.co.cyvotec.naongw.action.c2dm.register", lastBroadcast());
		config.findViewById(R.id.config_alarm).performClick();
		assertFalse(MyAppInfo.NC().isC2DMPushEnable);
		assertEquals("kr.co.cyvotec.naongw.action.c2dm.unregister", lastBroadcast());

		config.findViewById(R.id.language).performClick();
		AlertDialog langs = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(langs.isShowing());
		assertEquals(2, langs.getListView().getAdapter().getCount());
		assertEquals("English", langs.getListView().getAdapter().getItem(1).toString());
		langs.dismiss();

		config.findViewById(R.id.loginsession).performClick();
		assertNotNull(app.waitFor(UIConfigLoginInfo.class, 5000));
	}

	@Test
	public void loginInfoShowsIdAndDeptAndLogsOut() {
		AppDriver app = AppDriver.launch();
		UIConfig config = openConfig(app, "tester", "test1234");
		config.findViewById(R.id.loginsession).performClick();
		UIConfigLoginInfo info = app.waitFor(UIConfigLoginInfo.class, 5000);
		assertEquals("tester", text(info, R.id.txt_loginID));
		assertEquals("Dev Team", text(info, R.id.txt_deptID));

		info.findViewById(R.id.btn_logout).performClick();
		yes();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		assertNotNull(login);
		assertTrue(login.getIntent().getBooleanExtra("isLogoutStatus", false));
		// Logout finishes both settings screens beneath the login screen.
		assertTrue(config.isFinishing() && info.isFinishing());
		// Logout clears the stored password to an empty string along with the logged-in flag.
		assertEquals("", PropertyDataStore.NC().getUserPw());
		assertFalse(PropertyDataStore.NC().isLogin());
	}

	@Test
	public void departmentChangeStoresChoiceAndNextLoginSendsIt() {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		((CEditText) login.findViewById(R.id.edit_id)).getEditText().setText("multi");
		((CEditText) login.findViewById(R.id.edit_pw)).getEditText().requestFocus();
		// After the id is typed and focus moves to the password field, the test waits until a
		// department list has arrived.
		assertTrue(app.waitFor(() -> DataStore.getAffiliatesDeptList().size() > 0, 10000));
		openConfig(app, "multi", "multi1234").findViewById(R.id.loginsession).performClick();
		app.waitFor(UIConfigLoginInfo.class, 5000).findViewById(R.id.btn_dept_info).performClick();
		UIConfigDeptInfo deptInfo = app.waitFor(UIConfigDeptInfo.class, 5000);
		ListView list = deptInfo.findViewById(R.id.dept_list);
		assertEquals(2, list.getAdapter().getCount());
		UIConfigDeptListItem first = (UIConfigDeptListItem) list.getAdapter().getItem(0);
		UIConfigDeptListItem second = (UIConfigDeptListItem) list.getAdapter().getItem(1);
		assertEquals("Sales & Marketing", first.getName());
		// The first department starts selected.
		assertTrue(first.isSelectyn() && !second.isSelectyn());

		shadowOf(list).performItemClick(1);
		assertTrue(!first.isSelectyn() && second.isSelectyn());
		// Stores a different company address so the check below proves that re-login replaced it.
		PropertyDataStore.NC().setCompanyURL("old.example");
		deptInfo.findViewById(R.id.btn_relogin).performClick();
		yes();
		assertEquals("D201", PropertyDataStore.NC().getDeptID());
		assertEquals("Research", PropertyDataStore.NC().getDeptName());
		assertEquals("mgw.corp.example", PropertyDataStore.NC().getCompanyURL());

		assertTrue(deptInfo.isFinishing());

		assertNotNull(app.loginAs("multi", "multi1234"));
		// At the next login the second department in the user's list is marked "Y", so the stored
		// choice carried into that login.
		UserDepartment chosen = DataStore.getUserDeptList().getUserDeptList().get(1);
		assertEquals("D201", chosen.getId());
		assertEquals("Y", chosen.getSelectYN());
	}
}
