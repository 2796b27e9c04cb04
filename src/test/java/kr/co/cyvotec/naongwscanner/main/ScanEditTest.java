/*
 * Takes a 300x200 gallery picture through UIScanImageCreator's two steps, crop mode and then
 * quality control mode, into UIImageSaveFile. Between steps the tests wait on mDispMode,
 * isImageloadingComplete and the size of the bitmap the body view shows. Pixel checks rely on red
 * near the picture's top-left corner and grey near its lower right. The tests cover rotation, the
 * crop frame, the two sliders, reset and prev, a double tap on next, and the save-name rules.
 */
package kr.co.cyvotec.naongwscanner.main;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.cyvotec.android.framework.widget.CEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;

@RunWith(RobolectricTestRunner.class)
public class ScanEditTest {

	static final int CROP = UIScanImageCreator.DISP_IMAGE_CROP_MODE, CONTROL = UIScanImageCreator.DISP_IMAGE_CONTROLL_MODE;

	/** Logs in and picks a 300x200 picture from the gallery; returns the editor once it shows the picture. */
	static UIScanImageCreator editor(AppDriver app) throws Exception {
		UIScanImageCreator c = ScanListTest.pickFromGallery(app, ScanListTest.picture(Environment.DIRECTORY_PICTURES, "doc.jpg", 300, 200), 1);
		app.waitFor(() -> c.isImageloadingComplete && shown(c) != null, 5000);
		return c;
	}

	/**
	 * Returns null until the body view exists, so waits can poll it during setup.
	 */
	static Bitmap shown(UIScanImageCreator c) {
		return c.mBodyImageView == null ? null : c.mBodyImageView.getImageBitmapEx();
	}

	/**
	 * The new bitmap can appear after the click returns, so this waits for both the mode and the
	 * width. The final assert makes a timeout fail here with the width that was seen.
	 */
	static void tap(AppDriver app, UIScanImageCreator c, int id, int mode, int width) {
		c.findViewById(id).performClick();
		app.waitFor(() -> c.mDispMode == mode && shown(c) != null && shown(c).getWidth() == width, 3000);
		assertEquals(width, shown(c).getWidth());
	}

	/**
	 * The loose limits, red over 200 and green under 60, still match after small colour shifts in
	 * the saved jpg.
	 */
	static boolean red(Bitmap b, int x, int y) {
		return Color.red(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) < 60;
	}

	/** Red of the grey part of the picture shown. */
	static int grey(UIScanImageCreator c) {
		Bitmap b = shown(c);
		// Samples the pixel at three quarters of the width and height, for example (225, 150) on a
		// 300x200 bitmap.
		return Color.red(b.getPixel(b.getWidth() * 3 / 4, b.getHeight() * 3 / 4));
	}

	static UIImageSaveFile toSave(AppDriver app) throws Exception {
		UIScanImageCreator c = editor(app);
		// Control mode shows the default crop frame, which runs from 10% to 90% of the width with
		// each end rounded; for a width of 300 that is 270 - 30 = 240.
		tap(app, c, R.id.btn_next, CONTROL, Math.round(shown(c).getWidth() * 0.9f) - Math.round(shown(c).getWidth() * 0.1f));
		c.findViewById(R.id.btn_next).performClick();
		return app.waitFor(UIImageSaveFile.class, 3000);
	}

	@Test
	public void editRotatesCropsFiltersThenOpensSave() throws Exception {
		AppDriver app = AppDriver.launch();
		UIScanImageCreator c = editor(app);
		int w = shown(c).getWidth(), h = shown(c).getHeight();
		// The picture is landscape with red near its top-left corner.
		assertTrue(w > h && red(shown(c), w / 8, h / 8));
		// A right rotation turns the picture clockwise. The width becomes the old height, and the
		// point (w/8, h/8) moves to (h-1-h/8, w/8).
		c.findViewById(R.id.btn_bottom_right_rotate).performClick();
		assertEquals(h, shown(c).getWidth());
		assertTrue(red(shown(c), h - 1 - h / 8, w / 8));
		// A left rotation undoes it, so the red is back near the top-left.
		c.findViewById(R.id.btn_bottom_left_rotate).performClick();
		assertTrue(red(shown(c), w / 8, h / 8));

		// Full select makes the crop frame the whole width; crop then sets a frame of 80% of the
		// width and height.
		c.findViewById(R.id.btn_fullselect).performClick();
		assertEquals(w, c.mBodyImageView.getCropBitmap().getWidth());
		c.findViewById(R.id.btn_crop).performClick();
		Bitmap frame = c.mBodyImageView.getCropBitmap();
		assertEquals(0.8 * w, frame.getWidth(), 1);
		assertEquals(0.8 * h, frame.getHeight(), 1);

		// Next applies that frame, so the control-mode picture has the frame's width and height.
		tap(app, c, R.id.btn_next, CONTROL, frame.getWidth());
		assertEquals(frame.getHeight(), shown(c).getHeight());
		assertEquals(View.VISIBLE, c.findViewById(R.id.LLBottomButton4).getVisibility());
		assertEquals(c.getString(R.string.scanimgcre_image_quality_controll), ((TextView) c.findViewById(R.id.txt_top_title)).getText());
		int g = grey(c);
		((SeekBar) c.findViewById(R.id.seekBar2)).setProgress(100);
		assertEquals(g + 100, grey(c), 3);
		((SeekBar) c.findViewById(R.id.seekBar1)).setProgress(100);
		assertEquals(2 * g - 128 + 100, grey(c), 3);

		c.findViewById(R.id.btn_next).performClick();
		UIImageSaveFile save = app.waitFor(UIImageSaveFile.class, 3000);
		File temp = new File(ScanImageManager.NC().getTempImagePath());
		Bitmap saved = BitmapFactory.decodeFile(temp.getPath());
		assertEquals(frame.getWidth(), saved.getWidth());
		// 2g - 28 is the same value as 2g - 128 + 100; the saved jpg is allowed 4 levels of
		// rounding.
		assertEquals(2 * g - 28, Color.red(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() * 3 / 4)), 4);
		// The fileSize extra is the temp file length divided by 1000, for example 45000 bytes
		// gives 45.0.
		assertEquals(temp.length() / 1000f, save.getIntent().getFloatExtra("fileSize", 0), 0.01);
		// The save screen shows the cropped frame's size as width x height.
		assertTrue(app.texts().contains(save.getString(R.string.scanimgsave_imagesize) + " : " + frame.getWidth() + "x" + frame.getHeight()));
	}

	@Test
	public void buttonsWaitForTheSetupAndADoubleTapOnNextCountsOnce() throws Exception {
		AppDriver app = AppDriver.launch();
		UIScanImageCreator c = ScanListTest.pickFromGallery(app, ScanListTest.picture(Environment.DIRECTORY_PICTURES, "doc.jpg", 300, 200), 1);
		// This button is pressed before setup ends and must not change the steps that follow.
		c.findViewById(R.id.btn_image_quality_controll).performClick();
		app.waitFor(() -> c.isImageloadingComplete && shown(c) != null, 5000);

		c.findViewById(R.id.btn_next).performClick();
		c.findViewById(R.id.btn_next).performClick();
		// Two quick taps on next must move only one step: the editor reaches control mode and
		// stays the current screen instead of also opening the save screen.
		assertTrue(app.waitFor(() -> c.mDispMode == CONTROL && c.isImageloadingComplete, 3000));
		// Running another 300 ms gives a second step time to show up before the current screen is
		// checked.
		app.run(300);
		assertSame(c, app.current());
	}

	@Test
	public void resetAndPrevGoBackToTheOriginal() throws Exception {
		AppDriver app = AppDriver.launch();
		UIScanImageCreator c = editor(app);
		int w = shown(c).getWidth(), g = grey(c);
		tap(app, c, R.id.btn_next, CONTROL, Math.round(w * 0.9f) - Math.round(w * 0.1f));
		((SeekBar) c.findViewById(R.id.seekBar2)).setProgress(100);
		// Reset after raising brightness returns to crop mode with the original width and grey
		// value, and brings back the crop title and buttons.
		tap(app, c, R.id.btn_reset, CROP, w);
		assertEquals(g, grey(c), 3);
		assertEquals(View.VISIBLE, c.findViewById(R.id.LLBottomButton2).getVisibility());
		assertEquals(c.getString(R.string.scanimgcre_image_controll), ((TextView) c.findViewById(R.id.txt_top_title)).getText());

		tap(app, c, R.id.btn_next, CONTROL, Math.round(w * 0.9f) - Math.round(w * 0.1f));
		// Prev from control mode returns to crop mode and hides the control buttons; prev again
		// from crop mode leaves the editor for the scan list.
		tap(app, c, R.id.btn_prev, CROP, w);
		assertEquals(View.GONE, c.findViewById(R.id.LLBottomButton4).getVisibility());
		c.findViewById(R.id.btn_prev).performClick();
		assertNotNull(app.waitFor(UIScanImageList.class, 3000));
	}

	@Test
	public void saveNeedsANewNameThenListsTheScan() throws Exception {
		AppDriver app = AppDriver.launch();
		// A scan named "taken" is seeded so that saving under that name is refused.
		AppDriver.addScan("taken");
		UIImageSaveFile save = toSave(app);
		CEditText name = save.findViewById(R.id.txt_filename);
		// Saving with the name field as the screen opened it asks for a file name.
		save.findViewById(R.id.btn_save).performClick();
		assertTrue(app.texts().contains(save.getString(R.string.scanimgsave_insert_filename)));
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);
		name.setText("taken");
		save.findViewById(R.id.btn_save).performClick();
		assertTrue(app.texts().contains(save.getString(R.string.scanimginquiry_exist_filename_insert_another_filename)));
		app.tapDialog(AlertDialog.BUTTON_POSITIVE);

		name.setText("fresh");
		save.findViewById(R.id.chk_file_upload).performClick();
		save.findViewById(R.id.btn_save).performClick();
		UIScanImageList list = app.waitFor(UIScanImageList.class, 5000);
		// The list holds the seeded scan and the new one, with the new scan, fresh, first and its
		// creation time on screen.
		List<ScanImageListItem> rows = ScanListTest.rows(app, list.findViewById(R.id.listVew), 2);
		assertEquals("fresh", rows.get(0).getTitle());
		assertTrue(app.texts().contains(rows.get(0).getCreateDateTime()));
		// The saved jpg's width equals the bitmapW extra given to the save screen, and the
		// thumbnail is 128 pixels wide.
		assertEquals(save.getIntent().getIntExtra("bitmapW", 0), BitmapFactory.decodeFile(ConstStore.scanImagePath + "/fresh.jpg").getWidth());
		assertEquals(128, BitmapFactory.decodeFile(ConstStore.scanImagePath + "/fresh_thumnail.jpg").getWidth());
	}
}
