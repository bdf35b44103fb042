/*
 * Robolectric tests of MainActivity's color handling: the colors it paints at start, the OK and
 * Cancel paths of the color dialog, and colorChanged. Each test gets a fresh activity that has
 * gone through setup, plus the default shared preferences it writes to. The picked color and its
 * three derived shades are stored there. They must match what is painted, both in this activity
 * and in a newly built one.
 */
package talnefen.pickacolornightlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity activity;
	/**
	 * These are the default preferences, where the color keys are read here and by NightLight; the
	 * sound saver lives in MainActivity.PREFS_NAME instead.
	 */
	private SharedPreferences preferences;

	@Before
	public void start() {
		// Registering runs before the activity is built, so any MediaPlayer.create that
		// MainActivity makes finds its sound.
		Host.registerSounds();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Shared with OtherScreensTest. It works only on views whose background is a plain
	 * ColorDrawable, as setBackgroundColor gives, and throws ClassCastException otherwise.
	 */
	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void startShowsDefaultColoursRainOffStateBannerAndSendsScreenView() {
		// These are fixed numbers for the default color 0xff432ced, with no picked color stored;
		// the OK test below checks the same places against darkenShade and the lighten methods
		// instead.
		assertEquals(0xff432ced, color(activity.findViewById(R.id.colorButton)));
		assertEquals(0x7f422bed, color(activity.findViewById(R.id.rlBackground)));
		assertEquals(0x50422bed, color(activity.findViewById(R.id.cardStepLinearLayout2)));
		assertEquals(0xff211576, activity.getWindow().getStatusBarColor());
		// Position 1 is the rain sound, as SoundTest shows when it plays with the default
		// selection.
		assertEquals(1, ((Spinner) activity.findViewById(R.id.soundSpinner)).getSelectedItemPosition());
		// Not activated is PlayPauseView's off state, which draws the play triangle.
		assertFalse(activity.findViewById(R.id.play_pause_view).isActivated());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.localBannerAd).getVisibility());
		// Entry 0 is the screen view sent at start. Tracker.send logs a TreeMap, whose toString
		// gives key=value pairs, so plain substring checks match.
		String hit = ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg;
		assertTrue(hit, hit.contains("hitType=screenview") && hit.contains("screenName=MainActivity")
				&& hit.contains("trackingId=UA-00000000-1"));
	}

	private AlertDialog openColourDialog() {
		activity.findViewById(R.id.colorButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Runs the work the click posted to the main looper, so the dialog is in place before a
		// test reads or touches its views.
		shadowOf(Looper.getMainLooper()).idle();
		// The title ties the dialog to step 1 of the screen.
		assertEquals(activity.getString(R.string.textViewStep1Description), shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void okStoresTheColourAndItsShadesAndRepaints() {
		AlertDialog dialog = openColourDialog();
		// The old-color swatch shows the current color, which is the default here.
		assertEquals(0xff432ced, color(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor)));
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A down event at x = 1 and half the hue bar's height picks the hue in the middle of the
		// bar; the assertion below requires it to differ from the default.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1,
				hue.getMeasuredHeight() / 2f, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		int picked = preferences.getInt("color", 0);
		assertNotEquals(0xff432ced, picked);
		// Each stored shade must equal the activity's own shade method applied to the picked
		// color. A changed shade formula still passes, but a mismatch between stored and painted
		// values is caught.
		assertEquals(activity.darkenShade(picked), preferences.getInt("darkerColor", 0));
		assertEquals(activity.lightenShade(picked), preferences.getInt("backgroundColor", 0));
		assertEquals(activity.lightenShadeMiddle(picked), preferences.getInt("middleColor", 0));
		assertEquals(picked, color(activity.findViewById(R.id.colorButton)));
		// The status bar takes the darker shade, the background the light one, and the step cards
		// the middle one.
		assertEquals(activity.darkenShade(picked), activity.getWindow().getStatusBarColor());
		assertEquals(activity.lightenShade(picked), color(activity.findViewById(R.id.rlBackground)));
		assertEquals(activity.lightenShadeMiddle(picked), color(activity.findViewById(R.id.cardStepLinearLayout3)));

		// A second activity in the same test reads the same preferences, so the choice outlives
		// the instance that made it; card 1 here and card 3 above both use the middle shade.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(picked, color(next.findViewById(R.id.colorButton)));
		assertEquals(activity.lightenShade(picked), color(next.findViewById(R.id.rlBackground)));
		assertEquals(activity.lightenShadeMiddle(picked), color(next.findViewById(R.id.cardStepLinearLayout1)));
		assertEquals(activity.darkenShade(picked), next.getWindow().getStatusBarColor());
	}

	@Test
	public void cancelChangesNothing() {
		openColourDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Using contains rather than a value check proves Cancel wrote nothing at all, not even
		// the unchanged default.
		assertFalse(preferences.contains("color"));
		assertEquals(0xff432ced, color(activity.findViewById(R.id.colorButton)));
		assertEquals(0x7f422bed, color(activity.findViewById(R.id.rlBackground)));
	}

	@Test
	public void colorChangedStoresTheColourAndPaintsTheButton() {
		// Calls the listener method directly, without the dialog, to show that it alone both saves
		// and paints.
		activity.colorChanged(0xff00ff00);

		assertEquals(0xff00ff00, preferences.getInt("color", 0));
		assertEquals(0xff00ff00, color(activity.findViewById(R.id.colorButton)));
	}

}
