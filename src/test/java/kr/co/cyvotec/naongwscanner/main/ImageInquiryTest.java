/*
 * Exercises UIImageInquiry, the scan viewer opened from the scan list after a login. It covers
 * paging with wrap-around, the one-scan and missing-file cases, renaming, deleting, re-editing
 * through UIScanImageCreator and UIImageSaveFile, and the More menu. Scans are seeded with
 * AppDriver.addScan before launch. Each scan is checked as a database title plus a jpg and a
 * _thumnail.jpg under ConstStore.scanImagePath. The list shows the newest scan first, so
 * open("alpha", "beta") puts beta in row 0.
 */
package kr.co.cyvotec.naongwscanner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotec.framework.activity.imageloader.NAGridImageLoaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.database.ImageListDatabaseHandler;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.views.ImgViewTouch;

import org.cyvotec.android.framework.widget.CEditText;

@RunWith(RobolectricTestRunner.class)
public class ImageInquiryTest {

	/**
	 * Set by open, so the tests and the rename and more helpers wait on and inspect the same
	 * running app.
	 */
	private AppDriver app;

	/** Logs in with the named scans stored (newest first in the list) and opens the viewer on the first row. */
	private UIImageInquiry open(String... names) throws Exception {
		for (String n : names) AppDriver.addScan(n);
		app = AppDriver.launch();
		UIScanImageList list = app.loginAs("tester", "test1234");
		ListView lv = list.findViewById(R.id.listVew);
		// Waits until the list has one row per seeded name, so a row exists before it is clicked.
		app.waitFor(() -> lv.getCount() == names.length, 5000);
		lv.performItemClick(null, 0, 0);
		UIImageInquiry viewer = app.waitFor(UIImageInquiry.class, 5000);
		// Gives the viewer 300 ms to load its image and labels before the test reads them.
		app.run(300);
		return viewer;
	}

	private static String text(UIImageInquiry v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * A scan counts as present only when both its full image and its thumbnail file exist.
	 */
	private static boolean scanFiles(String name) {
		return new File(ConstStore.scanImagePath, name + ".jpg").exists() && new File(ConstStore.scanImagePath, name + "_thumnail.jpg").exists();
	}

	private static List<String> titles() {
		// Reads titles straight from the database in the order getAllScanImages returns them;
		// tests compare this order with an expected list.
		ImageListDatabaseHandler db = new ImageListDatabaseHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		List<String> out = new ArrayList<>();
		for (ScanImageListItem i : db.getAllScanImages()) out.add(i.getTitle());
		db.closeDB();
		return out;
	}

	@Test
	public void viewShowsFittedImageAndWrapsAround() throws Exception {
		UIImageInquiry v = open("alpha", "beta");
		// Row 0 is the newest scan, beta, shown as page 1 of 2.
		assertEquals("(1/2)", text(v, R.id.txt_navi_info));
		assertEquals("beta", text(v, R.id.txt_file_name));
		ImgViewTouch img = v.findViewById(R.id.imgViewTouch1);
		// Mapping a 40x30 rectangle through the image matrix shows the scale used. Its width must
		// fill the view to within one pixel and its height must fit inside, so the image is fitted
		// by width.
		RectF r = new RectF(0, 0, 40, 30);
		img.getImageMatrix().mapRect(r);
		assertEquals(img.getWidth(), r.width(), 1f);
		assertTrue(img.getWidth() > 0 && r.height() <= img.getHeight());
		v.findViewById(R.id.btn_bottom_next).performClick();
		assertEquals("(2/2) alpha", text(v, R.id.txt_navi_info) + " " + text(v, R.id.txt_file_name));
		// Next from the last page wraps to page 1, and prev from page 1 wraps back to the last
		// page.
		v.findViewById(R.id.btn_bottom_next).performClick();
		assertEquals("(1/2) beta", text(v, R.id.txt_navi_info) + " " + text(v, R.id.txt_file_name));
		v.findViewById(R.id.btn_bottom_prev).performClick();
		assertEquals("(2/2) alpha", text(v, R.id.txt_navi_info) + " " + text(v, R.id.txt_file_name));
	}

	@Test
	public void oneScanDisablesPagingAndAMissingFileAlerts() throws Exception {
		UIImageInquiry v = open("solo");
		// With a single scan both paging buttons are disabled.
		assertFalse(v.findViewById(R.id.btn_bottom_next).isEnabled());
		assertFalse(v.findViewById(R.id.btn_bottom_prev).isEnabled());
		v.findViewById(R.id.btn_top_close).performClick();
		UIScanImageList list = app.waitFor(UIScanImageList.class, 5000);
		// Only the full-size file is deleted. Opening the row again shows the deleted-or-missing
		// message and leaves the list on screen.
		assertTrue(new File(ConstStore.scanImagePath, "solo.jpg").delete());
		((ListView) list.findViewById(R.id.listVew)).performItemClick(null, 0, 0);
		app.run(300);
		assertTrue(app.texts().contains(string(R.string.scanimginquiry_org_filename_deleted_or_notexist)));
		assertNotNull(app.current(UIScanImageList.class));
	}

	private void rename(UIImageInquiry v, String name) {
		// Tapping the file name opens a text input dialog. The helper fills it in, confirms, and
		// runs the app 300 ms so the outcome shows.
		v.findViewById(R.id.txt_file_name).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_input_text)).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(300);
	}

	@Test
	public void renameRefusesEmptyAndTakenNamesThenRenamesRowAndFiles() throws Exception {
		UIImageInquiry v = open("alpha", "beta");
		// An empty name only raises a toast, and a name used by another scan raises a dialog; the
		// rows stay unchanged until the valid name below.
		rename(v, "");
		assertEquals(string(R.string.scanimgsave_insert_filename), ShadowToast.getTextOfLatestToast());
		rename(v, "alpha");
		assertTrue(app.texts().contains(string(R.string.scanimginquiry_exist_filename_insert_another_filename)));
		rename(v, "gamma");
		app.waitFor(() -> "gamma".equals(text(v, R.id.txt_file_name)), 5000);
		assertEquals("gamma", text(v, R.id.txt_file_name));
		assertTrue(scanFiles("gamma"));
		assertFalse(new File(ConstStore.scanImagePath, "beta.jpg").exists());
		// The renamed row keeps its place ahead of alpha, and beta.jpg no longer exists once
		// gamma's files do.
		assertEquals(List.of("gamma", "alpha"), titles());
	}

	@Test
	public void deleteRemovesRowAndFilesAndCloses() throws Exception {
		UIImageInquiry v = open("alpha", "beta");
		// Delete asks for confirmation. The positive button removes beta's row and both its files,
		// destroys the viewer and returns to the list.
		v.findViewById(R.id.btn_top_delete).performClick();
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> v.isDestroyed(), 5000);
		assertNotNull(app.current(UIScanImageList.class));
		assertEquals(List.of("alpha"), titles());
		assertFalse(new File(ConstStore.scanImagePath, "beta.jpg").exists());
		assertFalse(new File(ConstStore.scanImagePath, "beta_thumnail.jpg").exists());
	}

	@Test
	public void modifyReEditsTheOriginalAndReplacesTheScan() throws Exception {
		UIImageInquiry v = open("alpha", "beta");
		// Next moves to alpha, so modify re-edits alpha and the save screen later offers alpha as
		// the name.
		v.findViewById(R.id.btn_bottom_next).performClick();
		v.findViewById(R.id.btn_bottom_modify).performClick();
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		UIScanImageCreator creator = app.waitFor(UIScanImageCreator.class, 5000);
		assertNotNull(creator);
		app.waitFor(() -> creator.isImageloadingComplete, 5000);
		creator.findViewById(R.id.btn_next).performClick();
		// The first next moves from crop mode to control mode. Waiting for that mode with loading
		// finished makes the second next open the save screen.
		app.waitFor(() -> creator.isImageloadingComplete && creator.mDispMode == UIScanImageCreator.DISP_IMAGE_CONTROLL_MODE, 3000);
		creator.findViewById(R.id.btn_next).performClick();
		UIImageSaveFile save = app.waitFor(UIImageSaveFile.class, 5000);
		CEditText name = save.findViewById(R.id.txt_filename);
		assertEquals("alpha", name.getText().toString());
		name.getEditText().setText("beta");
		save.findViewById(R.id.btn_save).performClick();
		// Saving under another scan's name is refused with a dialog, which must be dismissed
		// before retrying.
		assertTrue(app.texts().contains(string(R.string.scanimginquiry_exist_filename_insert_another_filename)));
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		name.getEditText().setText("alpha2");
		save.findViewById(R.id.chk_file_upload).performClick();
		save.findViewById(R.id.btn_save).performClick();
		app.waitFor(UIScanImageList.class, 5000);
		assertNotNull(app.current(UIScanImageList.class));
		// The saved scan takes alpha's place: the titles are beta then alpha2, and alpha.jpg is
		// gone.
		assertEquals(List.of("beta", "alpha2"), titles());
		assertTrue(scanFiles("alpha2"));
		assertFalse(new File(ConstStore.scanImagePath, "alpha.jpg").exists());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the stored width and height without decoding pixels; the
		// saved scan must be taller than it is wide.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ConstStore.scanImagePath + "/alpha2.jpg", o);
		assertTrue(o.outHeight > o.outWidth);
	}

	/**
	 * Opens the More menu and picks an item by position; the test below uses 0 for the gallery, 1
	 * for the camera and 2 for rename.
	 */
	private void more(UIImageInquiry v, int item) {
		v.findViewById(R.id.btn_bottom_more).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		app.run(300);
	}

	@Test
	public void moreMenuStartsGalleryCameraAndRename() throws Exception {
		UIImageInquiry v = open("alpha");
		more(v, 0);
		NAGridImageLoaderActivity gallery = app.waitFor(NAGridImageLoaderActivity.class, 3000);
		assertNotNull(gallery);
		// Finishing the gallery returns to the viewer before the next menu item is tried.
		gallery.finish();
		app.waitFor(UIImageInquiry.class, 3000);
		more(v, 1);
		// The camera intent leaves the app, so it shows up in app.external and not as a screen.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.external.get(app.external.size() - 1).intent.getAction());
		more(v, 2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_text));
	}
}
