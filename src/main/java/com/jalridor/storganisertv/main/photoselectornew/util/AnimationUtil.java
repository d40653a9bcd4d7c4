/*
 * Wraps one Animation loaded from a resource when the object is built. The setters change that
 * same Animation and return this for chaining, and startAnimation applies it to a view, so views
 * started from one instance share it.
 */
package com.jalridor.storganisertv.main.photoselectornew.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 加载动画资源，可链式设置后作用到控件上
 */
public class AnimationUtil {

	private Animation animation;

	public AnimationUtil(Context context, int animRes) {
		animation = AnimationUtils.loadAnimation(context, animRes);
	}

	public AnimationUtil setInterpolator(Interpolator interpolator) {
		animation.setInterpolator(interpolator);
		return this;
	}

	public AnimationUtil setFillAfter(boolean fillAfter) {
		animation.setFillAfter(fillAfter);
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
