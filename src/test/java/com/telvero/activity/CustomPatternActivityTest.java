package com.telvero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomPatternActivityTest {

    @Test
    public void tappedCellGetsThePickedPicture() throws Exception {
        CustomPatternActivity activity = Robolectric.buildActivity(CustomPatternActivity.class).setup().get();
        View cells = activity.findViewById(R.id.set_pattern);
        // Cells are a third of the width. With 600 px, size is 200 and the touch at (300, 500) is
        // the centre of column 1, row 2.
        float size = cells.getWidth() / 3f;
        // A down and an up at the same point make a tap on that cell.
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size * 1.5f, size * 2.5f, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size * 1.5f, size * 2.5f, 0));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        // Relative path, so the test has to run from the module directory.
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/wall1.png").toPath());
        Files.write(picture.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // column 1, row 2: index 3 * 1 + 2, as SetPatternView reads it
        assertArrayEquals(bytes, Files.readAllBytes(new File(activity.getFilesDir(), "pattern/cropped5").toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureOfTheCellsSizeLoadsAndStillDrawsAfterADetach() throws Exception {
        CustomPatternActivity activity = Robolectric.buildActivity(CustomPatternActivity.class).setup().get();
        View cells = activity.findViewById(R.id.set_pattern);
        // Integer division comes first. With a 600 px view: 600 / 3 = 200, 0.75 * 200 = 150, then
        // 150 * 2 = 300.
        int side = (int) (0.75f * (cells.getWidth() / 3)) * 2; // the square a cell scales its picture to
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // Cleared so only logs from the calls below count.
        ShadowLog.clear();
        activity.patternView.setCellImage(picture.getPath(), 0);

        // Removing and re-adding detaches and re-attaches the view. Its picture must survive that
        // and still draw.
        ViewGroup parent = (ViewGroup) cells.getParent();
        parent.removeView(cells);
        parent.addView(cells, 1);
        // The view has to be laid out; a zero width or height makes createBitmap throw.
        cells.draw(new Canvas(Bitmap.createBitmap(cells.getWidth(), cells.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty()); // nothing failed to load or draw
    }
}
