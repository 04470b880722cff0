package com.telvero.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomPatternActivityTest {

    @Test
    public void tappedCellGetsThePickedPicture() throws Exception {
        CustomPatternActivity activity = Robolectric.buildActivity(CustomPatternActivity.class).setup().get();
        View cells = activity.findViewById(R.id.set_pattern);
        float size = cells.getWidth() / 3f;
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size * 1.5f, size * 2.5f, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size * 1.5f, size * 2.5f, 0));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/wall1.png").toPath());
        Files.write(picture.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // column 1, row 2: index 3 * 1 + 2, as SetPatternView reads it
        assertArrayEquals(bytes, Files.readAllBytes(new File(activity.getFilesDir(), "pattern/cropped5").toPath()));
    }
}
