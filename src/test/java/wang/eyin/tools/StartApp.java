package wang.eyin.tools;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wang.eyin.tools.activity.MainActivity;

/**
 * The start command (see README): Robolectric hosts the app as a device would (manifest, App,
 * resources, the stand-ins from stubs/), with the server replacement running and the app's
 * setting pointing at it; the main screen goes to target/main-screen.png and the scene's messages
 * are printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // App's crash reporter would end the JVM on any uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppServer server = new AppServer(new File("stubs/appserver/app.json"));
        server.start();
        System.setProperty(MainActivity.SERVER_PROPERTY, server.getUrl());
        System.out.println("server replacement: " + server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("main screen: " + png.getAbsolutePath());
            for (String[] message : UnityPlayer.messages) {
                System.out.println("scene got: " + message[0] + "." + message[1] + "(" + message[2] + ")");
            }
        } finally {
            server.stop();
        }
    }
}
