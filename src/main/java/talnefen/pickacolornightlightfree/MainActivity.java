/*
 * An activity that lets the user pick a night-light color and play a looping ambient sound, and
 * that opens the NightLight screen. Colors and the chosen sound live in the default shared
 * preferences. Each chosen color yields a translucent background shade, a fainter card shade and a
 * darker status-bar shade, and the stored shades are what onCreate reads back on the next launch.
 * Playback is held in the MediaPlayer fields and tracked by soundIsOn, and stopAllSounds must run
 * before any start method reassigns them. A sleep-timer Handler and a phone-call listener both end
 * playback through that same flag-reset-and-release path.
 */
package talnefen.pickacolornightlightfree;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Receives ColorPickerDialog results through colorChanged; color choices made from the button go
 * through the AmbilWarnaDialog in onChooseColor instead.
 */
public class MainActivity extends LocalAdvertisingActivity implements ColorPickerDialog.OnColorChangedListener {

	Button colorButton;
	ImageButton mToggle;
	Button turnOnNightlightButton;

	TextView tv;

	String whiteNoiseString;

	public static final String PREFS_NAME = "MyPrefsFile";
	
	GoogleAnalytics analytics;

	CardView cardStep1;
	CardView cardStep2;
	CardView cardStep3;

	/**
	 * Shades read from preferences in onCreate: background fills rlBackground, middle fills the
	 * three card layouts, darker colors the status bar.
	 */
	int currentBackgroundColorInteger;
	int currentMiddleColorInteger;
	int currentDarkerColorInteger;

	/**
	 * Each player is null while its sound is not playing; stopAllSounds releases and clears all
	 * ten, so the start methods can assign fresh ones.
	 */
	MediaPlayer mpSoundWhiteNoiseA;
	MediaPlayer mpSoundWhiteNoiseB;
	MediaPlayer mpSoundWhiteNoiseC;
	MediaPlayer mpSoundRainA;
	MediaPlayer mpSoundRainB;
	MediaPlayer mpSoundThunderStormB;
	MediaPlayer mpSoundCricketA;
	MediaPlayer mpSoundCricketB;
	MediaPlayer mpSoundHeartBeatA;
	MediaPlayer mpSoundWavesA;

	private static final String COLOR_PREFERENCE_KEY = "color";
	private static final String BACKGROUND_COLOR_PREFERENCE_KEY = "backgroundColor";
	private static final String DARKER_COLOR_PREFERENCE_KEY = "darkerColor";
	private static final String MIDDLE_COLOR_PREFERENCE_KEY = "middleColor";
	private static final String SOUND_BUTTON_PREFERENCE_KEY = "soundButton";
	private static final String SOUND_PREFERENCE_KEY = "sound";
	private static final String BRIGHTNESS_PREFERENCE_KEY = "brightness";


	private Spinner soundSpinner;

	private int soundNumber;

	/**
	 * Sleep-timer length in minutes, loaded from the PREFS_NAME file in onResume; 0 disables the
	 * timer.
	 */
	int totalSoundMinutes;

	/**
	 * True only between a play press and the next stop, whether that stop comes from the button,
	 * the sleep timer or a call.
	 */
	boolean soundIsOn;
	
	boolean settingsSoundSaver;
	
	/**
	 * Both are created in startSoundSleepTimerRunnable, which onCreate calls before onResume and
	 * startSounds use them.
	 */
	public Handler soundSleepTimerHandler;
	public Runnable soundSleepTimerRunnable;
	
	TelephonyManager telephonyManager;
	PhoneStateListener callStateListener;
	
	View view;
	
	int iCurrentSelection;

	/**
	 * Reads currentDarkerColorInteger, so it must run after that field is loaded, as onCreate
	 * does.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreateLollipop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			// let the window draw the status bar background:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(currentDarkerColorInteger);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		tv = (TextView) findViewById(R.id.textViewStep1);

		colorButton = (Button) findViewById(R.id.colorButton);
		// On older versions the ImageButton shows play/pause icons and mToggle stays null on newer
		// ones, so every toggle site repeats this version check; toggle(true) is used wherever
		// sound is stopped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mToggle = (ImageButton) findViewById(R.id.soundToggleButton);
		} else {
			PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
			playPauseView.toggle(true);
		}
		turnOnNightlightButton = (Button) findViewById(R.id.turnOnNightlightButton);

		// Falls back to the built-in default until a color has been saved from the dialog.
		int color = PreferenceManager.getDefaultSharedPreferences(this).getInt(COLOR_PREFERENCE_KEY, 0xff432ced);
		colorButton.setBackgroundColor(color);

		LinearLayout rlBackground = (LinearLayout) findViewById(R.id.rlBackground);

		// These shades are written by onOk and animateBackground, so a fresh install shows the
		// defaults until the first color is picked.
		currentBackgroundColorInteger = PreferenceManager.getDefaultSharedPreferences(this).getInt(BACKGROUND_COLOR_PREFERENCE_KEY, 0x7f422bed);
		currentMiddleColorInteger = PreferenceManager.getDefaultSharedPreferences(this).getInt(MIDDLE_COLOR_PREFERENCE_KEY, 0x50422bed);

		currentDarkerColorInteger = PreferenceManager.getDefaultSharedPreferences(this).getInt(DARKER_COLOR_PREFERENCE_KEY, 0xff211576);

		System.out.println("COLORSFOLLOW");
		System.out.println(color);
		System.out.println(currentBackgroundColorInteger);
		System.out.println(currentMiddleColorInteger);
		System.out.println(currentDarkerColorInteger);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
			// On newer versions the card layouts and status bar also take the stored shades; older
			// versions color only the background.
			playPauseView.setColor(color, color, color);

			LinearLayout cardStepLinearLayout1 = (LinearLayout) findViewById(R.id.cardStepLinearLayout1);

			LinearLayout cardStepLinearLayout2 = (LinearLayout) findViewById(R.id.cardStepLinearLayout2);

			LinearLayout cardStepLinearLayout3 = (LinearLayout) findViewById(R.id.cardStepLinearLayout3);

			cardStepLinearLayout1.setBackgroundColor(currentMiddleColorInteger);
			cardStepLinearLayout2.setBackgroundColor(currentMiddleColorInteger);
			cardStepLinearLayout3.setBackgroundColor(currentMiddleColorInteger);

			onCreateLollipop();
		}

		rlBackground.setBackgroundColor(currentBackgroundColorInteger);

		// Analytics
		{

			// Sends one app-view hit per creation, named after this activity.
			analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.ERROR);

			Tracker tracker = analytics.newTracker(R.xml.analytics);
			tracker.enableAdvertisingIdCollection(true);

			tracker.setScreenName(this.getLocalClassName());
			tracker.send(new HitBuilders.AppViewBuilder().build());

		}

		soundSpinner = (Spinner) findViewById(R.id.soundSpinner);

		// A default of 1 selects the rain case in startSounds.
		soundNumber = PreferenceManager.getDefaultSharedPreferences(this).getInt(SOUND_PREFERENCE_KEY, 1);

		soundSpinner.setSelection(soundNumber);

		soundIsOn = false;

		// Fires on the initial selection too, but soundIsOn is still false then, so nothing
		// starts.
		soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					final View view, int pos, long id) {
					// Changing the sound while playing restarts playback: the old players are
					// released before startSounds assigns new ones.
					if (soundIsOn) {
						stopAllSounds();
						startSounds();
					}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});


		// The handler must exist before onResume calls removeCallbacks on it.
		startSoundSleepTimerRunnable();
		turnOffSoundsUponIncomingPhoneCall();
		
	}

	public void startSoundSleepTimerRunnable() {
		// Runs on the Handler of the thread that created it, here the main thread, so it may touch
		// views directly.
		soundSleepTimerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					soundIsOn = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						mToggle.setImageResource(R.drawable.play);
					} else {
						PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
						playPauseView.toggle(true);
					}
					stopAllSounds();
				} catch (Exception e) {

				}
			}
		};
		soundSleepTimerHandler = new Handler();
	}
	
	/**
	 * OFFHOOK and RINGING both stop sound; IDLE is ignored, so playback is not resumed after a
	 * call ends.
	 */
	public void turnOffSoundsUponIncomingPhoneCall() {
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		callStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber)   {
				switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					soundIsOn = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						mToggle.setImageResource(R.drawable.play);
					} else {
						PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
						playPauseView.toggle(true);
					}
					stopAllSounds();
					break;
				}
			}
		};
		
		// Stays registered until onDestroy passes LISTEN_NONE for the same listener.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Opens the picker at the given color; OK saves the color, recolors the button, on newer
	 * versions sets and saves the darkened status-bar shade, then animates background and cards
	 * toward the new shades.
	 */
	public void onChooseColor(int color) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt(COLOR_PREFERENCE_KEY, color).commit();
						colorButton.setBackgroundColor(color);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Window window = MainActivity.this.getWindow();

							window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

							// darkenShade is computed once for the window and again for storage;
							// both calls give the same value for the same input.
							window.setStatusBarColor(darkenShade(color));

							PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt(DARKER_COLOR_PREFERENCE_KEY, darkenShade(color))
									.commit();

							PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
							if (soundIsOn == false) {
								playPauseView.setColor(color, color, color);
							} else {
								playPauseView.setColor(color, color, color);
							}

						}

						// Runs on every version; animateBackground does its own version checks.
						animateBackground(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}

				});

		// The dialog object must exist before its title and window animation are set, and both
		// must be set before show.
		dialog.getDialog().setTitle(getString(R.string.textViewStep1Description));
		dialog.getDialog().getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.show();

	}

	@Override
	public void onStart() {
		super.onStart();

		// Reads the stored color at click time, so the picker opens at the last saved choice
		// rather than at the button's color.
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int color = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt(COLOR_PREFERENCE_KEY, 0xff432ced);
				onChooseColor(color);

			}
		});

		
		
		
		System.out.println("onStart");

	}

	public int lightenShadeOLD(int colorFromForeground) {
		float[] hsv = new float[3];

		Color.colorToHSV(colorFromForeground, hsv);
		hsv[2] = hsv[2] * 2.2f;
		int newBackgroundColor = Color.HSVToColor(hsv);

		return newBackgroundColor;
	}

	/**
	 * Keeps hue, saturation and value and only lowers alpha to half, capped at 160. Example: alpha
	 * 255 gives 127.5, min(160, 127.5) = 127.5, cast to 127; alpha 100 gives 50.
	 */
	public int lightenShade(int colorFromForeground) {
		float[] hsv = new float[3];
		int newAlphaInt = (int) Math.min(160, Color.alpha(colorFromForeground) * 0.5);

		Color.colorToHSV(colorFromForeground, hsv);
		int newBackgroundColor = Color.HSVToColor(newAlphaInt, hsv);

		return newBackgroundColor;
	}

	/**
	 * Same as lightenShade but capped at 80, so an opaque input (alpha 255) gives 80 and alpha 100
	 * gives 50.
	 */
	public int lightenShadeMiddle(int colorFromForeground) {
		float[] hsv = new float[3];
		int newAlphaInt = (int) Math.min(80, Color.alpha(colorFromForeground) * 0.5);

		Color.colorToHSV(colorFromForeground, hsv);
		int newBackgroundColor = Color.HSVToColor(newAlphaInt, hsv);

		return newBackgroundColor;
	}

	/**
	 * Halves the HSV value and keeps hue and saturation; the one-argument HSVToColor returns an
	 * opaque color, so the input alpha is dropped. Example: value 0.8 becomes 0.4.
	 */
	public int darkenShade(int colorFromForeground) {
		float[] hsv = new float[3];
		int color = colorFromForeground;

		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.5f; // value component
		color = Color.HSVToColor(hsv);

		return color;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animateBackground(int colorFromForeground) {
		try {
			// api_version is parsed from a string resource; if it is not an integer the exception
			// skips both animations and both preference writes below.
			if (Integer.parseInt(getString(R.string.api_version)) >= Build.VERSION_CODES.HONEYCOMB) {

				// Starts from the stored background shade, which is the target of the previous
				// call, and animates over 3500 ms to the lightened new color.
				Integer colorFrom = PreferenceManager.getDefaultSharedPreferences(this).getInt(BACKGROUND_COLOR_PREFERENCE_KEY, 0x7f422bed);
				Integer colorTo = lightenShade(colorFromForeground);
				ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

				colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					// Looked up once when the listener is built, then reused on every animation
					// frame.
					LinearLayout rlBackground = (LinearLayout) findViewById(R.id.rlBackground);

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {

						rlBackground.setBackgroundColor((Integer) animator.getAnimatedValue());
					}
				});

				colorAnimation.setDuration(3500);
				colorAnimation.start();

				// Saved immediately rather than when the animation ends, so a second color chosen
				// mid-animation starts from this target.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(BACKGROUND_COLOR_PREFERENCE_KEY, colorTo).commit();

			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				// The card layouts get the fainter middle shade, animated in parallel with the
				// background and saved the same way.
				Integer colorFrom = PreferenceManager.getDefaultSharedPreferences(this).getInt(MIDDLE_COLOR_PREFERENCE_KEY, 0x50422bed);

				Integer colorTo = lightenShadeMiddle(colorFromForeground);
				ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

				colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					LinearLayout cardStepLinearLayout1 = (LinearLayout) findViewById(R.id.cardStepLinearLayout1);
					LinearLayout cardStepLinearLayout2 = (LinearLayout) findViewById(R.id.cardStepLinearLayout2);
					LinearLayout cardStepLinearLayout3 = (LinearLayout) findViewById(R.id.cardStepLinearLayout3);

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {

						cardStepLinearLayout1.setBackgroundColor((Integer) animator.getAnimatedValue());
						cardStepLinearLayout2.setBackgroundColor((Integer) animator.getAnimatedValue());
						cardStepLinearLayout3.setBackgroundColor((Integer) animator.getAnimatedValue());
					}
				});

				colorAnimation.setDuration(3500);
				colorAnimation.start();

				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(MIDDLE_COLOR_PREFERENCE_KEY, colorTo).commit();

			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Timer settings come from the PREFS_NAME file, not from the default preferences used for
		// colors and sound.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		displayLocalBannerAd();
		
		totalSoundMinutes = settings.getInt("totalSoundMinutes", 0);
		
		settingsSoundSaver = settings.getBoolean("settingsSoundSaver", false);
		int soundSaverHours = settings.getInt("soundSaverHours", 0);
		int soundSaverMinutes = settings.getInt("soundSaverMinutes", 0);
		
		// Any pending timer is cancelled and, if sound is on, reposted for the full length, so
		// returning to this screen restarts the countdown. Example: 30 minutes gives 30 * 60 *
		// 1000 = 1800000 ms; the int product stays in range only up to 35791 minutes.
		soundSleepTimerHandler.removeCallbacks(soundSleepTimerRunnable);
		if(settingsSoundSaver && totalSoundMinutes != 0 && soundIsOn) {
			soundSleepTimerHandler.postDelayed(soundSleepTimerRunnable, totalSoundMinutes * 60 * 1000);
			
			// Falls back to a value that passes the check below when the locale lookup throws; the
			// toast is skipped only for the "fa" and "ar" languages.
			String language = "aa";
			try {language = getResources().getConfiguration().locale.getLanguage();} catch (Exception e) {}
			if(!language.equals("fa") && !language.equals("ar")) {
			
				// The toast shows the separate hours and minutes settings, not totalSoundMinutes.
				Toast.makeText(getApplicationContext(), getString(R.string.sound_saver_off_1) + " " + Integer.toString(soundSaverHours) + " " + getString(R.string.screen_saver_off_2) + " " + Integer.toString(soundSaverMinutes) + " " + getString(R.string.screen_saver_off_3), Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * Unlike onOk, this saves and shows the color on the button but leaves the background and
	 * status bar unchanged.
	 */
	@Override
	public void colorChanged(int color) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(COLOR_PREFERENCE_KEY, color).commit();
		colorButton.setBackgroundColor(color);

	}

	/**
	 * Plays whatever the spinner shows: positions 0 to 5 map to the cases below and any other
	 * position starts nothing but still arms the timer and saves preferences. Callers must call
	 * stopAllSounds first, since each start method overwrites its player fields.
	 */
	public void startSounds() {
		soundSpinner = (Spinner) findViewById(R.id.soundSpinner);

		soundNumber = soundSpinner.getSelectedItemPosition();

		switch (soundNumber) {

		case 0:

			startWhiteNoiseSound();
			break;
		case 1:

			startRainSound();
			break;
		case 2:
			startThunderStormSound();
			break;
		case 3:
			startWavesSound();
			break;
		case 4:
			startCricketSound();
			break;
		case 5:
			startHeartBeatSound();
			break;

		default:

			break;
		}

		// Arms the timer on every start regardless of soundIsOn, unlike onResume, which also
		// requires sound to be on.
		soundSleepTimerHandler.removeCallbacks(soundSleepTimerRunnable);
		if (settingsSoundSaver && totalSoundMinutes != 0) {
			soundSleepTimerHandler.postDelayed(soundSleepTimerRunnable, totalSoundMinutes * 60 * 1000);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			int soundSaverHours = settings.getInt("soundSaverHours", 0);
			int soundSaverMinutes = settings.getInt("soundSaverMinutes", 0);

			String language = "aa";
			try {
				language = getResources().getConfiguration().locale.getLanguage();
			} catch (Exception e) {
			}
			if (!language.equals("fa") && !language.equals("ar")) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.sound_saver_off_1) + " " + Integer.toString(soundSaverHours) + " "
								+ getString(R.string.screen_saver_off_2) + " " + Integer.toString(soundSaverMinutes) + " "
								+ getString(R.string.screen_saver_off_3), Toast.LENGTH_LONG).show();
			}
		}

		// The saved position is what onCreate restores into the spinner on the next launch.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(SOUND_PREFERENCE_KEY, soundNumber).commit();

		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SOUND_BUTTON_PREFERENCE_KEY, true).commit();

		// Builds a new tracker per start and logs one event whose action carries the sound number.
		Tracker tracker = analytics.newTracker(R.xml.analytics);
		tracker.send(new HitBuilders.EventBuilder().setCategory("SoundOn").setAction("SoundNumberIs" + Integer.toString(soundNumber)).build());

	}
	
	/**
	 * Flips soundIsOn and the play/pause display together; the play branch stops any leftover
	 * players before startSounds reassigns them.
	 */
	public void soundToggleButton(View view) {
		if (soundIsOn == false) {
			soundIsOn = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mToggle.setImageResource(R.drawable.pause);
			} else {
				PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
				playPauseView.toggle(false);
			}
			stopAllSounds();
			startSounds();
		} else {
			soundIsOn = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mToggle.setImageResource(R.drawable.play);
			} else {
				PlayPauseView playPauseView = (PlayPauseView) findViewById(R.id.play_pause_view);
				playPauseView.toggle(true);
			}
			stopAllSounds();
			
			// Only the stop branch writes false here; startSounds writes true.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SOUND_BUTTON_PREFERENCE_KEY, false).commit();

		}
		
	}

	/**
	 * Opens NightLight with a slide-up animation while this screen holds in place.
	 */
	public void startNightLight(View view) {
		Intent intentStartNightLight = new Intent(this, NightLight.class);
		startActivity(intentStartNightLight);

		overridePendingTransition(R.anim.slide_in_up, R.anim.animation_hold);

	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Release every player so none keeps playing after the activity is gone, cancel the
		// timer so it cannot fire afterward, and stop listening for calls.
		stopAllSounds();

		soundSleepTimerHandler.removeCallbacks(soundSleepTimerRunnable);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// app_store selects the menu: for "google" or "amazon" unpaid users get main and paid
		// users get main_pro_english; for any other value unpaid users get main_pro_english and
		// paid users get no menu, because returning false hides it.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editorSettings = settings.edit();			
		
		boolean userHasPaidForNightlightPro = settings.getBoolean("userHasPaidForNightlightPro", false);
		
		boolean showMenu = true;

		// Inflate the menu; this adds items to the action bar if it is present.
		if (!getString(R.string.app_store).equals("google") && !getString(R.string.app_store).equals("amazon")) {
			if ( !userHasPaidForNightlightPro ) {
    		    getMenuInflater().inflate(R.menu.main_pro_english, menu);
    		} else {
    			showMenu = false;
    		}
		} else {
			if ( !userHasPaidForNightlightPro ) {
    		    getMenuInflater().inflate(R.menu.main, menu);
    		} else {
    			getMenuInflater().inflate(R.menu.main_pro_english, menu);
    		}
		}

		if (showMenu == true) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both launchers ignore their View argument, so the view field is not read; returning
		// false leaves the item to the default handling as well.
		switch (item.getItemId()) {
		case R.id.settings:
			launchSettings(view);
			break;
		case R.id.upgrade:
			launchNewPurchasePage(view);
			break;
		default:
			break;
		}

		return false;
	}

	public void launchSettings(View view) {
		Intent settings = new Intent(this, Settings.class);
		startActivity(settings);
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_left);
	}

	public void launchNewPurchasePage(View view) {
		// On "google" the store app is opened by a market URI and, when no activity handles it,
		// the web page instead; on "amazon" an in-app activity opens; any other value does
		// nothing.
		if (getString(R.string.app_store).equals("google")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.upgradeapp")));
			} catch (ActivityNotFoundException anfe) {
				// no store app installed, open the web page instead
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.upgradeapp")));
			}
		} else if (getString(R.string.app_store).equals("amazon")) {
			Intent purchaseUpgradeAmazon = new Intent(this, PurchaseUpgradeAmazon.class);
			startActivity(purchaseUpgradeAmazon);

		}
	}

	public void startWhiteNoiseSound() {

		// Three players run the same clip from 0, 10000 and 18000 ms, so their loop points fall at
		// different times; seeking happens after start.
		mpSoundWhiteNoiseA = MediaPlayer.create(this, R.raw.white_noise);
		mpSoundWhiteNoiseA.start();
		mpSoundWhiteNoiseA.setLooping(true);

		mpSoundWhiteNoiseB = MediaPlayer.create(this, R.raw.white_noise);
		mpSoundWhiteNoiseB.start();
		mpSoundWhiteNoiseB.seekTo(10000);
		mpSoundWhiteNoiseB.setLooping(true);

		mpSoundWhiteNoiseC = MediaPlayer.create(this, R.raw.white_noise);
		mpSoundWhiteNoiseC.start();
		mpSoundWhiteNoiseC.seekTo(18000);
		mpSoundWhiteNoiseC.setLooping(true);

	}

	public void startRainSound() {
		// Two copies of the rain clip, the second 4000 ms ahead.
		mpSoundRainA = MediaPlayer.create(this, R.raw.rain);
		mpSoundRainA.start();
		mpSoundRainA.setLooping(true);

		mpSoundRainB = MediaPlayer.create(this, R.raw.rain);
		mpSoundRainB.start();
		mpSoundRainB.seekTo(4000);
		mpSoundRainB.setLooping(true);

	}

	public void startThunderStormSound() {
		// Thunderstorm reuses both rain players and adds a storm player, so stopping it relies on
		// stopAllSounds clearing the rain fields too.
		startRainSound();

		mpSoundThunderStormB = MediaPlayer.create(this, R.raw.storm);
		mpSoundThunderStormB.start();
		mpSoundThunderStormB.setLooping(true);

	}

	public void startCricketSound() {

		// Two copies of the cricket clip offset by 4000 ms, as with rain.
		mpSoundCricketA = MediaPlayer.create(this, R.raw.cricket);
		mpSoundCricketA.start();
		mpSoundCricketA.setLooping(true);

		mpSoundCricketB = MediaPlayer.create(this, R.raw.cricket);
		mpSoundCricketB.start();
		mpSoundCricketB.seekTo(4000);
		mpSoundCricketB.setLooping(true);

	}

	public void startWavesSound() {
		mpSoundWavesA = MediaPlayer.create(this, R.raw.waves_crashing);
		mpSoundWavesA.start();
		mpSoundWavesA.setLooping(true);

	}

	public void startHeartBeatSound() {
		mpSoundHeartBeatA = MediaPlayer.create(this, R.raw.heartbeat);
		mpSoundHeartBeatA.start();
		mpSoundHeartBeatA.setLooping(true);

	}

	/**
	 * Releases each non-null player and sets the field to null, so calling it when nothing plays,
	 * or twice in a row, does nothing further.
	 */
	public void stopAllSounds() {
		if (mpSoundWhiteNoiseA != null) {
			mpSoundWhiteNoiseA.release();
			mpSoundWhiteNoiseA = null;
		}
		if (mpSoundWhiteNoiseB != null) {
			mpSoundWhiteNoiseB.release();
			mpSoundWhiteNoiseB = null;
		}
		if (mpSoundWhiteNoiseC != null) {
			mpSoundWhiteNoiseC.release();
			mpSoundWhiteNoiseC = null;
		}
		if (mpSoundRainA != null) {
			mpSoundRainA.release();
			mpSoundRainA = null;
		}
		if (mpSoundRainB != null) {
			mpSoundRainB.release();
			mpSoundRainB = null;
		}
		if (mpSoundThunderStormB != null) {
			mpSoundThunderStormB.release();
			mpSoundThunderStormB = null;
		}
		if (mpSoundWavesA != null) {
			mpSoundWavesA.release();
			mpSoundWavesA = null;
		}
		if (mpSoundCricketA != null) {
			mpSoundCricketA.release();
			mpSoundCricketA = null;
		}
		if (mpSoundCricketB != null) {
			mpSoundCricketB.release();
			mpSoundCricketB = null;
		}
		if (mpSoundHeartBeatA != null) {
			mpSoundHeartBeatA.release();
			mpSoundHeartBeatA = null;
		}

	}

}
