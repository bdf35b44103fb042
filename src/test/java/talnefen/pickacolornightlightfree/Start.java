/*
 * Builds the main screen as the tests do and lets the main looper finish its posted work. It then
 * draws the window's decor view into an ARGB_8888 bitmap of the same size and saves it as PNG.
 * Native graphics mode is what lets the drawing produce real pixels.
 */
package talnefen.pickacolornightlightfree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts MainActivity under Robolectric, the app's host
 * here, and writes a picture of its screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Sounds are registered first, as in every test that builds MainActivity.
		Host.registerSounds();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap is sized from the decor view after layout, and createBitmap throws if either
		// side is 0.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; the target directory must already exist,
		// or the stream throws FileNotFoundException.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + file.getAbsolutePath());
	}

}
