/*
 * Robolectric tests of uploading stored scans from the scan list, and from the save screen after a
 * new scan is edited. Each test stores scans through AppDriver, removes same-named files from the
 * directory named by the stub.uploads system property, logs in and drives the screens. A file
 * appearing in that directory with the same bytes as the stored scan counts as sent. The upload
 * screen's rows, toast and result intent are read after it closes. One test swaps the AsyncTask
 * executor to hold later uploads back and restores it in a finally block.
 */
package kr.co.cyvotec.naongwscanner.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.cyvotec.framework.activity.imageloader.NAGridImageLoaderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.main.UIImageSaveFile;
import kr.co.cyvotec.naongwscanner.main.UIScanImageCreator;
import kr.co.cyvotec.naongwscanner.main.UIScanImageList;

import org.cyvotec.android.framework.widget.CEditText;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/**
	 * new File throws NullPointerException when the stub.uploads property is not set.
	 */
	private final File uploads = new File(System.getProperty("stub.uploads"));
	/**
	 * Set by editList or directly by a test, and used by every non-static helper.
	 */
	private AppDriver app;

	/** Logs in with the named scans stored and none of them at the stand-in yet; the list is in edit mode. */
	private UIScanImageList editList(String... names) throws Exception {
		for (String n : names) {
			AppDriver.addScan(n);
			// Deletes leftovers of an earlier run, so existence and byte checks see only this
			// run's uploads.
			new File(uploads, n + ".jpg").delete();
		}
		app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		ListView lv = list.findViewById(R.id.listVew);
		app.waitFor(() -> lv.getCount() == names.length, 5000);
		list.findViewById(R.id.btn_edit).performClick();
		// Gives edit mode time to show the check boxes that get tapped next.
		app.run(300);
		return list;
	}

	/** Checks every row, taps Upload and Yes; returns the upload screen once it has finished. */
	private UIUploadProcessList uploadAll(UIScanImageList list) {
		ListView lv = list.findViewById(R.id.listVew);
		// Only rows laid out on screen can be checked this way.
		for (int i = 0; i < lv.getChildCount(); i++) lv.getChildAt(i).findViewById(R.id.chk_list_check).performClick();
		list.findViewById(R.id.btn_upload).performClick();
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		UIUploadProcessList up = app.waitFor(UIUploadProcessList.class, 5000);
		assertNotNull(up);
		// Waits for the upload screen to be destroyed; its adapter and result intent stay readable
		// afterwards.
		app.waitFor(up::isDestroyed, 20000);
		return up;
	}

	private static FileUploadItem row(UIUploadProcessList up, int i) {
		return (FileUploadItem) ((ListView) up.findViewById(R.id.list)).getAdapter().getItem(i);
	}

	private void assertUploaded(String name) throws Exception {
		// Compares the stored scan's bytes with the file that arrived, so a partial or altered
		// upload fails.
		assertArrayEquals(Files.readAllBytes(new File(ConstStore.scanImagePath, name + ".jpg").toPath()),
				Files.readAllBytes(new File(uploads, name + ".jpg").toPath()));
	}

	@Test
	public void uploadSendsEachCheckedScanWithTheLoginSession() throws Exception {
		UIScanImageList list = editList("up_a", "up_b");
		// Upload with nothing checked only shows a message asking for scans to be checked.
		list.findViewById(R.id.btn_upload).performClick();
		assertTrue(app.texts().contains(list.getString(R.string.scanimglist_checking_uploadlist)));
		UIUploadProcessList up = uploadAll(list);
		for (int i = 0; i < 2; i++) {
			assertEquals(up.getString(R.string.Upload_SendComplete), row(up, i).STATE);
			assertEquals(100, row(up, i).PER_DOWNLOAD);
		}
		assertEquals(up.getString(R.string.scanimglist_gw_upload_success), ShadowToast.getTextOfLatestToast());
		String result = shadowOf(up).getResultIntent().getStringExtra("upload_result");
		// The result is a bracketed list holding both uploaded paths, and their order is not
		// checked.
		assertTrue(result, result.startsWith("[") && result.contains("/filebox/1/up_b.jpg") && result.contains("/filebox/1/up_a.jpg"));
		assertUploaded("up_a");
		assertUploaded("up_b");
		assertNotNull(app.current(UIScanImageList.class));
	}

	@Test
	public void refusedUploadShowsTheMessageAndSendsNoMore() throws Exception {
		UIScanImageList list = editList("no_a", "no_b");
		MyCookieManager.Init();
		// Replaces the login session cookie for the mobile URL with an expired one, so the first
		// upload is refused.
		MyCookieManager.SetCookie(DataStore.URL.GetMobileUrl(), "JSESSIONID=expired; Path=/");
		UIUploadProcessList up = uploadAll(list);
		String refused = "Session expired. Please log in again.";
		// The refusal text shows as the first row's state and as the toast.
		assertEquals(refused, row(up, 0).STATE);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// The second file is never started and stays waiting.
		assertEquals(up.getString(R.string.Upload_Waiting), row(up, 1).STATE);
		assertEquals("FAIL", shadowOf(up).getResultIntent().getStringExtra("upload_result"));
		assertFalse(new File(uploads, "no_a.jpg").exists() || new File(uploads, "no_b.jpg").exists());
	}

	@Test
	public void stopWhileALaterFileWaitsCancelsThatUpload() throws Exception {
		UIScanImageList list = editList("st_a", "st_b", "st_c");
		ListView lv = list.findViewById(R.id.listVew);
		for (int i = 0; i < lv.getChildCount(); i++) lv.getChildAt(i).findViewById(R.id.chk_list_check).performClick();
		// Upload is tapped before the executor is swapped, so the override covers only tasks
		// started after Yes.
		list.findViewById(R.id.btn_upload).performClick();
		// the first file's upload runs; the ones after it wait here until the stop
		List<Runnable> waiting = new CopyOnWriteArrayList<>();
		AtomicBoolean first = new AtomicBoolean(true);
		// Sends the first task to the real thread pool and keeps every later one in waiting.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			if (first.getAndSet(false)) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
			else waiting.add(r);
		});
		try {
			app.tapDialog(AlertDialog.BUTTON_POSITIVE);
			UIUploadProcessList up = app.waitFor(UIUploadProcessList.class, 5000);
			// Row 1 shows Sending although its task is held, and that is when the stop is
			// requested.
			assertTrue(app.waitFor(() -> up.getString(R.string.Upload_Sending).equals(row(up, 1).STATE), 10000));
			up.onBackPressed();
			app.tapDialog(AlertDialog.BUTTON_POSITIVE);
			assertTrue(app.waitFor(up::isFinishing, 3000));
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			// Restores the executor even if an assertion failed, then releases the held tasks so
			// they run after the stop.
			for (Runnable r : waiting) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
		}
		app.run(1500);
		int sent = 0;
		for (String n : new String[] {"st_a", "st_b", "st_c"}) if (new File(uploads, n + ".jpg").exists()) sent++;
		// Only the first file arrives: the held uploads were cancelled before they could send.
		assertEquals(1, sent);
	}

	@Test
	public void uploadAfterSaveSendsTheSavedScanAndReturnsToTheList() throws Exception {
		// This stored scan's original file serves as the gallery pick.
		ScanImageListItem picked = AppDriver.addScan("picked");
		new File(uploads, "saved_up.jpg").delete();
		app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		list.findViewById(R.id.btn_take_picture).performClick();
		Activity gallery = app.waitFor(NAGridImageLoaderActivity.class, 5000);
		ArrayList<String> files = new ArrayList<>(List.of(picked.orgFileInfo.getPath()));
		// Instead of a grid tap, the picker returns its result with a "filenames" list.
		gallery.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("filenames", files));
		gallery.finish();
		UIScanImageCreator creator = app.waitFor(UIScanImageCreator.class, 5000);
		// the editor takes taps once its image is set up, and again once the crop has shown
		app.waitFor(() -> creator.findViewById(R.id.imageView1).getVisibility() == View.GONE, 5000);
		creator.findViewById(R.id.btn_next).performClick();
		app.waitFor(() -> creator.findViewById(R.id.LLBottomButton4).getVisibility() == View.VISIBLE, 3000);
		creator.findViewById(R.id.btn_next).performClick();
		UIImageSaveFile save = app.waitFor(UIImageSaveFile.class, 5000);
		// The save screen starts with upload turned on.
		assertTrue(save.findViewById(R.id.chk_file_upload).isSelected());
		((CEditText) save.findViewById(R.id.txt_filename)).getEditText().setText("saved_up");
		save.findViewById(R.id.btn_save).performClick();
		UIUploadProcessList up = app.waitFor(UIUploadProcessList.class, 5000);
		assertNotNull(up);
		// The test waits until the save screen is gone and the list is back on top.
		app.waitFor(() -> save.isDestroyed() && app.current() == list, 20000);
		assertEquals(list, app.current());
		assertUploaded("saved_up");
	}
}
