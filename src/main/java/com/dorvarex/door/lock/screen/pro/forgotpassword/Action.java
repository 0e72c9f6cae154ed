package com.dorvarex.door.lock.screen.pro.forgotpassword;

import java.util.ArrayList;
import java.util.List;

/**
 * A line icon: lineData holds x1,y1,x2,y2 for each line, in parts of the view's size (0..1);
 * each LineSegment names lines (by their start index in lineData) drawn together as one path.
 */
public abstract class Action {

    protected float[] lineData;
    protected List<LineSegment> lineSegments = new ArrayList<LineSegment>();
}
