package com.example.pravinpawar.a6androids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start. Robolectric is this app's host here: this class resolves the launcher activity from
 * the manifest, starts it and saves a picture of its screen to target/screen.png. It is not part
 * of the test suite; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity activity = startLauncher();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the host does. */
    static Activity startLauncher() throws ClassNotFoundException {
        // The host's stand-in for playing sound: every sound the app creates is a known medium.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String launcher = context.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
