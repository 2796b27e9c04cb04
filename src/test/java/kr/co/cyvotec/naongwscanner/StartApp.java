package kr.co.cyvotec.naongwscanner;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app as the home screen would, lets it run, then prints the screen it shows
 * and writes a PNG of it. Not a test (surefire skips the name); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver app = AppDriver.launch();
		app.run(Long.getLong("start.millis", 8000L));
		Activity shown = app.current();
		System.out.println("== current activity: " + (shown == null ? "(none)" : shown.getClass().getName()));
		if (shown != null) {
			for (String text : app.texts()) {
				System.out.println("   " + text);
			}
			File png = app.screenshot(shown.getClass().getSimpleName());
			System.out.println("== screen: " + png.getAbsolutePath());
		}
	}
}
