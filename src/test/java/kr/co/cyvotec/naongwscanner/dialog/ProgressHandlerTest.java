/*
 * Opens and closes a progress dialog through ProgressHandler on a bare activity and checks that
 * its message is on screen. It also checks which overloads of UIProgressDlg.show leave the dialog
 * cancelable.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressHandlerTest {

	/**
	 * Walks the view tree depth first and returns true at the first TextView whose text equals the
	 * given string. The check therefore does not depend on the dialog's layout ids.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void progressShowsItsMessageAndKeepsTheCancelableFlag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressHandler.open(activity, "Loading scans");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog.getWindow().getDecorView(), "Loading scans"));
		ProgressHandler.close(activity);
		assertFalse(dialog.isShowing());

		// The four-argument show with true as its last argument gives a cancelable dialog. The
		// five-argument form with false as its last argument gives one that cannot be cancelled.
		assertTrue(shadowOf(UIProgressDlg.show(activity, "", "", true)).isCancelable());
		assertFalse(shadowOf(UIProgressDlg.show(activity, "", "", false, false)).isCancelable());
	}
}
