/*
 * A RelativeLayout whose background colour follows setEnabled: enabledColor when enabled and a
 * fixed light grey when disabled. It keeps invalidating itself while a view animation runs.
 */
package com.dorvarex.door.lock.screen.pro.forgotpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout
{

    final int disabledColor = Color.parseColor("#E2E2E2");
    int enabledColor;
    public boolean isLastTouch = false;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd. While it is true, each onDraw asks
     * for another frame.
     */
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (enabled)
        {
            setBackgroundColor(enabledColor);
        }
        else
        {
            setBackgroundColor(disabledColor);
        }
        // Forces a redraw so the colour change is shown at once.
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // keep redrawing while an animation is running
        if (animating) {
            invalidate();
        }
    }
}
