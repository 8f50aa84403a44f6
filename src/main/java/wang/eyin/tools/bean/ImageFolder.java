/*
 * Groups a folder's name and path with the image files found in it.
 */
package wang.eyin.tools.bean;

import java.io.File;
import java.util.List;

public class ImageFolder {
    public String name;         // 文件名
    public String path;         // 文件路径
    public List<File> imageList;// 文件下的图片
}
