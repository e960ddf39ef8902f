/*
 * Stand-in for the ruler library (ke.tang.ruler), which no registry serves here. Own code: a
 * plain horizontal ruler from 50 to 250 whose value follows a drag across it and is reported to
 * the listener as a number and its text.
 */
package ke.tang.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {

    private static final int MIN = 50;
    private static final int MAX = 250;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value = 170;
    private OnRulerValueChangeListener listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setOnRulerValueChangeListener(OnRulerValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            int next = MIN + Math.round((MAX - MIN) * Math.max(0f, Math.min(1f, event.getX() / getWidth())));
            if (next != value) {
                value = next;
                if (listener != null) {
                    listener.onRulerValueChanged(value, String.valueOf(value));
                }
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.parseColor("#767479"));
        for (int v = MIN; v <= MAX; v += 10) {
            float x = w * (v - MIN) / (MAX - MIN);
            canvas.drawLine(x, 0, x, v % 50 == 0 ? h / 2 : h / 4, paint);
        }
        paint.setColor(Color.parseColor("#036A64"));
        float x = w * (value - MIN) / (MAX - MIN);
        canvas.drawLine(x, 0, x, h, paint);
    }
}
