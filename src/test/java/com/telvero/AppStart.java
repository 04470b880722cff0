package com.telvero;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric creates the Application that the manifest names,
 * then this starts the manifest's launcher activity as a device does, prints the texts on its
 * screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when no activity has a MAIN/LAUNCHER filter. The
        // test then passes after printing a note.
        if (launch == null) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted during start-up before the screen is read.
        ShadowLooper.idleMainLooper();
        // The screen printed is always the launcher activity's, even when it starts another one.
        Activity shown = activity;
        // peek leaves the started intent queued.
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        System.out.println("Launcher activity: " + activity.getClass().getName()
                + (next != null && next.getComponent() != null ? ", which starts " + next.getComponent().getClassName() : ""));
        View root = shown.getWindow().getDecorView();
        print(root, "");
        // A view that was never laid out is 0 wide or high, and createBitmap rejects zero, hence
        // at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth first, two more spaces per level. A view that is not VISIBLE is skipped along with all
     * its children, and so is an empty text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
