/*
 * Sets up a default box. takeFirstRunFlag keeps one-time flags in private SharedPreferences.
 * prepareDefaultBox fills a Box and its EditorParam with fixed dimensions, a scale and offset
 * derived from the screen height, and the paths of a design image and a material image copied out
 * of the app assets. When the WebP copy of the material is absent, prepareDefaultBox starts
 * GenerateWebpService to produce it.
 */
package wang.eyin.tools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

import wang.eyin.tools.GenerateWebpService;
import wang.eyin.tools.bean.Box;
import wang.eyin.tools.bean.EditorParam;

public class BoxInitializer {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(BoxInitializer.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns true the first time a key is asked for and immediately stores false, so every later
     * call for that key returns false.
     */
    public static boolean takeFirstRunFlag(Context context, String key) {
        boolean result = getPrefs(context).getBoolean(key, true);
        if (result) {
            getPrefs(context).edit().putBoolean(key, false).apply();
        }
        return result;
    }

    public static boolean prepareDefaultBox(Context context, EditorParam ep, Box box) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        box.setPaperType(Box.PaperType.Normal);
        box.setPaperColor("#FFFFFF");
        box.setLong(20);
        box.setWidth(20);
        box.setHeight(72);

        ep.knifeMouldType = 6;
        ep.rotation = 0;

        // Scale and offset that fit the sample design to the screen height
        ep.scale = (metrics.heightPixels - DensityUtils.dpToPx(context, 16 + 8 + 8)) * 0.887908F / 984.0F;
        float p = 2634 / FileUtils.calculateInSampleSize(metrics.heightPixels, 2634) * ep.scale
                / (1317.0F * 0.887908F / (48.0F - -44.91F)) - DensityUtils.dpToPx(context, 16);
        ep.offset = new PointF(-p, -(-45.416718F * p / -44.91F));

        try {
            File designFile = new File(FileUtils.getExternalOrInternalDir(context, "design"), "口红包装盒.jpg");
            // An asset is copied only when its target file is missing. A failed copy returns
            // false, while an IOException from opening an asset is only printed and the method
            // goes on to return true.
            if (!designFile.exists() && !FileUtils.writeStreamToFile(context.getAssets().open(designFile.getName()),
                    designFile)) {
                return false;
            }
            ep.imagePath = designFile.getAbsolutePath();

            File materialFile = new File(FileUtils.getCacheDirectory(context),
                    "mat_example.png");
            if (!materialFile.exists() && !FileUtils.writeStreamToFile(context.getAssets()
                    .open(materialFile.getName()), materialFile)) {
                return false;
            }
            box.setMaterialPath(materialFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        final String webpPath = PathUtils.toWebpPath(box.getMaterialPath());
        if (!PathUtils.webpExists(webpPath)) {
            GenerateWebpService.start(context, box.getMaterialPath(), webpPath, 75);
        }
        return true;
    }
}
