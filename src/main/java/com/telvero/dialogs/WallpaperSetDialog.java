/*
 * Shows a full-window dialog with buttons that apply an image file on disk as the home-screen
 * wallpaper, the lock-screen wallpaper, or both. Each button dismisses the dialog and resolves one
 * path: the explicit wallpaperPath first, else the path stored in WallpaperPrefs under item.url,
 * else item.savedPath. Home-screen setting decodes the file and scales it either to the exact
 * display size or, in direct mode, to twice the screen width with the aspect ratio kept.
 * Lock-screen setting streams the file with FLAG_LOCK. Callers must call setItem or
 * setWallpaperPath, and create the dialog through newInstance, before any button is clicked.
 */
package com.telvero.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.Logger;
import com.selnedor.lib.util.FontUtils;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;
import com.telvero.utils.WallpaperPrefs;
import com.telvero.view.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Holds the resolved inputs and the optional callback between setup calls and the button clicks;
 * none of it is cleared on dismiss.
 */
public class WallpaperSetDialog extends Dialog {
    Activity activity;
    WallpaperPrefs storage;
    Context context;
    TextView titleView;
    Button cancelButton;
    Button lockScreenButton;
    Button homeScreenButton;
    Button bothScreenButton;
    WallpaperSetCallback wallpaperSetCallback;
    /**
     * When non-empty this path takes priority over every field of item, so item is never read on
     * that path.
     */
    String wallpaperPath;
    WallpaperItem item;

    /**
     * False by default, which selects display-exact scaling in setWallpaperFromPath.
     */
    boolean useDirectSet;

    /**
     * Only this factory fills the context field, which applyBitmap and the scaled branch of
     * setWallpaperFromPath pass to WallpaperManager; the plain constructor sets activity alone.
     */
    public static WallpaperSetDialog newInstance(Activity context) {
        WallpaperSetDialog dialog = new WallpaperSetDialog(context);
        dialog.context = context;
        return dialog;
    }

    public void setWallpaperSetCallback(WallpaperSetCallback callback) {
        this.wallpaperSetCallback = callback;
    }

    public WallpaperSetDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //to remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_set_wallpaper);
        // Logged on every creation of the dialog, not once per instance.
        EventTracker.logEvent("KEY_WALLPAPER_PREVIEW_ACTIVITY");
        storage = new WallpaperPrefs(activity);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        lockScreenButton = (Button) findViewById(R.id.setLockScreen);
        bothScreenButton = (Button) findViewById(R.id.setBothScreen);
        homeScreenButton = (Button) findViewById(R.id.setHomeScreen);
        // Lock and both buttons are hidden only when the app-lock setting is off and the API level
        // is below N; in every other case both are shown.
        if (!AppSettings.getInstance(activity).isAppLockEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lockScreenButton.setVisibility(View.GONE);
            bothScreenButton.setVisibility(View.GONE);
        } else {
            lockScreenButton.setVisibility(View.VISIBLE);
            bothScreenButton.setVisibility(View.VISIBLE);
        }
        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Logger.logDebug("setAsWallpaper=" + wallpaperPath);
                // With an explicit path the file is recorded as selected, listeners are notified,
                // and the lock wallpaper is set, with no completion toast.
                if (!TextUtils.isEmpty(wallpaperPath)) {
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered in this app process see it.
                    storage.addSelectedWallpaper(wallpaperPath);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    setWallpaperStream(wallpaperPath);
                } else {
                    // Falls back to the file saved for this URL in WallpaperPrefs, then to the
                    // item's own saved path; if both are empty, null is recorded as the selection
                    // and no wallpaper is set.
                    if (item.url != null && !TextUtils.isEmpty(item.url)) {
                        String savedWallpaperPath = storage.getValue(item.url);
                        Logger.logDebug("setAsWallpaper=" + savedWallpaperPath);
                        storage.addSelectedWallpaper(savedWallpaperPath);
                        setWallpaperStream(savedWallpaperPath);
                    } else {
                        if (!TextUtils.isEmpty(item.savedPath)) {
                            storage.addSelectedWallpaper(item.savedPath);
                            setWallpaperStream(item.savedPath);
                            Logger.logDebug("setAsWallpaper=" + item.savedPath);
                        } else {
                            storage.addSelectedWallpaper(null);
                        }
                    }
                    // Sent and followed by the completion toast whichever fallback branch ran,
                    // including the one that set nothing.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    ToastHelper.showToast(activity,R.string.set_wallpaper_completed);
                }
            }
        });
        homeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Same fallback order as the lock button, but nothing is recorded in storage and
                // no broadcast is sent for the home screen.
                if (!TextUtils.isEmpty(wallpaperPath)) {
                    setWallpaperFromPath(wallpaperPath);
                } else if (!TextUtils.isEmpty(item.url)) {
                    String savedWallpaperPath = storage.getValue(item.url);
                    setWallpaperFromPath(savedWallpaperPath);
                } else {
                    if (!TextUtils.isEmpty(item.savedPath)) {
                        setWallpaperFromPath(item.savedPath);
                    } else {
                        // A null path still fires the callback's start and end hooks, but decodes
                        // and sets nothing.
                        setWallpaperFromPath(null);
                    }
                }
            }
        });


        bothScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Logger.logDebug("setAsWallpaper=" + wallpaperPath);

                // Sets the home screen first through setWallpaperFromPath, then the lock screen
                // through the stream, from the same file.
                if (!TextUtils.isEmpty(wallpaperPath)) {
                    storage.addSelectedWallpaper(wallpaperPath);
                    setWallpaperFromPath(wallpaperPath);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));

                    setWallpaperStream(wallpaperPath);
                } else {
                    if (!TextUtils.isEmpty(item.url)) {
                        String savedWallpaperPath = storage.getValue(item.url);
                        setWallpaperFromPath(savedWallpaperPath);
                        Logger.logDebug("setAsWallpaper=" + savedWallpaperPath);
                        storage.addSelectedWallpaper(savedWallpaperPath);
                        setWallpaperStream(savedWallpaperPath);
                    } else {
                        if (!TextUtils.isEmpty(item.savedPath)) {
                            storage.addSelectedWallpaper(item.savedPath);
                            setWallpaperFromPath(item.savedPath);
                            Logger.logDebug("setAsWallpaper=" + item.savedPath);
                            setWallpaperStream(item.savedPath);
                        } else {
                            storage.addSelectedWallpaper(null);
                        }
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));

                }
            }
        });

        titleView=(TextView) findViewById(R.id.dialogTitle);
        titleView.setSelected(true);
        titleView.setText(R.string.header_rate_app);

        FontUtils.applyFontToView(cancelButton, 1);
        FontUtils.applyFontToView(lockScreenButton, 1);
        FontUtils.applyFontToView(homeScreenButton, 1);
        FontUtils.applyFontToView(bothScreenButton, 1);
        FontUtils.applyFontToView(titleView, 1);


        // Full-window layout with a transparent background lets the dialog layout draw its own
        // visible panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(AppUtils.getDrawableCompat(activity, R.drawable.trans));

    }

    // Sets the lock screen wallpaper; only possible from Android N on
    private void setWallpaperStream(String wallpaperPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imgFile = new File(wallpaperPath);
            // Try-with-resources closes the stream even when setStream throws; failures are only
            // reported, with no toast to the user.
            try (FileInputStream fileInputStream = new FileInputStream(imgFile)) {
                // A null crop hint applies the whole image, and true allows the lock wallpaper to
                // be backed up.
                WallpaperManager.getInstance(activity).setStream(fileInputStream, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                Logger.reportException(e);
            }
        }
    }


    public void setWallpaperFromPath(String wallpaperPath) {
        // The start hook runs before any file access, so the end hook below always follows it,
        // even on failure or a null path.
        if (wallpaperSetCallback != null) {
            wallpaperSetCallback.onWallpaperSetStart();
        }
        if (wallpaperPath != null) {
            try {
                File imgFile = new File(wallpaperPath);
                FileInputStream fileInputStream = new FileInputStream(imgFile);
                // decodeStream yields null for an undecodable file; in the scaled branch that
                // surfaces as a NullPointerException caught below.
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();
                if (useDirectSet) {
                    applyBitmap(bitmap);
                } else {

                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    // The image is stretched to the display without keeping its ratio; a 2000x1000
                    // image on a 1080x1920 display becomes 1080x1920.
                    int newHeight = outMetrics.heightPixels;
                    int newWidth = outMetrics.widthPixels;

                    Bitmap bm = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    WallpaperManager wManager = WallpaperManager.getInstance(context);
                    // One offset step on each axis, with the desired size equal to the display,
                    // gives a wallpaper that does not scroll with launcher pages.
                    wManager.setWallpaperOffsetSteps(1, 1);
                    wManager.suggestDesiredDimensions(newWidth, newHeight);

                    wManager.setBitmap(bm);
                }

                // Shown once either branch returns without an exception.
                Toast.makeText(activity, "Set Background Wallpaper successfully!", Toast.LENGTH_SHORT).show();
            } catch (IOException | NullPointerException e) {
                Logger.reportException(e);

                Toast.makeText(activity, "Can't set Background Wallpaper now!", Toast.LENGTH_SHORT).show();
            }
        }
        if (wallpaperSetCallback != null) {
            wallpaperSetCallback.onWallpaperSetEnd();
        }
    }


    /**
     * Hooks around setWallpaperFromPath: start fires before any decoding and end after it returns
     * or fails, both only when a callback has been set.
     */
    public interface WallpaperSetCallback {
        void onWallpaperSetStart();

        void onWallpaperSetEnd();
    }


    /**
     * Any error from setWallpaperBitmap is wrapped in IOException so the caller's single catch
     * handles it.
     */
    private void applyBitmap(Bitmap bm) throws IOException {
        if (bm != null) {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            // isWallpaperSupported exists only from API 23, so older versions set the bitmap
            // without the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (wm.isWallpaperSupported()) {
                    try {
                        setWallpaperBitmap(context, bm);
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } else {
                    Toast.makeText(context, "isWallpaperSupported() NOT SUPPORTED", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    setWallpaperBitmap(context, bm);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        } else {

            Toast.makeText(context, "bm == null", Toast.LENGTH_LONG).show();

        }

    }

    public static void setWallpaperBitmap(Context context, Bitmap mutableBitmap) throws IOException {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        // Width is doubled and the height follows the source ratio: a 1080-pixel-wide screen gives
        // 2160, and a 1000x1500 bitmap then scales to 2160x3240.
        int newWidth = widthPixels * 2;


        int newHeight = (int) (((float) newWidth / mutableBitmap.getWidth())
                * mutableBitmap.getHeight());

        Bitmap bm = Bitmap.createScaledBitmap(mutableBitmap, newWidth, newHeight,
                true);

        WallpaperManager wManager = WallpaperManager.getInstance(context);
        wManager.setWallpaperOffsetSteps(1, 1);
        // The suggested size matches the scaled bitmap, so the launcher can use the wider image
        // for page scrolling.
        wManager.suggestDesiredDimensions(newWidth, newHeight);

        try {
            wManager.setBitmap(bm
            );
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Must be set before a click whenever wallpaperPath is empty, because every button reads
     * item's url or savedPath in that case.
     */
    public void setItem(WallpaperItem item) {
        this.item = item;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    /**
     * Chooses between display-exact scaling and the double-width, ratio-keeping path in
     * setWallpaperBitmap.
     */
    public void setUseDirectSet(boolean useDirectSet) {
        this.useDirectSet = useDirectSet;
    }
}
