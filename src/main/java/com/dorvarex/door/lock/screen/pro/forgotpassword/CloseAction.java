/*
 * Fills lineData with two x1,y1,x2,y2 diagonals forming an X, then repeats the first one. Here c +
 * offset = 1.
 */
package com.dorvarex.door.lock.screen.pro.forgotpassword;

public class CloseAction extends Action {

    public CloseAction() {

        float c = 0.239375F;
        float offset = 0.760625F;
        lineData = new float[]{
                c, c, offset, offset,

                c, offset, offset, c,

                c, c, offset, offset
        };
    }

}
