/*
 * Receives each new x, y position during a move animation.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public interface MoveAnimationListener
{
	void onMove(float x, float y);
}
