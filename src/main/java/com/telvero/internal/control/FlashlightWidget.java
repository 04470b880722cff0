/*
 * Toggles the device flashlight from an image button and swaps the button image between the active
 * and inactive drawables. On Android M and later it flips the flashOn field and sets torch mode,
 * through CameraManager, on every camera that reports a flash unit. On older versions it drives
 * the legacy Camera held by the application class, opening it to light the torch and releasing it
 * to turn the torch off. If the legacy camera cannot be opened, a message carrying a text string
 * is sent to the supplied Handler.
 */
package com.telvero.internal.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.telvero.MyApplication;
import com.telvero.utils.EventTracker;
import com.selnedor.lib.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class FlashlightWidget {
    ImageButton button;
    Context context;
    Handler handler;

    public FlashlightWidget(Context context, ImageButton button, Handler handler) {
        this.context = context;
        this.button = button;
        this.handler = handler;
        setupView();
        // The widget always starts off; on M and later, setTorch(false) also switches off any
        // torch already lit, so the image and the hardware agree.
        flashOn = false;
        setTorch(flashOn);
        if (flashOn) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_inactive, button);
        }
    }

    private void setupView() {
        // This first image reflects whether the application currently holds a legacy camera; the
        // constructor then loads the image for flashOn, which is false.
        if (((MyApplication) context.getApplicationContext()).getCamera() == null) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_inactive, button);
        } else {
            button.setImageResource(R.drawable.flash_active);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEvent("WIDGET_FLASH");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flashOn = !flashOn;
                    setTorch(flashOn);
                    if (flashOn) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_inactive, button);
                    }
                } else {
                    // Below M the choice rests on whether the application holds an open camera,
                    // since flashOn is only toggled on the M branch. With no camera it opens one
                    // and lights the torch; with one held it turns the torch off and releases it.
                    if (((MyApplication) context.getApplicationContext()).getCamera() == null || flashOn) {
                        turnOnFlash();
                        // The active image is shown only when opening succeeded, so a failed open
                        // leaves the button image as it was.
                        if (((MyApplication) context.getApplicationContext()).getCamera() != null)
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
                    } else {
                        turnOffFlash();
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_inactive, button);
                    }
                }
            }
        });
    }

    private boolean flashOn;

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("NewApi")
    public void setTorch(boolean on) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            String[] arr = camManager.getCameraIdList();
            for (String id : arr) {
                // Each camera id is checked on its own, so a front and a rear camera that both
                // have flash units are both switched.
                boolean hasFlash = camManager.getCameraCharacteristics(id).get(
                        CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash) {
                    camManager.setTorchMode(id, on);
                }
            }

        } catch (Exception e) {
            Logger.reportException(e);
        }
      }
    }

    public void turnOnFlash() {
        try {

            Camera camera = ((MyApplication) (context.getApplicationContext())).openCamera();
            if (camera == null) {
                // A failed open is reported only through this message: what 3, with the localized
                // camera_in_use string as obj.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = context.getString(R.string.camera_in_use);
                handler.sendMessage(msg);
            } else {
                Camera.Parameters param = camera.getParameters();
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    public void turnOffFlash() {
        try {
            // Uses getCamera rather than openCamera, so turning off never opens a new camera; with
            // no camera held, the method does nothing.
            Camera camera = ((MyApplication) (context.getApplicationContext())).getCamera();
            if (camera != null) {
                Logger.logDebug("LIGHT OFF");
                Camera.Parameters param = camera.getParameters();
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(param);
                ((MyApplication) (context.getApplicationContext())).releaseCamera();
            }
         

        } catch (Exception e) {
            Logger.reportException(e);
        }

    }
}
