/*
 * Builds the main activity and, for the home screen and for every drawer item from index 1 on,
 * draws the window at 480x800 into a bitmap and writes it as a PNG under target/screens. Each file
 * is named by the item's resource entry name, and native graphics mode makes the drawing produce
 * real pixels.
 */
package com.telridor.raldaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the launcher activity and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startAndSaveScreens() throws Exception {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "home");
        Menu menu = activity.navigationView.getMenu();
        // Item 0 is skipped; the home screen was saved above.
        for (int i = 1; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            activity.showFragment(item.getItemId());
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, activity.getResources().getResourceEntryName(item.getItemId()));
        }
    }

    /**
     * The path is relative to the working directory, and the assertion only checks that some bytes
     * were written.
     */
    static void save(RaldazaActivity activity, String name) throws Exception {
        View root = BookingsTest.window(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing the laid-out root paints the whole window into the bitmap of the same size.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
