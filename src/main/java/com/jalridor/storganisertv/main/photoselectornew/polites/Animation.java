/*
 * One animation step on a view, given elapsed milliseconds; returns whether to continue.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

public interface Animation 
{
	public boolean update(GestureImageView view, long elapsedMsec);
}
