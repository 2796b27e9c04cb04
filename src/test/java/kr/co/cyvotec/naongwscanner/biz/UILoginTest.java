/*
 * Checks that launching the app ends on the login form: once the start-up form is hidden, the main
 * form and both input fields are visible.
 */
package kr.co.cyvotec.naongwscanner.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;

@RunWith(RobolectricTestRunner.class)
public class UILoginTest {

	@Test
	public void launcherShowsLoginForm() {
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		assertNotNull(login);
		// The wait's result is ignored because the next line asserts the same condition.
		app.waitFor(() -> login.findViewById(R.id.LLInitForm).getVisibility() == View.GONE, 5000);
		assertEquals(View.GONE, login.findViewById(R.id.LLInitForm).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.LLLoginFormMain).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.edit_id).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.edit_pw).getVisibility());
	}
}
