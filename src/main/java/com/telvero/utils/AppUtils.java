package com.telvero.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mikhaellopez.circularimageview.FreeApp_Activity;
import com.selnedor.lib.util.DeviceUtils;

import java.io.File;
import java.util.Arrays;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class AppUtils {

    /** Whether a usable network is up; a mobile network counts when mobileOK is set. */
    public static boolean isWifiConnected(Context context, boolean mobileOK) {
        return com.selnedor.lib.util.AppUtils.isNetworkUsable(context, mobileOK);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so a MODE_DEFAULT answer reads as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettings(Context context) {
        // Started without FLAG_ACTIVITY_NEW_TASK, so context must be an activity context.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void showConfirmDialog(final Context context, String title, String message, String negative, String positive,
                                         final ContextCallback onNegative, final ContextCallback onPositive) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callbacks must be non-null; each receives the context the dialog
                        // was built with.
                        onNegative.onContextAvailable(context);
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.onContextAvailable(context);
                    }
                }).show();
    }

    public static void showPopupMenu(final Activity activity, View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().add(R.string.rate_app);
        // The string id doubles as the item id so the click handler can tell this item apart; the
        // rate item has id Menu.NONE.
        popup.getMenu().add(Menu.NONE, R.string.free_apps, Menu.NONE, R.string.free_apps);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other item, here the rate item, opens the market page for this package.
                if (item.getItemId() == R.string.free_apps)
                    activity.startActivity(new Intent(activity, FreeApp_Activity.class));
                else
                    openMoreApp(activity, activity.getPackageName());
                return true;
            }
        });
        popup.show();
    }

    public static void vibrate2(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 100, 100, 100}, -1);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, so recycling the result also affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without an intrinsic size report -1, for example plain colors; they get a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void setBackgroundBitmap(Context context, View view, Bitmap bitmap) {
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static void setBackgroundResource(Context context, View view, int resId) {
        view.setBackground(getDrawableCompat(context, resId));
    }

    public static int getColorCompat(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** Free bytes on the data partition, -1 if unknown. */
    public static long getAvailableStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Cast to long before multiplying: 2,000,000 blocks of 4096 bytes is 8,192,000,000,
            // past the int range.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            return -1;
        }
    }

    public static Point getScreenSize(Activity activity) {
        return DeviceUtils.getScreenSize(activity);
    }

    public static String getWallsDirectory() {
        return directory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers"));
    }

    public static String getCropDirectory() {
        // The crop directory sits inside the wallpapers directory, which is created first.
        return directory(new File(getWallsDirectory(), "crop"));
    }

    private static String directory(File dir) {
        // Creates missing parent directories too; an existing directory is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String createWallpaperFileName() {
        // Millisecond timestamp, so two names made in the same millisecond are equal.
        return "wallpaper_" + System.currentTimeMillis() + ".jpg";
    }

    public static void checkStoragePermissions(Activity activity) {
        // Only WRITE is checked, but READ and WRITE are both requested; request code 1 comes back
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // Substring match: any listed entry containing this package name counts.
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // An absent setting reads as 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean containsString(String[] array, String value) {
        // Uses equals, so a null value matches a null element.
        return Arrays.asList(array).contains(value);
    }

    public static String[] appendElement(String[] array, String value) {
        // Always a new array one element longer; the input array is not changed.
        String[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    public static int indexOfIgnoreCase(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // Elements must be non-null; a null value never matches, giving -1.
            if (array[i].equalsIgnoreCase(value))
                return i;
        }
        return -1;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Only whether the package resolves matters; flags 0 fetch no extra information.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openMoreApp(Activity activity, String packageName) {
        com.selnedor.lib.util.AppUtils.openMarket(activity, packageName);
    }
}
