/*
 * Starts UIScanImageList through its filelist action with cmd set to requestScanImageFile and a
 * caller package, then checks the result it finishes with. A single tap returns one scan as a path
 * list plus a content URI that reads the same bytes as the jpg. Edit mode returns the checked
 * scans. Back finishes with RESULT_CANCELED and no intent.
 */
package kr.co.cyvotec.naongwscanner.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;

/** Another app starts the scan list by its action to pick scans. */
@RunWith(RobolectricTestRunner.class)
public class PickScanTest {

	/**
	 * Set by pick and read by result, so each launch replaces both.
	 */
	private AppDriver app;
	private UIScanImageList picker;

	private ListView pick(String... names) throws Exception {
		for (String n : names) AppDriver.addScan(n);
		// The extras name the request and the caller's package; the reply echoes cmd and puts the
		// picker's own package in fromPackageName.
		app = AppDriver.launch(UIScanImageList.class, new Intent("kr.co.cyvotec.naongwscanner.filelist")
				.putExtra("cmd", "requestScanImageFile").putExtra("fromPackageName", "com.example.other"));
		picker = app.current(UIScanImageList.class);
		ListView lv = picker.findViewById(R.id.listVew);
		app.waitFor(() -> lv.getCount() == names.length, 5000);
		return lv;
	}

	/**
	 * Waits for the picker to be destroyed, then checks the result code. The echoed extras are
	 * checked only when a result intent exists; a cancel returns null.
	 */
	private Intent result(int code) {
		app.waitFor(picker::isDestroyed, 5000);
		assertEquals(code, shadowOf(picker).getResultCode());
		Intent r = shadowOf(picker).getResultIntent();
		if (r != null) {
			assertEquals("requestScanImageFile", r.getStringExtra("cmd"));
			assertEquals(picker.getPackageName(), r.getStringExtra("fromPackageName"));
		}
		return r;
	}

	@Test
	public void tappingAScanReturnsItWithAReadableUri() throws Exception {
		ListView lv = pick("pick_a", "pick_b");
		// In pick mode the picture and camera buttons are hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.btn_take_picture).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.btn_take_camera).getVisibility());
		// Row 1 is pick_a, the older scan, since the newest is listed first.
		lv.performItemClick(null, 1, 0);
		Intent r = result(Activity.RESULT_OK);
		assertEquals(List.of(Environment.getExternalStorageDirectory() + "/Download/AJScanner/pick_a.jpg"), r.getStringArrayListExtra("uploadUrls"));
		// The URI is opened through the picker's own content resolver and must yield exactly the
		// bytes of pick_a.jpg.
		Uri uri = r.<Uri>getParcelableArrayListExtra("uriList").get(0);
		try (InputStream in = picker.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(Files.readAllBytes(new File(ConstStore.scanImagePath, "pick_a.jpg").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void doneReturnsTheCheckedScansAndBackCancels() throws Exception {
		ListView lv = pick("pick_a", "pick_b", "pick_c");
		// The first tap on btn_edit enters selection mode, in which upload and delete stay hidden;
		// the second tap returns the checked rows.
		picker.findViewById(R.id.btn_edit).performClick();
		app.run(300);
		assertEquals(View.GONE, picker.findViewById(R.id.btn_upload).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.btn_delete).getVisibility());
		// Children 0 and 2 are pick_c and pick_a, and the paths come back in list order: pick_c
		// first.
		lv.getChildAt(0).findViewById(R.id.chk_list_check).performClick();
		lv.getChildAt(2).findViewById(R.id.chk_list_check).performClick();
		picker.findViewById(R.id.btn_edit).performClick();
		assertEquals(List.of(ConstStore.scanImagePath + "/pick_c.jpg", ConstStore.scanImagePath + "/pick_a.jpg"),
				result(Activity.RESULT_OK).getStringArrayListExtra("uploadUrls"));
		// Calling pick with no names relaunches the picker, replacing app and picker, so back is
		// tried on a new instance.
		pick();
		picker.onBackPressed();
		assertNull(result(Activity.RESULT_CANCELED));
	}
}
