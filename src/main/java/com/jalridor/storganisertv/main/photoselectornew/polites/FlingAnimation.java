/*
 * Decaying fling step. Each update converts the current velocities into offsets for the elapsed
 * time, then scales the velocities by factor.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public class FlingAnimation implements Animation
{
	private float factor;
	private float threshold;
	private float velocityX;
	private float velocityY;
	private FlingAnimationListener listener;

	public FlingAnimation()
	{
		factor = 0.95f;
		threshold = 10;
	}

	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}

	@Override
	public boolean update(GestureImageView view, long elapsedMsec)
	{
		boolean result = false;

		float elapsedSec = elapsedMsec / 1000.0f;
		// Uses the velocity before decay. For example, 1000 px/s over 16 ms gives 16 px, and the
		// next step starts at 950.
		float offsetX = velocityX * elapsedSec;
		float offsetY = velocityY * elapsedSec;

		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above threshold, so velocities (1000, 0) end after the first step.
		result = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;

		if (listener != null)
		{
			listener.onMove(offsetX, offsetY);
			if (!result)
				listener.onComplete();
		}

		return result;
	}

}
