/*
 * Shows an image file behind a darkened mould outline, lets the user drag and pinch it into place,
 * turns it in quarter turns, and maps the outline's parts back to pixel rectangles of the original
 * file. Each draw computes fitScale once after a reset, decodes the file lazily, paints the bitmap
 * at imagePosition scaled by imageScale, then lets the superclass draw the outline, which
 * onDrawOutline turns into a cut-out mask. Touches go to a gesture detector for one-finger drags
 * and a scale detector for pinches, and both rewrite imagePosition and imageScale.
 * computeCropRects lays the mould over the image with layoutCropFrames, converts those rectangles
 * to file pixels, builds matching output frames at display size times printScale, and splits both
 * into six pieces with computeGridRects.
 */
package wang.eyin.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.File;

import wang.eyin.tools.util.DensityUtils;
import wang.eyin.tools.util.FileUtils;

public class ClipView extends KnifeMouldView {
  /**
   * One density-independent pixel in screen pixels; computeCropRects passes it as the inset that
   * computeGridRects trims from every source rectangle.
   */
  private final float borderWidth = DensityUtils
      .dpToPx(getContext(), 1.0f);
  private String imagePath;
  /**
   * View pixels per decoded-bitmap pixel; 0 means the next draw fits the bitmap's height to the
   * view's height.
   */
  private float imageScale;
  /**
   * Mould scale from computeScale, in view pixels per mould unit; 0 makes onDraw recompute it.
   */
  private float fitScale;
  /**
   * Sum of every accepted turn in degrees, never reduced modulo 360.
   */
  private int imageRotation;
  /**
   * View coordinates of the image's top-left corner; the drawn image rectangle and the crop
   * rectangles are measured from it.
   */
  private PointF imagePosition = new PointF(0, 0);
  /**
   * Width and height of the file before sampling, filled by the bounds-only decode; it is not
   * rotated, so computeCropRects uses its height for quarter turns.
   */
  private Rect imageBounds = new Rect();

  private Bitmap bitmap;
  /**
   * When set, onDraw paints it at the origin in place of the image and outline.
   */
  private Bitmap resultBitmap;
  /**
   * Where the bitmap was last drawn, in view pixels; onScaleBegin reads its width.
   */
  private RectF imageRect = new RectF();
  /**
   * Degrees still to be applied to the bitmap the next time drawImage has one.
   */
  private int pendingRotation;

  GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
      .SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true makes onTouchEvent report the down as handled, so the view keeps receiving
      // this gesture's events.
      if (e.getPointerCount() == 1) {
        startPosition.set(imagePosition.x, imagePosition.y);
        return true;
      } else {
        return super.onDown(e);
      }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
      if (e2.getPointerCount() == 1) {
        // The image follows half the finger's travel from the down point, added to the start
        // position; a 100 px drag to the right moves it 50 px.
        imagePosition.set((e2.getX() - e1.getX()) * 0.5f,
            (e2.getY() - e1.getY()) * 0.5f);
        imagePosition.offset(startPosition.x, startPosition.y);
        invalidate();
        return true;
      } else {
        return false;
      }
    }
  };
  /**
   * Image position at the start of the current drag or pinch, shared by both listeners.
   */
  private PointF startPosition = new PointF();
  ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
      new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        float startSpan;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
          startSpan = detector.getCurrentSpan();
          startRect.set(imageRect);
          startPosition.set(imagePosition.x, imagePosition.y);
          baseScale = imageScale;
          return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
          // Half the change in finger spread is added to the starting width: spreading by 200 px
          // widens a 1000 px image to 1100, and over a 500 px bitmap that gives scale 2.2.
          float change = (detector.getCurrentSpan() - startSpan) * 0.5f;
          imageScale = (startRect.width() + change) / bitmap.getWidth();

          // Moving the start position by (anchor − start) × (1 − new scale / old scale) keeps the
          // image pixel under the anchor fixed; the anchor is the padded left edge at the top of
          // the centre strip, one tab height down.
          float offsetX = (getPaddingLeft() - startPosition.x)
              * (1 - imageScale / baseScale);
          float offsetY = (getPaddingTop() + tabLength * fitScale - startPosition.y)
              * (1 - imageScale / baseScale);

          // Types 2 and 5 lay out no upper tab, so the anchor height is the padded top itself.
          if (getType() == 5 || getType() == 2) {
            offsetY = (getPaddingTop() - startPosition.y) * (1 - imageScale / baseScale);
          }

          imagePosition.set(startPosition);
          imagePosition.offset(offsetX, offsetY);

          invalidate();
          return true;
        }
      };
  /**
   * Image rectangle at pinch start; only its width is used.
   */
  private RectF startRect = new RectF();

  /**
   * imageScale at pinch start, the divisor in the anchor formula.
   */
  private float baseScale;

  private ScaleGestureDetector scaleDetector;
  private GestureDetectorCompat gestureDetector;

  public ClipView(Context context, AttributeSet attrs) {
    super(context, attrs);

    scaleDetector = new ScaleGestureDetector(context, scaleListener);
    gestureDetector = new GestureDetectorCompat(context, gestureListener);
  }

  /**
   * Recycles the input unless it is returned itself (a whole turn), so callers must replace their
   * reference with the result. A null input returns null.
   */
  private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    if (bitmap != null) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();

      Matrix matrix = new Matrix();
      // Rotates about the centre with filtering; createBitmap sizes the result to the rotated
      // bounds, so a quarter turn swaps width and height.
      matrix.setRotate(degrees, width * 0.5f, height * 0.5f);

      Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0,
          width, height, matrix, true);
      if (tempBitmap != bitmap) {
        bitmap.recycle();
      }
      bitmap = tempBitmap;
    }
    return bitmap;
  }

  /**
   * Fills frames with the mould's upper tab, centre strip and lower tab in view pixels at
   * fitScale, and crop with the parts this type cuts from the image. It does nothing unless a
   * bitmap exists and both arrays have three slots, and omitted parts stay null.
   */
  private void layoutCropFrames(RectF[] crop, RectF[] frames) {
    if (bitmap != null && crop.length == 3 && frames.length == 3) {
      // With sideLength 50, tabLength 10, thickness 20 and fitScale 2, the upper tab is
      // (120,0,220,20), the strip (0,20,240,60) and the lower tab (120,60,220,80).
      RectF tab1Rect = new RectF((sideLength + tabLength) * fitScale,
          0,
          (sideLength * 2 + tabLength) * fitScale, tabLength * fitScale);
      RectF centerRect = new RectF(0,
          tabLength * fitScale,
          (sideLength + tabLength) * 2 * fitScale,
          (thickness + tabLength) * fitScale);
      RectF tab2Rect = new RectF(tab1Rect);
      tab2Rect.offset(0, (thickness + tabLength) * fitScale);

      frames[0] = new RectF(tab1Rect);
      frames[1] = new RectF(centerRect);
      frames[2] = new RectF(tab2Rect);

      // Types either move tabs left by sideLength plus tabLength to the strip's start or drop one;
      // types 2 and 5 drop the upper tab and raise the rest by one tab height, and other types
      // leave crop untouched.
      switch (getType()) {
        case 0:
          tab1Rect.offset(-(sideLength + tabLength) * fitScale, 0);
          tab2Rect.offset(-(sideLength + tabLength) * fitScale, 0);
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
        case 1:
          tab1Rect.offset(-(sideLength + tabLength) * fitScale, 0);
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          break;
        case 2:
          centerRect.offset(0, -tabLength * fitScale);
          tab2Rect.offset(-(tabLength + sideLength) * fitScale,
              -tabLength * fitScale);
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
        case 3:
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
        case 4:
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          break;
        case 5:
          centerRect.offset(0, -tabLength * fitScale);
          tab2Rect.offset(0, -tabLength * fitScale);
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
        case 6:
          tab1Rect.offset(-(sideLength + tabLength) * fitScale, 0);
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
        case 7:
          tab2Rect.offset(-(sideLength + tabLength) * fitScale, 0);
          crop[0] = tab1Rect;
          crop[1] = centerRect;
          crop[2] = tab2Rect;
          break;
      }

      // Subtracting imagePosition makes the rectangles relative to the image's corner, and adding
      // the padding places the layout, built from 0, at the view's padded corner.
      for (int i = 0; i < crop.length; i++) {
        if (crop[i] != null) {
          crop[i].offset(-imagePosition.x, -imagePosition.y);
          crop[i].offset(getPaddingLeft(), getPaddingTop());
        }
      }
    }
  }

  /**
   * Splits the centre strip of both layouts into four pieces, indices 0 to 3, alternately as wide
   * as a tab and as a tab's height, and puts the two tabs in 4 and 5. It returns false and writes
   * nothing unless the arrays have 3, 3, 6 and 6 slots.
   */
  private boolean computeGridRects(RectF[] crop, RectF[] frames, Rect[] cropRects,
                                   RectF[] frameRects, int padding) {
    if (crop.length != 3 || frames.length != 3 || cropRects.length != 6 || frameRects.length != 6) {
      return false;
    }

    float width = frames[0].width();
    float height = frames[0].height();
    frameRects[0] = new RectF(frames[1].left, frames[1].top, frames[1].left
        + width, frames[1].bottom);
    frameRects[1] = new RectF(frameRects[0].right,
        frameRects[0].top, (int) (frameRects[0].right + height),
        frameRects[0].bottom);

    frameRects[2] = new RectF(frameRects[0]);
    frameRects[2].offset(width + height, 0);

    frameRects[3] = new RectF(frameRects[1]);
    frameRects[3].offset(width + height, 0);

    frameRects[4] = new RectF(frames[0]);
    frameRects[5] = new RectF(frames[2]);

    // Piece sizes come from whichever tab exists, so at least one of crop[0] and crop[2] must be
    // non-null.
    float cropWidth = crop[0] != null ? crop[0].width() : crop[2].width();
    float cropHeight = crop[0] != null ? crop[0].height() : crop[2].height();

    // Casting to int truncates each edge toward zero.
    cropRects[0] = new Rect((int) crop[1].left, (int) crop[1].top, (int) (crop[1].left + cropWidth),
        (int) crop[1].bottom);
    cropRects[1] = new Rect(cropRects[0].right,
        cropRects[0].top, (int) (cropRects[0].right + cropHeight),
        cropRects[0].bottom);

    cropRects[2] = new Rect(cropRects[0]);
    cropRects[2].offset((int) (cropWidth + cropHeight), 0);

    cropRects[3] = new Rect(cropRects[1]);
    cropRects[3].offset((int) (cropWidth + cropHeight), 0);

    if (crop[0] != null) {
      cropRects[4] = new Rect((int) crop[0].left, (int) crop[0].top,
          (int) crop[0].right, (int) crop[0].bottom);
    }
    if (crop[2] != null) {
      cropRects[5] = new Rect((int) crop[2].left, (int) crop[2].top,
          (int) crop[2].right, (int) crop[2].bottom);
    }

    // Each rectangle is inset by padding on three sides and its bottom is recomputed to keep its
    // aspect ratio: 100 by 50 with padding 1 becomes 98 by 49.
    if (padding != 0) {
      for (Rect rect : cropRects) {
        if (rect != null) {
          float scale = rect.width() * 1.0f / rect.height();
          rect.left += padding;
          rect.top += padding;
          rect.right -= padding;
          rect.bottom = (int) (rect.top + rect.width() / scale);
        }
      }
    }
    return true;
  }

  /**
   * Zero values tell the next draw to re-fit the image and recompute fitScale, and the position
   * returns to the view origin.
   */
  private void resetImageState() {
    imagePosition.set(0, 0);
    imageScale = 0;
    fitScale = 0;
  }

  /**
   * Does nothing unless imagePath names an existing file, and a failed decode also leaves the
   * canvas untouched.
   */
  private void drawImage(Canvas canvas) {
    if (!TextUtils.isEmpty(imagePath)) {
      File file = new File(imagePath);
      if (file.exists()) {
        if (bitmap == null) {
          // A bounds-only pass records the file's size and picks a sample size from the view
          // height, then the real decode reads the reduced image.
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(imagePath, options);
          imageBounds.right = options.outWidth;
          imageBounds.bottom = options.outHeight;
          options.inSampleSize = FileUtils.calculateInSampleSize(getHeight(), options.outHeight);
          options.inJustDecodeBounds = false;
          bitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        if (bitmap != null) {
          // Applies any turn requested while no bitmap existed, including the whole rotation after
          // a detach.
          if (pendingRotation != 0) {
            bitmap = rotateBitmap(bitmap, pendingRotation);
            pendingRotation = 0;
          }

          Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

          // The first draw fits the height: a 500 px tall bitmap in a 1000 px view gets scale 2.
          if (imageScale == 0) {
            imageScale = getHeight() * 1.0f / bitmap.getHeight();
          }

          // Refreshed on every draw so a pinch starts from the size actually shown.
          imageRect.set(0, 0, bitmap.getWidth() * imageScale, bitmap.getHeight() * imageScale);
          imageRect.offset(imagePosition.x, imagePosition.y);

          canvas.drawBitmap(bitmap, bounds, imageRect, null);
        }
      }
    }
  }

  @Override
  protected float computeScale() {
    float scale = super.computeScale();
    float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    if ((thickness + tabLength * 2) * scale > viewHeight) {
      scale = viewHeight / (thickness + tabLength * 2);
    }
    return scale;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  public void setDimensions(float length, float width, float height) {
    resetImageState();
    super.setDimensions(length, width, height);
  }

  @Override
  protected void onDrawOutline(Canvas canvas, Path outlinePath) {
    // Draws into an offscreen layer: a half-transparent black fill covers the view, then the path
    // drawn with DST_OUT erases it inside the outline, so only the outside is dimmed. Without the
    // layer, DST_OUT would also erase the image already on the canvas.
    int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.argb(128, 0, 0, 0));
    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    paint.setColor(Color.WHITE);
    canvas.drawPath(outlinePath, paint);
    // Cleared because the paint is shared, and later draws must not erase.
    paint.setXfermode(null);

    canvas.restoreToCount(layerId);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // fitScale is computed at the first draw after a reset.
    if (fitScale == 0) {
      fitScale = computeScale();
    }

    if (resultBitmap != null) {
      canvas.drawBitmap(resultBitmap, 0, 0, null);
    } else {
      // The image is drawn first, then the superclass draws the outline over it.
      drawImage(canvas);
      super.onDraw(canvas);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clearing the field makes the next draw decode the file again and turn it by the whole
    // rotation.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      bitmap = null;
      pendingRotation = imageRotation;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The gesture detector sees each event first, and because of the short-circuit the scale
    // detector sees only events it returns false for. Without a bitmap, or with three or more
    // fingers, the superclass handles the touch.
    if (bitmap != null && event.getPointerCount() <= 2) {
      return gestureDetector.onTouchEvent(event) || scaleDetector.onTouchEvent(event);
    } else {
      return super.onTouchEvent(event);
    }
  }

  /**
   * Fills cropRects with six file-pixel rectangles and frameRects with the matching output
   * rectangles, ordered as in computeGridRects. Returns false without a bitmap or when either
   * array does not have six slots.
   */
  public boolean computeCropRects(Rect[] cropRects, RectF[] frameRects, float printScale) {
    boolean isSuccess = false;
    if (bitmap != null && cropRects.length == 6 && frameRects.length == 6) {
      RectF[] crop = new RectF[3];
      RectF[] frames = new RectF[3];

      layoutCropFrames(crop, frames);

      // Decoded width over original width, while imageScale is view pixels per bitmap pixel.
      // For example, a 4000 px wide picture decoded at 1000 gives 0.25, so a view x of 200 at
      // view scale 2 becomes 100, then 400.
      float sampleScale = bitmap.getWidth() * 1.0f / imageBounds.width();

      // A quarter-turned bitmap's width comes from the file's height.
      if (imageRotation != 0 && imageRotation % 180 != 0) {
        sampleScale = bitmap.getWidth() * 1.0f / imageBounds.height();
      }

      // Dividing by imageScale gives bitmap pixels, then dividing by sampleScale gives original
      // file pixels.
      for (int i = 0; i < crop.length; i++) {
        if (crop[i] != null) {
          crop[i].left /= imageScale;
          crop[i].top /= imageScale;
          crop[i].right /= imageScale;
          crop[i].bottom /= imageScale;

          crop[i].left /= sampleScale;
          crop[i].top /= sampleScale;
          crop[i].right /= sampleScale;
          crop[i].bottom /= sampleScale;
        }
      }

      // Scale the mould so that its largest part matches the shorter screen side
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      int displayLength = Math.min(metrics.widthPixels, metrics.heightPixels);

      // With sideLength 50, tabLength 10, thickness 20 and a 1080 px short side, the scale is
      // 21.6, giving 1080, 216 and 432. The locals below shadow the inherited fields, which are
      // read through this.
      float bigPartLength = Math.max(Math.max(sideLength, tabLength), thickness);
      float scale = displayLength / bigPartLength;
      float sideLength;
      float tabLength;
      float thickness;
      if (bigPartLength == this.sideLength) {
        sideLength = displayLength;
        tabLength = this.tabLength * scale;
        thickness = this.thickness * scale;
      } else if (bigPartLength == this.tabLength) {
        tabLength = displayLength;
        sideLength = this.sideLength * scale;
        thickness = this.thickness * scale;
      } else {
        thickness = displayLength;
        sideLength = this.sideLength * scale;
        tabLength = this.tabLength * scale;
      }

      sideLength *= printScale;
      tabLength *= printScale;
      thickness *= printScale;

      // Same layout as layoutCropFrames, at output size and without tab shifts, replacing the
      // view-scale frames.
      frames[0] = new RectF(sideLength + tabLength, 0, sideLength * 2 + tabLength, tabLength);
      frames[1] = new RectF(0, tabLength, (sideLength + tabLength) * 2,
          tabLength + thickness);
      frames[2] = new RectF(frames[0]);
      frames[2].offset(0, thickness + tabLength);

      isSuccess = computeGridRects(crop, frames,
          cropRects, frameRects, (int) borderWidth);
    }
    return isSuccess;
  }

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    // Drops the bitmap, rotation and placement, and the new file is decoded at the next draw.
    this.imagePath = imagePath;
    if (bitmap != null) {
      bitmap.recycle();
    }
    bitmap = null;
    resultBitmap = null;
    imageRotation = 0;
    pendingRotation = 0;
    resetImageState();
    invalidate();
  }

  public PointF getImagePosition() {
    // Returns a copy, so a caller changing it cannot move the image without a redraw.
    return new PointF(imagePosition.x, imagePosition.y);
  }

  public void setImagePosition(PointF imagePosition) {
    // Redraws only when the value changes, and the argument's coordinates are copied.
    if (!imagePosition.equals(this.imagePosition.x, this.imagePosition.y)) {
      this.imagePosition.set(imagePosition);
      invalidate();
    }
  }

  public int getImageRotation() {
    return imageRotation;
  }

  public void setImageRotation(int degrees) {
    // Accepts only nonzero multiples of 90, negative ones included.
    if (degrees == 0 || degrees % 90 != 0) {
      Log.w(getClass().getSimpleName(), "degrees必须是90的倍数");
      return;
    }

    imageRotation += degrees;

    if (bitmap != null) {
      // With a bitmap loaded, only this turn is applied, at once.
      pendingRotation = 0;
      bitmap = rotateBitmap(bitmap, degrees);
      invalidate();
    } else {
      // Adds to any earlier pending request, as imageRotation does.
      pendingRotation += degrees;
    }
  }

  public float getImageScale() {
    return imageScale;
  }

  public void setImageScale(float imageScale) {
    // Redraws only on change, and 0 makes the next draw re-fit the height.
    if (this.imageScale != imageScale) {
      this.imageScale = imageScale;
      invalidate();
    }
  }
}
