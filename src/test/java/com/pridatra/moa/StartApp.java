/*
 * Starts the launcher activity under Robolectric with native graphics and opens whatever activity
 * it forwards to. It prints that screen's text and renders the screen into a 480×800 PNG under
 * target/.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches MoaMainActivity as the launcher does, follows the screen it
 * forwards to, prints that screen's visible text and saves a PNG of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MoaTestBase {
    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(MoaMainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
        // A null intent means the launcher kept its own screen, and that screen is the one
        // captured.
        if (next != null) {
            shown = open(next);
        }
        waitFor(() -> true);
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName() + " ==");
        System.out.println(text(root));
        // A decor view drawn outside a real window has no size, so it is measured and laid out at
        // exactly 480×800 to match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
