package com.dorvarex.door.lock.screen.pro.helpers;

import com.dorvarex.door.lock.screen.pro.R;

/**
 * The ten large backgrounds, in theme order, the same as the lock screen's door backgrounds.
 */
public class LockerHelper {
    public static int[] bgLarge = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};
}
