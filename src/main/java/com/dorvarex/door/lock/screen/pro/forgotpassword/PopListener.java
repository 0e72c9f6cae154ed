package com.dorvarex.door.lock.screen.pro.forgotpassword;

import android.view.View;
import android.view.animation.Animation;

/**
 * For type 0 (pop in) shows the view when the animation starts; for type 1 (pop out) hides it
 * when the animation ends.
 */
public class PopListener implements Animation.AnimationListener {

    private final View view;
    private final int type;

    public PopListener(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (type == 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (type == 1) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
