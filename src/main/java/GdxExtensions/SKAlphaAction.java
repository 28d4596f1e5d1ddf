package GdxExtensions;

import RenneNor.SKNode;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Tweens the alpha of an SKNode from its current value to {@link #getAlpha()}. SKNode keeps its
 * alpha apart from the actor color, so libGDX's AlphaAction would not show.
 */
public class SKAlphaAction extends TemporalAction {
	private float start, alpha;

	@Override
	protected void begin () {
		start = ((SKNode)target).getAlpha();
	}

	@Override
	protected void update (float percent) {
		((SKNode)target).setAlpha(start + (alpha - start) * percent);
	}

	public float getAlpha () {
		return alpha;
	}

	public void setAlpha (float alpha) {
		this.alpha = alpha;
	}
}
