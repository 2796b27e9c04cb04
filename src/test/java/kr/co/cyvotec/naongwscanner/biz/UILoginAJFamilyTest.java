/*
 * Robolectric tests that drive the login screen through AppDriver from a fresh launch: version
 * check, language list, affiliate choice, login success and errors, auto-login and logout.
 * Expected server texts are read from stubs/groupware-data.json, so the assertions follow that
 * file. The small helpers find the newest showing alert, read its message and read fields by id.
 * Results are checked in PropertyDataStore, DataStore, the shared preferences and the views on
 * screen.
 */
package kr.co.cyvotec.naongwscanner.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.main.UIScanImageList;

import org.cyvotec.android.framework.widget.CEditText;

@RunWith(RobolectricTestRunner.class)
public class UILoginAJFamilyTest {

	private static JSONObject data() throws Exception {
		// The path is resolved against the process working directory, so the tests must run from
		// the module root.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/groupware-data.json")), StandardCharsets.UTF_8));
	}

	/** The newest alert on screen that is not a progress dialog. */
	private static AlertDialog alert() {
		// Null when no alert is showing.
		AlertDialog found = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded here. isShowing skips dialogs
			// that were already dismissed. Because later matches overwrite earlier ones, the last
			// showing alert in the list wins.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	private static AlertDialog waitForAlert(AppDriver app) {
		// On time-out this returns null, and the caller's next use of it fails the test.
		app.waitFor(() -> alert() != null, 10000);
		return alert();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static CEditText field(UILoginAJFamily login, int id) {
		return (CEditText) login.findViewById(id);
	}

	private static String text(UILoginAJFamily login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionAsksToUpdateAndOpensStore() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Sets the installed versionCode to 0 before launch, so the version check runs against the
		// lowest possible installed version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
		AppDriver app = AppDriver.launch();
		AlertDialog dialog = waitForAlert(app);
		assertTrue(PropertyDataStore.NC().getMigrateDefaultFolder());
		// The expected text is the message of entry 1 (the second) of appInfo in the data file.
		assertEquals(data().getJSONArray("appInfo").getJSONObject(1).getString("message"), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(300);
		// The store intent names no component, so AppDriver records it in `external` instead of
		// starting an activity.
		assertEquals("market://details?id=" + pkg, app.external.get(0).intent.getDataString());
		assertNull(app.current(UILoginAJFamily.class));
	}

	@Test
	public void currentVersionLoadsLanguagesAndChoiceRestartsInThatLanguage() {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		// The placeholder is replaced by "English" only once the language list has loaded.
		assertTrue(app.waitFor(() -> text(login, R.id.txt_lang).equals("English"), 10000));
		assertNull(alert());
		assertEquals("한국어", DataStore.getLangaugeList().findLangauge("ko").getName());
		assertNull(DataStore.getLangaugeList().findLangauge("fr"));

		login.findViewById(R.id.txt_lang).performClick();
		AlertDialog list = alert();
		// Item 0 is the Korean entry, as the later "ko" and "한국어" checks show.
		shadowOf(list).clickOnItem(0);
		AlertDialog confirm = waitForAlert(app);
		// A reference comparison: the confirmation must be a new dialog, not the list dialog still
		// showing.
		assertTrue(confirm != list);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Another UILoginAJFamily instance on top shows the activity was recreated, not just
		// redrawn.
		assertTrue(app.waitFor(() -> app.current(UILoginAJFamily.class) != null && app.current() != login, 5000));
		UILoginAJFamily restarted = app.current(UILoginAJFamily.class);
		assertEquals("ko", PropertyDataStore.NC().getLoginSelectLangCode());
		assertTrue(app.waitFor(() -> text(restarted, R.id.txt_lang).equals("한국어"), 10000));
		assertEquals("로그인", text(restarted, R.id.btn_login));
	}

	@Test
	public void affiliatesLoadOnFocusAndChoiceIsStored() throws Exception {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		// Waits for the language list first, as the form is not ready before it loads.
		app.waitFor(() -> DataStore.getLangaugeList().size() > 0, 10000);

		field(login, R.id.edit_id).getEditText().setText("multi");
		// Moving focus from the ID field to the password field starts the affiliate lookup for
		// "multi".
		field(login, R.id.edit_pw).getEditText().requestFocus();
		TextView affiliates = (TextView) login.findViewById(R.id.txt_affiliates);
		assertTrue(app.waitFor(() -> affiliates.getVisibility() == View.VISIBLE, 10000));
		affiliates.performClick();
		// Item 1 is expected to be the D201 / Research department.
		shadowOf(alert()).clickOnItem(1);
		app.run(300);
		assertEquals("D201", PropertyDataStore.NC().getDeptID());
		assertEquals("Research", PropertyDataStore.NC().getDeptName());
		assertEquals("Example Labs / Research", affiliates.getText().toString());

		// an unknown ID: the stand-in's message, and the ID is cleared
		DataStore.getAffiliatesDeptList().removeAll();
		field(login, R.id.edit_id).getEditText().setText("nobody");
		field(login, R.id.edit_id).getEditText().requestFocus();
		AlertDialog alert = waitForAlert(app);
		assertEquals(data().getJSONObject("messages").getString("noUser"), message(alert));
		assertEquals("", field(login, R.id.edit_id).getText().toString());
	}

	@Test
	public void loginStoresSessionAndOpensList() {
		AppDriver app = AppDriver.launch();
		// loginAs waits up to 15 s for the scan list, and returns null if it never shows.
		UIScanImageList list = app.loginAs("tester", "test1234");
		assertNotNull(list);
		assertTrue(PropertyDataStore.NC().isLogin());
		assertEquals("mgw.corp.example", DataStore.MobileDomain);
		// Login must leave a session cookie stored for the mobile URL.
		assertTrue(MyCookieManager.GetCookie(DataStore.URL.GetMobileUrl()).startsWith("JSESSIONID="));
	}

	@Test
	public void loginErrorsShowMessagesAndClearPassword() throws Exception {
		AppDriver app = AppDriver.launch();
		// typeLogin only taps login; the error alert is waited for separately.
		UILoginAJFamily login = app.typeLogin("tester", "wrong");
		AlertDialog alert = waitForAlert(app);
		assertEquals(data().getJSONObject("messages").getString("badPassword"), message(alert));
		assertEquals("", field(login, R.id.edit_pw).getText().toString());
		assertFalse(PropertyDataStore.NC().isLogin());

		// empty fields: the code's own alert, and nothing is sent
		alert.dismiss();
		field(login, R.id.edit_id).getEditText().setText("");
		field(login, R.id.edit_pw).getEditText().setText("test1234");
		login.findViewById(R.id.btn_login).performClick();
		// Checked without running the looper, because the empty-field alert appears while the
		// click is handled.
		assertEquals(login.getString(R.string.Login_InputId), message(alert()));
		alert().dismiss();
		field(login, R.id.edit_id).getEditText().setText("tester");
		field(login, R.id.edit_pw).getEditText().setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.Login_InputPw), message(alert()));
		// Gives any request 1.5 s to run, then checks that no list opened and no progress dialog
		// is showing.
		app.run(1500);
		assertNull(app.current(UIScanImageList.class));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void autoLoginIsRememberedOnlyWithTheBoxOn() {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		// The password is filled before the box is ticked; loginAs then types both fields again.
		field(login, R.id.edit_pw).getEditText().setText("test1234");
		login.findViewById(R.id.chk_autologin).performClick();
		assertNotNull(app.loginAs("tester", "test1234"));
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences(PropertyDataStore.GWSCANNER_PROF, Context.MODE_PRIVATE).getString(PropertyDataStore.UserPw, "");
		// The stored password must be non-empty and must not contain the plain text; the failure
		// message shows the stored value.
		assertFalse(stored, stored.isEmpty() || stored.contains("test1234"));

		// A second launch must reach the list without any typing.
		assertNotNull(AppDriver.launch().waitFor(UIScanImageList.class, 15000));

		PropertyDataStore.NC().setIsAutoLogin(false);
		AppDriver again = AppDriver.launch();
		UILoginAJFamily waiting = again.waitFor(UILoginAJFamily.class, 5000);
		// With auto-login off, the third launch must stay on the form for 3 s, with the ID kept
		// and the password empty.
		again.run(3000);
		assertEquals(waiting, again.current());
		assertEquals("tester", field(waiting, R.id.edit_id).getText().toString());
		assertEquals("", field(waiting, R.id.edit_pw).getText().toString());
	}

	@Test
	public void logoutAsksThenReturnsToLoginInLogoutState() {
		AppDriver app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		list.findViewById(R.id.btn_logout).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		assertNotNull(login);
		// The login screen must have been opened with the isLogoutStatus extra set.
		assertTrue(login.getIntent().getBooleanExtra("isLogoutStatus", false));
		assertEquals("", field(login, R.id.edit_pw).getText().toString());
		assertEquals("", PropertyDataStore.NC().getUserPw());
		assertFalse(PropertyDataStore.NC().getIsAutoLogin());
		assertFalse(PropertyDataStore.NC().isLogin());
	}
}
