/*
 * Tests CommonFun's exit dialog and session time-out handling, each starting from a login made
 * through AppDriver.loginAs. The exit test opens settings over the scan list and checks that
 * confirming exit destroys both screens, clears the login and kills the process. The time-out test
 * checks which URL counts as a time-out, then that onSessionTimeout brings back the login screen
 * with auto-login and the password kept.
 */
package kr.co.cyvotec.naongwscanner.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.biz.UILoginAJFamily;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.main.UIConfig;
import kr.co.cyvotec.naongwscanner.main.UIScanImageList;

import org.cyvotec.android.framework.widget.CEditText;

@RunWith(RobolectricTestRunner.class)
public class CommonFunTest {

	@Test
	public void exitClosesListeningScreensClearsLoginAndEndsProcess() {
		AppDriver app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		list.findViewById(R.id.btn_setting).performClick();
		// Settings is opened over the list, so two activities are on the stack when exit is
		// confirmed.
		UIConfig config = app.waitFor(UIConfig.class, 5000);
		assertTrue(PropertyDataStore.NC().isLogin());

		CommonFun.showAppExitDlg(config);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// current() returns null only after AppDriver has removed every finished activity.
		assertTrue(app.waitFor(() -> app.current() == null, 3000));
		assertTrue(list.isDestroyed() && config.isDestroyed());
		assertFalse(PropertyDataStore.NC().isLogin());
		// Idles the main looper another half second before checking the kill, so delayed posted
		// work can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void sessionTimeoutLogsOutAndReturnsToLoginKeepingAutoLogin() {
		AppDriver app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		// Auto-login is turned on first, to check that a time-out keeps it.
		PropertyDataStore.NC().setIsAutoLogin(true);
		// An ordinary page URL must not count as a time-out or set the expired flag.
		assertFalse(CommonFun.isSessionTimeoutUrl(list, "https://mgw.corp.example/ekp/main.do?cmd=home"));
		assertFalse(PropertyDataStore.NC().getIsSessionExfired());
		// A mobileLogin URL counts as a time-out and sets the session-expired flag.
		assertTrue(CommonFun.isSessionTimeoutUrl(list, "https://mgw.corp.example/ekp/user.do?cmd=mobileLogin&r=1"));
		assertTrue(PropertyDataStore.NC().getIsSessionExfired());
		// Runs the posted work that finishes the list screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());

		CommonFun.onSessionTimeout(list);
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		assertNotNull(login);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// The login screen must show the time-out logout message.
		assertEquals(login.getString(R.string.login_gw_session_timeout_logout_2), shadowOf(alert).getMessage().toString());
		String placeholder = login.getString(R.string.Login_Language);
		// Waits for the language list before reading fields, as in AppDriver.typeLogin.
		app.waitFor(() -> !placeholder.equals(((TextView) login.findViewById(R.id.txt_lang)).getText().toString()), 10000);
		assertTrue(PropertyDataStore.NC().getIsAutoLogin());
		assertEquals("test1234", PropertyDataStore.NC().getUserPw());
		// The kept password must also be filled back into the field.
		assertEquals("test1234", ((CEditText) login.findViewById(R.id.edit_pw)).getText().toString());
	}
}
