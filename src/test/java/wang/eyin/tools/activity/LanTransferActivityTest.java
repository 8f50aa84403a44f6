/*
 * End-to-end test of the LAN transfer screen. The screen is opened from the picker's button and
 * serves HTTP on loopback port 8888, which the test calls with HttpURLConnection. A multipart
 * upload whose part has an image type is saved into the design folder. The screen then sends the
 * design-change broadcast, and its list shows the finished item. Uploads that are not multipart,
 * or whose part is not an image, are refused or not saved. The controller is destroyed in finally,
 * so the activity is torn down even when an assertion fails.
 */
package wang.eyin.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wang.eyin.box.R;
import wang.eyin.tools.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class LanTransferActivityTest extends AppTestBase {

    static final String BASE = "http://127.0.0.1:8888/";

    /**
     * With a null body this is a plain GET, and nothing is sent until a response method is called.
     * With a body it becomes a POST with the given Content-Type and sends the bytes at once.
     */
    static HttpURLConnection request(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    static String text(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    /**
     * Builds a one-part form body. The boundary XyZ must match the one in the request's
     * Content-Type header. CRLF line ends and the closing --XyZ-- delimiter are required by the
     * multipart format.
     */
    static byte[] multipart(String fileName, String type, byte[] content) throws Exception {
        String head = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + type + "\r\n\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.getBytes("UTF-8"));
        out.write(content);
        out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        return out.toByteArray();
    }

    @Test
    public void browserUploadsLandInTheDesignFolder() throws Exception {
        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
        // These mappings are registered so that lookups by extension made during this run return
        // these types.
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(mimeTypes).addExtensionMimeTypeMapping("html", "text/html");
        final List<String> broadcasts = new ArrayList<>();
        ImageActivity picker = Robolectric.buildActivity(ImageActivity.class).setup().get();
        // LocalBroadcastManager.getInstance returns one manager per application, so a receiver
        // registered through the picker also hears broadcasts sent by LanTransferActivity.
        LocalBroadcastManager.getInstance(picker).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("ACTION_DESIGN_IMAGE_CHANGE"));
        picker.findViewById(R.id.lan_transfer_btn).performClick();
        // The intent the button started is taken from the shadow and built with its own
        // controller, so the test holds the transfer activity.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        final ActivityController<LanTransferActivity> controller = Robolectric.buildActivity(LanTransferActivity.class, intent).setup();
        try {
            // The address text shows "正在启动服务…" until the server is up. Waiting avoids connecting
            // before it listens.
            waitFor(() -> !"正在启动服务…".equals(controller.get().addressTv.getText().toString()));
            File dir = FileUtils.getExternalOrInternalDir(controller.get(), "design");
            ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
            // A real PNG, so the saved file can be compared byte for byte.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, pngOut);
            byte[] png = pngOut.toByteArray();

            HttpURLConnection upload = request("upload?filename=a.png", "multipart/form-data; boundary=XyZ", multipart("a.png", "image/png", png));
            assertEquals(200, upload.getResponseCode());
            assertArrayEquals(png, Files.readAllBytes(new File(dir, "a.png").toPath()));
            waitFor(() -> !broadcasts.isEmpty());
            assertEquals("a.png", controller.get().adapter.getItems().get(0).fileName);
            assertTrue(controller.get().adapter.getItems().get(0).isFinish());

            // A non-multipart POST must get 403. The next request declares text/plain inside the
            // part; its response code is read only to make the request run, and the file must not
            // be saved.
            assertEquals(403, request("upload?filename=b.png", "text/plain", "x".getBytes()).getResponseCode());
            request("upload?filename=c.png", "multipart/form-data; boundary=XyZ", multipart("c.png", "text/plain", png)).getResponseCode();
            assertFalse(new File(dir, "c.png").exists());

            // The root page must carry the upload form's target. deviceInfo wraps the device model
            // in "data" beside "code" 200.
            assertTrue(text(request("", null, null)).contains("upload?filename="));
            JSONObject info = new JSONObject(text(request("deviceInfo", null, null)));
            assertEquals(200, info.getInt("code"));
            assertEquals(Build.MODEL, info.getJSONObject("data").getString("model"));
        } finally {
            controller.destroy();
        }
    }
}
