/*
 * Callbacks reporting a view's position, scale and touch point.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public interface GestureImageViewListener 
{
	void onPosition(float x, float y);	
	void onScale(float scale);
	void onTouch(float x, float y);
}
