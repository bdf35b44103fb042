/*
 * Holds only a listener interface that is told a newly chosen int color.
 */
package talnefen.pickacolornightlightfree;

public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

}
