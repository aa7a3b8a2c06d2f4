package com.torrebex.doc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrebex.doc.app_main.WellcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host runs it (mvn -q test -Dtest=AppStart): the launcher intent starts
 * WellcomeActivity with the backend stand-in up, the main looper runs on, and each activity the app
 * starts next is started in turn. Every screen reached is written to target/screens/NN-Name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WellcomeActivity.class.getName());
        // Stops after 19 screens, so activities that keep starting each other still end the run.
        for (int n = 1; intent != null && n < 20; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // 500 ms lets the first frame's posted work run before the screenshot. The 3 s
            // afterwards lets the splash's 3 s timer fire.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            save(activity, n);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            do {
                // Implicit intents (the permission request) go to the system, not to the app.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit numbers keep the files sorted in the order they were reached.
        try (OutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + activity.getClass().getName());
    }
}
