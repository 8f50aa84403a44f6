/*
 * Independent static helpers for storage paths and sizes, file copying and stream writing, URL
 * query parsing, IP formatting, sensor and Wi-Fi checks, and app metadata. copyFile and
 * writeStreamToFile share the same 10 KB buffered copy loop and close their streams through
 * closeQuietly. Most failures come back as false, 0 or null with a printed stack trace instead of
 * a thrown exception.
 */
package wang.eyin.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {

    /**
     * Doubles the factor while half the width divided by it still exceeds reqWidth. For example,
     * width 4000 and reqWidth 500 give 2000>500 → 2, then 1000>500 → 4, then 500 is not >500, so
     * the result is 4; it is always a power of two.
     */
    public static int calculateInSampleSize(int reqWidth, int width) {
        int inSampleSize = 1;
        while ((width / 2) / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static long getExternalTotalSize() {
        long total = 0;
        try {
            // Unmounted external storage reports 0, the same value as a failure.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                return 0;
            }
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize;
            // Before API 18 the total is block size times block count; blockSize is a long, so the
            // product is computed in long arithmetic.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
                blockSize = stat.getBlockSize();
                total = blockSize * stat.getBlockCount();
            }else {
                total =  stat.getTotalBytes();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return total;
    }

    public static long getExternalAvailableSize() {
        long size = 0;
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                return 0;
            }
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long availableBlocks;
            long blockSize;
            // Same API split as getExternalTotalSize, but it counts only the blocks free for the
            // app.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
                size = availableBlocks * blockSize;
            }else {
                size = stat.getAvailableBytes();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, and the internal
        // cache is used instead.
        File cacheDirectory = context.getExternalCacheDir();
        if (null == cacheDirectory) {
            cacheDirectory = context.getCacheDir();
        }
        return cacheDirectory;
    }

    public static File getExternalOrInternalDir(Context context, String type) {
        // When external files storage is unavailable, getDir opens or creates a private internal
        // directory named after type.
        File dir = context.getExternalFilesDir(type);
        if (null == dir) {
            dir = context.getDir(type, Context.MODE_PRIVATE);
        }
        return dir;
    }

    public static final String intToIpAddress(int ip) {
        // The lowest byte becomes the first octet, and masking with 0xFF cancels the sign
        // extension of >>. For example, 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 24) & 0xFF);
    }

    public static final Map<String, String> parseQuery(String url) {
        // A malformed URL makes URI.create throw. A pair is kept only when "=" splits it into
        // exactly two parts: "a=1&b&c=2=3&d=" gives {a=1}. A repeated key keeps its last value.
        String query = URI.create(url).getQuery();
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            String[] queries = query.split("&");
            for (String queryStr : queries) {
                String[] pair = queryStr.split("=");
                if (pair.length == 2) {
                    map.put(pair[0], pair[1]);
                }
            }
        }
        return map;
    }

    /**
     * Deletes only regular files whose names start with prefix, except a file named exactly
     * exclude; subdirectories are left alone.
     */
    public static void deleteFilesWithPrefix(File dir, final String prefix, final String exclude) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().startsWith(prefix) && !pathname
                        .getName().equals(exclude);
            }
        });
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Closes non-null arguments in order; an IOException stops the loop, so later arguments stay
     * open. The callers here pass one stream at a time.
     */
    public static void closeQuietly(Closeable... closeables) {
        try {
            if (closeables != null) {
                for (Closeable closeable : closeables) {
                    if (closeable != null) {
                        closeable.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return sensor != null;
    }

    public static final boolean hasRotationVectorSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        return sensor != null;
    }

    /**
     * Returns true only after the whole copy is written and flushed. It returns false when src is
     * missing, when src and dst have the same absolute path and force is false, or on an
     * IOException. Missing parent directories of dst are created first.
     */
    public static final boolean copyFile(File src, File dst, boolean force) {
        if (src.exists()) {
            if (force || !src.getAbsolutePath().equals(dst.getAbsolutePath())) {
                if (!dst.getParentFile().exists()) {
                    dst.getParentFile().mkdirs();
                }
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(src);
                    outputStream = new FileOutputStream(dst);
                    int length;
                    byte[] buffer = new byte[10240];
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
            }
        }
        return false;
    }

    /**
     * Plain case-sensitive suffix test on the file name; an empty array gives false.
     */
    public static final boolean endsWithAny(File file, String[] extensions) {
        boolean rtn = false;
        for (String extension : extensions) {
            if (file.getName().endsWith(extension)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    /**
     * The input stream is closed here on every path, so callers must not reuse it; on failure the
     * returned value is false.
     */
    public static final boolean writeStreamToFile(InputStream inputStream, File dst) {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(dst);
            int length;
            byte[] buffer = new byte[10240];
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is not kept.
            dst.delete();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return false;
    }

    public static final boolean equalsNullSafe(String str1, String str2) {
        // Two nulls count as equal; a null and a non-null never do.
        return str1 != null ? str1.equals(str2) : str2 == null;
    }

    public static final String getAppName(Context context) {
       return context.getString(context.getApplicationInfo().labelRes);
    }

    public static final WifiInfo getActiveWifiInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Wi-Fi details are returned only while Wi-Fi is the active network; with no network or
        // another type the result is null.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, 0 is returned.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
