/*
 * Writes images as full-quality PNG files. rotateAndCompress turns a picture by a multiple of 90
 * degrees, and composeRegions pastes up to six decoded regions of one picture into a new canvas.
 * rotateAndCompress uses the pixel count to choose its path: it either decodes the whole file at
 * once, or decodes horizontal strips with a BitmapRegionDecoder and draws them through a rotated
 * Canvas. Both methods recycle the bitmaps and decoders they create in finally blocks, as well as
 * the tile bitmap passed to composeRegions, so callers get back only a success flag.
 */
package wang.eyin.tools.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapExporter {
    /**
     * Returns true only when the PNG was written. Degrees that are not a multiple of 90, a failed
     * decoder or strip, or an IOException all give false. areaSize is both the pixel-count
     * threshold between the two paths and the rough pixel budget of each strip.
     */
    public static boolean rotateAndCompress(String path, String savePath, int degrees, int areaSize) {
        if (degrees % 90 != 0) {
            Log.w(BitmapExporter.class.getSimpleName(), "degrees必须是90的倍数");
            return false;
        }

        BitmapRegionDecoder decoder = null;
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        boolean success = false;
        Matrix matrix;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so choosing a path costs no pixel memory.
            // The flag is cleared afterwards because the same options object is reused for the
            // real decodes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int width = options.outWidth;
            final int height = options.outHeight;
            options.inJustDecodeBounds = false;

            // The output file is opened before any decoding, so an early false return below still
            // leaves savePath existing and empty.
            fos = new FileOutputStream(savePath);
            final int area = width * height;
            // Java's remainder keeps the sign, so -450 becomes -90 and 450 becomes 90; the switch
            // below therefore lists both signs for each turn.
            degrees = degrees % 360;//-270,-180,-90,0,90,180,270
            if (area < areaSize) {
                Bitmap temp = BitmapFactory.decodeFile(path, options);
                matrix = new Matrix();
                matrix.setRotate(degrees);
                // The matrix turns the whole decoded image in one call, and the result is sized to
                // the turned dimensions.
                bitmap = Bitmap.createBitmap(temp, 0, 0, width, height, matrix, false);
                // With no turn createBitmap may hand back temp itself, which is still to be written.
                if (bitmap != temp) {
                    temp.recycle();
                }
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                return success;
            } else {
                decoder = BitmapRegionDecoder.newInstance(path, false);
                if (decoder == null) {
                    Log.w(BitmapExporter.class.getSimpleName(), "BitmapRegionDecoder 初始化失败");
                    return success;
                }

                // Example: width 1000, height 2500, areaSize 1,000,000 gives area 2,500,000, count
                // 3 and size 1000 rows. The last strip ends at height, so the strips cover rows
                // 0-1000, 1000-2000 and 2000-2500.
                final int count = (int) Math.ceil(1.0F * area / areaSize);
                // Rows per strip, chosen so that each strip holds at most areaSize pixels; only
                // the last strip is resized, to take the remaining rows.
                int size = areaSize / width;
                // A quarter turn swaps the output dimensions: a 1000 by 2500 source at 90 degrees
                // needs a 2500 by 1000 bitmap. This path uses ARGB_4444, 4 bits per channel, while
                // the small path keeps the decoded config.
                if (degrees % 180 != 0) {
                    bitmap = Bitmap.createBitmap(height, width,
                            Bitmap.Config.ARGB_4444);
                } else {
                    bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_4444);
                }
                final Canvas canvas = new Canvas(bitmap);
                // The canvas is rotated once about its origin, and each translate below works in
                // the unrotated coordinates so that the turned strip lands back inside the bitmap.
                canvas.rotate(degrees);
                final Rect rect = new Rect();
                rect.right = width;
                Bitmap child;
                for (int i = 0; i < count; i++) {
                    rect.top = i * size;
                    if (i == count - 1) {
                        size = height - rect.top;
                    }
                    rect.bottom = rect.top + size;
                    child = decoder.decodeRegion(rect, options);
                    if (child != null) {
                        // save and restore stop each strip's translate from adding onto the next
                        // one, while the rotation set before the loop stays in place.
                        canvas.save();
                        // The offsets place the source pixel at column x and row y (counted from
                        // the image top) at (x, y) for 0, (height - y, x) for 90, (width - x,
                        // height - y) for 180, and (y, width - x) for 270. For example, width 1000
                        // and height 2500 at 90 put the top-left source pixel against the right
                        // edge of the 2500-wide output.
                        switch (degrees) {
                            case 0:
                                canvas.translate(0, rect.top);
                                break;
                            case 90:
                            case -270:
                                canvas.translate(0, -height + rect.top);
                                break;
                            case 180:
                            case -180:
                                canvas.translate(-width, -height + rect.top);
                                break;
                            case 270:
                            case -90:
                                canvas.translate(-width, rect.top);
                                break;
                            default:
                                break;
                        }
                        canvas.drawBitmap(child, 0, 0, null);
                        canvas.restore();
                        child.recycle();
                    } else {
                        // One failed strip abandons the whole export and returns false.
                        Log.w(BitmapExporter.class.getSimpleName(), "BitmapRegionDecoder.decodeRegion 解码bitmap失败");
                        return success;
                    }
                }
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                return success;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return success;
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result bitmap is recycled here on every path, including after a successful
            // compress.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * src and dst must each have at least six entries. A null src entry skips that slot, and
     * dst[i] is the rectangle the decoded src[i] is scaled into. Any exception, including a short
     * array, is caught and gives false.
     */
    public static final boolean composeRegions(String path, String savePath, Rect[] src, RectF[] dst, int bgColor, Bitmap bgTileBitmap) {
        BitmapRegionDecoder decoder = null;
        Bitmap target = null;

        try {
            FileOutputStream out;
            decoder = BitmapRegionDecoder.newInstance(path, false);
            if (decoder != null) {
                float width = 0f;
                float height = 0f;
                // The canvas width is the sum of the widths of dst[0] to dst[3], and its height is
                // the sum of the heights of dst[3] to dst[5], so dst[3] counts in both. For
                // example, four 100-wide and three 50-high rects give 400 by 150, with fractions
                // dropped by the int cast.
                for (int i = 0; i < 6; i++) {
                    if (i < 4) {
                        width += dst[i].width();
                    }
                    if (i >= 3) {
                        height += dst[i].height();
                    }
                }

                target = Bitmap.createBitmap((int) width, (int) height,
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(target);

                if (bgColor != Color.TRANSPARENT) {
                    canvas.drawColor(bgColor);
                }
                // The tile bitmap is repeated across the whole canvas on top of the background
                // color and is then recycled, so the caller must not use it afterwards.
                if (bgTileBitmap != null && !bgTileBitmap.isRecycled()) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShader(new BitmapShader(bgTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawRect(0, 0, width, height, paint);
                    bgTileBitmap.recycle();
                }

                long startTime = SystemClock.elapsedRealtime();
                long time;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    if (src[i] != null) {
                        Bitmap bitmap = decoder.decodeRegion(src[i], null);
                        if (bitmap != null) {
                            // With a null source rect, the whole decoded region is scaled to fill
                            // dst[i], so a region can come out larger or smaller than it was
                            // decoded.
                            canvas.drawBitmap(bitmap, null, dst[i], null);
                            bitmap.recycle();
                            time = SystemClock.elapsedRealtime() - startTime;
                            sb.append(String.format("\nindex:%d  duration:%d", i, time));
                        }
                    }
                }
                startTime = SystemClock.elapsedRealtime();
                out = new FileOutputStream(savePath);
                boolean result = target.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                time = SystemClock.elapsedRealtime() - startTime;
                sb.append("\n").append(" compress duration:").append(time);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
            if (target != null && !target.isRecycled()) {
                target.recycle();
            }
        }
        // Reached when the decoder could not be created or an exception was caught.
        return false;
    }
}
