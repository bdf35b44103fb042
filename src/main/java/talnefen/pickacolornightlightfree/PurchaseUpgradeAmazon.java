package talnefen.pickacolornightlightfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the upgrade app's page in the Amazon Appstore, or its web page where no store app is
 * installed, and closes.
 */
public class PurchaseUpgradeAmazon extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.example.upgradeapp")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.upgradeapp")));
		}
		finish();
	}

}
