package GdxExtensions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Tweens only the y scale of an actor from its current value to {@link #getScale()}; x is left as
 * it is.
 */
public class ScaleYToAction extends TemporalAction {
	private float start, scale;

	@Override
	protected void begin () {
		start = target.getScaleY();
	}

	@Override
	protected void update (float percent) {
		target.setScaleY(start + (scale - start) * percent);
	}

	public float getScale () {
		return scale;
	}

	public void setScale (float scale) {
		this.scale = scale;
	}
}
