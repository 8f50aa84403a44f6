/*
 * Draws a horizontal line of fixed stroke width and color under each child of a RecyclerView, on
 * top of the children.
 */
package wang.eyin.tools.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int dividerWidth;

    public DividerItemDecoration(int dividerWidth, int color) {
        this.dividerWidth = dividerWidth;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dividerWidth);
        paint.setColor(color);
    }

    // Draws a line along the bottom edge of every visible child.
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childView = parent.getChildAt(i);
            // The stroke is centered on y = bottom, so a width of 4 paints from bottom-2 to
            // bottom+2 and overlaps the next item, since no offsets are reserved.
            c.drawLine(0, childView.getBottom(), childView.getRight(), childView.getBottom(), paint);
        }
    }
}
