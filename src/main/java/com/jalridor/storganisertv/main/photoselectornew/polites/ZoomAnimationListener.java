/*
 * Receives each step's scale and pivot, then a call when zooming ends.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public interface ZoomAnimationListener 
{
	void onZoom(float scale, float px, float py);
	void onComplete();
}
