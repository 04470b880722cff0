package com.telvero.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvero.MyApplication;
import com.telvero.fragment.SettingsFragmentTest;
import com.telvero.internal.ui.BlurredDrawable;
import com.telvero.notification.NLService;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    /**
     * Robolectric gives each test a fresh application, so these fields start clean per test.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance(app);
    private ServiceController<LockScreenService> controller;

    // the screen goes off; the service that the starter asks for runs, and its overlay is returned
    private ViewGroup lock() {
        // Sticky, so a receiver registered later still gets it. Level 15 of 100 is the "15%"
        // checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the screen-off receiver run and ask for the service.
        shadowOf(getMainLooper()).idle();
        controller = Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view added to the window manager is the overlay.
        ViewGroup root = (ViewGroup) views.get(views.size() - 1); // the overlay, above any activity
        // Window views are not laid out here, so the overlay is measured and placed by hand at 480
        // by 800. Cell sizes in draw depend on it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(getMainLooper()).idle();
        return root;
    }

    // draws the cells (0..8, row by row) on the pattern page
    private void draw(ViewGroup root, int... cells) {
        View view = root.findViewById(R.id.pattern);
        // The cell size comes from the smaller side, so the grid fits either orientation.
        int size = Math.min(view.getWidth(), view.getHeight()) / 3;
        // Runs one more time than there are cells: a DOWN on the first, MOVEs through the rest,
        // and an UP on the last. For 0, 4, 8 that is DOWN 0, MOVE 4, MOVE 8, UP 8. At least one
        // cell is needed, or the index is -1.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            // Touches the centre of column cell % 3 and row cell / 3. With size 100, cell 5 is
            // (250, 150).
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, size * (cell % 3) + size / 2, size * (cell / 3) + size / 2, 0));
        }
    }

    // PointEncoder's key: a byte of column * 3 + row per cell
    private static String key(int... cells) {
        StringBuilder key = new StringBuilder();
        for (int cell : cells)
            key.append((char) (cell % 3 * 3 + cell / 3));
        return key.toString();
    }

    private void usePattern(int... cells) {
        settings.setLockKeyPattern(key(cells));
        settings.setUsePatternLock(true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void screenOffShowsOverlayWithClockAndWallpaper() throws Exception {
        File wallpaper = new File(app.getFilesDir(), "wallpaper.png");
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(wallpaper));
        settings.setCurrentWallpaper(wallpaper.getPath());
        settings.setClock24h(true);

        ViewGroup root = lock();
        // Gives the clock and tiles time to fill in.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(text(root, R.id.hourMinute).matches("\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.slide_to_unlock), text(root, R.id.highlight));
        assertTrue(((ImageView) root.findViewById(R.id.layout_parent)).getDrawable() instanceof BlurredDrawable);
        assertTrue(((ImageView) root.findViewById(R.id.blur_bg)).getDrawable() instanceof BlurredDrawable);
        assertEquals("15%", text(root, R.id.battery_status_text));
        Runtime heap = Runtime.getRuntime();
        // Updated here so the expected figure and the shown one are taken at nearly the same
        // moment. The delta of 1 allows for the heap moving in between; 300 MB used of 1000 MB
        // reads 30.
        controller.get().memoryTile.updateDisplay(); // the used share of the heap, at most 90
        assertEquals(Math.min(90, (heap.totalMemory() - heap.freeMemory()) * 100 / heap.maxMemory()), Long.parseLong(text(root, R.id.ram_status_text).replace("%", "")), 1);
        assertTrue(text(root, R.id.storageStatusText).matches("\\d+/\\d+G"));

        // A ringing call hides the overlay, and an idle line shows it again.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.GONE, root.getVisibility());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void screenOffStartsNothingWhenDisabled() {
        // Toggles the lock off from its default, so screen-off must start no service.
        SettingsFragmentTest.showTab().getView().findViewById(R.id.btn_enable_lock).performClick(); // the enable-lock row
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutPatternASwipeUnlocks() {
        ViewGroup root = lock();
        // With no pattern there is only the slide page.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewSwitcher)).getAdapter().getCount());
        ((ViewPager) root.findViewById(R.id.viewSwitcher)).beginFakeDrag();
        // Beginning a drag is enough for the service to stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void rightPatternUnlocksWrongOneCounts() {
        usePattern(0, 1, 2, 5);
        ViewGroup root = lock();

        // A wrong pattern counts a try, shows the warning and keeps the overlay.
        draw(root, 0, 4, 8);
        assertEquals(1, settings.getWrongPassCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wrong_pass_text).getVisibility());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // Lets the warning clear before the next try.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(root, 0, 1, 2, 5);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The right pattern resets the wrong-try count.
        assertEquals(0, settings.getWrongPassCount());
    }

    @Test
    public void pastFiveWrongTriesOffersTheQuestionWhoseAnswerSetsANewPattern() {
        usePattern(0, 1, 2);
        settings.setSecurityQuestionNum(1);
        settings.setSecurityQuestionKey("Paris");
        ViewGroup root = lock();
        // The link is hidden before each of the six tries, that is, after up to five wrong ones.
        for (int i = 0; i < 6; i++) {
            assertEquals(View.GONE, root.findViewById(R.id.forgotPassText).getVisibility());
            draw(root, 3, 4, 5);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The one-second idle after the last try has cleared the warning.
        assertEquals(View.GONE, root.findViewById(R.id.wrong_pass_text).getVisibility());
        root.findViewById(R.id.forgotPassText).performClick();
        assertEquals(0, ((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // the answer takes keys
        // The question shown is the one at the stored index, here 1.
        assertEquals(app.getResources().getStringArray(R.array.confirm_questions)[1], text(root, R.id.questionText));

        ((TextView) root.findViewById(R.id.answerResultEditText)).setText("Rome");
        // A wrong answer shows the notice and keeps the lock. Only the right one stops the service
        // and starts TKSetNewPatternActivity.
        root.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.answerInformText).getVisibility());
        ((TextView) root.findViewById(R.id.answerResultEditText)).setText("Paris");
        root.findViewById(R.id.ok_btn).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TKSetNewPatternActivity.class.getName(), next.getComponent().getClassName());
        TKSetNewPatternActivity activity = Robolectric.buildActivity(TKSetNewPatternActivity.class, next).setup().get();
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.parentLayout);
        // Draw, confirm, then a different drawing gives a mismatch that disables OK. The flow
        // restarts from the first drawing, and two equal drawings finish it.
        draw(screen, 6, 7, 8);
        activity.okBtn.performClick();
        draw(screen, 6, 4, 2);
        assertEquals(app.getString(R.string.pattern_not_match), text(screen, R.id.error_message));
        assertFalse(activity.okBtn.isEnabled());
        draw(screen, 6, 7, 8);
        activity.okBtn.performClick();
        draw(screen, 6, 7, 8);
        activity.okBtn.performClick();
        assertTrue(activity.isFinishing());
        // The new pattern is stored with the same encoding as key.
        assertEquals(key(6, 7, 8), settings.getLockKeyPattern());
    }

    @Test
    public void postedNotificationIsListedAndSwipingItAwayCancelsIt() {
        // Marks NLService as an enabled notification listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/" + NLService.class.getName());
        Intent bind = new Intent(app, NLService.class).setAction("com.telvero.notification.NLService.ACTION_CUSTOM");
        ServiceController<NLService> listener = Robolectric.buildService(NLService.class, bind).create();
        // Binding to NLService hands back this listener's binder, so the overlay talks to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NLService.class), listener.get().onBind(bind));
        // Only packages set true here are listed, so com.example.news is left out and the list
        // holds 1.
        AppSettings.getPrefs().putBoolean("com.example.mail", true);
        ViewGroup root = lock();

        for (String pkg : new String[]{"com.example.mail", "com.example.news"}) {
            Notification notification = new Notification.Builder(app).setContentTitle("New mail").setContentText("Hello").setSmallIcon(android.R.drawable.star_on).build();
            StatusBarNotification posted = new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
            shadowOf(listener.get()).addActiveNotification(posted);
            listener.get().onNotificationPosted(posted);
        }
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) root.findViewById(R.id.list_notification);
        assertEquals(1, list.getAdapter().getCount());
        // Laid out by hand so the list creates the row read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        View row = list.getChildAt(0);
        assertEquals("New mail", text(row, R.id.noti_title));

        long now = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // held long enough to show as pressed
        // A 290 px sideways move swipes the row away.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, y, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(list.isPressed());
        // Only the swiped notification is cancelled; com.example.news stays active.
        assertEquals(1, listener.get().getActiveNotifications().length);
        assertEquals("com.example.news", listener.get().getActiveNotifications()[0].getPackageName());
    }

    @Test
    public void tappedNotificationIsSentOnceUnlocked() {
        usePattern(0, 4, 8);
        AppSettings.getPrefs().putBoolean("com.example.mail", true);
        ViewGroup root = lock();
        Intent open = new Intent("com.example.mail.OPEN");
        Notification notification = new Notification.Builder(app).setContentTitle("New mail").setSmallIcon(android.R.drawable.star_on)
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.example.mail", "com.example.mail", 7, null, 0, 0, 0, notification, Process.myUserHandle(), 0));
        shadowOf(getMainLooper()).idle();

        ListView list = (ListView) root.findViewById(R.id.list_notification);
        // With a pattern set, a tap keeps the pattern page and starts nothing yet.
        list.performItemClick(null, 0, 0);
        assertEquals(0, ((ViewPager) root.findViewById(R.id.viewSwitcher)).getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(root, 0, 4, 8);
        // The tapped intent is sent only once the unlocked service is destroyed.
        controller.destroy();
        assertEquals(open.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsTileWaitsForThePattern() {
        usePattern(0, 4, 8);
        ViewGroup root = lock();
        // Settings, like a notification, waits for the pattern and is opened only after the
        // service is destroyed.
        root.findViewById(R.id.img_setting).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(0, ((ViewPager) root.findViewById(R.id.viewSwitcher)).getCurrentItem());
        draw(root, 0, 4, 8);
        controller.destroy();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tilesToggleTheirSettingsAndMissingCalculatorSaysSo() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Known starting states, so each tap's effect can be checked. Sound cycles normal,
        // vibrate, silent, normal.
        wifi.setWifiEnabled(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ViewGroup root = lock();

        root.findViewById(R.id.img_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        root.findViewById(R.id.img_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        root.findViewById(R.id.img_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        root.findViewById(R.id.img_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // No app handles a calculator here, so the overlay shows its own no-calculator message.
        root.findViewById(R.id.img_calcultor).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_calculator), text(root, R.id.toast));
    }

    @Test
    public void cameraTileHidesTheOverlayWhileTheCameraIsInFront() {
        // A camera activity with an image-capture filter gives the camera tile something to open.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // While the camera's process is in the foreground the overlay stays hidden. Within a
        // second of another process taking the foreground it shows again.
        shadowOf(activityManager).setProcesses(Arrays.asList(process("com.example.mail", false), process("com.example.camera", true)));
        usePattern(0, 1, 2);
        ViewGroup root = lock();

        root.findViewById(R.id.img_camera).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, root.getVisibility());
        shadowOf(activityManager).setProcesses(Arrays.asList(process("com.example.mail", true), process("com.example.camera", false)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName, boolean foreground) {
        // Only importance matters here: FOREGROUND counts as in front and CACHED does not.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[]{packageName});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return process;
    }

    @Test
    public void patternSetFromTheSettingsTabUnlocks() {
        View tab = SettingsFragmentTest.showTab().getView();
        tab.findViewById(R.id.btn_set_pattern).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        TKSetPatternActivity activity = Robolectric.buildActivity(TKSetPatternActivity.class, open).setup().get();
        ViewGroup screen = activity.parentLayout;

        draw(screen, 0, 1, 2, 5);
        activity.okBtn.performClick();
        draw(screen, 0, 4, 8); // not the same: back to the first drawing
        assertEquals(activity.getString(R.string.pattern_not_match), text(screen, R.id.error_message));
        assertFalse(activity.okBtn.isEnabled());
        draw(screen, 0, 1, 2, 5);
        activity.okBtn.performClick();
        draw(screen, 0, 1, 2, 5);
        activity.okBtn.performClick();
        assertTrue(activity.isFinishing());

        ViewGroup root = lock();
        draw(root, 0, 1, 2, 5);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void dateTimeRowOfTheSettingsTabHidesTheClock() {
        // The clock becomes INVISIBLE, not GONE, so it keeps its space in the layout.
        SettingsFragmentTest.showTab().getView().findViewById(R.id.btn_show_date_time).performClick();
        ViewGroup root = lock();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.hourMinute).getVisibility());
    }
}
