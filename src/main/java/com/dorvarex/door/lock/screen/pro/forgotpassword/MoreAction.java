package com.dorvarex.door.lock.screen.pro.forgotpassword;

public class MoreAction extends Action {

    public MoreAction() {

        // Three dots in a column: each line is a point, drawn with round caps.
        float x = 0.5F;
        lineData = new float[]{
                x, 0.25F, x, 0.25F,

                x, 0.5F, x, 0.5F,

                x, 0.75F, x, 0.75F
        };
    }
}
