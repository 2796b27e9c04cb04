/*
 * Checks two small helpers under Robolectric. The first is that converting pixels to dp and back
 * is exact. The second is that playing an alert sound a second time ends the earlier MediaPlayer
 * and starts a new one.
 */
package kr.co.cyvotec.naongwscanner.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import kr.co.cyvotec.naongwscanner.R;

@RunWith(RobolectricTestRunner.class)
public class DisplayAndSoundTest {

	@Test
	public void pixelToDpRoundsToNearestAndUndoesDpToPixel() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(1, DisplayUtil.PixelToDp(context, 1));
		// Converting 7 dp to pixels and back must give exactly 7 at the test screen density, so
		// the two conversions must undo each other.
		assertEquals(7, DisplayUtil.PixelToDp(context, DisplayUtil.DpToPixel(context, 7)));
	}

	@Test
	public void playingAgainReleasesTheEarlierPlayer() {
		Context context = RuntimeEnvironment.getApplication();
		int sound = R.drawable.pop_confirm;
		// Robolectric's shadow player cannot prepare a data source it has no media info for.
		// Registering the sound's android.resource URI with a 100 ms duration and no preparation
		// delay lets play() reach STARTED.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		PlayAlertSound player = new PlayAlertSound(context);
		player.setResId(sound);
		player.play();
		// Keep a handle on the first player: after the second play it must be in END state, while
		// the field holds a new player that is STARTED.
		MediaPlayer first = player.mMediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		player.play();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mMediaPlayer).getState());
	}
}
