package talnefen.pickacolornightlightfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play/pause control, drawn in code: a ring with a play triangle in the off state, or two
 * pause bars in the on state. The on state is the view's activated state.
 */
public class PlayPauseView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private int ringColor = 0xff432ced;
	private int playColor = 0xff432ced;
	private int pauseColor = 0xff432ced;

	public PlayPauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true shows the off state (play), false the on state (pause).
	 */
	public void toggle(boolean showPlay) {
		setActivated(!showPlay);
	}

	public void setColor(int ringColor, int playColor, int pauseColor) {
		this.ringColor = ringColor;
		this.playColor = playColor;
		this.pauseColor = pauseColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float center = size / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 16);
		paint.setColor(ringColor);
		canvas.drawCircle(center, center, center - size / 16, paint);

		paint.setStyle(Paint.Style.FILL);
		if (isActivated()) {
			paint.setColor(pauseColor);
			canvas.drawRect(size * 0.35f, size * 0.3f, size * 0.45f, size * 0.7f, paint);
			canvas.drawRect(size * 0.55f, size * 0.3f, size * 0.65f, size * 0.7f, paint);
		} else {
			paint.setColor(playColor);
			path.reset();
			path.moveTo(size * 0.4f, size * 0.3f);
			path.lineTo(size * 0.7f, size * 0.5f);
			path.lineTo(size * 0.4f, size * 0.7f);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

}
