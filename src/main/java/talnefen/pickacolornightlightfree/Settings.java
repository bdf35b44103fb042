package talnefen.pickacolornightlightfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * The sound saver: on or off, and after how many hours and minutes. The values are written to
 * MainActivity.PREFS_NAME when the screen is left, under the keys MainActivity reads.
 */
public class Settings extends Activity {

	CheckBox settingsSoundSaver;
	EditText soundSaverHours;
	EditText soundSaverMinutes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		settingsSoundSaver = (CheckBox) findViewById(R.id.settingsSoundSaver);
		soundSaverHours = (EditText) findViewById(R.id.soundSaverHours);
		soundSaverMinutes = (EditText) findViewById(R.id.soundSaverMinutes);

		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		settingsSoundSaver.setChecked(settings.getBoolean("settingsSoundSaver", false));
		soundSaverHours.setText(Integer.toString(settings.getInt("soundSaverHours", 0)));
		soundSaverMinutes.setText(Integer.toString(settings.getInt("soundSaverMinutes", 0)));
	}

	@Override
	public void onPause() {
		super.onPause();

		int hours = readNumber(soundSaverHours);
		int minutes = readNumber(soundSaverMinutes);

		getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit()
				.putBoolean("settingsSoundSaver", settingsSoundSaver.isChecked())
				.putInt("soundSaverHours", hours)
				.putInt("soundSaverMinutes", minutes)
				.putInt("totalSoundMinutes", hours * 60 + minutes)
				.commit();
	}

	/**
	 * An empty field counts as 0.
	 */
	private int readNumber(EditText field) {
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
