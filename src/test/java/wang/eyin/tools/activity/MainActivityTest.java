package wang.eyin.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wang.eyin.tools.GenerateWebpService;
import wang.eyin.tools.widget.FullScreenDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // App.onCreate's crash reporter ends the JVM on any uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        UnityPlayer.messages.clear();
    }

    static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    static String[] lastMessage(String method) {
        String[] found = null;
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                found = message;
            }
        }
        return found;
    }

    @Test
    public void startSendsTheSampleBoxAndShowsTheGuideOnce() throws Exception {
        MainActivity activity = launch();

        JSONObject box = new JSONObject(lastMessage("SetBox")[2]);
        assertEquals(20, box.getInt("_long"));
        assertEquals(20, box.getInt("width"));
        assertEquals(72, box.getInt("height"));
        assertEquals("Normal", box.getString("paperType"));
        assertEquals("#FFFFFF", box.getString("paperColor"));
        assertTrue(box.getString("imagePath").matches("file://.*/mat_example\\.png"));
        assertTrue(new File(activity.editorParam.imagePath).isFile());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GenerateWebpService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
