/*
 * Starts and stops an endless blink on a view: alpha fades from full to 0.1 over 500 ms and back,
 * repeating until clearAnimation removes it.
 */
package common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

    /** Blinks the view until clearAnimation. */
    public static void flicker(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void clearAnimation(View view) {
        view.clearAnimation();
    }
}
