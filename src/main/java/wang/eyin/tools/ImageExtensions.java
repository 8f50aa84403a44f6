/*
 * Holds a shared list of image file extensions, each with a leading dot.
 */
package wang.eyin.tools;

public class ImageExtensions {
    public static final String[] extensions = new String[] {
            ".jpg",
            ".jpeg",
            ".gif",
            ".png"
    };
}
