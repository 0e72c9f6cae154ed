// A small working stand-in for com.reginald.patternlockview.PatternLockView (not served by any
// registry), written from its callers (EnableActivity, SetPasswordActivity): a 3x3 pattern view.
package com.reginald.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes are numbered 1..9 row by row. A drag over them builds the pattern; on lifting the finger
 * the CallBack gets it as a string of node numbers, e.g. "1235". The callback's answer
 * {@link #CODE_PASSWORD_ERROR} shows the pattern in red for a moment; any other answer clears it.
 */
public class PatternLockView extends View {
    public static final int CODE_PASSWORD_CORRECT = 1;
    public static final int CODE_PASSWORD_ERROR = 2;

    public interface CallBack {
        int onFinish(Password password);
    }

    public interface OnNodeTouchListener {
        void onNodeTouched(int nodeId);
    }

    public static class Password {
        public final String string;

        Password(List<Integer> list) {
            StringBuilder sb = new StringBuilder();
            for (int id : list) {
                sb.append(id);
            }
            this.string = sb.toString();
        }
    }

    private final List<Integer> selected = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private OnNodeTouchListener nodeTouchListener;
    private boolean error;
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches View here: none of the library's own pattern attributes is
     * read, and the grid is always 3x3 with fixed stroke widths and colours.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnNodeTouchListener(OnNodeTouchListener listener) {
        this.nodeTouchListener = listener;
    }

    public void reset() {
        removeCallbacks(resetRunnable);
        selected.clear();
        error = false;
        invalidate();
    }

    private float centerX(int id) {
        return ((id - 1) % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int id) {
        return ((id - 1) / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    /** The node under (x, y), or 0 when the point is outside every node. */
    private int nodeAt(float x, float y) {
        float r = radius();
        for (int id = 1; id <= 9; id++) {
            float dx = x - centerX(id), dy = y - centerY(id);
            if (dx * dx + dy * dy <= r * r * 1.5f * 1.5f) {
                return id;
            }
        }
        return 0;
    }

    private void addNode(int id) {
        if (id == 0 || selected.contains(id)) {
            return;
        }
        selected.add(id);
        if (nodeTouchListener != null) {
            nodeTouchListener.onNodeTouched(id);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                addNode(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addNode(nodeAt(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addNode(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                addNode(nodeAt(touchX, touchY));
                if (selected.isEmpty()) {
                    break;
                }
                int result = callBack != null ? callBack.onFinish(new Password(selected)) : CODE_PASSWORD_CORRECT;
                if (result == CODE_PASSWORD_ERROR) {
                    error = true;
                    postDelayed(resetRunnable, 1000);
                } else {
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? Color.RED : Color.WHITE;
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
        }
        float r = radius();
        for (int id = 1; id <= 9; id++) {
            boolean on = selected.contains(id);
            nodePaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            nodePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            nodePaint.setColor(on ? color : Color.LTGRAY);
            canvas.drawCircle(centerX(id), centerY(id), on ? r * 0.6f : r, nodePaint);
        }
    }
}
