package talnefen.pickacolornightlightfree;

import android.app.Activity;
import android.view.View;

/**
 * Shows the app's own banner ad for the upgrade. The banner is a view of activity_main, hidden
 * until displayLocalBannerAd is called; its click opens the upgrade page.
 */
public class LocalAdvertisingActivity extends Activity {

	public void displayLocalBannerAd() {
		findViewById(R.id.localBannerAd).setVisibility(View.VISIBLE);
	}

}
