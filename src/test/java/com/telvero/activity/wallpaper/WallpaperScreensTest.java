package com.telvero.activity.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.QueuedWork;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnedor.lib.banner.ContentServer;
import com.selnedor.lib.config.AppPrefs;
import com.telvero.MyApplication;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.fragment.RecommendedWallpaperFragment;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.WallpaperPrefs;
import com.telvero.view.ui.WallpaperItemLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics decode bitmaps at their real pixel sizes, which the crop checks measure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperScreensTest extends ContentServer {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Read once per instance; URLs built from it must match what the app fetches.
     */
    private final String base = System.getProperty("content.base");

    @Before
    public void grantStorage() {
        // Storage access lets the app write to the walls and crop directories.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls for up to 10 s, running main-looper tasks and sleeping 20 ms so background threads
     * progress. A timeout fails the final assertion.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Files.copy refuses an existing target, so each name can be copied only once per test.
     */
    private static File copy(String name) throws Exception {
        File file = new File(AppUtils.getWallsDirectory(), name);
        Files.copy(new File("stubs/content/WP/img/" + name).toPath(), file.toPath());
        return file;
    }

    private String selectedOnDisk() throws Exception { // what a restart reads
        // Flushes pending apply() writes, so the file shows the latest selection.
        QueuedWork.waitToFinish();
        return new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/PREF_FILE_WALLS_SELECTED.xml").toPath()), "UTF-8");
    }

    private static View item(ExpandableListView list, int index) {
        // Two wallpapers share a row: index / 2 picks the row and even or odd picks the side. For
        // example, index 3 is row 1, right.
        View row = list.getExpandableListAdapter().getChildView(0, index / 2, false, null, list);
        return row.findViewById(index % 2 == 0 ? R.id.item_left : R.id.item_right);
    }

    @Test
    public void localListShowsBundledSavedAndAddSlot_uncheckAndDeleteAndPick() throws Exception {
        File saved = copy("naruto2.png");
        WallpaperPrefs prefs = new WallpaperPrefs(app);
        prefs.saveValue(base + "WP/img/naruto2.png", saved.getAbsolutePath());
        prefs.addSelectedWallpaper(saved.getAbsolutePath());
        assertTrue(selectedOnDisk().contains(saved.getAbsolutePath()));
        Activity activity = Robolectric.buildActivity(WallpaperLocalActivity.class, WallpaperLocalActivity.createIntent(app)).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listview);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0)); // wall1 + saved, add slot

        WallpaperItemLayout savedItem = (WallpaperItemLayout) item(list, 1);
        assertTrue(savedItem.isSelected());
        // Unchecking removes the path both in memory and in the file on disk.
        savedItem.getCheckBox().performClick();
        assertFalse(prefs.getSelectedWallpapers().contains(saved.getAbsolutePath()));
        assertFalse(selectedOnDisk().contains(saved.getAbsolutePath()));

        // Delete removes the file and its URL mapping; the list is rebuilt on the next looper
        // pass.
        savedItem.getDeleteBtn().performClick();
        assertFalse(saved.exists());
        assertFalse(prefs.containsKey(base + "WP/img/naruto2.png"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0)); // wall1 and the add slot

        // After the delete, index 1 is the add slot, which opens a content picker.
        item(list, 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.fromFile(copy("boruto1.png"));
        // The picked URI is passed on to the mode screen unchanged.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent mode = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectWallpaperModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals(photo, mode.getParcelableExtra("EXTRA_LOCAL_WALLPAPER"));
    }

    /**
     * Rotation runs on posted time, so a second of it is let through before Done.
     */
    private Intent crop(CropWallpaperActivity activity, boolean rotate) {
        if (rotate) {
            activity.findViewById(R.id.buttonRotateRight).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        activity.findViewById(R.id.buttonDone).performClick();
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap bitmap = cropped(preview);
        Point screen = AppUtils.getScreenSize(activity);
        // Compared within 0.01 of the screen's width/height ratio.
        assertEquals((double) screen.x / screen.y, (double) bitmap.getWidth() / bitmap.getHeight(), 0.01);
        return preview;
    }

    private static Bitmap cropped(Intent preview) {
        Uri cropped = preview.getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
        // Crops are written under the crop directory.
        assertTrue(cropped.getPath().startsWith(AppUtils.getCropDirectory()));
        return BitmapFactory.decodeFile(cropped.getPath());
    }

    @Test
    public void fixedModeDownloadsRotatesAndCropsToTheScreenRatio() throws Exception {
        WallpaperItem item = new WallpaperItem();
        item.url = base + "WP/img/naruto1.png"; // 240x160
        Intent intent = new Intent(app, SelectWallpaperModeActivity.class).putExtra("EXTRA_WALLPAPER", item);
        Activity mode = Robolectric.buildActivity(SelectWallpaperModeActivity.class, intent).setup().get();
        mode.findViewById(R.id.llWpFixed).performClick();
        Intent fixed = shadowOf(mode).getNextStartedActivity();
        assertEquals(CropWallpaperActivity.class.getName(), fixed.getComponent().getClassName());

        CropWallpaperActivity activity = Robolectric.buildActivity(CropWallpaperActivity.class, fixed).setup().get();
        // The crop screen downloads the URL first; the toast marks the file as saved.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Save wallpaper complete"));
        assertTrue(new WallpaperPrefs(app).getValue(item.url).startsWith(AppUtils.getWallsDirectory()));
        Intent preview = crop(activity, true);
        assertEquals(160, cropped(preview).getWidth()); // rotated to 160x240, then cut to the screen's ratio
        Activity previewActivity = Robolectric.buildActivity(WallpaperPreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(previewActivity).getNextStartedActivity().getAction());
        // Sharing must not report an error.
        assertNotEquals("Error!", ShadowToast.getTextOfLatestToast());

        // a local photo cropped after the server's wallpaper
        File photo = copy("boruto1.png");
        intent = new Intent(app, CropWallpaperActivity.class).putExtra("EXTRA_LOCAL_WALLPAPER", Uri.fromFile(photo));
        // The 200x200 photo keeps its full height and loses width to reach the screen ratio.
        assertEquals(200, cropped(crop(Robolectric.buildActivity(CropWallpaperActivity.class, intent).setup().get(), false)).getHeight());

        // the same photo picked from Downloads, whose document id holds its path
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // A "raw:" document id carries the file path, which the screen takes directly.
        intent.putExtra("EXTRA_LOCAL_WALLPAPER", DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + photo.getPath()));
        // Only setup is needed, since localPath is static.
        Robolectric.buildActivity(CropWallpaperActivity.class, intent).setup();
        assertEquals(photo.getPath(), CropWallpaperActivity.localPath);
    }

    private static void showsHeight(Activity activity, int height) throws InterruptedException {
        CropImageView view = (CropImageView) activity.findViewById(R.id.cropImageView);
        // Waits until the view shows a decoded bitmap of the given height.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height);
    }

    @Test
    public void fixedModeShowsAndCropsASavedFileWithoutAUrl_thenFollowsTheRecreatedActivity() throws Exception {
        WallpaperItem item = new WallpaperItem();
        item.savedPath = "file://" + copy("boruto1.png").getAbsolutePath(); // 200x200
        Intent intent = new Intent(app, CropWallpaperActivity.class).putExtra("EXTRA_WALLPAPER", item);
        ActivityController<CropWallpaperActivity> controller = Robolectric.buildActivity(CropWallpaperActivity.class, intent).setup();
        showsHeight(controller.get(), 200);
        assertEquals(200, cropped(crop(controller.get(), false)).getHeight());

        // After recreate, the retained fragment must point at the new activity, not the old one.
        controller.recreate(); // the retained fragment moves to the new activity
        assertSame(controller.get(), ((CropWallpaperFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container)).context);
    }

    @Test
    public void aFailedDownloadIsNotTakenForDone() throws Exception {
        WallpaperItem item = new WallpaperItem();
        // The server has no such file.
        item.url = base + "WP/img/missing.png";
        Intent intent = new Intent(app, WallpaperPreviewActivity.class).putExtra("EXTRA_WALLPAPER", item);
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnDownload).performClick();
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // No mapping is stored, so a later screen won't treat the URL as saved.
        assertFalse(new WallpaperPrefs(app).containsKey(item.url));
    }

    @Test
    public void previewDownloadsThenSetsTheLockAndHomeScreenAndShowsTheResult() throws Exception {
        WallpaperItem item = new WallpaperItem();
        item.url = base + "WP/img/naruto2.png";
        Intent intent = new Intent(app, WallpaperPreviewActivity.class).putExtra("EXTRA_WALLPAPER", item).putExtra("WALLPAPER_MODE", true);
        // Allows for the minute changing between reading the clock and building the screen.
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        String before = clock.format(new Date());
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.tvHourMinute)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new Date())));

        activity.findViewById(R.id.btnDownload).performClick();
        idleUntil(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        String saved = new WallpaperPrefs(app).getValue(item.url);
        assertTrue(saved.startsWith(AppUtils.getWallsDirectory()) && new File(saved).isFile());

        activity.findViewById(R.id.btnSetwall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setLockScreen).performClick();
        assertEquals(saved, AppSettings.getInstance(app).getCurrentWallpaper()); // what LockScreenService shows
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        assertNotNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_LOCK));

        activity.findViewById(R.id.btnSetwall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setHomeScreen).performClick();
        Bitmap home = BitmapFactory.decodeFileDescriptor(wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM).getFileDescriptor());
        assertEquals(2 * AppUtils.getScreenSize(activity).x, home.getWidth()); // scroll mode: twice the screen's width
        // The result screen starts after a delay, so two seconds of posted time are run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(WallpaperSetWallpaperResult.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private RecommendedWallpaperFragment showTab() {
        // A bare host activity, so the tab loads on its own.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendedWallpaperFragment tab = new RecommendedWallpaperFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static long wallpaperRequests() {
        // Counts only the channel lists under /WP/, not image downloads.
        return requests.stream().filter(path -> path.startsWith("/WP/") && path.endsWith(".json")).count();
    }

    @Test
    public void recommendedListLoadsEachChannelThenComesFromTheDatabase() throws Exception {
        // Two channels, comma-separated.
        AppPrefs.getInstance(app).setAlbum("naruto,boruto");
        RecommendedWallpaperFragment tab = showTab();
        ExpandableListView list = (ExpandableListView) tab.getView().findViewById(R.id.expandListview);
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1); // naruto's two, one row
        // The second channel shows only after posted time moves on.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2); // and boruto's one
        // All three wallpapers end up stored.
        assertEquals(3, WallpaperItemHelper.getInstance(app).getAllWallpaper().size());
        // Index 2 is row 1, left: boruto's only wallpaper.
        item(list, 2).performClick();
        WallpaperItem opened = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra("EXTRA_WALLPAPER");
        assertEquals(base + "WP/img/boruto1.png", opened.url);
        // With no thumbnail given, the URL serves as one.
        assertEquals(opened.url, opened.thumbnail);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(opened, 0);
        parcel.setDataPosition(0);
        // The id survives parcelling as the URL's hashCode.
        assertEquals(Long.valueOf(opened.url.hashCode()), ((WallpaperItem) parcel.readParcelable(WallpaperItem.class.getClassLoader())).getId());

        // A second tab is filled from the database without asking the server again.
        long asked = wallpaperRequests();
        ExpandableListView later = (ExpandableListView) showTab().getView().findViewById(R.id.expandListview);
        assertEquals(2, later.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(asked, wallpaperRequests());

        Spinner apps = (Spinner) tab.getView().findViewById(R.id.spinnerApp);
        // Spinner position 1 opens that app's market page.
        apps.getOnItemSelectedListener().onItemSelected(apps, null, 1, 1);
        assertEquals("market://details?id=com.pro.app.wallpaper", shadowOf(tab.getActivity()).getNextStartedActivity().getDataString());

        // With no active network, the tab shows the unavailable layout.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, showTab().getView().findViewById(R.id.network_unavailable_layout).getVisibility());
    }

    @Test
    public void aChannelThatFailedIsAskedForAgain_noChannelStopsTheSpinner() throws Exception {
        // A channel the server doesn't have, so its load fails.
        AppPrefs.getInstance(app).setAlbum("missing");
        View tab = showTab().getView();
        idleUntil(() -> tab.findViewById(R.id.network_unavailable_layout).getVisibility() == View.VISIBLE);
        long asked = wallpaperRequests();
        showTab();
        // The failure is not stored, so a new tab asks again.
        idleUntil(() -> wallpaperRequests() > asked);

        // With no channel there is nothing to load, so the spinner is hidden without idling.
        AppPrefs.getInstance(app).setAlbum("");
        assertEquals(View.GONE, showTab().getView().findViewById(R.id.loading_wallpaper).getVisibility());
    }

    @Test
    public void aHostThatDoesNotAnswerLeavesTheScreenFree() throws Exception {
        // Port 0 picks a free loopback port; connections are accepted but never answered.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); // takes the connection, never answers
        // Closed after 3 s, so the hanging request ends and the callback can run.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    silent.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }, 3000);
        boolean[] loaded = {false};
        // Points the base at the silent host for this call only; it is restored in finally for
        // later tests.
        System.setProperty("content.base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        long start = System.currentTimeMillis();
        try {
            WallpaperLoader.getInstance(app).loadWallpapers(wallpapers -> loaded[0] = true, "naruto");
        } finally {
            System.setProperty("content.base", base);
        }
        // loadWallpapers must return quickly rather than wait on the network.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The callback still fires once the connection ends.
        idleUntil(() -> loaded[0]);
    }
}
