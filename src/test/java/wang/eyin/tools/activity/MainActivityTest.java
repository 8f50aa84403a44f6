/*
 * Robolectric tests of the main activity. Its controls send messages to UnityPlayer, which the
 * tests read back through lastMessage. It also checks for updates against the local AppServer,
 * starts the WebP generation service, and shares through QQ and Weibo. Each test launches a fresh
 * activity through the base class helpers, acts on views or dialogs, then asserts on the recorded
 * messages, started intents, shown dialogs and toasts.
 */
package wang.eyin.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import wang.eyin.box.R;
import wang.eyin.tools.GameManager;
import wang.eyin.tools.GenerateWebpService;
import wang.eyin.tools.util.PathUtils;
import wang.eyin.tools.widget.FullScreenDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startSendsTheSampleBoxAndShowsTheGuideOnce() throws Exception {
        MainActivity activity = launch();

        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // Index 2 of a recorded message holds its argument, which for SetBox is the box as JSON.
        JSONObject box = new JSONObject(lastMessage("SetBox")[2]);
        assertEquals(20, box.getInt("_long"));
        assertEquals(20, box.getInt("width"));
        assertEquals(72, box.getInt("height"));
        assertEquals("Normal", box.getString("paperType"));
        assertEquals("#FFFFFF", box.getString("paperColor"));
        assertTrue(box.getString("imagePath").matches("file://.*/mat_example\\.png"));
        assertTrue(new File(activity.editorParam.imagePath).isFile());
        // Launching starts GenerateWebpService for the box's material file, so a WebP of it is
        // made in the background.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GenerateWebpService.class.getName(), service.getComponent().getClassName());
        assertEquals(activity.box.getMaterialPath(), service.getStringExtra("origin_image_path"));
        assertNotNull(shown(FullScreenDialog.class));

        // Clearing the record of shown dialogs lets the second launch prove the guide appears only
        // on the first start.
        ShadowDialog.reset();
        launch();
        assertNull(shown(FullScreenDialog.class));
    }

    @Test
    public void paperTypeSendsTheBoxOnlyWhenItChanges() throws Exception {
        MainActivity activity = launch();

        activity.findViewById(R.id.paper_material).performClick();
        clickDialogItem("金卡纸");
        JSONObject box = new JSONObject(lastMessage("SetBox")[2]);
        assertEquals("Mirror", box.getString("paperType"));
        assertEquals("#FFE578FF", box.getString("paperColor"));

        // Choosing the paper already in use must send nothing, so the message count must not
        // change.
        int sent = UnityPlayer.messages.size();
        activity.findViewById(R.id.paper_material).performClick();
        clickDialogItem("金卡纸");
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void previewControlsDriveTheScene() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before launch, so the activity finds them when it looks them up.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        MainActivity activity = launch();

        activity.findViewById(R.id.reset_container).performClick();
        assertNotNull(lastMessage("ResetTransform"));
        activity.findViewById(R.id.rotate_container).performClick();
        assertEquals("90", lastMessage("RotateZBy")[2]);

        tap(activity.toggleView);
        // Entering AR mode sends the same box as SetBox. Both are re-serialized through JSONObject
        // before comparing.
        assertEquals(new JSONObject(lastMessage("SetBox")[2]).toString(), new JSONObject(lastMessage("SetARMode")[2]).toString());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // while the scene loads the mode, clicks are ignored
        UnityPlayer.messages.clear();
        activity.findViewById(R.id.reset_container).performClick();
        assertNull(lastMessage("ResetTransform"));
        // Once the mode has loaded, the AR-only rotate and lock controls must be visible.
        idle(1000);
        assertEquals(View.VISIBLE, activity.rotateContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.lockContainer.getVisibility());

        activity.lockCheckbox.performClick();
        assertEquals("true", lastMessage("UseSensorControl")[2]);
        assertEquals("true", lastMessage("SetRotateRelativeToSpace")[2]);
        // Reset to a known value, so a change proves that the sensor event was handled.
        GameManager.ROTATION = "0,0,0";
        // a locale that writes a decimal comma
        Locale.setDefault(Locale.GERMANY);
        // Under GERMANY, a float formatted with the default locale gets a decimal comma, which
        // would add extra commas to this comma-separated value. Three parts means the rotation is
        // written independent of the default locale.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0.2f, 0.3f, 0.1f}).build());
        assertNotEquals("0,0,0", GameManager.ROTATION);
        assertEquals(3, GameManager.ROTATION.split(",").length);

        // Back in 3D, the AR controls hide and the lock is unchecked, which sends false.
        tap(activity.toggleView);
        assertNotNull(lastMessage("Set3DMode"));
        assertEquals(View.GONE, activity.rotateContainer.getVisibility());
        assertEquals(View.GONE, activity.lockContainer.getVisibility());
        assertFalse(activity.lockCheckbox.isChecked());
        assertEquals("false", lastMessage("UseSensorControl")[2]);
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = launch();

        // The first back press only shows the snackbar. A second one finishes the activity.
        activity.onBackPressed();
        idle(500);
        assertFalse(activity.isFinishing());
        assertTrue(activity.snackbar.isShown());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        launch();
        // The default server announces a newer version. A visible negative button means the update
        // may be skipped.
        waitFor(() -> shownAlertDialog() != null);

        AlertDialog dialog = shownAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("新版本说明"));
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void deactivatedVersionMustUpdate() throws Exception {
        server.stop();
        // With this update info the update is forced. There is no negative button, and the
        // positive one opens the download link and finishes the activity.
        startServer(2, "[1]");
        MainActivity activity = launch();
        waitFor(() -> shownAlertDialog() != null);

        AlertDialog dialog = shownAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/box.apk", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server.stop();
        startServer(1, "[]");
        final MainActivity activity = launch();
        // Waits until the check has started. The idles and real sleep give the response time to
        // arrive, so a missing dialog is not just a late one.
        waitFor(() -> activity.checkUpdateDisposable != null);
        idle(1000);
        Thread.sleep(500);
        idle(100);

        assertNull(shownAlertDialog());
    }

    @Test
    public void webpServiceWritesAWebpAndTheReceiverHandsItOn() throws Exception {
        final MainActivity activity = launch();
        final String[] handed = new String[1];
        // The emitter is stored in webpEmitter, where the activity hands the generated WebP path
        // to this subscriber.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                activity.webpEmitter = emitter;
            }
        }).subscribe((String path) -> handed[0] = path);

        File png = new File(activity.getCacheDir(), "mat_test.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        runWebpService(png.getPath());
        waitFor(() -> handed[0] != null);

        assertEquals(PathUtils.toWebpPath(png.getPath()), handed[0]);
        byte[] webp = Files.readAllBytes(new File(handed[0]).toPath());
        // A WebP file starts with "RIFF" at byte 0 and "WEBP" at byte 8.
        assertEquals("RIFF", new String(webp, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(webp, 8, 4, "US-ASCII"));

        File missing = new File(activity.getCacheDir(), "missing.png");
        // A source that does not exist must leave no output file.
        runWebpService(missing.getPath());
        idle(500);
        assertFalse(new File(PathUtils.toWebpPath(missing.getPath())).exists());
    }

    @Test
    public void shareUploadsTheWebpOnceAndHandsItsUrlToQQ() throws Exception {
        final MainActivity activity = launch();

        activity.findViewById(R.id.share).performClick();
        idle(100);
        // The share dialog must not offer WeChat.
        assertFalse(hasText(shownDialogView(RecyclerView.class), "微信"));
        clickDialogItem("QQ好友");
        // the upload waits for the sample material's WebP from the service
        runWebpService(activity.box.getMaterialPath());
        // The stubbed tencent client keeps the bundle it was asked to share. targetUrl must point
        // at the file stored on the local server.
        waitFor(() -> activity.tencent.sharedBundle != null);

        String url = activity.tencent.sharedBundle.getString("targetUrl");
        assertTrue(url.startsWith(server.getUrl()));
        byte[] webp = Files.readAllBytes(new File(PathUtils.toWebpPath(activity.box.getMaterialPath())).toPath());
        // Downloading the url must return the WebP bytes, which proves the upload stored them.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(webp, readAll(in));
        }

        // The second share is checked at once, with no wait, and must give the same url.
        activity.tencent.sharedBundle = null;
        activity.findViewById(R.id.share).performClick();
        clickDialogItem("QQ好友");
        assertEquals(url, activity.tencent.sharedBundle.getString("targetUrl"));
    }

    @Test
    public void shareWithoutTheServerFails() throws Exception {
        // With the server stopped, the upload fails: a "上传失败" toast appears and nothing is shared.
        server.stop();
        MainActivity activity = launch();
        runWebpService(activity.box.getMaterialPath());

        activity.findViewById(R.id.share).performClick();
        clickDialogItem("QQ空间");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.tencent.sharedBundle);
    }

    @Test
    public void weiboResultIntentReportsSuccess() {
        ActivityController<MainActivity> controller = launchController();

        // The Weibo SDK reports its result through a new intent carrying RESULT_EXTRA. A success
        // must show the "分享成功" toast.
        controller.newIntent(new Intent().putExtra(WbShareHandler.RESULT_EXTRA, WbShareHandler.RESULT_SUCCESS));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
