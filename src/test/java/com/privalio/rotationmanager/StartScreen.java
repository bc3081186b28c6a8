/*
 * Builds MainActivity with the launcher intent, runs any posted main-thread work, then walks the
 * window's view tree depth-first and draws the decor view into a bitmap. Nothing is asserted: the
 * text lines and the PNG are the only results.
 */
package com.privalio.rotationmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (see README): launches MainActivity as the phone's launcher
 * would, prints the texts on the screen and saves a picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.privalio.rotationmanager", MainActivity.class.getName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // measured and laid out before they are printed and drawn.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling the main looper runs tasks posted during startup, so the printout and the picture
        // show the settled screen.
        shadowOf(activity.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        print(window);
        // createBitmap throws on a zero width or height, so this relies on the layout done by
        // setup(). ARGB_8888 keeps the alpha of translucent layers.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View view) {
        // Returning here for INVISIBLE or GONE views also skips their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so button labels print too, while empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
