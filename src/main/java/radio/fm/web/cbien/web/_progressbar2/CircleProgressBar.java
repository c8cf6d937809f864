/*
 * Draws a circular progress bar from a value clamped to 0..100. It paints a full background ring,
 * a rounded arc from the top filled with a sweep gradient between a start and an end colour, and
 * the percentage centred inside. onSizeChanged fits the drawing square and marks the gradient
 * stale. onDraw rebuilds the gradient only when it is stale, then paints. The colour setters store
 * their values for the next draw.
 */
package radio.fm.web.cbien.web._progressbar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Barre de progression circulaire : un arc proportionnel a la progression, avec le pourcentage au centre.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private int mProgress = 0;
    private int mProgressBackgroundColor = Color.parseColor("#E0E0E0");
    private int mProgressStartColor = Color.parseColor("#4CAF50");
    private int mProgressEndColor = Color.parseColor("#4CAF50");
    private int mProgressTextColor = Color.BLACK;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Set whenever the gradient colours or the ring centre change; onDraw creates the shader only
     * when this flag is set.
     */
    private boolean mShaderDirty = true;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the text follow the user's font size setting as well as the screen
        // density.
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mProgressBackgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        mProgressStartColor = color;
        mShaderDirty = true;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        mProgressEndColor = color;
        mShaderDirty = true;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        mProgressTextColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mProgressPaint.getStrokeWidth() / 2;
        // Takes the largest centred square inside the padding, then insets it by half the stroke
        // so the ring is not clipped; for example, 120x80 with no padding and a 4 px stroke gives
        // the square x 20..100, set to 22..98 and y 2..78.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        // The gradient's centre comes from this rectangle, so the gradient must be rebuilt.
        mShaderDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShaderDirty) {
            SweepGradient gradient = new SweepGradient(mRect.centerX(), mRect.centerY(),
                    new int[]{mProgressStartColor, mProgressEndColor}, null);
            Matrix matrix = new Matrix();
            // A sweep gradient starts at the 3 o'clock angle; rotating it by -90 degrees lines its
            // start colour up with the arc start at the top.
            matrix.setRotate(-90, mRect.centerX(), mRect.centerY());
            gradient.setLocalMatrix(matrix);
            mProgressPaint.setShader(gradient);
            mShaderDirty = false;
        }
        // The colour is applied at draw time, so its setter needs no dirty flag.
        mBackgroundPaint.setColor(mProgressBackgroundColor);
        canvas.drawArc(mRect, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mProgressPaint);

        mTextPaint.setColor(mProgressTextColor);
        float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", mRect.centerX(), y, mTextPaint);
    }
}
