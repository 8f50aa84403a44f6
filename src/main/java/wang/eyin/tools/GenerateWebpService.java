/*
 * Background service that converts an image file to WebP. Callers start it through start with a
 * source path, a target path and a quality. onHandleIntent decodes the source, compresses it into
 * a temporary file in the cache directory and renames that file onto the target. The result is
 * sent as a local broadcast, ACTION_GENERATE_SUCCESS or ACTION_GENERATE_FAIL, carrying both paths.
 */
package wang.eyin.tools;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wang.eyin.tools.util.FileUtils;

public class GenerateWebpService extends IntentService {
    
    public GenerateWebpService() {
        super("Generate WebP");
    }

    /**
     * The extra keys here must match the ones read in onHandleIntent; quality goes straight to
     * Bitmap.compress, which takes 0 to 100.
     */
    public static final void start(Context context, String originImagePath, String webpImagePath, int quality) {
        Intent intent = new Intent(context, GenerateWebpService.class);
        intent.putExtra("origin_image_path", originImagePath);
        intent.putExtra("webp_image_path", webpImagePath);
        intent.putExtra("quality", quality);
        context.startService(intent);
    }
    
    private void broadcastResult(boolean success, String originImagePath, String webpImagePath) {
        Intent intent = new Intent(success ? "ACTION_GENERATE_SUCCESS" : "ACTION_GENERATE_FAIL");
        if (!TextUtils.isEmpty(originImagePath)) {
            intent.putExtra("origin_image_path", originImagePath);
        }
        if (!TextUtils.isEmpty(webpImagePath)) {
            intent.putExtra("webp_image_path", webpImagePath);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        String originImagePath = intent.getStringExtra("origin_image_path");
        String webpImagePath = intent.getStringExtra("webp_image_path");
        // Defaults to 100 when the extra is missing.
        int quality = intent.getIntExtra("quality", 100);
        // A missing path ends the work without any broadcast, so a receiver waiting for a result
        // gets none.
        if (TextUtils.isEmpty(originImagePath) || TextUtils.isEmpty(webpImagePath)) {
            return;
        }
        // decodeFile returns null when the file is absent or cannot be decoded, and that is
        // reported as a failure.
        Bitmap originBitmap = BitmapFactory.decodeFile(originImagePath);
        if (originBitmap == null) {
            broadcastResult(false, originImagePath, webpImagePath);
            return;
        }
        FileOutputStream fos = null;
        try {
            // Compressing into a temporary file named from elapsedRealtime keeps a failed compress
            // from leaving a partial file at the target. If compress or renameTo fails, the temp
            // file is deleted and failure is broadcast.
            File tempFile = new File(FileUtils.getCacheDirectory(this), String.format("mat_%d.tmp", SystemClock.elapsedRealtime()));
            fos = new FileOutputStream(tempFile);
            boolean success = originBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos);
            if (success) {
                fos.flush();
                success = tempFile.renameTo(new File(webpImagePath));
            }
            if (!success) {
                tempFile.delete();
            }
            broadcastResult(success, originImagePath, webpImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            broadcastResult(false, originImagePath, webpImagePath);
        } finally {
            // Once decoding has succeeded, the bitmap is recycled on every path, and the stream is
            // closed if it was opened.
            originBitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
