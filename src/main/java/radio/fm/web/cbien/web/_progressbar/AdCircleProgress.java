/*
 * Draws a round progress indicator from one integer percentage: a filled disc, a ring, an arc for
 * the finished part and the percentage text. Each part has its own Paint, whose colour a setter
 * can change. Every setter stores its value and invalidates the view. onDraw recomputes the
 * geometry from the current size and padding on each pass.
 */
package radio.fm.web.cbien.web._progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/*
 * Circular progress (0..100): a filled inner circle, the unfinished ring, the finished arc
 * from the top clockwise, and the percentage in the middle.
 */
public class AdCircleProgress extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Ring width, 4 dp converted to pixels; onDraw reduces the radius by this amount.
     */
    private final float strokeWidth;

    private int progress = 0;

    public AdCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;

        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(Color.WHITE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(Color.GRAY);
        innerPaint.setStyle(Paint.Style.FILL);
        // Transparent by default, so no disc shows until setInnerBackgroundColor is called.
        innerPaint.setColor(Color.TRANSPARENT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * onDraw turns each unit into 3.6 degrees of arc, so 25 draws a quarter turn.
     */
    public void setAdProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The circle fits the smaller padded side; for example, a 100 px square with a 4 px stroke
        // gives radius 48, so the whole stroke stays inside the view.
        float radius = (size - strokeWidth) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, innerPaint);
        canvas.drawCircle(cx, cy, radius, unfinishedPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise.
        canvas.drawArc(arcBounds, -90f, progress * 360f / 100f, false, finishedPaint);
        // Ascent is negative, so this baseline centres the text's height on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, textY, textPaint);
    }
}
