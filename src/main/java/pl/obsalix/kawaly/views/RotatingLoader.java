/*
 * Image view that turns once every 2000 ms around its center while it is attached and visible.
 * startSpin builds and starts the animation only when none exists. stopSpin drops the animation
 * and clears it, so the next start makes a fresh one. Attaching, or setting VISIBLE, starts the
 * spin; detaching, or any other visibility value, stops it.
 */
package pl.obsalix.kawaly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class RotatingLoader extends AppCompatImageView {
    public RotateAnimation animation;

    public RotatingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void createAnimation() {
        // A pivot of 0.5 relative to the view on both axes is its center.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.INFINITE);
    }

    public final void startSpin() {
        // The null check keeps repeated VISIBLE calls from restarting the spin in the middle of a
        // turn.
        if (animation == null) {
            createAnimation();
            startAnimation(animation);
        }
    }

    public final void stopSpin() {
        animation = null;
        clearAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpin();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }

        super.setVisibility(visibility);
    }
}
