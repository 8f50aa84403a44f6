/*
 * Draws one of eight flat mould layouts, picked by a type code from 0 to 7, from three lengths:
 * side, tab and thickness. Every layout spans (side + tab) * 2 units across. computeScale maps
 * that span onto the width inside the padding, and onMeasure derives the height from the same
 * ratio. Each draw method rebuilds the shared outlinePath, passes it to the onDrawOutline hook and
 * strokes it solid. It then rebuilds dashPath for the fold lines and strokes that with the dash
 * effect.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import wang.eyin.tools.util.DensityUtils;

public class KnifeMouldView extends View {
    private int mouldType = 0;
    protected float sideLength;
    protected float tabLength;
    protected float thickness;
    /**
     * Field initialisers run after the View constructor has stored the context, so getContext()
     * works here. The stroke is 1 dp converted to pixels.
     */
    protected float strokeWidth = DensityUtils.dpToPx(getContext(), 1);
    protected int strokeColor = Color.RED;
    /**
     * Dashes are 4 dp long with 2 dp gaps, starting at phase 0, and are used only for fold lines.
     */
    protected DashPathEffect dashEffect = new DashPathEffect(new float[]{DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPx(getContext(), 2)}, 0);
    /**
     * The paint is shared by all draws. Each draw method resets the effect, colour and style
     * before the solid stroke, because the previous dashed stroke left dashEffect set on it.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These paths are allocated once and reset at the start of each draw method, so onDraw
     * allocates no paths.
     */
    protected Path outlinePath, dashPath;

    public KnifeMouldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

        outlinePath = new Path();
        dashPath = new Path();

    }

    /**
     * Outline: a full-width strip, thickness high, along the top, with a flap side wide and tab
     * high hanging under x = side + tab to 2*side + tab. Dashes: a vertical at x = side, then
     * verticals at both ends of the flap joined along its top edge.
     */
    private void drawMouldType5(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop());
        outlinePath.rLineTo((sideScaled + tabScaled) * 2, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-tabScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled), 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft() + sideScaled, getPaddingTop() + thickScaled);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rMoveTo(tabScaled, 0);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * Gives pixels per unit of length: the inner width over (side + tab) * 2. Example: width 320
     * with 10 px padding on each side, side 50 and tab 25, gives 300 / 150 = 2, so a side is drawn
     * 100 px long.
     */
    protected float computeScale() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / ((sideLength + tabLength) * 2);
    }

    /**
     * Only the ratios between the lengths, and their ratio to the width, matter, because
     * computeScale rescales them.
     */
    public void setDimensions(float side, float tab, float thick) {
        sideLength = side;
        tabLength = tab;
        thickness = thick;
        // The measured height follows the lengths.
        requestLayout();
        // invalidate asks for a redraw on its own, whether or not the measured size changes.
        invalidate();
    }

    protected void drawMould(Canvas canvas) {
        // Zero or negative lengths draw nothing, which also keeps computeScale's divisor positive.
        // A type outside 0 to 7 matches no case and draws nothing as well.
        if (sideLength <= 0 || tabLength <= 0 || thickness <= 0) return;
        switch (mouldType) {
            case 0:
                drawMouldType0(canvas);
                break;
            case 1:
                drawMouldType1(canvas);
                break;
            case 2:
                drawMouldType2(canvas);
                break;
            case 3:
                drawMouldType3(canvas);
                break;
            case 4:
                drawMouldType4(canvas);
                break;
            case 5:
                drawMouldType5(canvas);
                break;
            case 6:
                drawMouldType6(canvas);
                break;
            case 7:
                drawMouldType7(canvas);
                break;
        }
    }

    /**
     * An empty hook that receives the finished outline before it is stroked, so a subclass can
     * fill or decorate the shape under the solid stroke.
     */
    protected void onDrawOutline(Canvas canvas, Path outline) {

    }

    /**
     * Outline: a panel side wide and 2*tab + thickness high on the left, joined to a band side +
     * 2*tab long and thickness high that runs between y = tab and y = tab + thickness. Dashes box
     * off the middle of the panel and draw verticals across the band at x = side + tab and 2*side
     * + tab.
     */
    protected void drawMouldType0(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop());
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled * 2, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled * 2), 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(-sideScaled, 0);
        dashPath.rMoveTo(tabScaled + sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rMoveTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * Like type 0 without the lower part of the panel: a panel tab + thickness high on the left,
     * with the band running the full width along its bottom. Dashes give the band's top edge under
     * the panel and verticals at x = side, side + tab and 2*side + tab.
     */
    protected void drawMouldType1(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop());
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled * 2, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled) * 2, 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rMoveTo(tabScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rMoveTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * Type 1 mirrored top to bottom: a full-width band, thickness high, on top, with a flap side
     * wide and tab high under its left end. Dashes give the flap's top edge and the same three
     * verticals.
     */
    protected void drawMouldType2(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop());
        outlinePath.rLineTo((sideScaled + tabScaled) * 2, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled * 2), 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft() + sideScaled, getPaddingTop());
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(-sideScaled, 0);
        dashPath.rMoveTo(tabScaled + sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rMoveTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * Outline: a full-width band between y = tab and y = tab + thickness, with side-wide flaps
     * above and below it over x = side + tab to 2*side + tab. Dashes box off the band's part
     * between the flaps and add a vertical at x = side.
     */
    protected void drawMouldType3(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(tabScaled, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-tabScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled), 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft() + sideScaled + tabScaled, getPaddingTop() + tabScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(-sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rMoveTo(-tabScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * Type 3 without the lower flap. Dashes give verticals at x = side, side + tab and 2*side +
     * tab, plus the upper flap's base line.
     */
    protected void drawMouldType4(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(tabScaled, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled) * 2, 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft() + sideScaled, getPaddingTop() + tabScaled);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rMoveTo(tabScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    /**
     * A side-wide upper panel on the left and a lower flap under x = side + tab to 2*side + tab,
     * both joined by the full-width band. Dashes give the panel's base with a vertical at x =
     * side, then the flap's top edge with verticals at both of its ends.
     */
    protected void drawMouldType6(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop());
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled * 2, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-tabScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled), 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        // The absolute moveTo starts a second contour, because the pen is still at (side, tab +
        // thickness).
        dashPath.moveTo(getPaddingLeft() + sideScaled + tabScaled, getPaddingTop() + tabScaled);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    public int getType() {
        return this.mouldType;
    }

    /**
     * An upper flap over x = side + tab to 2*side + tab and a lower flap under the first side-wide
     * span, both on the full-width band. Dashes give the lower flap's top edge with a vertical at
     * x = side, and the upper flap's base with verticals at both ends.
     */
    protected void drawMouldType7(Canvas canvas) {
        float scale = computeScale();

        float sideScaled = sideLength * scale;
        float tabScaled = tabLength * scale;
        float thickScaled = thickness * scale;

        outlinePath.reset();
        outlinePath.moveTo(getPaddingLeft(), getPaddingTop() + tabScaled);
        outlinePath.rLineTo(sideScaled + tabScaled, 0);
        outlinePath.rLineTo(0, -tabScaled);
        outlinePath.rLineTo(sideScaled, 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(tabScaled, 0);
        outlinePath.rLineTo(0, thickScaled);
        outlinePath.rLineTo(-(sideScaled + tabScaled * 2), 0);
        outlinePath.rLineTo(0, tabScaled);
        outlinePath.rLineTo(-sideScaled, 0);
        outlinePath.close();

        onDrawOutline(canvas, outlinePath);

        paint.setPathEffect(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);

        dashPath.reset();
        dashPath.moveTo(getPaddingLeft() + sideScaled, getPaddingTop() + tabScaled);
        dashPath.rLineTo(0, thickScaled);
        dashPath.rLineTo(-sideScaled, 0);
        dashPath.rMoveTo(tabScaled + sideScaled, 0);
        dashPath.rLineTo(0, -thickScaled);
        dashPath.rLineTo(sideScaled, 0);
        dashPath.rLineTo(0, thickScaled);

        paint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMould(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;

        // The height is the tallest layout, 2*tab + thickness, scaled like the width, plus the
        // vertical padding. Example: width 320, 10 px padding on every side, side 50, tab 25 and
        // thickness 10 give (50 + 10) * 300 / 150 = 120, plus 20, which is 160. Types 1, 2, 4 and
        // 5 stand only tab + thickness high and leave the rest blank.
        float totalSize = (tabLength + sideLength) * 2;
        height = (int) ((tabLength * 2 + thickness)
                * (width - getPaddingLeft() - getPaddingRight()) / totalSize
                + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    /**
     * Setting the type only redraws. No layout pass is needed, because onMeasure gives every type
     * the same height.
     */
    public void setType(int type) {
        this.mouldType = type;
        invalidate();
    }
}
