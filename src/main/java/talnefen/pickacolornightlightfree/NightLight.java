package talnefen.pickacolornightlightfree;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

/**
 * Fills the window with the color chosen on the main screen and keeps the screen on.
 */
public class NightLight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View light = new View(this);
		// Same key and default as MainActivity.
		light.setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(this).getInt("color", 0xff432ced));
		setContentView(light);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
