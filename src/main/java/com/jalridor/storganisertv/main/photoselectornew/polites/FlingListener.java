/*
 * Gesture listener that only records the last fling's velocities for later reading. It consumes
 * the fling, and the values persist until the next one.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingListener extends GestureDetector.SimpleOnGestureListener
{
	private float velocityX;
	private float velocityY;

	public float getVelocityX()
	{
		return velocityX;
	}

	public float getVelocityY()
	{
		return velocityY;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY)
	{
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		return true;
	}
}
