/*
 * Draws a circular rating gauge: a ring split into maxRating segments in the background color,
 * with the first rating segments drawn over it in the progress color and the number centered
 * inside. init sets defaults and then overrides them from XML attributes, where stroke width and
 * text size are given as dp integers. onMeasure forces a square and computes the arc rectangle
 * that onDraw uses. Each setter clamps where needed and schedules a redraw.
 */
package com.braladex.tools.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import shared.tools.core.RatingStyleable;

public class RatingView extends View
{
    private int maxRating;
    private int rating;
    private int strokeWidth, textSize;
    private int backgroundColor;
    private int progressColor;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    /**
     * Recomputed in onMeasure and reused by onDraw, so drawing allocates no rectangle.
     */
    private final RectF arcBounds = new RectF();
    private final Rect textBounds = new Rect();
    private boolean showPercent;
    /**
     * Degrees removed from each segment; set only by setGap, not by XML.
     */
    private float gap;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatingView(Context context) {
        super(context);
        init(context, null);
    }

    private void drawArcs(Canvas canvas, Paint paint, int sectors)
    {
        // With maxRating 3 each segment spans 120 degrees. A gap of 6 shrinks each segment to 114
        // degrees and shifts it by 3, centering the gaps on the borders. Starting at -90 puts
        // segment 0 at the top, because drawArc measures clockwise from 3 o'clock.
        float anglePer = 360f / maxRating;
        if (gap!=0f)
        {
            for(int i=0;i<sectors;i++){
                canvas.drawArc(arcBounds, -90f + anglePer * i + gap/2, anglePer - gap, false, paint);
            }
        }
        else
            canvas.drawArc(arcBounds, -90f, anglePer*sectors, false, paint);
    }

    private void init(Context context, AttributeSet attrs){
        maxRating=3;
        strokeWidth = dpToPx(2);
        textSize = dpToPx(14);
        backgroundColor = 0x80FFFFFF;
        progressColor = 0xFFFFFFFF;
        gap = 6;

        if (attrs != null)
        {
            final android.content.res.Resources.Theme theme = context.getTheme();
            // XML values override the defaults above, and the TypedArray is recycled in finally
            // even if reading fails.
            TypedArray a = theme.obtainStyledAttributes(attrs, RatingStyleable.attrs, 0, 0);
            try {
                maxRating = a.getInt(RatingStyleable.maxRating, 3);
                strokeWidth = dpToPx(a.getInt(RatingStyleable.strokeWidth, 2));
                textSize = dpToPx(a.getInt(RatingStyleable.textSize, 14));
                backgroundColor = a.getColor(RatingStyleable.backgroundColor, 0x80FFFFFF);
                progressColor = a.getColor(RatingStyleable.progressColor, 0xFFFFFFFF);
            } finally {
                a.recycle();
            }
        }

        //Set up the paint for the background arc / track
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);

        //Set up the paint for the progress arc
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);

        //Set up the paint for the label text
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // The label uses the progress color, and setProgressColor updates both.
        textPaint.setColor(progressColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    public int dpToPx(float dp) {
        // At density 2.0, 14 dp becomes 28 px.
        return Math.round(dp * getContext().getApplicationContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw background
        drawArcs(canvas, backgroundPaint, maxRating);
        //draw progress
        if (rating > 0)
            drawArcs(canvas, progressPaint, rating);
        //draw text
        String str = Integer.toString(rating);
        // With showPercent, a rating of 3 reads "3%".
        if (showPercent) str += "%";
        textPaint.getTextBounds(str, 0, str.length(), textBounds);
        if (rating > 0)
            canvas.drawText(str, arcBounds.centerX(), arcBounds.centerY() - textBounds.centerY() - 1, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A 120x80 measurement becomes 80x80, which keeps the ring circular.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
        // inset by half the stroke width so the arcs stay fully visible in the view
        int max_stroke_half = strokeWidth / 2;
        arcBounds.set(getPaddingLeft() + max_stroke_half,
            getPaddingTop() + max_stroke_half,
            size - getPaddingRight() - max_stroke_half,
            size - getPaddingBottom() - max_stroke_half);
    }

    public void setGap(float angle){
        gap = angle;
        // postInvalidate lets the setters be called from any thread.
        postInvalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Colors only the ring's track; the View background is unchanged because super is not
        // called.
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        postInvalidate();
    }

    public void setProgressColor(int progressColor){
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        textPaint.setColor(this.progressColor);
        postInvalidate();
    }

    public void setMaxRating(int maxRating){
        this.maxRating = maxRating;
        // Lowering the maximum clamps a larger current rating, so rating 5 becomes 3 when the
        // maximum is set to 3.
        if (this.rating > maxRating) this.rating = maxRating;
        postInvalidate();
    }

    public void setRating(int rating){
        this.rating = rating;
        // Only the upper bound is clamped; a value of 0 or less draws neither progress nor label.
        if (this.rating>this.maxRating) this.rating = maxRating;
        postInvalidate();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        postInvalidate();
    }
}
