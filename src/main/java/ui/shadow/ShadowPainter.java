/*
 * Paints soft shadow pieces on a canvas: radial-gradient arc wedges and linear-gradient strips,
 * each placed by a caller-supplied matrix. Both use three alpha levels of one shadow color set by
 * setShadowColor. The gradient color and stop arrays are static, so every painter shares them and
 * each draw call refills them. Both draw methods change the RectF they are given.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {

    final private Path arcPath = new Path();
    private Paint clipPaint = new Paint();
    private final Paint radialPaint;
    final private Paint linearPaint;
    final private Paint fillPaint = new Paint();
    private int midColor;
    private int softColor;
    private int clearColor;

    final private static int[] linearColors = new int[3];
    final private static float[] linearStops = { 0.0f, 0.5f, 1.0f };

    final private static int[] radialColors = new int[4];
    final private static float[] radialStops = { 0, .0f, .5f, 1.0f };

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int shadowColor) {
        setShadowColor(shadowColor);

        clipPaint.setColor(Color.TRANSPARENT);

        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);

        linearPaint = new Paint(radialPaint);
    }

    public void drawArcShadow(Canvas canvas, Matrix shadowMatrix, RectF oval,
                              int shadowWidth, float startAngle, float sweepAngle) {

        // A negative sweep selects the outset form, where the gradient darkens toward the oval's
        // rim instead of fading out from it.
        boolean outset = sweepAngle < 0;

        Path path = arcPath;

        if (outset) {
            radialColors[0] = 0;
            radialColors[1] = clearColor;
            radialColors[2] = softColor;
            radialColors[3] = midColor;
        } else {
            path.rewind();
            path.moveTo(oval.centerX(), oval.centerY());
            path.arcTo(oval, startAngle, sweepAngle);
            path.close();
            // In the inset form, the wedge path is built on the original oval, which is then grown
            // by shadowWidth on every side. The caller's RectF is changed.
            oval.inset(-shadowWidth, -shadowWidth);


            radialColors[0] = 0;
            radialColors[1] = midColor;
            radialColors[2] = softColor;
            radialColors[3] = clearColor;
        }

        float radius = oval.width() / 2;
        if (radius <= 0) {
            return;
        }

        // Example: a grown width of 40 gives radius 20. With shadowWidth 8, the stop is 0.6 and
        // the middle stop 0.8, so color 1 sits at 0.6, color 2 at 0.8 and color 3 at the rim,
        // while color 0 fills the center.
        float stop = 1.0f - shadowWidth / radius;
        radialStops[1] = stop;
        radialStops[2] = stop + (1 - stop) / 2;

        radialPaint.setShader(new RadialGradient(oval.centerX(), oval.centerY(),
                radius, radialColors, radialStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(shadowMatrix);
        if (!outset) {
            // Clipping out the wedge keeps the shadow off the original oval's area.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, clipPaint);
        }
        canvas.drawArc(oval, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawRectShadow(Canvas canvas, Matrix shadowMatrix, RectF rect,
                               int shadowWidth) {
        // The net effect is that the top moves up by shadowWidth and the bottom stays. For
        // example, top 10, bottom 20 and width 5 give top 5, bottom 20.
        rect.bottom += shadowWidth;
        rect.offset(0, -shadowWidth);

        linearColors[0] = clearColor;
        linearColors[1] = softColor;
        linearColors[2] = midColor;
        // A vertical gradient from clear at the top to mid at the bottom.
        linearPaint.setShader(new LinearGradient(rect.left, rect.top, rect.left,
                rect.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(shadowMatrix);
        canvas.drawRect(rect, linearPaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setShadowColor(int shadowColor) {
        // Alphas 68, 20 and 0 out of 255 give the mid, soft and clear shades.
        midColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        softColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        clearColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        fillPaint.setColor(midColor);
    }
}
