/*
 * Robolectric tests that drive the scan list screen through an AppDriver: they seed stored scans,
 * log in, and check list order and thumbnails, the gallery and camera routes into the editor,
 * search filtering and deletion. The static helpers write JPEG files into public external storage,
 * reach the picker's grid through its view tree, and wait until the ListView holds an exact row
 * count. Only then do they read ScanImageManager.NC(), the shared manager whose list and scan mode
 * the assertions inspect. Each test launches its own app and logs in with the same account.
 */
package kr.co.cyvotec.naongwscanner.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotec.framework.activity.imageloader.NAGridImageLoaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.database.ImageListDatabaseHandler;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.views.CustomSearchEdit;

@RunWith(RobolectricTestRunner.class)
public class ScanListTest {

	/** A w x h JPEG, grey (100) with a red top-left quarter. */
	static void jpeg(OutputStream out, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(100, 100, 100));
		Canvas c = new Canvas(b);
		// Clipping to a half-width by half-height rectangle limits the red fill to the top-left
		// quarter; for the 30 x 20 pictures below that is 15 x 10 pixels, and odd sizes round
		// down.
		c.clipRect(0, 0, w / 2, h / 2);
		c.drawColor(Color.RED);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// Closes the caller's stream, so data written through a FileOutputStream or a content Uri
		// is complete before anything reads it back.
		out.close();
	}

	static File picture(String dir, String name, int w, int h) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(dir), name);
		// The name may carry a subfolder, as "Camera/b.jpg" does, so the parent folders are
		// created first.
		f.getParentFile().mkdirs();
		jpeg(new FileOutputStream(f), w, h);
		return f;
	}

	/** Logs in, taps the gallery button, checks the grid shows that many pictures, chooses one; returns the editor. */
	static UIScanImageCreator pickFromGallery(AppDriver app, File picture, int shown) {
		app.loginAs("tester", "test1234").findViewById(R.id.btn_take_picture).performClick();
		NAGridImageLoaderActivity picker = app.waitFor(NAGridImageLoaderActivity.class, 5000);
		// Finds the grid purely by child position (content view, its first child, that view's
		// second child, then its first child), so a change to the picker's layout breaks these
		// casts.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
		// The count covers every picture the picker found in storage, not only the one to be
		// chosen.
		assertEquals(shown, grid.getCount());
		for (int i = 0; i < shown; i++) {
			if (picture.getPath().equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, i);
		}
		return app.waitFor(UIScanImageCreator.class, 5000);
	}

	static List<ScanImageListItem> rows(AppDriver app, ListView lv, int n) {
		// Both counts must match: getCount follows the adapter, while getChildCount counts only
		// the rows laid out on screen.
		app.waitFor(() -> lv.getCount() == n && lv.getChildCount() == n, 5000);
		assertEquals(n, lv.getChildCount());
		// Returns the manager's list rather than text read from the views, so callers check titles
		// in the manager's order.
		return ScanImageManager.NC().getScanImageList();
	}

	@Test
	public void listShowsSavedScansNewestFirst() throws Exception {
		AppDriver app = AppDriver.launch();
		// "older" is saved first and then backdated through a direct database handle, so its
		// stored date text is known exactly.
		ScanImageListItem old = AppDriver.addScan("older");
		old.setCreateDateTime("2024-01-02 10:00");
		ImageListDatabaseHandler db = new ImageListDatabaseHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		db.updateScanImage(old);
		assertNull(db.getScanImage(old.getId() + 100));
		db.closeDB();
		AppDriver.addScan("newer");
		UIScanImageList list = app.loginAs("tester", "test1234");
		ListView lv = list.findViewById(R.id.listVew);
		rows(app, lv, 2);
		assertEquals(View.GONE, list.findViewById(R.id.img_big_noimage).getVisibility());
		List<String> texts = app.texts();
		assertTrue(texts.indexOf("newer") < texts.indexOf("older"));
		// The date is shown right after its title, unchanged from the stored text.
		assertEquals(texts.indexOf("older") + 1, texts.indexOf("2024-01-02 10:00"));
		// Row 1 is the older scan; its thumbnail must have been decoded into a bitmap of the
		// asserted width.
		ImageView thumb = lv.getChildAt(1).findViewById(R.id.img_thumnail);
		assertEquals(16, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void requestsQueuedTogetherEachRunTheirOwnCommand() throws Exception {
		AppDriver app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		ListView lv = list.findViewById(R.id.listVew);
		ScanImageListItem item = new ScanImageListItem();
		item.setTitle("queued");
		CountDownLatch hold = new CountDownLatch(1);
		// Parks a task on the serial executor until the latch opens, so the insert and the reload
		// below both queue behind it and then run in that order.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		ScanImageManager.NC().requestInsertItem(item);
		ScanImageManager.NC().requestReloadItems();
		hold.countDown();
		// A single row titled "queued" shows that the insert ran its own command before the reload
		// read the list.
		assertEquals("queued", rows(app, lv, 1).get(0).getTitle());

		// a reload read on the background thread changes the list on screen only from the main thread
		AppDriver.addScan("later");
		ScanImageManager.NC().requestReloadItems();
		CountDownLatch read = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this countdown fires only
		// after the reload's background read is done.
		AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
		assertTrue(read.await(5, TimeUnit.SECONDS));
		// Lays the ListView out again, one pixel shorter, after the read but before the main
		// thread has applied it; rows then waits for two rows with the new scan on top.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
		assertEquals("later", rows(app, lv, 2).get(0).getTitle());
	}

	@Test
	public void galleryPickOpensEditorOnThePicture() throws Exception {
		AppDriver app = AppDriver.launch();
		// Pictures go into two public folders and the picker must list both, while only a.jpg is
		// chosen.
		File pic = picture(Environment.DIRECTORY_PICTURES, "a.jpg", 30, 20);
		picture(Environment.DIRECTORY_DCIM, "Camera/b.jpg", 30, 20);
		UIScanImageCreator editor = pickFromGallery(app, pic, 2);
		assertEquals(pic.getPath(), editor.getIntent().getStringExtra("filePath"));
		assertEquals(ScanImageManager.SCAN_MODE_CREATE_IMAGE, ScanImageManager.NC().getScanMode());
	}

	@Test
	public void cameraPictureOpensEditorOnlyWhenTaken() throws Exception {
		AppDriver app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		list.findViewById(R.id.btn_take_camera).performClick();
		// The driver records each outside activity it launches; the first camera request is
		// answered as cancelled.
		app.waitFor(() -> app.external.size() == 1, 5000);
		app.answerExternal(Activity.RESULT_CANCELED, null);
		app.run(300);
		assertSame(list, app.current());

		list.findViewById(R.id.btn_take_camera).performClick();
		// The cancelled request stays recorded, so the second launch is entry 1.
		app.waitFor(() -> app.external.size() == 2, 5000);
		Intent camera = app.external.get(1).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.aj.gw.scanner.provider", out.getAuthority());
		// Writes a 40 x 30 picture through the content resolver to the capture Uri before
		// answering OK.
		jpeg(list.getContentResolver().openOutputStream(out), 40, 30);
		app.answerExternal(Activity.RESULT_OK, null);
		UIScanImageCreator editor = app.waitFor(UIScanImageCreator.class, 5000);
		// A decoded width of 40 shows the editor opened on the very file written to the capture
		// Uri.
		assertEquals(40, BitmapFactory.decodeFile(editor.getIntent().getStringExtra("filePath")).getWidth());
	}

	@Test
	public void searchFiltersAndDeleteRemovesCheckedScans() throws Exception {
		AppDriver app = AppDriver.launch();
		ScanImageListItem a = AppDriver.addScan("alpha");
		AppDriver.addScan("beta");
		UIScanImageList list = app.loginAs("tester", "test1234");
		ListView lv = list.findViewById(R.id.listVew);
		rows(app, lv, 2);

		CustomSearchEdit search = list.findViewById(R.id.customEdit1);
		search.getEditText().performClick();
		assertEquals(View.GONE, list.findViewById(R.id.LLTop).getVisibility());
		// "lph" is a substring of "alpha" only, so the search leaves one row.
		search.getEditText().setText("lph");
		search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("alpha", rows(app, lv, 1).get(0).getTitle());
		// Back clears the search, bringing back both rows and the top bar.
		list.onBackPressed();
		rows(app, lv, 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.LLTop).getVisibility());

		list.findViewById(R.id.btn_edit).performClick();
		app.waitFor(() -> lv.getChildAt(0).findViewById(R.id.LLCheckBox).getVisibility() == View.VISIBLE, 2000);
		// Delete with nothing checked only shows a message asking for rows to be checked; Yes
		// dismisses it.
		list.findViewById(R.id.btn_delete).performClick();
		assertTrue(app.texts().contains(list.getString(R.string.scanimglist_checking_deletelist)));
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		lv.getChildAt(0).findViewById(R.id.chk_list_check).performClick();
		lv.getChildAt(1).findViewById(R.id.chk_list_check).performClick();
		list.findViewById(R.id.btn_delete).performClick();
		assertTrue(app.texts().contains(list.getString(R.string.scanimglist_delete_selectedlist_ok)));
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> lv.getVisibility() == View.GONE, 5000);
		assertEquals(View.VISIBLE, list.findViewById(R.id.img_big_noimage).getVisibility());
		// Deletion removes the image file and its thumbnail as well as the database row.
		assertFalse(new File(a.saveFileInfo.getFullPath()).exists());
		assertFalse(new File(ScanImageManager.NC().getSaveThumnailImageFilePath(a)).exists());
		ImageListDatabaseHandler db = new ImageListDatabaseHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		assertEquals(0, db.getScanImageCount());
		db.closeDB();
	}
}
