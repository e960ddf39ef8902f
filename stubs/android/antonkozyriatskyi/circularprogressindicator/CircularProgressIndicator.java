/*
 * Stand-in for the circular progress indicator library, which no registry serves here. Own code:
 * a plain ring that holds its progress and maximum and draws the filled share of the ring with
 * its progress colour and a dot at the end in its dot colour.
 */
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private double maxProgress = 100;
    private int progressColor = Color.parseColor("#036A64");
    private int dotColor = Color.parseColor("#036A64");

    /**
     * XML attributes go only to View here; the library also reads its colours and other styling
     * from them.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    public void setProgress(double progress, double maxProgress) {
        this.progress = progress;
        this.maxProgress = maxProgress;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - 32;
        RectF ring = new RectF(16, 16, 16 + size, 16 + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(ring, 0, 360, false, paint);
        float sweep = (float) (360 * Math.max(0, Math.min(progress, maxProgress)) / maxProgress);
        paint.setColor(progressColor);
        canvas.drawArc(ring, -90, sweep, false, paint);
        double end = Math.toRadians(sweep - 90);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        canvas.drawCircle((float) (ring.centerX() + size / 2 * Math.cos(end)),
                (float) (ring.centerY() + size / 2 * Math.sin(end)), 12, paint);
    }
}
