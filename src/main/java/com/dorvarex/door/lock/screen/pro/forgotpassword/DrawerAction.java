package com.dorvarex.door.lock.screen.pro.forgotpassword;

public class DrawerAction extends Action {

    public DrawerAction() {

        // right is 1 − left, and top and bottom add up to 1, so the three bars are centred and
        // evenly spaced.
        float left = 0.1375F;
        float top = 0.29299998F;
        float middle = 0.5F;
        float right = 0.8625F;
        float bottom = 0.707F;

        lineData = new float[]{
                left, top, right, top,

                left, middle, right, middle,

                left, bottom, right, bottom
        };
    }
}
