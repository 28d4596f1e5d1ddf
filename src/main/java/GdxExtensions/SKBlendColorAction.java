/*
 * begin reads the sprite's factor once, when the action starts, and each update sets it linearly
 * between that start and the target; from 0.2 towards 1, percent 0.5 gives 0.6.
 */
package GdxExtensions;

import RenneNor.SKSpriteNode;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Tweens the colorBlendFactor of an SKSpriteNode from its current value to
 * {@link #getColorBlendFactor()}.
 */
public class SKBlendColorAction extends TemporalAction {
	private float start, colorBlendFactor;

	@Override
	protected void begin () {
		start = ((SKSpriteNode)target).colorBlendFactor;
	}

	@Override
	protected void update (float percent) {
		((SKSpriteNode)target).colorBlendFactor = start + (colorBlendFactor - start) * percent;
	}

	public float getColorBlendFactor () {
		return colorBlendFactor;
	}

	public void setColorBlendFactor (float colorBlendFactor) {
		this.colorBlendFactor = colorBlendFactor;
	}
}
