/*
 * Checks the start menu dialog. It opens with the stored index checked. Picking another item saves
 * the new index, sends one "SetStartMenuSelect" broadcast and dismisses the dialog.
 */
package kr.co.cyvotec.naongwscanner.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;

@RunWith(RobolectricTestRunner.class)
public class UIStartMenuSelectDlgTest {

	@Test
	public void choiceIsStoredAndBroadcast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> received = new ArrayList<>();
		// The receiver records only action names, so the test can assert that exactly one
		// broadcast of that action went out.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter("SetStartMenuSelect"));
		// Index 1 is stored before the dialog is built, so the checked row shows that the dialog
		// reads the saved value.
		PropertyDataStore.NC().setStartMenuSelectIndex(1);

		new UIStartMenuSelectDlg(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		// Robolectric delivers broadcasts to registered receivers through the main looper, so the
		// looper must be idled before the received list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, PropertyDataStore.NC().getStartMenuSelectIndex());
		assertEquals(List.of("SetStartMenuSelect"), received);
		assertFalse(dialog.isShowing());
	}
}
