package com.dorvarex.door.lock.screen.pro.forgotpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an Action's lines scaled to the view; setAction swaps the icon with a half turn,
 * counter-clockwise for rotation 1, clockwise otherwise.
 */
public class ActionView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Action action;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6);
    }

    public void setAction(Action action, int rotation) {
        this.action = action;
        animate().rotationBy(rotation == 1 ? -180 : 180).setDuration(300);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (action == null) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float[] d = action.lineData;
        path.reset();
        if (action.lineSegments.isEmpty()) {
            for (int i = 0; i + 3 < d.length; i += 4) {
                addLine(i, d, w, h);
            }
        } else {
            for (LineSegment segment : action.lineSegments) {
                for (int start : segment.starts) {
                    addLine(start, d, w, h);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    private void addLine(int i, float[] d, float w, float h) {
        path.moveTo(getPaddingLeft() + d[i] * w, getPaddingTop() + d[i + 1] * h);
        path.lineTo(getPaddingLeft() + d[i + 2] * w, getPaddingTop() + d[i + 3] * h);
    }
}
