/*
 * Puts an animated vector drawable into an image view and starts its animation at once. The
 * TargetApi annotation marks the method for API 23, so callers are expected to guard the call by
 * version.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.widget.ImageView;

public class Animate {
    @TargetApi(Build.VERSION_CODES.M)
    public static void animate(ImageView lockIcon, AnimatedVectorDrawable xmlDrawable) {

        lockIcon.setImageDrawable(xmlDrawable);
        xmlDrawable.start();
    }
}
