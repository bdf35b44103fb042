/*
 * Robolectric tests of MainActivity's sounds: the play/pause toggle, the sound spinner, the sleep
 * timer from the sound saver settings, phone calls and destroy. The tests read the activity's
 * MediaPlayer fields and timer handler directly, and drive time with the main looper; press and
 * select idle it after each action so posted work has run. One sound may loop on several players
 * started at different offsets. Each player that stops must reach END and have its field set back
 * to null, which assertReleased and assertNothingPlays check.
 */
package talnefen.pickacolornightlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private View toggle;

	@Before
	public void registerSounds() {
		Host.registerSounds();
	}

	/**
	 * Each test calls this itself. A second call replaces controller, activity and toggle with a
	 * new instance, whose state comes from stored preferences.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		toggle = activity.findViewById(R.id.play_pause_view);
	}

	private void select(int position) {
		((Spinner) activity.findViewById(R.id.soundSpinner)).setSelection(position);
		// Idles so the selection's effect is in place before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press() {
		toggle.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences preferences() {
		// The default preferences hold the chosen sound and the toggle state, while the sound
		// saver lives in PREFS_NAME.
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** Starts, switches the sound saver on for the minutes given, as Settings stores it, and plays. */
	private void playWithSaver(int minutes) {
		start();
		// Writes the same four keys Settings writes, with the minutes split up; for example, 1
		// gives 0 hours, 1 minute and a total of 1.
		activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("settingsSoundSaver", true)
				.putInt("soundSaverHours", minutes / 60).putInt("soundSaverMinutes", minutes % 60)
				.putInt("totalSoundMinutes", minutes).commit();
		// The values are stored after setup, so a pause and resume lets the running activity go
		// through onResume with them in place before play. No toast appears yet because nothing
		// plays.
		controller.pause().resume();
		assertEquals(0, ShadowToast.shownToastCount());
		press();
	}

	private static void assertLooping(MediaPlayer player, int sound, int position) {
		ShadowMediaPlayer shadow = shadowOf(player);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertTrue(player.isLooping());
		assertEquals(Host.soundSource(sound), shadow.getDataSource());
		// The position is checked right after start with no clock advance, so it still equals the
		// seek offset.
		assertEquals(position, player.getCurrentPosition());
	}

	private static void assertReleased(MediaPlayer... players) {
		for (MediaPlayer player : players) {
			// END is the state after release.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	private void assertNothingPlays() {
		for (MediaPlayer player : new MediaPlayer[] { activity.mpSoundWhiteNoiseA, activity.mpSoundWhiteNoiseB,
				activity.mpSoundWhiteNoiseC, activity.mpSoundRainA, activity.mpSoundRainB, activity.mpSoundThunderStormB,
				activity.mpSoundWavesA, activity.mpSoundCricketA, activity.mpSoundCricketB, activity.mpSoundHeartBeatA }) {
			// The activity sets each field back to null once its player is released.
			assertNull(player);
		}
	}

	@Test
	public void toggleLoopsRainThenReleasesEveryPlayer() {
		start();
		// Default position 1 is rain, played on two players, the second started 4000 ms in.
		press();

		MediaPlayer rainA = activity.mpSoundRainA;
		MediaPlayer rainB = activity.mpSoundRainB;
		assertLooping(rainA, R.raw.rain, 0);
		assertLooping(rainB, R.raw.rain, 4000);
		assertTrue(toggle.isActivated());
		// The choice and the on state are saved to the default preferences as the sound starts.
		assertEquals(1, preferences().getInt("sound", -1));
		assertTrue(preferences().getBoolean("soundButton", false));
		// Entry 1 comes after the screen view at entry 0.
		String hit = ShadowLog.getLogsForTag("GoogleAnalytics").get(1).msg;
		assertTrue(hit, hit.contains("category=SoundOn") && hit.contains("action=SoundNumberIs1"));

		press();
		assertReleased(rainA, rainB);
		assertNothingPlays();
		assertFalse(toggle.isActivated());
		assertFalse(preferences().getBoolean("soundButton", true));
	}

	@Test
	public void eachSpinnerPositionStartsItsSound() {
		start();
		// Selecting before play only chooses. The press then starts white noise on three players
		// at 0, 10000 and 18000 ms, the last still inside the 20 s that Host gives each sound.
		select(0);
		press();
		assertLooping(activity.mpSoundWhiteNoiseA, R.raw.white_noise, 0);
		assertLooping(activity.mpSoundWhiteNoiseB, R.raw.white_noise, 10000);
		assertLooping(activity.mpSoundWhiteNoiseC, R.raw.white_noise, 18000);
		// Each later selection made while playing swaps the sound and releases the previous set.
		select(2);
		assertLooping(activity.mpSoundRainA, R.raw.rain, 0);
		// Position 2 is rain with storm, and the storm has its own player.
		assertLooping(activity.mpSoundThunderStormB, R.raw.storm, 0);
		assertNull(activity.mpSoundWhiteNoiseA);
		select(4);
		assertLooping(activity.mpSoundCricketA, R.raw.cricket, 0);
		assertLooping(activity.mpSoundCricketB, R.raw.cricket, 4000);
		select(5);
		assertLooping(activity.mpSoundHeartBeatA, R.raw.heartbeat, 0);
		// The stored sound follows the last selection.
		assertEquals(5, preferences().getInt("sound", -1));
	}

	@Test
	public void choosingASoundSwitchesOnlyWhilePlaying() {
		start();
		press();
		MediaPlayer rainA = activity.mpSoundRainA;
		MediaPlayer rainB = activity.mpSoundRainB;
		// While playing, a new choice releases the old players at once and starts waves.
		select(3);
		assertReleased(rainA, rainB);
		assertLooping(activity.mpSoundWavesA, R.raw.waves_crashing, 0);

		press();
		// When stopped, the selection starts nothing.
		select(0);
		assertNothingPlays();

		start();
		// A new activity shows 3, not 0, so the choice made while stopped is not what was kept.
		assertEquals(3, ((Spinner) activity.findViewById(R.id.soundSpinner)).getSelectedItemPosition());
	}

	@Test
	public void sleepTimerStopsSoundAfterTheSetMinutes() {
		playWithSaver(1);
		MediaPlayer rainA = activity.mpSoundRainA;
		// 0 hours and 1 minute come from the total of 1, split as in playWithSaver.
		assertEquals("Sound turns off in 0 hours and 1 minutes", ShadowToast.getTextOfLatestToast());

		// One second short of the minute the player still runs; the full 60 s stops it and turns
		// the toggle off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(rainA).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertReleased(rainA);
		assertNothingPlays();
		assertFalse(toggle.isActivated());
	}

	@Test
	public void resumingWhilePlayingRearmsTheTimerFromNow() {
		playWithSaver(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// The second toast shows the timer was set again on resume after 30 s; the stop then comes
		// 60 s after resume, 90 s after play, not at the original 60 s.
		controller.pause().resume();
		assertEquals(2, ShadowToast.shownToastCount());

		// 59 s after resume is already 89 s after play, past the first deadline, yet the sound is
		// still on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(toggle.isActivated());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(toggle.isActivated());
	}

	@Test
	public void zeroMinutesArmsNoTimer() {
		// Plays with the saver on and a total of 0 minutes.
		playWithSaver(0);

		assertEquals(0, ShadowToast.shownToastCount());
		// Neither a toast nor a posted timer callback results.
		assertFalse(activity.soundSleepTimerHandler.hasCallbacks(activity.soundSleepTimerRunnable));
	}

	@Test
	public void ringingOrOffHookStopsSoundAndIdleRestartsNothing() {
		start();
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// Each state is tried on a freshly started sound, with the assertions straight after the
		// state change and no looper idle.
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
			press();
			MediaPlayer rainA = activity.mpSoundRainA;
			shadowOf(telephony).setCallState(state, "5550100");
			assertReleased(rainA);
			assertNothingPlays();
			assertFalse(toggle.isActivated());
		}

		// Going back to idle leaves the sound off, because nothing resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNothingPlays();
		assertFalse(toggle.isActivated());
	}

	@Test
	public void destroyReleasesEveryPlayerAndCancelsTheTimer() {
		playWithSaver(1);
		// The players are captured before destroy, since the activity nulls its fields.
		MediaPlayer rainA = activity.mpSoundRainA;
		MediaPlayer rainB = activity.mpSoundRainB;

		controller.pause().stop().destroy();
		assertReleased(rainA, rainB);
		assertNothingPlays();
		// The 1 minute timer is removed from the handler, so it cannot fire later.
		assertFalse(activity.soundSleepTimerHandler.hasCallbacks(activity.soundSleepTimerRunnable));

		// A call after destroy reaches no listener of this activity, so its toggle is left alone.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertTrue(toggle.isActivated());
	}

}
