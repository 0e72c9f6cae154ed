package com.dorvarex.door.lock.screen.pro.forgotpassword;

public class BackAction extends Action {

    public BackAction() {

        float xTip = 0.21875F;
        float xArrow = 0.52F;
        float xEnd = 0.82F;
        float yTop = 0.2F;
        float yMiddle = 0.5F;
        float yBottom = 0.8F;

        // Values are x,y pairs. Each group of four makes one line, and all three lines start at
        // the tip (xTip, yMiddle).
        lineData = new float[]{
                xTip, yMiddle,
                xArrow, yTop,

                xTip, yMiddle,
                xEnd, yMiddle,

                xTip, yMiddle,
                xArrow, yBottom
        };

        lineSegments.add(new LineSegment(0, 8));
        lineSegments.add(new LineSegment(4));
    }
}
