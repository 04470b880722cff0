/*
 * Shows a full-screen lock screen as a window added through WindowManager from a started Service
 * rather than from an Activity. onCreate inflates the root layout and builds a ViewPager from an
 * optional pattern page plus a widget page. It then wires the pattern check, quick-setting tiles,
 * notification list, clock and wallpaper, attaches the window and listens to phone state.
 * Unlocking means calling stopSelf; onDestroy then removes the window, unregisters receivers and
 * sends any deferred pendingIntent chosen from a notification or the settings tile. messageHandler
 * is the shared channel through which tiles and launch shortcuts ask the UI to refresh brightness,
 * hide or show the overlay, or show a short message.
 */
package com.telvero.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.selnedor.lib.Logger;
import com.selnedor.lib.util.DeviceUtils;
import com.selnedor.lib.util.LaunchIntents;
import com.selnedor.lib.util.ViewUtils;
import com.telvero.activity.applock.service.AlertSoundPlayer;
import com.telvero.activity.monitor.ForegroundAppWatcher;
import com.telvero.internal.Point;
import com.telvero.internal.control.ActionButtonController;
import com.telvero.internal.control.AutoBrightnessController;
import com.telvero.internal.control.BatteryController;
import com.telvero.internal.control.BatteryLevelView;
import com.telvero.internal.control.BluetoothController;
import com.telvero.internal.control.BrightnessController;
import com.telvero.internal.control.ButtonHandler;
import com.telvero.internal.control.CalculatorController;
import com.telvero.internal.control.FlashlightWidget;
import com.telvero.internal.control.MobileDataWidget;
import com.telvero.internal.control.MusicPlayerWidget;
import com.telvero.internal.control.PressButtonController;
import com.telvero.internal.control.RotationWidget;
import com.telvero.internal.control.SoundTile;
import com.telvero.internal.control.VolumeController;
import com.telvero.internal.control.VolumeWidget;
import com.telvero.internal.control.WifiTile;
import com.telvero.internal.ui.BlurredDrawable;
import com.telvero.internal.ui.RecyclingImageView;
import com.telvero.internal.widget.BluetoothWidget;
import com.telvero.internal.widget.DataWidget;
import com.telvero.internal.widget.KImageButton;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PointEncoder;
import com.telvero.internal.widget.SignalWidget;
import com.telvero.notification.NotificationItem;
import com.telvero.notification.NotificationPanel;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.BitmapUtils;
import com.telvero.utils.EventTracker;
import com.telvero.view.ui.EnhancedListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the tile listener interfaces so each tile calls back into this service: onCalculate,
 * onAction, onPress, onStateChanged and onClicked all decide whether to unlock at once or route
 * the user through the pattern page first.
 */
public class LockScreenService extends Service implements CalculatorController.OnCalculatorListener,
        ActionButtonController.OnActionListener, PressButtonController.OnPressListener, MobileDataWidget.StateListener, ButtonHandler.ClickListener{
    /**
     * Log tag passed to Logger.logDebugWithTag from the launch callbacks and the wallpaper loader.
     */
    String tag = "LOCK SCREENVIEW::" + LockScreenService.class.getSimpleName();


    /**
     * Created in registerPhoneListener; onDestroy only stops telephony updates when this is
     * non-null, so a failed registration is skipped cleanly there.
     */
    PhoneStateMonitor phoneStateMonitor;
    /**
     * Built during field initialization, which runs on the main thread when the service is
     * constructed, so everything posted here (clock ticks, pattern clearing) runs on the UI
     * thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Self-rescheduling clock tick created in setupTimeViews; onDestroy removes it so it stops
     * touching views after the window is gone.
     */
    Runnable clockRunnable;
    boolean isIdle = true;
    private WindowManager windowManager;
    /**
     * Built in addWindowView and stays null until then; message 0 writes a new screenBrightness
     * into it and reapplies it to the attached window.
     */
    WindowManager.LayoutParams layoutParams;
    TextView fullDateText;
    TextView hourMinuteText;
    /**
     * Created lazily on the first updateClock call, so the 12/24-hour choice read from settings at
     * that moment holds for the rest of the service's life.
     */
    SimpleDateFormat timeFormat;
    DateFormat dateFormat;
    Date currentDate;
    Typeface typeface;

    /**
     * Blurred copy of the wallpaper, made visible while the pattern page is selected;
     * backgroundImage below is the plain copy shown on the widget page, and onPageSelected swaps
     * which one is visible.
     */
    private RecyclingImageView blurBackground = null;
    private RecyclingImageView backgroundImage = null;

    private RelativeLayout timeArea;
    LockPatternView patternView;
    TextView forgotPassText;
    TextView wrongPassText;
    TextView customText;

    private TextView questionText;
    private EditText answerEditText;
    private TextView answerInformText;

    private RelativeLayout forgetPassLayout;
    private RelativeLayout mainLockLayout;

    private ViewPager viewPager;
    private LockPagerAdapter pagerAdapter;


    /**
     * The pages list fixes the pager indices: with pattern lock, index 0 is patternPage and index
     * 1 is mainView; without it, mainView is the only page at index 0.
     */
    private View patternPage = null;
    private View mainView = null;
    private List<View> pages;

    /*UI Controller*/
    WifiTile wifiTile;
    BluetoothController bluetoothTile;
    SoundTile soundTile;
    RotationWidget rotateTile;
    MobileDataWidget dataTile;
    AutoBrightnessController autoBrightnessTile;
    BrightnessController brightnessTile;
    MusicPlayerWidget musicTile;
    CalculatorController calculatorTile;
    ActionButtonController cameraTile;
    ButtonHandler settingsTile;
    FlashlightWidget flashTile;
    PressButtonController clockTile;

    VolumeController volumeTile;
    VolumeWidget ringerTile;

    /*BATTERY*/
    BatteryController batteryTile;

    /**
     * Loaded from resources in setupRecoveryViews and indexed by the stored security question
     * number.
     */
    String[] questions;
    TelephonyManager telephonyManager;

    Context context;
    /**
     * Deferred launch sent in onDestroy, that is, after unlock. It is set by a notification click
     * or by the settings tile when pattern lock is on, and cleared whenever the widget page is
     * selected again.
     */
    PendingIntent pendingIntent;
    /**
     * Message codes: 0 refreshes auto-brightness and reapplies window brightness, 1 shows the
     * overlay, 2 hides it and watches the package in obj, 3 shows the text in obj as a fading
     * toast.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(autoBrightnessTile != null)
                        autoBrightnessTile.updateState();
                    if(layoutParams != null){
                        // System brightness runs 0 to 255 while the window field runs 0 to 1, so a
                        // setting of 128 becomes 128/255, about 0.502.
                        layoutParams.screenBrightness = BrightnessController.getBrightness(context)/255f;
                        // updateViewLayout only works once rootView is attached; layoutParams is
                        // non-null only after addWindowView built it, which is the same point the
                        // view is added.
                        windowManager.updateViewLayout(rootView, layoutParams);
                    }
                    break;
                case 1:
                    if (rootView != null)
                        rootView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    try{
                        String pkg = (String)msg.obj;
                        if(rootView != null) {
                            rootView.setVisibility(View.GONE);
                            // The watcher receives messageHandler, the same channel whose code 1
                            // makes the overlay visible again.
                            new ForegroundAppWatcher(context, pkg, messageHandler);
                        }
                    }
                    catch (Exception e){
                        Logger.reportException(e);
                    }
                    break;
                case 3:
                    String info = (String)msg.obj;
                    // Looks up the toast view on every message and hands it the text carried in
                    // obj.
                    ViewUtils.showFadingText(context, info, false, (TextView) rootView.findViewById(R.id.toast));
                    break;
            }
        }
    };

    private ViewGroup rootView;

    String[] fonts;
    String fontName;
    private AlertSoundPlayer alertSoundPlayer;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Serves the fixed views in pages; each page view is also its own key object, so
     * isViewFromObject only needs an identity check.
     */
    class LockPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Writes the current time and date into the two clock views; called once per second by
     * clockRunnable once setupTimeViews has started it.
     */
    private void updateClock() {
        try {
            currentDate = Calendar.getInstance().getTime();
            if (timeFormat == null) {
                if (AppSettings.getInstance(context).isClock24h()){
                    // The 24-hour pattern shows two in the afternoon as 14:05; the other pattern
                    // shows it as 2:05 PM, with the marker taken from the default locale.
                    timeFormat = new SimpleDateFormat("HH:mm");
                } else {
                    timeFormat = new SimpleDateFormat("h:mm a");
                }
            }

            if (dateFormat == null) {
                // Medium-length date in the device's default locale, created once and reused on
                // every tick.
                dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            }

            // Both views are null until setupTimeViews binds them, so an early call only refreshes
            // currentDate.
            if (hourMinuteText != null && fullDateText != null) {
                hourMinuteText.setText(timeFormat.format(currentDate));
                fullDateText.setText(dateFormat.format(currentDate));
            }
        }
        catch (Exception e){
            Logger.reportException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (viewPager != null){
            viewPager.setCurrentItem(1, false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fonts = getResources().getStringArray(R.array.fonts);
        context = this;
        alertSoundPlayer = new AlertSoundPlayer(getApplicationContext());
        fontName = AppSettings.getInstance(context).getTextFont();
        loadTypeface();

        // A pattern lock with no stored pattern could never be passed, so it is switched off here
        // before the pager decides whether to include the pattern page.
        if(AppSettings.getInstance(context).isLockScreenEnabled()){
            if(AppSettings.getInstance(context).isUsePatternLock()){
                if(AppSettings.getInstance(context).getLockKeyPattern().isEmpty())
                    AppSettings.getInstance(context).setUsePatternLock(false);
            }
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with no parent because the root is attached to a window by addWindowView, not
        // placed inside an existing view hierarchy.
        rootView = (ViewGroup) inflater.inflate(R.layout.activity_lock, null);

        // System UI visibility flags are applied only below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            setSystemUiFlags();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewSwitcher);

        forgetPassLayout = (RelativeLayout) rootView.findViewById(R.id.forgetPassLayout);
        mainLockLayout = (RelativeLayout) rootView.findViewById(R.id.mainLockLayout);

        questionText = (TextView) rootView.findViewById(R.id.questionText);
        answerEditText = (EditText) rootView.findViewById(R.id.answerResultEditText);
        answerInformText = (TextView) rootView.findViewById(R.id.answerInformText);

        mainView = inflater.inflate(R.layout.view_main, null);
        patternPage = inflater.inflate(R.layout.view_pattern, null);

        // Pattern page first, widget page second, which gives the indices that onPageSelected and
        // the launch callbacks rely on.
        pages = new ArrayList<>();
        if(AppSettings.getInstance(context).isUsePatternLock()){
            pages.add(patternPage);
        }
        pages.add(mainView);

        pagerAdapter = new LockPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        blurBackground = (RecyclingImageView) rootView.findViewById(R.id.blur_bg);
        backgroundImage = (RecyclingImageView)rootView.findViewById(R.id.layout_parent);

        // bindLockPageViews styles the lock-page text with the typeface already loaded above, so
        // it must run after loadTypeface.
        bindLockPageViews();
        setupRecoveryViews(rootView);


        patternView = (LockPatternView) patternPage.findViewById(R.id.pattern);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {

            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                // The drawn points are encoded to a string and compared with the stored pattern
                // string; a null encoding counts as a wrong attempt.
                String key = PointEncoder.encode(pattern);
                String pass = AppSettings.getInstance(getApplicationContext()).getLockKeyPattern();

                if (key != null && key.equals(pass)) {
                    // A correct pattern resets the persisted failure count and stops the service;
                    // onDestroy then removes the window and sends any pendingIntent.
                    AppSettings.getInstance(context).setWrongPassCount(0);
                    EventTracker.logEvent("KEY_UNLOCK_SCREEN_SUCCESSFULL");
                    stopSelf();
                } else {
                    // The failure count is kept in settings, so it survives the service being
                    // stopped and recreated until a correct pattern resets it.
                    int wrongPassCount = AppSettings.getInstance(context).getWrongPassCount();
                    wrongPassCount++;
                    AppSettings.getInstance(context).setWrongPassCount(wrongPassCount);

                    // With a security question saved, attempts 1 to 5 vibrate and show the
                    // wrong-pattern text, while attempt 6 and later play the alert sound and show
                    // the forgot link instead.
                    if (!AppSettings.getInstance(context).getSecurityQuestionKey().isEmpty()) {
                        if (wrongPassCount > 5) {
                            if(AppSettings.getInstance(context).isAlertSoundAppLock())
                                alertSoundPlayer.playAlertSound();
                            forgotPassText.setVisibility(View.VISIBLE);
                            wrongPassText.setVisibility(View.GONE);
                        } else {
                            if(AppSettings.getInstance(context).isUnlockVibrate())
                                AppUtils.vibrate2(context);
                            wrongPassText.setVisibility(View.VISIBLE);
                            forgotPassText.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a security question the sound and vibrate thresholds are the
                        // same, but the wrong-pattern text always shows and the forgot link never
                        // does.
                        if (wrongPassCount > 5) {
                            if(AppSettings.getInstance(context).isAlertSoundAppLock())
                                alertSoundPlayer.playAlertSound();
                        }
                        else {
                            if(AppSettings.getInstance(context).isUnlockVibrate())
                                AppUtils.vibrate2(context);
                        }
                        wrongPassText.setVisibility(View.VISIBLE);
                        forgotPassText.setVisibility(View.GONE);
                    }

                    // The custom text is hidden while an error is shown; onPageSelected makes it
                    // visible again when the widget page is selected.
                    customText.setVisibility(View.GONE);
                    // Leaves the wrong pattern on screen for one second, then clears it if it is
                    // still displayed.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.isDisplayingPattern()) {
                                patternView.clearPattern();
                                patternView.invalidate();
                            }
                        }
                    }, 1000);
                }
            }
        });

        loadWallpaper();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Kept between calls only to tell the scroll direction for the debug log.
            float lastPositionOffset = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    if (lastPositionOffset < positionOffset) {
                        Log.d("LockPager", "scrolling left ...");
                    } else {
                        Log.d("LockPager", "scrolling right ...");
                    }

                    lastPositionOffset = positionOffset;
                    Log.d("LockPager", "position " + position + ";  positionOffset " +
                            positionOffset + ";  positionOffsetPixels " + positionOffsetPixels + ";");
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With pattern lock, index 0 is the pattern page and shows the blurred background.
                // Index 1 is the widget page: it hides the keyboard (the answer field may hold
                // focus), restores the custom text, hides both error texts and drops any deferred
                // launch.
                if(AppSettings.getInstance(context).isUsePatternLock()){
                    if(position == 0){
                        // pattern page: 0
                        EventTracker.logEvent("KEY_LOCK_SCREEN_PAGER_PATTERN");
                        blurBackground.setVisibility(View.VISIBLE);
                        backgroundImage.setVisibility(View.GONE);
                    }
                    else if(position == 1){
                        EventTracker.logEvent("KEY_LOCK_SCREEN_PAGER_WIDGET");
                        hideKeyboard(viewPager);
                        //widget page : 1
                        backgroundImage.setVisibility(View.VISIBLE);
                        blurBackground.setVisibility(View.GONE);
                        customText.setVisibility(View.VISIBLE);

                        wrongPassText.setVisibility(View.GONE);
                        forgotPassText.setVisibility(View.GONE);
                        pendingIntent = null;
                    }
                    else{
                        backgroundImage.setVisibility(View.VISIBLE);
                        blurBackground.setVisibility(View.GONE);
                    }
                }
                else{
                    // Without pattern lock the widget page is the only page, so it always gets the
                    // plain background and any deferred launch is dropped.
                    EventTracker.logEvent("KEY_LOCK_SCREEN_PAGER_WIDGET");
                    hideKeyboard(viewPager);
                    //widget page: 0
                    backgroundImage.setVisibility(View.VISIBLE);
                    blurBackground.setVisibility(View.GONE);
                    pendingIntent = null;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Without pattern lock, a drag on the single widget page changes the scroll state
                // and unlocks at once; with pattern lock, only a correct pattern or the recovery
                // answer stops the service.
                if (!AppSettings.getInstance(context).isUsePatternLock()) {
                    EventTracker.logEvent("KEY_UNLOCK_SCREEN_SUCCESSFULL");
                    stopSelf();
                }
            }
        });

        // These bind views inside mainView and rootView, so they run after both are inflated;
        // setupTimeViews also starts the clock ticks.
        initShimmerText();
        initTiles();
        setupTimeViews(rootView);

        // The custom text and its color come from settings; when the feature is off, the view is
        // hidden.
        if (AppSettings.getInstance(context).isCustomTextEnabled()) {
            String custText = AppSettings.getInstance(context).getCustomText();
            customText.setTextColor(AppSettings.getInstance(context).getCustomTextColor());
            customText.setText(custText);
        } else {
            customText.setVisibility(View.GONE);
        }

        // Binds the signal, data and Bluetooth widgets; signalWidget must be set before
        // registerPhoneListener so the phone callbacks can update it.
        bindWidgets();

        patternView.setPracticeMode(true);
        setupNotifications();
        // The window is attached only now, after every view is configured, and phone listening
        // starts last.
        addWindowView();
        registerPhoneListener();
    }

    /**
     * Builds every tile against views in mainView. One try block wraps them all, so an exception
     * stops the remaining tiles and leaves their fields null; the exception is only reported.
     */
    private void initTiles(){
        try {
            slidingPanel = (SlidingUpPanelLayout)mainView.findViewById(R.id.sliding_layout);
            slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View view, float v) {
                    Logger.logDebug("onPanelSlide, offset " + v);
                }

                @Override
                public void onPanelExpanded(View view) {
                    Logger.logDebug("onPanelExpanded");
                }

                @Override
                public void onPanelCollapsed(View view) {
                    Logger.logDebug("onPanelCollapsed");
                }

                @Override
                public void onPanelAnchored(View view) {
                    Logger.logDebug("onPanelAnchored");
                }

                @Override
                public void onPanelHidden(View view) {
                    Logger.logDebug("onPanelHidden");
                }
            });
            // A touch while the panel is expanded collapses it and consumes the touch; in any
            // other state it returns false so the panel handles the touch as usual.
            slidingPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean collapsed = false;

                    if(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        collapsed = true;
                    }
                    return collapsed;
                }
            });
            wifiTile = new WifiTile(this, (KImageButton)mainView.findViewById(R.id.img_wifi));
            bluetoothTile = new BluetoothController(this, (KImageButton)mainView.findViewById(R.id.img_bluethooth));
            soundTile = new SoundTile(this, (KImageButton)mainView.findViewById(R.id.img_sound), this);
            rotateTile = new RotationWidget(this, (KImageButton)mainView.findViewById(R.id.img_rotate));
            dataTile = new MobileDataWidget(this, (KImageButton)mainView.findViewById(R.id.img_data));
            // Data tile state changes come back through onStateChanged.
            dataTile.setListener(this);
            autoBrightnessTile = new AutoBrightnessController(this, (CheckBox)mainView.findViewById(R.id.autoBrightCheckbox));
            // The brightness and flash tiles get messageHandler, which is how message 0 can
            // reapply window brightness.
            brightnessTile = new BrightnessController(this, (SeekBar) mainView.findViewById(R.id.seekbar_birghtness), messageHandler);
            LinearLayout playListLayout = (LinearLayout)mainView.findViewById(R.id.loutMusicPlayList);
            // The playlist starts hidden and is handed to the music tile, which owns its
            // visibility from then on.
            playListLayout.setVisibility(View.GONE);
            musicTile = new MusicPlayerWidget(this, (ViewGroup)mainView.findViewById(R.id.layout_music));
            musicTile.setPlaylistContainer(playListLayout);
            // Below Lollipop the music widget's big/small layout is hidden when the tile has a
            // root view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if(musicTile.getRootView() != null){
                    LinearLayout bigWidgetParent = (LinearLayout)musicTile.getRootView().findViewById(R.id.widget_music_big_small_layout);
                    bigWidgetParent.setVisibility(View.GONE);
                }
            }

            calculatorTile = new CalculatorController(this, (ImageButton) mainView.findViewById(R.id.img_calcultor));
            calculatorTile.setListener(this);
            flashTile = new FlashlightWidget(this, (ImageButton)mainView.findViewById(R.id.img_flash), messageHandler);
            cameraTile = new ActionButtonController(this, (ImageButton) mainView.findViewById(R.id.img_camera));
            cameraTile.setListener(this);
            settingsTile = new ButtonHandler(this, (ImageButton) mainView.findViewById(R.id.img_setting));
            settingsTile.setListener(this);
            clockTile = new PressButtonController(this, (ImageButton) mainView.findViewById(R.id.img_clock));
            clockTile.setListener(this);

            volumeTile = new VolumeController(this, (SeekBar) mainView.findViewById(R.id.volumn_seekbar));
            ringerTile = new VolumeWidget(this, (SeekBar) mainView.findViewById(R.id.ring_seekbar));
            batteryTile = new BatteryController(this, (TextView)mainView.findViewById(R.id.battery_status_text), (TextView)mainView.findViewById(R.id.battery_text));
            // The memory status text views are driven by a BatteryLevelView instance.
            memoryTile = new BatteryLevelView(this, (TextView)mainView.findViewById(R.id.ram_status_text), (TextView)mainView.findViewById(R.id.ram_text));
            updateStorageStatus();
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    BatteryLevelView memoryTile;
    /**
     * Shows used/total storage in whole GiB. Both available and total bytes are divided by 1024^3
     * and rounded half-even, and used is total minus available. Example: 61.5 GiB total rounds to
     * 62 and 20.4 GiB free rounds to 20, so the text is 42/62G.
     */
    public void updateStorageStatus() {
        try {
            long availableStorage = AppUtils.getAvailableStorage();
            // A negative value from getAvailableStorage hides the whole device status block
            // instead of showing numbers.
            if (availableStorage > -1) {
                BigDecimal avaialbeStorage = new BigDecimal(availableStorage / (float) (1024 * 1024 * 1024) ).setScale(0, RoundingMode.HALF_EVEN);

                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Block size and count are widened to long before they are multiplied, so large
                // volumes do not overflow int arithmetic.
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                float totalStorage = ((totalBlocks * blockSize)/ (float) (1024 * 1024 * 1024) );
                BigDecimal roundedTotal = new BigDecimal(totalStorage).setScale(0, RoundingMode.HALF_EVEN);
                double usedStorageNumber = roundedTotal.doubleValue() - avaialbeStorage.doubleValue();
                BigDecimal usedStorage = new BigDecimal(usedStorageNumber).setScale(0, RoundingMode.HALF_EVEN);
                ((TextView)mainView.findViewById(R.id.storageStatusText)).setText("" + usedStorage.intValue() + "/" + roundedTotal.intValue() + "G");
            } else {
                mainView.findViewById(R.id.deviceStatusID).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    SlidingUpPanelLayout slidingPanel;
    EnhancedListView notificationList;
    NotificationPanel notificationCenter;
    NotificationPanel.NotificationAdapter notificationAdapter;

    /**
     * Connects the notification list to the panel's adapter, with swipe-to-dismiss in both
     * directions and click-to-open.
     */
    private void setupNotifications(){
        try {
            notificationList = (EnhancedListView)mainView.findViewById(R.id.list_notification);
            notificationCenter = new NotificationPanel(this);

            notificationAdapter = notificationCenter.getAdapter();
            notificationList.setAdapter(notificationAdapter);

            notificationList.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
                    try {
                        // Dismissing removes the item at that position from the panel. Returning
                        // null means the dismiss offers no undo.
                        notificationCenter.removeItem(position);
                    }catch (Exception e){
                        Logger.reportException(e);
                    }
                    return null;
                }
            });

            notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // With pattern lock, index 0 is the pattern page, so the notification's
                        // content intent waits there; it is sent by onDestroy once the pattern
                        // unlocks.
                        NotificationItem item = (NotificationItem) notificationAdapter.getItem(position);
                        pendingIntent = item.contentIntent;
                        viewPager.setCurrentItem(0, true);
                    }catch (Exception e){
                        Logger.reportException(e);
                    }
                }
            });
            notificationList.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
            notificationList.enableSwipeToDismiss();
        }catch (Exception e){
            Logger.reportException(e);
        }
    }

    /**
     * A null setting uses the default wallpaper. A value starting with wall is a drawable resource
     * name, and anything else is a file path; a missing file leaves both backgrounds unchanged.
     * OutOfMemoryError is caught as well, since full-size bitmaps are decoded here.
     */
    private void loadWallpaper(){
        try {

            if (AppSettings.getInstance(context).getCurrentWallpaper() == null) {
                setDefaultWallpaper();
            } else {
                String wallPaper = AppSettings.getInstance(context).getCurrentWallpaper();
                if(wallPaper.startsWith("wall")){

                    Resources ressources = getResources();
                    Logger.logDebugWithTag(tag, "FILE PATH " + wallPaper);
                    // getIdentifier returns 0 for an unknown name, and getDrawable then throws
                    // Resources.NotFoundException, which the inner catch reports.
                    int imgid = ressources.getIdentifier(wallPaper, "drawable", getPackageName());

                    try {
                        Drawable drawable = ResourcesCompat.getDrawable(getResources(), imgid, null);
                        backgroundImage.setImageDrawable(drawable);
                        // The blur needs a BitmapDrawable, so a drawable of another type throws
                        // ClassCastException and is reported; in that case the plain background
                        // may be set while the blurred one is not.
                        blurBackground.setImageDrawable(new BlurredDrawable(getResources(), BitmapUtils.blurDrawable(this, (BitmapDrawable) drawable, 21f)));
                    } catch (Exception | OutOfMemoryError e) {
                        Logger.reportException(e);
                    }
                }
                else {
                    File f = new File(wallPaper);
                    if (f.exists()) {
                        try {
                            // Decoded at a reduced bound to limit memory; the same bitmap feeds
                            // both the plain and the blurred background.
                            android.graphics.Point bound = DeviceUtils.getHalfSizeSquare(this);
                            Bitmap bitmap = BitmapUtils.decodeSampledFile(wallPaper, bound.x, bound.y);
                            backgroundImage.setImageDrawable(new BlurredDrawable(getResources(), bitmap));
                            blurBackground.setImageDrawable(new BlurredDrawable(getResources(), BitmapUtils.blurBitmap(this, bitmap, 21f)));
                        } catch (Exception | OutOfMemoryError e) {
                            Logger.reportException(e);
                        }
                    }
                }
            }
        }catch (Exception | OutOfMemoryError e){
            Logger.reportException(e);
        }
    }

    /**
     * Same as the resource branch of loadWallpaper, but always uses the drawable named wall1.
     */
    private void setDefaultWallpaper() {
        try {
            Resources ressources = getResources();
            int imgid = ressources.getIdentifier("wall1", "drawable", getPackageName());

            try {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), imgid, null);
                backgroundImage.setImageDrawable(drawable);
                blurBackground.setImageDrawable(new BlurredDrawable(getResources(), BitmapUtils.blurDrawable(this, (BitmapDrawable) drawable, 21f)));
            } catch (Exception | OutOfMemoryError e) {
                Logger.reportException(e);
            }
        }catch (Exception | OutOfMemoryError e){
            Logger.reportException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // All five unregister calls share one try, so the first failure, for example a
            // receiver that was never registered, skips the rest silently.
            unregisterReceiver(volumeTile.receiver);
            unregisterReceiver(ringerTile.ringerReceiver);
            unregisterReceiver(musicTile.receiver);
            unregisterReceiver(dataWidget.receiver);
            unregisterReceiver(bluetoothWidget.receiver);
        }catch (Exception e){

        }

        if (rootView != null) {
            try {
                // Removal can throw if the view was never added, for example when addWindowView
                // failed; that is ignored.
                windowManager.removeView(rootView);
            } catch (Exception e) {

            }
        }

        if (clockRunnable != null) {
            uiHandler.removeCallbacks(clockRunnable);
        }
        if (phoneStateMonitor != null) {
            telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
        }
        if(notificationCenter != null)
            notificationCenter.release(this);
        // Sent only after the window is removed; a cancelled intent throws
        // PendingIntent.CanceledException, which is reported.
        if(pendingIntent != null){
            try {
                pendingIntent.send();
            }catch (PendingIntent.CanceledException e){
                Logger.reportException(e);
            } catch (Exception e){
                Logger.reportException(e);
            }
        }
        if(bluetoothTile != null)
            bluetoothTile.release();
        // Only a request for collection, made after the bitmaps and views are released.
        System.gc();
    }

    /**
     * An empty setting falls back to the built-in slide-to-unlock string, and an empty font name
     * to the default typeface. A font asset that fails to load throws into the catch, which also
     * skips starting the shimmer.
     */
    private void initShimmerText() {
        try {
            ShimmerTextView sstv = (ShimmerTextView) mainView.findViewById(R.id.highlight);
            if (AppSettings.getInstance(context).getSlideToUnlockText().isEmpty()) {
                sstv.setText(getString(R.string.slide_to_unlock));
            } else {
                sstv.setText(AppSettings.getInstance(context).getSlideToUnlockText());
            }
            sstv.setTypeface(fontName.isEmpty() ? Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) : Typeface.createFromAsset(getAssets(), "fonts/" + fontName));

            Shimmer shimmer = new Shimmer();
            // One shimmer sweep lasts 1500 ms and starts after a 300 ms delay.
            shimmer.setDuration(1500);
            shimmer.setStartDelay(300);
            shimmer.start(sstv);
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    @Override
    public void onStateChanged() {
        if (!AppSettings.getInstance(context).isUsePatternLock()) {
            stopSelf();
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else {
            toggleMobileData(1-dataTile.isMobileDataEnabled());
        }
    }

    /**
     * forgotPassText lives on patternPage, while the cancel and OK buttons are looked up in
     * parent. Nothing is wired when parent is null.
     */
    public void setupRecoveryViews(View parent) {
        if (parent != null){

            forgotPassText = (TextView) patternPage.findViewById(R.id.forgotPassText);
            forgotPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the lock layout for the recovery layout that asks the security
                    // question.
                    forgetPassLayout.setVisibility(View.VISIBLE);
                    mainLockLayout.setVisibility(View.GONE);
                }
            });

            questions = context.getResources().getStringArray(R.array.confirm_questions);
            // The stored question number must be a valid index into the confirm_questions array.
            questionText.setText(questions[AppSettings.getInstance(context).getSecurityQuestionNum()]);
            parent.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                    mainLockLayout.setVisibility(View.VISIBLE);
                    forgetPassLayout.setVisibility(View.GONE);
                }
            });
            parent.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed answer must match the stored key exactly, case included. On a
                    // match the service stops and the new-pattern screen opens in a new task;
                    // otherwise the inform text appears.
                    if (answerEditText == null ||
                            !answerEditText.getText().toString().equals(
                                    AppSettings.getInstance(context).getSecurityQuestionKey())) {
                        answerInformText.setVisibility(View.VISIBLE);
                    } else {
                        stopSelf();
                        Intent intent = new Intent(context, TKSetNewPatternActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Clearing focus first, then hiding the soft keyboard through the view's window token; a null
     * view is ignored.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onPress() {
        try{
            Logger.logDebugWithTag(tag, "onClickClock");
            Intent intent = LaunchIntents.getClockIntent(context);
            if(intent != null){
                context.startActivity(intent);

                Message msg = new Message();
                msg.what = 2;
                // getPackage is null when the intent names no explicit package; the watcher
                // receives that null as is.
                msg.obj = intent.getPackage();
                messageHandler.sendMessage(msg);

                if(AppSettings.getInstance(context).isUsePatternLock()){
                    if(viewPager != null)
                        viewPager.setCurrentItem(0, true);
                }
                else stopSelf();
            }
        } catch (Exception e){
            Logger.reportException(e);
        }
    }

    @Override
    public void onAction() {
        try{
            Logger.logDebugWithTag(tag, "onClickCamera");
            EventTracker.logEvent("WIDGET_CAMERA");
            Intent intent = LaunchIntents.getCameraIntent(context);
            if(intent != null){
                context.startActivity(intent);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = intent.getPackage();
                Logger.logDebug("msg.obj " + msg.obj);
                messageHandler.sendMessage(msg);

                if(AppSettings.getInstance(context).isUsePatternLock()){
                    if(viewPager != null)
                        viewPager.setCurrentItem(0, true);
                }
                else stopSelf();
            }
        } catch (Exception e){
            Logger.reportException(e);
        }
    }

    @Override
    public void onClicked() {
        try{
            EventTracker.logEvent("WIDGET_SETTINGS");
            Intent intent = LaunchIntents.getSettingsIntent();
            if(intent != null){
                // with a pattern the settings wait for it: they open once it is drawn
                if(AppSettings.getInstance(context).isUsePatternLock()){
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    if(viewPager != null)
                        viewPager.setCurrentItem(0, true);
                    return;
                }
                context.startActivity(intent);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = intent.getPackage();
                Logger.logDebug("msg.obj " + msg.obj);
                messageHandler.sendMessage(msg);
                stopSelf();
            }
        } catch (Exception e){
            Logger.reportException(e);
        }
    }

    @Override
    public void onCalculate() {
        try {
            EventTracker.logEvent("WIDGET_CALCULATOR");
            Intent intent = LaunchIntents.getCalculatorIntent(context);
            if (intent != null) {
                context.startActivity(intent);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = intent.getPackage();
                messageHandler.sendMessage(msg);
                if (AppSettings.getInstance(context).isUsePatternLock()) {
                    if(viewPager != null)
                        viewPager.setCurrentItem(0, true);
                }
                else stopSelf();
            }
            else{
                Message msg = new Message();
                msg.what = 3;
                msg.obj = context.getString(R.string.no_calculator);
                messageHandler.sendMessage(msg);
            }
        }
        catch (Exception e){
            Logger.reportException(e);
        }
    }

    /**
     * KitKat and later get immersive-sticky full screen; Jelly Bean gets full screen with hidden
     * navigation; older versions only hide navigation. onCreate calls this only below Android N.
     */
    private void setSystemUiFlags() {
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                rootView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            else{
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reaches the private mService field of ConnectivityManager and calls its
     * setMobileDataEnabled(boolean) by reflection; state 1 enables data and any other value
     * disables it. A failure at any step is only reported.
     */
    public void toggleMobileData(int state) {
        ConnectivityManager dataManager;
        dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method dataMtd = null;
        try {
            Class cmClass = Class.forName(dataManager.getClass().getName());
            Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(dataManager);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            dataMtd = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            dataMtd.setAccessible(true);
            dataMtd.invoke(iConnectivityManager, state==1);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
        // refresh the data icon shortly after the change
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dataTile.updateIcon();

            }
        }, 300);
    }

    /**
     * The default type is TYPE_SYSTEM_ALERT; hiding the status bar switches it to
     * TYPE_SYSTEM_ERROR and adds FLAG_LAYOUT_IN_SCREEN. API 26 and later accept only
     * TYPE_APPLICATION_OVERLAY for app overlays, so windowType is ignored there.
     */
    private void addWindowView() {
        try {
            int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            int flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            if (AppSettings.getInstance(context).isHideStatusBar()) {
                windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            PixelFormat.RGBA_8888);
                } else {
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
                            flags | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            PixelFormat.RGBA_8888);
                }
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
                        flags | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.RGBA_8888);
            }
            // Locks the overlay to portrait, centered, with no offset.
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.x = 0;
            layoutParams.y = 0;

            try {
                // If the window cannot be added, the failure is reported and the service keeps
                // running without a visible lock screen.
                windowManager.addView(rootView, layoutParams);
            } catch (Exception e) {
                Logger.reportException(e);
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * Hides the overlay while a call rings so the incoming-call screen is reachable, and shows it
     * again when the line goes idle; off-hook only clears isIdle.
     */
    class PhoneStateMonitor extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String ingoingNumber) {
            super.onCallStateChanged(state, ingoingNumber);

            try {
                Logger.logDebug("onCallStateChanged " + state);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        try {
                            if (rootView != null)
                                rootView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        isIdle = false;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (rootView != null)
                            rootView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            int signalStrengthValue;
            try {
                if (signalWidget != null) {
                    // CDMA reports signal in dBm, while GSM reports it in ASU (0 to 31, 99 when
                    // unknown); other phone types leave the widget unchanged.
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        signalStrengthValue = signalStrength.getCdmaDbm();
                        signalWidget.setSignalLevel(signalStrengthValue, TelephonyManager.PHONE_TYPE_CDMA);
                    } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        signalStrengthValue = signalStrength.getGsmSignalStrength();
                        signalWidget.setSignalLevel(signalStrengthValue, TelephonyManager.PHONE_TYPE_GSM);
                    }
                }
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // The operator name is pushed only when the SIM is ready, which avoids showing a blank
            // or stale name.
            if (signalWidget != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                signalWidget.updateOperator(telephonyManager.getNetworkOperatorName());
            }
        }
    }

    /**
     * One listener covers signal strength, call state and service state; onDestroy removes it with
     * LISTEN_NONE.
     */
    private void registerPhoneListener() {
        try {
            phoneStateMonitor = new PhoneStateMonitor();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    /**
     * Loads the typeface only once: an asset under fonts/ when a font name is set, otherwise the
     * default; a failed asset load also falls back to the default.
     */
    private void loadTypeface() {
        if(typeface == null) {

            try {
               if(fontName != null && !fontName.isEmpty()){
                   typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
               }
               else {
                   typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
               }

            } catch (Exception ex) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                Logger.reportException(ex);
            }
        }
    }

    SignalWidget signalWidget;
    DataWidget dataWidget;
    BluetoothWidget bluetoothWidget;

    /**
     * Looked up from rootView; onDestroy later unregisters the data and Bluetooth widgets'
     * receivers through these fields.
     */
    private void bindWidgets() {
        signalWidget = (SignalWidget) rootView.findViewById(R.id.signal_widget);
        dataWidget = (DataWidget) rootView.findViewById(R.id.dataWidget);
        bluetoothWidget = (BluetoothWidget) rootView.findViewById(R.id.bluetoothWidget);
    }

    /**
     * Styles and colors the clock views and starts the tick loop when date and time are enabled;
     * otherwise it hides them.
     */
    private void setupTimeViews(ViewGroup layout) {
        if (layout != null) {
            timeArea = (RelativeLayout) layout.findViewById(R.id.timeArea);
            hourMinuteText = (TextView) layout.findViewById(R.id.hourMinute);
            fullDateText = (TextView) layout.findViewById(R.id.fullDate);
            try {
                loadTypeface();
                fullDateText.setTypeface(typeface);
                hourMinuteText.setTypeface(typeface);

            } catch (Exception ex) {
                Logger.reportException(ex);
            }

            if (AppSettings.getInstance(context).isShowDateTime()) {
                hourMinuteText.setTextColor(AppSettings.getInstance(context).getClockColor());
                fullDateText.setTextColor(AppSettings.getInstance(context).getDateColor());

                // Removes any earlier runnable first, so calling this again cannot leave two tick
                // loops running.
                if(clockRunnable != null)
                    uiHandler.removeCallbacks(clockRunnable);
                clockRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateClock();
                        long now = SystemClock.uptimeMillis();
                        // Schedules the next tick on the next whole second of uptime, for example
                        // now = 12345 gives 12345 + 655 = 13000; an exact second such as 13000
                        // gives 14000.
                        long next = now + (1000 - now % 1000);
                        uiHandler.postAtTime(clockRunnable, next);
                    }
                };
                // The first tick comes 500 ms later; after that, each tick schedules the next one.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clockRunnable.run();
                    }
                }, 500);
            } else {
                // INVISIBLE keeps the views' space in the layout, so the rest of the lock screen
                // does not shift.
                hourMinuteText.setVisibility(View.INVISIBLE);
                fullDateText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds the custom and wrong-pattern texts from patternPage and applies the typeface loaded in
     * onCreate.
     */
    private void bindLockPageViews() {
        customText = (TextView) patternPage.findViewById(R.id.custom_text);
        wrongPassText = (TextView) patternPage.findViewById(R.id.wrong_pass_text);
        try {
            customText.setTypeface(typeface);
            wrongPassText.setTypeface(typeface);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }
}
