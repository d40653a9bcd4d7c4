/*
 * Receives each fling step's offset and a call when it ends.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public interface FlingAnimationListener 
{
	void onMove(float offsetX, float offsetY);
	void onComplete();
}
