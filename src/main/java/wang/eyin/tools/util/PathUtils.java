/*
 * Maps a PNG path to a WebP path and checks whether that file exists.
 */
package wang.eyin.tools.util;

import java.io.File;

public class PathUtils {

    public static final String toWebpPath(String path) {
        // Every ".png" in the path is replaced, not only the ending.
        return path.replace(".png", ".webp");
    }

    public static final boolean webpExists(String pngPath) {
        return new File(toWebpPath(pngPath)).exists();
    }
}
