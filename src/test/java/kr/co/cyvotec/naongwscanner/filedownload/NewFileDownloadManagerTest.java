/*
 * Runs NewFileDownloadManager against the file server started by AppDriver. Files written to the
 * directory named by the stub.uploads property are fetched under the filebox URL. Each callback is
 * recorded in order as a "status:progress" string. The test checks three downloads: a served file
 * whose bytes must match, a download cancelled by the static flag, and a missing file, which also
 * ends with only START and a cancel. It then finishes with a version check whose positive answer
 * closes the login screen without starting anything outside the app.
 */
package kr.co.cyvotec.naongwscanner.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.cyvotec.naongwscanner.AppDriver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.biz.UILoginAJFamily;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.http.HttpCommandProc;
import kr.co.cyvotec.network.filedownload.FileDownloadItem;
import kr.co.cyvotec.network.filedownload.OnFileDownloadListener;

@RunWith(RobolectricTestRunner.class)
public class NewFileDownloadManagerTest {

	@Test
	public void downloadsServedFileAndEndsOnMissingOnes() throws Exception {
		// A fixed seed makes the 20000 bytes the same on every run, so a mismatch always shows the
		// same way.
		byte[] content = new byte[20000];
		new Random(7).nextBytes(content);
		Files.write(new File(System.getProperty("stub.uploads"), "download-test.bin").toPath(), content);
		AppDriver app = AppDriver.launch();
		UILoginAJFamily login = app.waitFor(UILoginAJFamily.class, 5000);
		// The test waits until the login screen has loaded its language list, so it starts its own
		// requests after that startup request is done.
		app.waitFor(() -> DataStore.getLangaugeList().size() > 0, 10000);

		// A copy-on-write list lets waitFor read the events while the callbacks append to them.
		List<String> events = new CopyOnWriteArrayList<>();
		NewFileDownloadManager manager = new NewFileDownloadManager(login);
		manager.setOnFileDownloadListener(new OnFileDownloadListener() {
			public void onDownloadStatus(int status, int itemIndex, int progress) {
				events.add(status + ":" + progress);
			}

			public void onDownloadCanceled(int itemIndex) {
				events.add("canceled");
			}
		});
		FileDownloadItem item = new FileDownloadItem();
		item.fileUrl = "https://mgw.corp.example/filebox/F1/download-test.bin";
		item.fileDownloadPath = login.getFilesDir() + "/dl";
		item.fileName = "got.bin";
		manager.startFileDownload(item);
		assertTrue(app.waitFor(() -> events.contains(NewFileDownloadManager.COMPLETE + ":100"), 10000));
		// Counting from the end leaves room for any number of DOWNLOADING updates after START; END
		// must come just before the last event.
		assertEquals(NewFileDownloadManager.START + ":0", events.get(0));
		assertEquals(NewFileDownloadManager.DOWNLOADING + ":100", events.get(events.size() - 3));
		assertEquals(NewFileDownloadManager.END + ":0", events.get(events.size() - 2));
		assertArrayEquals(content, Files.readAllBytes(new File(item.fileDownloadPath, "got.bin").toPath()));

		// a cancel during the download reports the cancel and no end
		events.clear();
		item.fileName = "cancelled.bin";
		manager.startFileDownload(item);
		// The cancel flag is a static field set right after the start, so the running download
		// sees it and reports a cancel in place of END.
		NewFileDownloadManager.isCanceled = true;
		assertTrue(app.waitFor(() -> events.contains("canceled"), 10000));
		// Running the app another 300 ms shows that no late DOWNLOADING, END or COMPLETE event
		// follows the cancel.
		app.run(300);
		assertEquals(List.of(NewFileDownloadManager.START + ":0", "canceled"), events);

		events.clear();
		// A file the server does not hold is reported the same way as a user cancel: START, then
		// canceled.
		item.fileUrl = "https://mgw.corp.example/filebox/F1/missing.bin";
		manager.startFileDownload(item);
		assertTrue(app.waitFor(() -> events.contains("canceled"), 10000));
		assertEquals(List.of(NewFileDownloadManager.START + ":0", "canceled"), events);

		// the older update path: a newer appVer asks for an update; the server has no apk, which ends the screen
		ConstStore.SERIVCE_CUSTOMERS = ConstStore.CUSTOMER_SHINSEGAE;
		// SERIVCE_CUSTOMERS is a static, so the changed customer stays in effect for the rest of
		// this test.
		HttpCommandProc.getInstance().reqAppVersion("mgw.corp.example", login);
		String ask = login.getString(R.string.notice_can_use_after_update);
		assertTrue(app.waitFor(() -> app.texts().contains(ask), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(login::isFinishing, 10000));
		// app.external records intents sent outside the app, so an empty list shows that the
		// failed update launched nothing.
		assertTrue(app.external.isEmpty());
	}
}
