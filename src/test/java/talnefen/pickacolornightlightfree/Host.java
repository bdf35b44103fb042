package talnefen.pickacolornightlightfree;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that a phone does itself: it decodes each raw sound, so MediaPlayer.create
 * finds it. Each is registered as 20 s long, past the app's furthest seek.
 */
public class Host {

	public static void registerSounds() {
		for (Field sound : R.raw.class.getFields()) {
			try {
				ShadowMediaPlayer.addMediaInfo(soundSource(sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(20000, 0));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static DataSource soundSource(int resId) {
		return DataSource.toDataSource("android.resource://talnefen.pickacolornightlightfree/" + resId);
	}

}
