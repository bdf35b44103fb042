/*
 * Robolectric tests of the screens MainActivity leads to: the night light, the sound saver
 * settings, the options menu, and the upgrade links for Google Play and the Amazon Appstore. Each
 * test starts from a fully set up MainActivity. The helper started checks the intent MainActivity
 * launched and its transition animations, and onlyTheWebOpens makes store links unresolvable so
 * the web fallbacks run. Colors and settings pass between screens through shared preferences, so
 * each new screen is built after the values it should show are stored.
 */
package talnefen.pickacolornightlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private MainActivity activity;

	@Before
	public void start() {
		Host.registerSounds();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes the next started intent off Robolectric's queue, so each call consumes it, then checks
	 * its target class and the enter and exit animations given with it. It throws
	 * NullPointerException if nothing was started.
	 */
	private static Intent started(Activity from, Class<?> expected, int enter, int exit) {
		ShadowActivity shadow = shadowOf(from);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(new ComponentName(from, expected), intent.getComponent());
		assertEquals(enter, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(exit, shadow.getPendingTransitionExitAnimationResourceId());
		return intent;
	}

	/**
	 * Builds a new NightLight from the given intent. The first child of its content view is the
	 * plain view it colors, and its window must carry the keep-screen-on flag.
	 */
	private static int nightLightColour(Intent intent) {
		NightLight nightLight = Robolectric.buildActivity(NightLight.class, intent).setup().get();
		assertTrue((nightLight.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		return MainScreenTest.color(((ViewGroup) nightLight.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void nightLightShowsTheChosenColour() {
		activity.findViewById(R.id.turnOnNightlightButton).performClick();
		// The night light slides up while the main screen holds.
		Intent intent = started(activity, NightLight.class, R.anim.slide_in_up, R.anim.animation_hold);
		assertEquals(0xff432ced, nightLightColour(intent));

		// The same intent now gives the new color, because NightLight reads it from preferences in
		// onCreate rather than from the intent.
		activity.colorChanged(0xff00ff00);
		assertEquals(0xff00ff00, nightLightColour(intent));
	}

	@Test
	public void settingsStoreTheSoundSaverForMainActivity() {
		shadowOf(activity).clickMenuItem(R.id.settings);
		// Settings opens from the options menu with its own animator pair.
		Intent intent = started(activity, Settings.class, R.animator.slide_in_left, R.animator.slide_out_left);

		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
		Settings settings = controller.get();
		((CheckBox) settings.findViewById(R.id.settingsSoundSaver)).setChecked(true);
		((EditText) settings.findViewById(R.id.soundSaverHours)).setText("1");
		((EditText) settings.findViewById(R.id.soundSaverMinutes)).setText("30");
		// Settings saves in onPause, so the pause step is what writes the values; 1 hour and 30
		// minutes give totalSoundMinutes 90, from 1 * 60 + 30.
		controller.pause().stop().destroy();

		// The values are read back from MainActivity.PREFS_NAME, the same file MainActivity reads
		// its paid flag from, not from the default preferences.
		SharedPreferences stored = activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
		assertTrue(stored.getBoolean("settingsSoundSaver", false));
		assertEquals(1, stored.getInt("soundSaverHours", 0));
		assertEquals(30, stored.getInt("soundSaverMinutes", 0));
		assertEquals(90, stored.getInt("totalSoundMinutes", 0));

		// A fresh Settings shows the stored numbers as text, turned back with Integer.toString.
		Settings again = Robolectric.buildActivity(Settings.class, intent).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.settingsSoundSaver)).isChecked());
		assertEquals("1", ((EditText) again.findViewById(R.id.soundSaverHours)).getText().toString());
		assertEquals("30", ((EditText) again.findViewById(R.id.soundSaverMinutes)).getText().toString());
	}

	@Test
	public void menuOffersUpgradeUntilPaid() {
		Menu menu = new RoboMenu(activity);
		// RoboMenu lets the menu be inflated without a real window menu; true means the menu is to
		// be shown.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.settings));
		assertNotNull(menu.findItem(R.id.upgrade));

		// The paid state is a flag in MainActivity.PREFS_NAME. The menu is rebuilt into a new
		// RoboMenu so that no item is left over from the first one.
		activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("userHasPaidForNightlightPro", true).commit();
		Menu paid = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(paid));
		assertNotNull(paid.findItem(R.id.settings));
		assertNull(paid.findItem(R.id.upgrade));
	}

	/** Only the web page has an app to open it, so store links fail. */
	private static void onlyTheWebOpens(String webPage) {
		// With checking on, Robolectric makes startActivity throw ActivityNotFoundException for
		// any intent no activity resolves, and the setting stays on for the rest of the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only this exact view intent and URI resolve, so the market and amzn links still fail.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
	}

	@Test
	public void upgradeOpensThePlayStoreOrItsWebPage() {
		// Without activity checking every intent is accepted, so the first link tried, the market
		// one, is what gets started.
		shadowOf(activity).clickMenuItem(R.id.upgrade);
		assertEquals("market://details?id=com.example.upgradeapp", shadowOf(activity).getNextStartedActivity().getDataString());

		String web = "http://play.google.com/store/apps/details?id=com.example.upgradeapp";
		onlyTheWebOpens(web);
		// With only the web page resolvable, the banner falls back to the Play web page, so the
		// banner and the menu item lead to the same links.
		activity.findViewById(R.id.localBannerAd).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void amazonUpgradeOpensTheAppstoreOrItsWebPageAndFinishes() {
		// setup runs onCreate, which starts the store link and finishes straight away.
		PurchaseUpgradeAmazon store = Robolectric.buildActivity(PurchaseUpgradeAmazon.class).setup().get();
		assertEquals("amzn://apps/android?p=com.example.upgradeapp", shadowOf(store).getNextStartedActivity().getDataString());
		// finish is called on both paths, so the screen closes whichever link opens.
		assertTrue(store.isFinishing());

		String web = "http://www.amazon.com/gp/mas/dl/android?p=com.example.upgradeapp";
		onlyTheWebOpens(web);
		// A new instance is needed because the link is chosen only in onCreate.
		PurchaseUpgradeAmazon noStore = Robolectric.buildActivity(PurchaseUpgradeAmazon.class).setup().get();
		assertEquals(web, shadowOf(noStore).getNextStartedActivity().getDataString());
		assertTrue(noStore.isFinishing());
	}

}
