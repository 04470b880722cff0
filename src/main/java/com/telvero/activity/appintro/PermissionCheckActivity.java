/*
 * Shows the same permission slides as the app intro, without a welcome slide and with the video
 * slide first. onCreate collects the slides into a local list and then adds them in order. On API
 * 23 and above, each missing grant gets its own slide: camera, storage, write settings and
 * overlay. Below API 23 only the video slide appears. Passing the last slide just finishes the
 * activity and writes no preference.
 */
package com.telvero.activity.appintro;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.intro.slides.PermissionSlide;
import com.intro.slides.VideoSlide;

import java.util.LinkedList;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class PermissionCheckActivity extends agency.tango.materialintroscreen.MaterialIntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A local list, because the slides are needed only until they are passed to addSlide at
        // the end of onCreate.
        List<SlideFragment> slides = new LinkedList<>();
        // The video comes first here, so it appears before any permission request.
        slides.add(VideoSlide.newInstance(new String[]{
                ("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/IPiLGAEJNlQ\" frameborder=\"0\" allowfullscreen></iframe>"),
                ("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/16JlTqS37A4\" frameborder=\"0\" allowfullscreen></iframe>"),
                ("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/uVVgn1C8oEw\" frameborder=\"0\" allowfullscreen></iframe>")
        }, getString(R.string.intro_title_3)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED){
                slides.add(PermissionSlide.newInstance(new String[]{
                        Manifest.permission.CAMERA
                },
                        getString(R.string.intro_title_2),
                        getString(R.string.intro_des_2),
                        getString(R.string.intro_step_2),
                        R.drawable.icon_flash_light, true));
            }
            // Both storage permissions share one slide, which is added when either of them is not
            // granted.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                slides.add(PermissionSlide.newInstance(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE  }
                        ,getString(R.string.intro_title_22)
                        ,getString(R.string.intro_des_22)
                        ,getString(R.string.intro_step_22),
                        R.drawable.icon_itro_storage, true));        }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The write-settings grant is checked with canWrite, and its slide gets the settings
            // action string as its single entry.
            if (!Settings.System.canWrite(this)){
                slides.add( PermissionSlide.newInstance(new String[]{
                                Settings.ACTION_MANAGE_WRITE_SETTINGS  }
                        ,getString(R.string.intro_title_3)
                        ,getString(R.string.intro_des_3)
                        ,getString(R.string.intro_step_3),
                        R.drawable.icon_intro_write_setting,true));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay grant is checked with canDrawOverlays, and its slide is added last among
            // the permission slides.
            if (!Settings.canDrawOverlays(getApplicationContext())){
                slides.add(PermissionSlide.newInstance(new String[]{ Settings.ACTION_MANAGE_OVERLAY_PERMISSION   }
                        ,getString(R.string.intro_title_4)
                        ,getString(R.string.intro_des_4)
                        ,getString(R.string.intro_step_4),
                        R.drawable.icon_intro_lock_screen, true));
            }
        }

        // For example, on API 23 with nothing granted, five slides are added in this order: video,
        // camera, storage, write settings, overlay.
        for (SlideFragment slide : slides) {
            addSlide(slide);
        }
    }

    @Override
    public void onLastSlidePassed() {
        // Only closes the screen; unlike AppIntroActivity, nothing is saved to preferences.
        finish();
    }
}
