/*
 * Draws a millimetre ruler along the top edge, spacing the ticks by the display's physical
 * horizontal density so the marks match real lengths as far as xdpi is accurate. initPaint works
 * out the tick count and spacing once from the screen width. onDraw paints an 80 dp pale band,
 * then one tick per millimetre: long with a centimetre label every tenth, medium every fifth, and
 * short otherwise.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import wang.eyin.tools.util.DensityUtils;

public class RulerView extends View {

    /**
     * Both values come from the whole screen width, not the view's width, so resizing the view
     * does not change the spacing.
     */
    float tickCount, tickSpacing;
    Paint paint;
    private final float longTickLength = DensityUtils.dpToPx(getContext(), 20);
    private final float midTickLength = DensityUtils.dpToPx(getContext(), 12);
    private final float shortTickLength = DensityUtils.dpToPx(getContext(), 8);
    private final float tickStrokeWidth = DensityUtils.dpToPx(getContext(), 1);
    private final float tickTextSize = DensityUtils.dpToPx(getContext(), 16);

    public RulerView(Context context) {
        super(context);
        initPaint();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // number of millimetres across the screen width
        tickCount = (metrics.widthPixels / (metrics.xdpi / 2.54f)) * 10;
        // Pixels per millimetre. This reduces to xdpi / 25.4 whatever the width. Example: xdpi 420
        // gives about 16.5 px per mm, and a 1080 px width gives a tickCount of about 65.3.
        tickSpacing = metrics.widthPixels / tickCount;

        paint.setStrokeWidth(tickStrokeWidth);
        paint.setTextSize(tickTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#FAFAFA"));
        RectF backgroundRectF = new RectF(0, 0, getWidth(),
                DensityUtils.dpToPx(getContext(), 80));
        canvas.drawRect(backgroundRectF, paint);

        paint.setColor(Color.BLACK);

        // The label baseline sits one line height below the end of the long tick, plus an 8 dp
        // gap.
        float textDrawOffsetY =
                paint.descent() - paint.ascent() + longTickLength + DensityUtils.dpToPx(getContext(), 8);
        // Counting starts at 1, so no tick sits at x = 0. t counts millimetres, and t / 10 in the
        // label is whole centimetres. Example: with 16.5 px per mm, t = 20 draws a long tick at x
        // = 330 labelled 2.
        for (int t = 1; t <= tickCount; t++) {
            float x = t * tickSpacing;
            if (t % 10 == 0) {
                canvas.drawLine(x, 0, x, longTickLength, paint);
                canvas.drawText(String.valueOf(t / 10), x, textDrawOffsetY, paint);
            } else if (t % 5 == 0) {
                canvas.drawLine(x, 0, x, midTickLength, paint);
            } else {
                canvas.drawLine(x, 0, x, shortTickLength, paint);
            }
        }
    }
}
