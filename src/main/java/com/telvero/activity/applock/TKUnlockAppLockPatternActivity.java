/*
 * Lock screen shown over a locked app: it reads the app's package name from the intent, shows that
 * app's icon and label, and accepts only a drawing whose encoding equals the saved pattern.
 * onCreate sets up fonts, a banner shown only on Wi-Fi, nine progress nodes and the pattern
 * listener. It also installs a one-shot pre-draw listener that turns the app icon into a blurred,
 * darkened background through renderIconBitmap, scaleAndBlur and applyBlurBackground, in that
 * order. A correct drawing marks the session unlocked, sends the unlock broadcasts, resets the
 * stored retry counter and finishes. A wrong one shakes and empties the nodes, counts the failure
 * and may sound an alert.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.selnedor.lib.util.FontUtils;
import com.telvero.MyApplication;
import com.telvero.activity.applock.blur.BlurUtils;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.service.AlertSoundPlayer;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PointEncoder;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

// Screen that asks for the app lock pattern before a locked app can be opened.
public class TKUnlockAppLockPatternActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Shake played on the node row after a wrong drawing; a repeat count of 5 makes it run six
     * times in all.
     */
    Animation failAnimation;
    static final String TAG = TKUnlockAppLockPatternActivity.class.getSimpleName();

    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.imvAppIcon)
    ImageView imvAppIcon;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    @BindView(R.id.passNode)
    LinearLayout passNode;

    @BindView(R.id.passNode0)
    ImageView passNode0;
    @BindView(R.id.passNode1)
    ImageView passNode1;
    @BindView(R.id.passNode2)
    ImageView passNode2;
    @BindView(R.id.passNode3)
    ImageView passNode3;
    @BindView(R.id.passNode4)
    ImageView passNode4;
    @BindView(R.id.passNode5)
    ImageView passNode5;
    @BindView(R.id.passNode6)
    ImageView passNode6;
    @BindView(R.id.passNode7)
    ImageView passNode7;
    @BindView(R.id.passNode8)
    ImageView passNode8;

    @BindView(R.id.layoutBackground)
    RelativeLayout layoutBackground;

    /**
     * The activity itself, used for settings, animation and ad calls.
     */
    Context context;
    private AlertSoundPlayer alertSoundPlayer;
    AdmobBanner adView;

    /**
     * Encoded saved pattern; its length decides how many pass nodes are shown, one per character.
     */
    private String savedPattern = "";

    /**
     * The nine node views in order, so index i marks the i-th drawn cell.
     */
    List<ImageView> passNodes = new LinkedList<>();
    protected Handler handler = new Handler();

    /**
     * Package of the locked app, from the lock_package_name extra; used for the icon, the label
     * and setLeaveTimeText.
     */
    String packageName;

    /**
     * Set true together with completed when the pattern matches.
     */
    boolean unlocked = false;

    boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_app);

        // bindings
        ButterKnife.bind(this);
        EventTracker.logEvent("KEY_APPLOCK_ACTIVITY");
        context = this;
        Logger.logDebug("Oncreate " + TAG);
        FontUtils.loadFonts(getApplicationContext(), "fonts/Roboto-Light.ttf", "fonts/Roboto-Regular.ttf");
        FontUtils.applyFontToView(tvAppName, Typeface.NORMAL);
        FontUtils.applyFontToView(titleMessage, Typeface.NORMAL);
        FontUtils.applyFontToView(errorMessage, Typeface.NORMAL);


        //init admob
        adView = new AdmobBanner(this.context);
        adView.adSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
        adView.setLayoutId(R.id.adsRelativeLayout);
        adView.init(this);

        // The banner and its layout are shown only when isWifiConnected reports a connection;
        // otherwise both are hidden.
        if (!AppUtils.isWifiConnected(this, true)) {
            adView.setBannerVisible(false);
            adView.getLayout().setVisibility(View.GONE);
        } else {
            adView.setBannerVisible(true);
            adView.getLayout().setVisibility(View.VISIBLE);
        }
        alertSoundPlayer = new AlertSoundPlayer(getApplicationContext());


        // Read once here, so this instance compares against the pattern stored when it was
        // created.
        savedPattern = AppSettings.getInstance(getApplicationContext()).getAppLockPattern();


        failAnimation = AnimationUtils.loadAnimation(context, R.anim.bruzz_unlock_failed);
        failAnimation.setRepeatCount(5);

        passNodes.add(passNode0);
        passNodes.add(passNode1);
        passNodes.add(passNode2);
        passNodes.add(passNode3);
        passNodes.add(passNode4);
        passNodes.add(passNode5);
        passNodes.add(passNode6);
        passNodes.add(passNode7);
        passNodes.add(passNode8);


        // Must follow the list fill, since refreshPassNodes indexes passNodes by character
        // position.
        refreshPassNodes();

        packageName = this.getIntent().getStringExtra("lock_package_name");
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            // A package name the package manager does not know makes this throw; the exception is
            // reported, and the icon, label and background are left as the layout defines them.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                imvAppIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
                // The label line is the gesture tip string, a newline, then the app's label.
                tvAppName.setText(getString(R.string.password_gestrue_tips) + '\n' + packageManager.getApplicationLabel(applicationInfo));
                final Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
                // The background needs the layout's measured size, so it is built in a pre-draw
                // listener rather than directly in onCreate.
                layoutBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Remove OnPredrawListener first to prevent this being called multiple times
                        layoutBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                        layoutBackground.buildDrawingCache();
                        // Pipeline: the 20x20 icon is stretched to the layout size, then cropped,
                        // scaled and darkened, then drawn at one-eighth size and blurred; a null
                        // at any stage passes through to the default wallpaper in
                        // applyBlurBackground.
                        Bitmap icon = renderIconBitmap(appIcon);
                        Bitmap blurImage = scaleAndBlur(icon);
                        applyBlurBackground(blurImage, layoutBackground);
                        // Returning true lets this frame draw.
                        return true;
                    }
                });


            }
        } catch (Exception ex) {
            Logger.reportException(ex);
        }

        try {
            patternView
                    .setOnPatternListener(
                            new LockPatternView.PatternListener() {
                                @Override
                                public void onPatternStart() {
                                    TKUnlockAppLockPatternActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            errorMessage.setText("");
                                        }
                                    });

                                }

                                @Override
                                public void onPatternCleared() {
                                }

                                @Override
                                public void onPatternCellAdded(List<Point> pattern) {

                                    // Fills node i for each of the first pattern.size() cells
                                    // drawn; nodes already filled stay filled.
                                    for (int i = 0; i < pattern.size(); i++) {
                                        passNodes.get(i).setBackgroundResource(R.drawable.node_lock_full);
                                    }


                                }

                                @Override
                                public void onPatternDetected(List<Point> pattern) {
                                    try {

                                        //********************************************* STEP UNLOCK *****************************************

                                        String autoSavePattern = PointEncoder.encode(pattern);
                                        // A null encoding is treated as wrong.
                                        if (autoSavePattern != null && autoSavePattern.equals(savedPattern)) {
                                            // Unlocked

                                            AppLockService.sessionUnlocked = true;

                                            //clear pattern
                                            patternView.clearPattern();
                                            patternView.invalidate();
                                            titleMessage.setText(getString(R.string.pattern_draw));
                                            // Broadcasts the unlock time as epoch milliseconds
                                            // under LOCK_SERVICE_LASTTIME, then later a separate
                                            // finish broadcast through the application context.
                                            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                                            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                                            sendBroadcast(intent);
                                            MyApplication.getInstance().setLeaveTimeText(packageName);

                                            unlocked = true;
                                            completed = true;
                                            getApplicationContext().sendBroadcast(new Intent("finish"));
                                            // The stored failure counter starts again at zero
                                            // after each success.
                                            AppSettings.getInstance(TKUnlockAppLockPatternActivity.this.context).setRetryAppLockCounter(0);
                                            EventTracker.logEvent("KEY_UNLOCK_APP_SUCCESSFULL");

                                            // finishAffinity exists from API 16, so API 15 and
                                            // below instead finish this activity and end the
                                            // process with System.exit.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                                finishAffinity();
                                            } else {
                                                Logger.logDebug("########################## UNLOCK APP SUCCESS #########################");
                                                finish();
                                                System.exit(0);
                                            }
                                        } else {
                                            //Incorrect pass animation

                                            passNode.startAnimation(failAnimation);
                                            // A wrong drawing empties all shown nodes while the
                                            // shake runs on the node row; the drawing itself stays
                                            // visible until resetPatternRunnable clears it one
                                            // second later.
                                            refreshPassNodes();
                                            patternView.postDelayed(resetPatternRunnable, 1000);

                                            // The counter is kept in AppSettings, so failures add
                                            // up across instances of this screen until a success
                                            // resets it; with the alert setting on, the sound
                                            // plays on the sixth failure and on each one after,
                                            // because the check is retryCounter > 5.
                                            int retryCounter = AppSettings.getInstance(TKUnlockAppLockPatternActivity.this.context).getRetryAppLockCounter() + 1;
                                            AppSettings.getInstance(TKUnlockAppLockPatternActivity.this.context).setRetryAppLockCounter(retryCounter);
                                            if (retryCounter > 5 && AppSettings.getInstance(TKUnlockAppLockPatternActivity.this.context).isAlertSoundAppLock())
                                                alertSoundPlayer.playAlertSound();
                                        }
                                    } catch (Exception ex) {
                                        // Exceptions from the check are reported and swallowed, so
                                        // the screen stays open.
                                        Logger.reportException(ex);
                                    }

                                }
                            });
            patternView.setPracticeMode(true);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    /*WHEN WRONG PASSWORD WAS INPUTED, THE RESET ANIMATION IS PLAYED BY ONE SECOND DELAY */
    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through patternView.postDelayed; it is one shared instance, so
            // each wrong attempt posts the same runnable again.
            patternView.clearPattern();
            patternView.invalidate();
        }
    };

    /* SHOW ONE EMPTY PASS NODE PER CHARACTER OF THE SAVED PATTERN */
    private void refreshPassNodes() {
        // Loops over the saved pattern's length, so an empty saved pattern changes no node; this
        // class only ever makes nodes visible, never hides them.
        for (int i = 0 ; i < savedPattern.length() ; i++) {
            passNodes.get(i).setVisibility(View.VISIBLE);
            passNodes.get(i).setBackgroundResource(R.drawable.node_lock_empty);
        }
    }

    /*RESET THE PASS NODES BEFORE THE ACTIVITY IS DESTROYED*/
    @Override
    protected void onDestroy() {
        refreshPassNodes();
        super.onDestroy();
    }


    /*RENDER ICON BITMAP USING THE BITMAP OF THE APP*/
    public Bitmap renderIconBitmap(Drawable appIcon) {
        try {
            // The icon is drawn into a 20x20 ARGB bitmap, and pixel (row i, column j) maps to
            // index i*20+j of the 400-entry array.
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            appIcon.setBounds(0, 0, 20, 20);
            appIcon.draw(canvas);


            // Transparent pixels take the color of the next opaque pixel
            int[] pixels = new int[400];

            // add transparent color to array to be replaced by normal color

            List<Integer> transParentPoints = new ArrayList<>();

            for (int i = 0; i < bitmap.getHeight(); i++) {
                for (int j = 0; j < bitmap.getWidth(); j++) {
                    int pixel = bitmap.getPixel(j, i);
                    int pixelAlpha = Color.alpha(pixel);
                    // Pixels with alpha below 200 are queued, and the next pixel at or above 200
                    // copies its color into every queued index and its own. Example: in row 0,
                    // alphas 0, 0, 255 at columns 0 to 2 give indexes 0, 1 and 2 the color of
                    // column 2. The queue is not cleared at a row's end, and a run with no opaque
                    // pixel after it stays 0.
                    if (pixelAlpha < 200) {
                        transParentPoints.add(i * 20 + j);

                    } else {

                        if (transParentPoints.size() > 0) {

                            for (Integer point : transParentPoints) {
                                pixels[point] = pixel;
                            }
                            transParentPoints.clear();
                            pixels[i * 20 + j] = pixel;
                        } else {
                            pixels[i * 20 + j] = pixel;
                        }
                    }
                }
            }

            // Only when the layout has been measured is the 20x20 color grid stretched to the
            // layout's full size; otherwise, or on any exception or out-of-memory error, the
            // method returns null.
            if (layoutBackground.getWidth() > 0 && layoutBackground.getHeight() > 0) {
                Bitmap newBitmap = Bitmap.createBitmap(layoutBackground.getWidth(), layoutBackground.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvasImplicitApp = new Canvas(newBitmap);

                RectF destRect = new RectF(0, 0, layoutBackground.getWidth(), layoutBackground.getHeight());
                Bitmap bitmapImplicitAppIcon = Bitmap.createBitmap(pixels, 20, 20, Bitmap.Config.ARGB_8888);
                canvasImplicitApp.drawBitmap(bitmapImplicitAppIcon, null, destRect, null);
                return newBitmap;
            }

        } catch (Exception e) {
            Logger.reportThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger.reportThrowable(e);
        }

        return null;
    }

    /*SET BACKGROUND FOR APP LOCK SCREEN*/
    private void applyBlurBackground(Bitmap blurImage, View v) {
        if (blurImage != null) {
            // Draws the image into a bitmap one eighth of the view's measured size in each
            // direction, offset by the view's left and top divided by 8; for a 1080x1920 view at
            // 0,0 that is 135x240, which keeps the blur input small.
            Bitmap bmpImplicitApp = Bitmap.createBitmap(v.getMeasuredWidth() / 8, v.getMeasuredHeight() / 8, Bitmap.Config.ARGB_8888);
            Canvas canvasImplicitApp = new Canvas(bmpImplicitApp);
            canvasImplicitApp.translate(-v.getLeft() / 8f, -v.getTop() / 8f);
            canvasImplicitApp.scale(1 / 8f, 1 / 8f);
            Paint paintImplicitApp = new Paint();
            // Bitmap filtering smooths the downscaled drawing.
            paintImplicitApp.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvasImplicitApp.drawBitmap(blurImage, 0, 0, paintImplicitApp);
            Bitmap blurredBgImplicitApp = BlurUtils.applyBlur(bmpImplicitApp, 70, true);

            AppUtils.setBackgroundBitmap(context, v, blurredBgImplicitApp);
        } else {
            // Without a usable image the wall1 drawable becomes the background.
            AppUtils.setBackgroundResource(context, v, R.drawable.wall1);
        }
    }

    /*CROP, SCALE AND DARKEN THE BITMAP*/
    private static Bitmap scaleAndBlur(Bitmap blurImage) {


        // Null or empty input returns null, as does any failure in cropping or darkening.
        if (blurImage != null && blurImage.getWidth()>0 && blurImage.getHeight()>0 ) {
            try {
                Matrix transformMatrix = new Matrix();
                transformMatrix.postScale(2.5f, 2.5f);

                // Takes the centre half: it starts at a quarter of the width and height, is half
                // the size minus one pixel, and is scaled by 2.5 with filtering. Example: a
                // 1080x1920 input crops 539x959 from 270,480, giving roughly 1347x2397.
                Bitmap croppedBitmap = Bitmap.createBitmap(blurImage, blurImage.getWidth() / 4,
                        blurImage.getHeight() / 4, blurImage.getWidth() / 2 - 1, blurImage.getHeight() / 2 - 1,
                        transformMatrix, true);
                // The crop is then darkened to 85 of 127, about two thirds, by adjustBrightness.
                return adjustBrightness(croppedBitmap, 85);

            } catch (Exception | OutOfMemoryError e) {
                Logger.reportThrowable(e);

            }
        }
        return null;
    }

    /*SET THE BRIGHTNESS OF THE BITMAP*/
    public static Bitmap adjustBrightness(Bitmap originalBmp, int brightness) {
        Bitmap bmp;
        try {
            int width = originalBmp.getWidth();
            int height = originalBmp.getHeight();

            bmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bmp);
            Paint paint = new Paint();

            paint.setAntiAlias(true);

            ColorMatrix cm = new ColorMatrix();
            ColorMatrix cmB = new ColorMatrix();

            // The factor is brightness over 127, so 127 leaves colors unchanged and 85 gives about
            // 0.67; for example a red channel of 200 becomes about 134, while alpha keeps a factor
            // of 1.
            float scale = 1F * brightness / 127;

            cm.reset();
            cm.setScale(scale, scale, scale, 1F);

            cmB.reset();
            // cmB starts as identity and concatenates cm, so it applies the same scale.
            cmB.postConcat(cm);

            paint.setColorFilter(new ColorMatrixColorFilter(cmB));

            c.drawBitmap(originalBmp, 0, 0, paint);

            return bmp;
        } catch (Exception | OutOfMemoryError ex) {
            Logger.reportThrowable(ex);
        }
        // Returns null on failure; scaleAndBlur passes that on, and applyBlurBackground then uses
        // the wall1 drawable.
        return null;
    }

    /*HANDLES WHEN BACK BUTTON IS CLICKED*/
    @Override
    public void onBackPressed() {
        // Back does not close this screen: it starts the home screen in a new task and does not
        // call super, so the activity is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
