package kr.co.cyvotec.naongwscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kr.co.cyvotec.naongwscanner.biz.UILogin;
import kr.co.cyvotec.naongwscanner.biz.UILoginAJFamily;
import kr.co.cyvotec.naongwscanner.database.ImageListDatabaseHandler;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.main.UIScanImageList;

import org.cyvotec.android.framework.widget.CEditText;

import stubs.AndroidKeyStoreStandIn;

/**
 * Plays Android's part for the app under Robolectric: starts the activities the app asks for, answers
 * permission requests as a user tapping Allow, hands results back and idles the main looper while the
 * app's background tasks run.
 */
public class AppDriver {

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<>();
	private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Intents for other apps (camera, store, browser), with the activity that sent each. */
	public final List<ShadowActivity.IntentForResult> external = new ArrayList<>();
	public final List<Activity> externalCallers = new ArrayList<>();

	/**
	 * Waits for background tasks an earlier app left running: they write into the app's static lists,
	 * which would otherwise leak into this launch.
	 */
	private AppDriver() {
		AndroidKeyStoreStandIn.install();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			sleep(20);
		}
	}

	/** Launches the manifest's launcher activity, as the home screen does. */
	public static AppDriver launch() {
		return launch(new Intent());
	}

	public static AppDriver launch(Intent intent) {
		AppDriver driver = new AppDriver();
		driver.start(UILogin.class, intent, null, -1);
		return driver;
	}

	public static AppDriver launch(Class<? extends Activity> cls, Intent intent) {
		AppDriver driver = new AppDriver();
		driver.start(cls, intent, null, -1);
		return driver;
	}

	private void start(Class<? extends Activity> cls, Intent intent, Entry caller, int requestCode) {
		if (!stack.isEmpty()) {
			top().controller.windowFocusChanged(false).pause().stop();
		}
		Entry entry = new Entry(Robolectric.buildActivity(cls, intent), caller, requestCode);
		stack.add(entry);
		entry.controller.setup().windowFocusChanged(true);
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	/** The activity the user sees now, or null once every activity has finished. */
	public Activity current() {
		return stack.isEmpty() ? null : top().controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> cls) {
		Activity a = current();
		return cls.isInstance(a) ? (T) a : null;
	}

	/** One round of the host's work; true when anything happened. */
	private boolean step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		boolean changed = false;
		for (Entry e : new ArrayList<>(stack)) {
			Activity a = e.controller.get();
			ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
			if (req != null && answered.add(req)) {
				shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
				int[] results = new int[req.requestedPermissions.length];
				Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
				a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
				changed = true;
			}
		}
		if (!stack.isEmpty()) {
			ShadowActivity.IntentForResult next = shadowOf(top().controller.get()).getNextStartedActivityForResult();
			if (next != null) {
				if (next.intent.getComponent() != null) {
					start(classOf(next.intent), next.intent, top(), next.requestCode);
				} else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
					external.add(next);
					externalCallers.add(top().controller.get());
				}
				return true;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (a.isFinishing() || a.isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (!a.isDestroyed()) {
					e.controller.pause().stop().destroy();
				}
				if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
					ShadowActivity sa = shadowOf(a);
					shadowOf(e.caller.controller.get()).receiveResult(
							e.controller.getIntent(), sa.getResultCode(), sa.getResultIntent());
				}
				if (wasTop && !stack.isEmpty()) {
					top().controller.start().resume().windowFocusChanged(true);
				}
				changed = true;
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for about that many milliseconds of real time. */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!step()) {
				sleep(20);
			}
		}
	}

	/** Runs the app until the condition holds; false on time-out. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Waits for the login form with the language list loaded, types the ID and password, taps login. */
	public UILoginAJFamily typeLogin(String id, String pw) {
		UILoginAJFamily login = waitFor(UILoginAJFamily.class, 5000);
		String placeholder = login.getString(R.string.Login_Language);
		waitFor(() -> !placeholder.equals(((TextView) login.findViewById(R.id.txt_lang)).getText().toString()), 10000);
		((CEditText) login.findViewById(R.id.edit_id)).getEditText().setText(id);
		((CEditText) login.findViewById(R.id.edit_pw)).getEditText().setText(pw);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in from the login form (after launch()); returns the scan list the login opens. */
	public UIScanImageList loginAs(String id, String pw) {
		typeLogin(id, pw);
		return waitFor(UIScanImageList.class, 15000);
	}

	/** Answers the latest intent sent to another app with that result, as the other app finishing does. */
	public void answerExternal(int resultCode, Intent data) {
		int i = external.size() - 1;
		shadowOf(externalCallers.get(i)).receiveResult(external.get(i).intent, resultCode, data);
	}

	/** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the latest dialog. */
	public void tapDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	/** Stores a scan as saving one does: its JPEG and thumbnail in the scan folder, its original, its database row. */
	public static ScanImageListItem addScan(String name) throws IOException {
		ScanImageListItem item = new ScanImageListItem();
		item.orgFileInfo.setPath(ConstStore.download_root + "/" + name + "_org.jpg");
		item.saveFileInfo.setPath(ConstStore.scanImagePath);
		item.saveFileInfo.setName(name);
		item.setTitle(name);
		jpeg(item.orgFileInfo.getPath(), 60, 80);
		jpeg(item.saveFileInfo.getFullPath(), 40, 30);
		jpeg(ConstStore.scanImagePath + "/" + name + "_thumnail.jpg", 16, 12);
		ImageListDatabaseHandler db = new ImageListDatabaseHandler(RuntimeEnvironment.getApplication());
		db.openDB();
		item.setId((int) db.addScanImage(item));
		db.closeDB();
		return item;
	}

	private static void jpeg(String path, int w, int h) throws IOException {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Runs the app until the given activity is on top. */
	public <T extends Activity> T waitFor(Class<T> cls, long millis) {
		waitFor(() -> current(cls) != null, millis);
		return current(cls);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts a user can read: the top activity's views, then a dialog on top of it. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		Activity a = current();
		if (a != null) {
			collect(a.getWindow().getDecorView(), out);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			collect(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the top activity's window to a PNG file and returns it. */
	public File screenshot(String name) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
