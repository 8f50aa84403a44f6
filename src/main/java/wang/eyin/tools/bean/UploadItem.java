/*
 * Tracks byte progress of one named upload; finished means a positive total fully read.
 */
package wang.eyin.tools.bean;

public class UploadItem {

    public long totalBytes;
    public long readBytes;
    public String fileName;

    public boolean isFinish() {
        return totalBytes > 0 && readBytes == totalBytes;
    }
}
