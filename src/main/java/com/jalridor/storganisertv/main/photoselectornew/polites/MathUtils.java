/*
 * Float geometry helpers for two-finger gestures. They cover distance and midpoint between points
 * or a MotionEvent's first two pointers, rotating a point about another, and the angle between two
 * points.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils 
{
	/**
	 * The event must carry at least two pointers, because indexes 0 and 1 are read directly.
	 */
	public static float distance(MotionEvent e)
	{
		float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float)Math.sqrt(x*x + y*y);
	}
	
	public static float distance(PointF p1, PointF p2)
    {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float)Math.sqrt(x*x + y*y);
    }
	
	public static float distance(float x1, float y1, float x2, float y2)
	{
		float x = x1 - x2;
		float y = y1 - y2;
		return (float)Math.sqrt(x*x + y*y);
	}
	
	public static void midpoint(MotionEvent e, PointF point)
	{
		float x1 = e.getX(0);
		float y1 = e.getY(0);
		float x2 = e.getX(1);
		float y2 = e.getY(1);
		midpoint(x1, y1, x2, y2, point);
	}
	
    public static void midpoint(float x1, float y1, float x2, float y2, PointF point)
    {
        float x = (x1 + x2) / 2.0f;
        float y = (y1 + y2) / 2.0f;
        point.set(x, y);
    }
    
    /**
     * Rotates p in place using the standard rotation matrix, so p (1,0) about (0,0) by π/2 becomes
     * about (0,1). Unlike the other helpers it is not static and needs an instance.
     */
    public void rotate(PointF p, PointF about, float rad) 
    {
        float dx = p.x;
        float dy = p.y;
        float x1 = about.x;
        float y1 = about.y;
        float x = x1 + (float)Math.cos(rad)*(dx - x1) - (float)Math.sin(rad)*(dy - y1);
        float y = y1 + (float)Math.sin(rad)*(dx - x1) + (float)Math.cos(rad)*(dy - y1);
        p.set(x, y);
    }
    
    public static float angle(PointF p1, PointF p2)
    {
    	return angle(p1.x, p1.y, p2.x, p2.y);
    }
    
    public static float angle(float x1, float y1, float x2, float y2)
    {
    	// Returns radians in (-π, π]. For example, (0,0) to (0,1) gives π/2.
    	return (float)Math.atan2(y2 - y1, x2 - x1);
    }
}
