package com.dorvarex.door.lock.screen.pro.forgotpassword;

/**
 * The lines of an Action, given by their start index in its lineData, that form one path.
 */
public class LineSegment {

    final int[] starts;

    public LineSegment(int... starts) {
        this.starts = starts;
    }
}
