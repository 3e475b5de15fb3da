/*
 * Builds two view animations: an endless one-second loop that sweeps a drawable's level from 0 to
 * 10000, and a short pop-in scale for a tapped view.
 */
package com.store.screen.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class AnimationUtils {
    
    /**
     * Returns null for a null drawable. Otherwise the returned animation only moves the drawable's
     * level once the caller starts it on a view, since applyTransformation changes nothing else.
     */
    public static Animation getColorProgressAnimation(final Drawable drawable) {
        if (drawable != null) {
            Animation rotate = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Linear time maps straight to level: halfway through each second, 0.5 × 10000
                    // gives level 5000.
                    drawable.setLevel(Math.round(interpolatedTime * 10000));
                }
            };
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setStartTime(Animation.START_ON_FIRST_FRAME);
            return rotate;
        }
        return null;
    }

    public static void animationSelectPhoto(View view){
        if (view != null) {
            // Grows the view from 60% to full size in both axes, pivoting on its own center, over
            // 100 ms. A null view is ignored.
            ScaleAnimation myAnimation_Scale = new ScaleAnimation(
                    0.6f, 1.0f, 0.6f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            myAnimation_Scale.setDuration(100);
            view.startAnimation(myAnimation_Scale);
        }
    }
    
}
