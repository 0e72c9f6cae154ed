package com.dorvarex.door.lock.screen.pro.forgotpassword;

public class BackAction extends Action {

    public BackAction() {

        float xOffset = 0.21875F;
        float xArrow = 0.52F;
        float xEnd = 0.82F;
        float yOffset = 0.2F;
        float yB = 0.5F;
        float yT = 0.8F;

        // Values are x,y pairs. Each group of four makes one line, and all three lines start at
        // the tip (xOffset, yB).
        lineData = new float[]{
                xOffset, yB,
                xArrow, yOffset,

                xOffset, yB,
                xEnd, yB,

                xOffset, yB,
                xArrow, yT
        };

        lineSegments.add(new LineSegment(0, 8));
        lineSegments.add(new LineSegment(4));
    }
}
