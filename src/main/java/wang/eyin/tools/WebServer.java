/*
 * Runs an AndServer HTTP server on port 8888 that serves the asset website, returns device
 * information as JSON at deviceInfo, and takes image uploads at upload. Uploads must be multipart
 * POSTs with the file name in the query string. File parts whose content type maps to jpg, gif or
 * png and that are not empty are written into the root directory. An optional UploadListener hears
 * the file name, throttled progress and each saved file, and all of these share currentFileName.
 * start and stop control the server, and getServerUrl reports the Wi-Fi address while it runs.
 */
package wang.eyin.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.upload.HttpFileUpload;
import com.yanzhenjie.andserver.upload.HttpUploadContext;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import wang.eyin.tools.util.FileUtils;

public class WebServer {
    /**
     * Compared, ignoring case, with the extension Android derives from each part's MIME type, not
     * with the uploaded file's name.
     */
    private static final String[] allowedExtensions = new String[]{"jpg", "gif", "png"};
    private Server server;
    private File rootDir;
    private Context context;
    private HttpFileUpload fileUpload;
    /**
     * Set from each upload request before its body is parsed so progress callbacks can name the
     * file; it holds the name from the most recent upload request.
     */
    private String currentFileName;
    private UploadListener uploadListener;
    private RequestHandler deviceInfoHandler = new RequestHandler() {
        @Override
        public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
            // code is always 200 here; a JSONException only drops the fields not yet added, and
            // whatever was built is still sent.
            JSONObject responseJson = new JSONObject();
            try {
                responseJson.put("code", HttpURLConnection.HTTP_OK);
                JSONObject data = new JSONObject();
                data.put("model", Build.MODEL);
                data.put("manufacturer", Build.MANUFACTURER);
                data.put("totalSize", FileUtils.getExternalTotalSize());
                data.put("availableSize", FileUtils.getExternalAvailableSize());
                responseJson.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringEntity entity = new StringEntity(responseJson.toString());
            httpResponse.setEntity(entity);
        }
    };
    private RequestHandler uploadHandler = new RequestHandler() {

        private void sendResponse(int httpCode, String text, HttpResponse httpResponse) throws IOException {
            httpResponse.setStatusCode(httpCode);
            StringEntity entity = new StringEntity(text, "utf-8");
            httpResponse.setEntity(entity);
        }

        private void saveUploadedFile(HttpRequest httpRequest, File targetDirectory) throws Exception {
            // The cast expects a request with a body; handle calls this only after the multipart
            // POST check.
            BasicHttpEntityEnclosingRequest request = (BasicHttpEntityEnclosingRequest) httpRequest;
            Map<String, String> map = FileUtils.parseQuery(request.getRequestLine().getUri());

            // The name comes from the filename query parameter. It is URL-decoded and reported
            // before parsing starts so progress events can use it. Without it the IOException
            // leads handle to answer 500.
            String fileName = map.get("filename");
            if (fileName == null) {
                throw new IOException("无法从uri中获取文件名");
            }

            currentFileName = URLDecoder.decode(fileName, "UTF-8");
            if (uploadListener != null) {
                uploadListener.onFileNameSet(currentFileName);
            }

            HttpUploadContext fileUploadContext = new HttpUploadContext(request);

            // Parsing reads the whole request body, and the progress listener set in
            // configureServer fires during it.
            List<FileItem> itemList = fileUpload.parseRequest(fileUploadContext);
            for (FileItem item : itemList) {
                if (!item.isFormField()) { // 文件字段
                    // Only file parts are considered. Each is saved only if its MIME type maps to
                    // an allowed extension and it has content; otherwise it is logged and skipped.
                    if (isAllowedMimeType(item.getContentType()) && item.getSize() > 0) {
                        // only the last path segment, so the file stays inside the target directory
                        File targetFile = new File(targetDirectory, new File(currentFileName).getName());
                        // Every accepted part is written to the same target name, so with several
                        // file parts the last one written replaces the earlier ones.
                        item.write(targetFile);
                        if (uploadListener != null) {
                            uploadListener.onFileSaved(targetFile);
                        }
                    } else {
                        Log.w("==>", "忽略处理");
                    }

                }
            }
        }

        private boolean isAllowedMimeType(String type) {
            boolean allowed = false;
            for (String ext : allowedExtensions) {
                // getExtensionFromMimeType gives null for unknown types, which matches none of the
                // allowed extensions, so such parts are rejected.
                String extFromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                if (ext.equalsIgnoreCase(extFromMime)) {
                    allowed = true;
                    break;
                }
            }
            return allowed;
        }

        @Override
        public void handle(HttpRequest httpRequest,
                           HttpResponse httpResponse, HttpContext httpContext)
                throws HttpException, IOException {
            // Anything other than a multipart POST gets 403 before the body is read.
            if (!HttpFileUpload.isMultipartContentWithPost(httpRequest)) {
                sendResponse(HttpURLConnection.HTTP_FORBIDDEN, "You must upload file.", httpResponse);
                return;
            }

            try {
                // Every failure, such as a missing filename or a write error, maps to 500; a
                // request where no part was accepted still gets 200.
                saveUploadedFile(httpRequest, rootDir);
                sendResponse(HttpURLConnection.HTTP_OK, "Ok.", httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                sendResponse(HttpURLConnection.HTTP_INTERNAL_ERROR,
                        "Save the file when the error occurs.", httpResponse);
            }
        }
    };

    /**
     * Builds the server and upload parser here but does not start listening; start must be called
     * for that.
     */
    public WebServer(Context context, File rootDirectory, Server.Listener listener) {
        this.rootDir = rootDirectory;
        this.context = context;
        configureServer(context.getAssets(), listener);
    }

    private void configureServer(AssetManager assets, Server.Listener listener) {
        server = new AndServer.Build()
                .port(8888)
                .registerHandler("upload", uploadHandler)
                .registerHandler("deviceInfo", deviceInfoHandler)
                .website(new AssetWebsite(assets, ""))
                .listener(listener)
                .build()
                .createServer();

        // DiskFileItemFactory keeps parts of up to 5 * 1024 = 5120 bytes in memory and writes
        // larger ones to files in the app cache directory.
        fileUpload = new HttpFileUpload(new DiskFileItemFactory(5 * 1024, FileUtils.getCacheDirectory(context)));
        fileUpload.setProgressListener(new ProgressListener() {
            long lastUpdateTime = 0;

            @Override
            public void update(long bytesRead, long contentLength, int items) {
                // Reports at most once every 200 ms of elapsedRealtime, plus the update where
                // bytesRead equals contentLength, so the final total is always reported. Since
                // lastUpdateTime starts at 0, the first update passes.
                if (uploadListener != null && (SystemClock.elapsedRealtime() - lastUpdateTime >= 200 || bytesRead == contentLength)) {
                    lastUpdateTime = SystemClock.elapsedRealtime();
                    uploadListener.onProgress(currentFileName, bytesRead, contentLength);
                }
            }
        });
    }

    public String getServerUrl() {
        // Returns an empty string when the server is stopped or no Wi-Fi info is available; the
        // port here must match the one given to the builder.
        if (server.isRunning()) {
            WifiInfo wifiInfo = FileUtils.getActiveWifiInfo(context);
            if (wifiInfo != null) {
                return String.format("http://%s:%d", FileUtils.intToIpAddress(wifiInfo.getIpAddress()), 8888);
            }
        }
        return "";
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    /**
     * For each upload, onFileNameSet comes before any onProgress for that request, and onFileSaved
     * follows each accepted part once it is written.
     */
    public interface UploadListener {
        void onFileSaved(File file);

        void onFileNameSet(String filename);

        void onProgress(String filename, long current, long total);
    }
}
