/*
 * A two-part switch labelled AR and 3D that flips between the two Mode values on each tap. onDraw
 * paints a white rounded rectangle and covers the half for the current mode in the accent colour.
 * It centres each label in its half, white on the accent half and gray on the other. A finished
 * tap toggles the mode through setMode, which redraws, and then tells the listener.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import wang.eyin.box.R;
import wang.eyin.tools.util.DensityUtils;

public class PreviewModeToggleView extends View {

    private static final String[] LABELS = new String[]{"AR", "3D"};
    private final float textSize = DensityUtils.dpToPx(getContext(), 14);
    private final float cornerRadius = DensityUtils.dpToPx(getContext(), 2);
    /**
     * The view starts in 3D, so the right half is highlighted until the mode changes.
     */
    private Mode mode = Mode.ThreeD;
    private OnModeChangeListener modeListener;
    private static final int grayColor = Color.parseColor("#535353");

    public PreviewModeToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        RectF rectF = new RectF();
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        boolean mode3D = this.mode == Mode.ThreeD;

        // Shrinking the same rect to one half lets it serve as the highlight: the right half for
        // 3D, the left half for AR.
        float splitX = getWidth() * 0.5f;
        if (mode3D) {
            rectF.left = splitX;
        } else {
            rectF.right = splitX;
        }
        paint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setTextSize(textSize);
        float arTextWidth = paint.measureText(LABELS[0]);
        float lineHeight = paint.descent() - paint.ascent();
        float arX = (splitX - arTextWidth) * 0.5f;
        // This centres the text box vertically and turns its top into a baseline. Ascent is
        // negative, so subtracting it moves down. Example: height 40, ascent -13 and descent 4
        // give (40 - 17) / 2 + 13 = 24.5.
        float baselineY = (getHeight() - lineHeight) * 0.5f - paint.ascent();
        if (mode3D) {
            paint.setColor(grayColor);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawText(LABELS[0], arX, baselineY, paint);

        float threeDTextWidth = paint.measureText(LABELS[1]);
        float threeDX = splitX + (splitX - threeDTextWidth) * 0.5f;
        if (mode3D) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(grayColor);
        }
        canvas.drawText(LABELS[1], threeDX, baselineY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so ACTION_UP is delivered. Otherwise
        // the lift would not reach this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // The listener gets the new mode after the switch. setMode, when called from code,
                // never calls the listener.
                setMode(mode == Mode.AR ? Mode.ThreeD : Mode.AR);
                if (modeListener != null) {
                    modeListener.onModeChanged(mode);
                }
                break;
            default:
                return super.onTouchEvent(event);

        }
        return true;
    }

    public void setMode(Mode mode) {
        // Setting the current mode again skips the redraw.
        if (mode != this.mode) {
            this.mode = mode;
            invalidate();
        }
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        this.modeListener = listener;
    }

    public enum Mode {
        ThreeD, AR
    }

    public interface OnModeChangeListener {
        void onModeChanged(Mode mode);
    }
}
