/*
 * Shows one wallpaper full screen and lets the user download it, set it or share it. onCreate
 * takes either a WallpaperItem or a local path from the intent. It shows the image through
 * ImageLoader, a drawable resource or a decoded file, and fitImageToScreen sizes the view. The
 * buttons share the downloaded, downloading and localPath fields. Without a local copy they run
 * SaveWallpaperTask with a mode string; its onPostExecute stores the saved path, then shares it,
 * confirms the download or opens the set dialog. A finished set leads to
 * WallpaperSetWallpaperResult after a short delay.
 */
package com.telvero.activity.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.selnedor.lib.util.FileUtils;
import com.selnedor.lib.util.FontUtils;
import com.telvero.dialogs.WallpaperSetDialog;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;
import com.telvero.utils.WallpaperPrefs;
import com.telvero.view.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * wallpaper detail
 */

public class WallpaperPreviewActivity extends AppCompatActivity {
	ImageView imageView;
	WallpaperItem item;
    /**
     * Maps a wallpaper URL to the path it was saved at; whether the URL is a key here decides if
     * the download button starts enabled.
     */
    WallpaperPrefs urlCache;

    ImageButton downloadButton;
    ImageButton setButton;
    ImageButton shareButton;
    /**
     * Path of a local copy of the wallpaper. While it is null, the set and share buttons must
     * first run SaveWallpaperTask. It comes from the intent or from a finished task.
     */
    String localPath;
    String tag = WallpaperPreviewActivity.class.getSimpleName();

    /**
     * True once a copy has been saved. It is also set at the start when there is no item URL or
     * the URL is already in urlCache. While true, the download button only shows a toast.
     */
    boolean downloaded = false;
    /**
     * Set by startTask for every mode and cleared only when a DOWNLOAD task fails; while true, the
     * download button shows a toast instead of starting a second task.
     */
    boolean downloading = false;
	/**
	 * Read from the WALLPAPER_MODE extra and handed to the set dialog through setUseDirectSet.
	 */
	boolean wallpaperMode = false;

    Context context;
    AdmobBanner adManager;

    ProgressBar progressBar;
    ProgressDialog loadingDialog;

//linh tinh
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * With timeFormat, fills the clock overlay once in onCreate: hours and minutes, then weekday
     * name, short month and two-digit day. The text is not refreshed afterwards.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd");
    TextView hourMinuteText;
    TextView fullDateText;
    /**
     * Created on the main thread, so runnables posted to it run on the UI thread. Used for the
     * delayed close after setting and for the callback posted from the background task.
     */
    Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        context = this;

        // Sets up the banner and starts loading an interstitial that onBackPressed may show.
        adManager = new AdmobBanner(this);
        adManager.setLayoutId(R.id.adsRelativeLayout);
        adManager.init(this);
        adManager.loadInterstitial(0);

        // A red bar with no track, fed percentages by the progress listener below.
        HorizontalProgressDrawable drawable = new HorizontalProgressDrawable(this);
        drawable.setShowTrack(false);
        drawable.setUseIntrinsicPadding(false);
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(drawable);

        // Created early so the set dialog's callbacks have a dialog to show; it starts hidden.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage("Loading...");
        loadingDialog.dismiss();
	    //init image display
    	imageView = (ImageView) findViewById(R.id.layout_parent);


		// Two launch forms: a WallpaperItem parcel under EXTRA_WALLPAPER, or a local wallpaper
		// under EXTRA_LOCAL_WALLPAPER, given either as a Uri or as a plain path string.
		if (getIntent() != null) {
			if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
				item = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
				Logger.logErrorWithTag(tag, "EXTRA_WALLPAPER item=" + item.toString());
			} else {
				if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
					try {
						// When the extra is a String rather than a Uri, it is read again as a
						// string, either in the null branch or in the catch blocks below.
						Uri path = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
						if (path == null) {
							localPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
							// With no usable path there is nothing to show, so the activity closes
							// before any view is set up.
							if (localPath == null || localPath.length() == 0) {
								finish();
								return;
							}
						}
						localPath = FileUtils.getPathFromUri(path, WallpaperPreviewActivity.this);
					} catch (ClassCastException e) {
						e.printStackTrace();
						if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
							localPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
							localPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
						}
					}

				}
				Logger.logErrorWithTag(tag, "EXTRA_WALLPAPER item null. local_wallpaper=" + localPath);
			}
			if (getIntent().hasExtra("WALLPAPER_MODE")) {
				wallpaperMode = getIntent().getBooleanExtra("WALLPAPER_MODE", false);
			}
		}

    	// Shared by the file-URI and URL branches. It shows the progress bar while loading and
    	// hides it on any outcome. On success it resizes the view from the decoded bitmap's size.
    	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                    fitImageToScreen(bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        };

        ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Turns byte counts into a percentage; for example, 300 of 1200 gives 300*100/1200
                // = 25. Multiplying before dividing keeps integer truncation from flattening small
                // values to 0.
                progressBar.setProgress(current * 100 / total);
            }
        };
        // Picks the source. A savedPath longer than five characters that starts with file: goes
        // through ImageLoader. Any other such savedPath is looked up as a drawable resource name.
        // Otherwise the item URL is loaded.
        if (item != null) {
            if (item.savedPath != null && item.savedPath.length() > 5) {
                if (item.savedPath.startsWith("file:")) {
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                    ImageLoader.getInstance().displayImage(item.savedPath, imageView, displayOptions, imageLoadingListener);
                } else {
                    // getIdentifier returns 0 when no drawable has this name. This branch does not
                    // resize the view.
                    this.imageView.setImageResource(getResources().getIdentifier(item.savedPath, "drawable", getPackageName()));
                }
            } else if (item.getUrl() != null) {
                // Any bitmap already in the memory cache for this URL is shown as the loading
                // image, so the view keeps a picture instead of the placeholder while the full
                // image arrives.
                List<Bitmap> listBitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(item.getUrl(), ImageLoader.getInstance().getMemoryCache());
                if (listBitmap != null && listBitmap.size() > 0) {
                    BitmapDrawable emptyDrawable = new BitmapDrawable(getResources(), listBitmap.get(0));
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(emptyDrawable)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                } else {
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.placeholder)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                    // Logged only when nothing for this URL is in the memory cache.
                    EventTracker.logEventWithLabel("ITEM_WALLPAPER",
                            item.url,
                            "ITEM_TYPE_DOWNLOAD");
                }
                ImageLoader.getInstance().displayImage(item.url, imageView, displayOptions, imageLoadingListener, imageLoadingProgressListener);
            }
        } else {
            // Local-path branch: the whole file is decoded on the main thread at full size.
            // Exceptions and out-of-memory errors are reported rather than crashing the screen. A
            // file that does not exist leaves the view empty.
            try {
                File imageFile = new File(localPath);
                if(imageFile.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                    fitImageToScreen(bitmap.getWidth(), bitmap.getHeight());
                }
            } catch (Exception | OutOfMemoryError e) {
                Logger.reportThrowable(e);
            }

        }

        // Must exist before any button listener can run and before the download-state check below
        // reads it.
        urlCache = new WallpaperPrefs(this);

        downloadButton = (ImageButton) findViewById(R.id.btnDownload);
        setButton = (ImageButton) findViewById(R.id.btnSetwall);
        shareButton = (ImageButton) findViewById(R.id.btnShare);


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A download runs at most once per screen. If it has already been saved or is in
                // progress, only a toast is shown.
                if (!downloaded) {
                    if (!downloading) {
                        try {
                            startTask(0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloading);
                    }
                } else {
                    ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloaded);
                }

            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a local copy, the file is saved first and the WALLPAPER task opens the
                // set dialog when it ends; otherwise the dialog opens right away.
                if (localPath == null) {
                    try {
                        startTask(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        setWallpaper(localPath);
                    } catch (Exception | OutOfMemoryError e) {
                        Logger.reportThrowable(e);
                    }
                }


            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears as soon as the task starts; the share sheet opens from
                // onPostExecute once the copy exists.
                if (localPath == null) {
                    try {
                        startTask(2);
                        ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloading);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    shareWallpaper(localPath);
                }


            }
        });
        // The download button starts enabled only for an item with a non-empty URL that urlCache
        // has not stored. Local files and stored URLs count as already downloaded and the button
        // is dimmed.
        if (item != null && !TextUtils.isEmpty(item.url) && !urlCache.containsKey(item.url)) {
            downloaded = false;
        } else {
            downloadButton.setAlpha(0.5f);
            downloaded = true;
        }
        findViewById(R.id.topbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        hourMinuteText = (TextView) findViewById(R.id.tvHourMinute);
        fullDateText = (TextView) findViewById(R.id.tvFullDate);
        // A single Calendar reading feeds both lines, so time and date agree.
        Calendar now = Calendar.getInstance();
        hourMinuteText.setText(timeFormat.format(now.getTime()));
        fullDateText.setText(dateFormat.format(now.getTime()));
        FontUtils.applyFontToView(hourMinuteText, 0);
        FontUtils.applyFontToView(fullDateText, 0);

        // The set button plays the scale_animmain animation to stand out from the other buttons.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_animmain);

        setButton.startAnimation(animation);
    }


    /**
     * Built in onCreate for the file-URI and URL sources only; it stays null for drawable-resource
     * and local-file previews.
     */
    private DisplayImageOptions displayOptions;

    @Override
    public void onBackPressed() {
        // Shows the interstitial loaded in onCreate only when it is ready and the config service
        // allows an exit ad. Back navigation then proceeds either way.
        if (adManager != null && adManager.isInterstitialLoaded() && new AppConfigService(context).canShowExitAd()) {
            adManager.showInterstitial();
        }
        super.onBackPressed();
    }

    /**
     * Fills the screen height and keeps the aspect ratio, widening the view past the screen when
     * the scaled width is larger. Example on a 1080x1920 screen: a 1000x800 image gives
     * floor(1000*1920/800) = 2400 wide and 1920 high; a 500x1000 image gives 960, so the width
     * stays 1080. A zero width or height leaves the view's layout untouched.
     */
    private void fitImageToScreen(int originalImageWidth, int originalImageHeight) {
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (originalImageWidth != 0 && originalImageHeight != 0) {

            int displayWidth, displayHeight;
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
            displayWidth = size.x;

            //Calculate the ratios
            int resultImageWidth = (int) Math.floor((double) originalImageWidth * displayHeight / originalImageHeight);

            if (resultImageWidth > displayWidth) {
                imageLayoutParams.width = resultImageWidth;
            } else {
                imageLayoutParams.width = displayWidth;
            }

            imageLayoutParams.height = displayHeight;
            Logger.logDebugWithTag("WallpaperPreviewActivity", "Fullscreen image new dimensions: w = " + resultImageWidth + ", h = " + displayHeight);
            imageView.setLayoutParams(imageLayoutParams);
        }
    }


    /**
     * Opens the set dialog for a saved file and does nothing once the activity is finishing. The
     * dialog reports start and end through the callback. The callback shows the progress dialog;
     * 1.5 s after the end it flags the change in AppSettings, opens the result screen and closes
     * this one.
     */
    private void setWallpaper(String wallpaperPath) {
        if (isFinishing()) {
            return;
        }
        WallpaperSetDialog dialog = WallpaperSetDialog.newInstance(this);
        dialog.setWallpaperPath(wallpaperPath);
        dialog.setItem(item);
		dialog.setUseDirectSet(wallpaperMode);
        dialog.setWallpaperSetCallback(new WallpaperSetDialog.WallpaperSetCallback() {
            @Override
            public void onWallpaperSetStart() {
                // loadingDialog is rebuilt if it is missing. It is not shown while the activity is
                // finishing, so no window is added to an activity on its way out.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(context);
                    loadingDialog.setIndeterminate(true);
                }
                if (isFinishing()) {}
                else {
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }
            }

            @Override
            public void onWallpaperSetEnd() {
                loadingDialog.setMessage("Finish ^!^");
                // The 1500 ms delay keeps the finish message visible before the screen changes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        AppSettings.getInstance(context).setWallpaperChanged(true);
                        startActivity(new Intent(context, WallpaperSetWallpaperResult.class));
                        finish();
                    }
                }, 1500);

            }
        });
        dialog.show();
        // The event label is the item URL when an item exists, otherwise the local path.
        EventTracker.logNonInteractiveEvent("ITEM_WALLPAPER", item != null ? item.url : wallpaperPath, "ITEM_TYPE_SET_WALLPAPER");
    }

    /**
     * Maps button ids to task modes: 0 is DOWNLOAD, 1 is WALLPAPER and 2 is SHARE. Any other id
     * gives an empty mode that only records the saved path. Each call starts a new task and sets
     * downloading, whatever the mode.
     */
    private void startTask(int taskId) throws IOException {
        downloading = true;
        if (taskId == 0) {
            new SaveWallpaperTask().execute("DOWNLOAD");
        } else if (taskId == 1) {
            new SaveWallpaperTask().execute("WALLPAPER");
        } else if (taskId == 2) {
            new SaveWallpaperTask().execute("SHARE");
        } else {
            new SaveWallpaperTask().execute("");
        }

    }




    /**
     * Copies fullPath into a bitscreenlock folder under the app's external files directory.
     * Returns the copy's absolute path, or an empty string after a failure, which also shows a
     * toast. A file that already exists under the same name is reused without copying, so the file
     * name alone decides whether a copy is made.
     */
    public String saveFile(Context context, String fileName, String fullPath) {
        String tempFile = "";
        File dest = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File folder = new File(context.getExternalFilesDir(null) + "/bitscreenlock");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            //  create a file to write bitmap data
            dest = new File(context.getExternalFilesDir(null) + "/bitscreenlock/" + fileName);
            if (dest.exists()) {
                tempFile = dest.getAbsolutePath();
            } else {
                in = new FileInputStream(fullPath);
                out = new FileOutputStream(dest);

                // The buffer is sized from available() and filled by a single read; the whole
                // buffer is then written, so the copy holds as many bytes as available() reported.
                byte[] buffer = new byte[in.available()];
                Logger.logInfoWithTag("Available ", in.available() + "");

                int read = in.read(buffer);
                Logger.logInfoWithTag("Result", "" + read);
                out.write(buffer);

                in.close();
                out.close();

                Logger.logInfoWithTag("Copying to", context.getExternalFilesDir(null) + File.separator + fileName);
                Logger.logInfoWithTag("Copying from", context.getFilesDir() + File.separator + fileName);


                tempFile = dest.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "File write failed: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closes the streams on the failure path too; closing a file stream a second time
            // after success has no effect.
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }


        return tempFile;
    }

    /**
     * Copies the file to external storage through saveFile, then sends it with ACTION_SEND as a
     * jpg image with a file Uri. An empty result from saveFile stops here without another message,
     * since saveFile has already shown its toast. Any other exception shows a short error toast
     * and is reported.
     */
    private void shareWallpaper(String path) {
        try {
            if (path != null && path.length() == 0) {

            }
            File imagePath = new File(path);

            String fileName = imagePath.getName();
            String externalFilePath = saveFile(getApplicationContext(), fileName, path);
            if (externalFilePath.isEmpty()) {
                return;
            }
            File dest = new File(externalFilePath);


            Logger.logDebug("shareWallpaper filePath=" + path);
            Logger.logDebug("shareWallpaper externalFilePath=" + externalFilePath);


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dest));
            startActivity(share);
            EventTracker.logCategorizedEvent("ITEM_WALLPAPER", "ITEM_TYPE_SHARE_WALLPAPER", "Share wallpaper", item != null ? item.url : path);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
            Logger.reportException(e);
        }
    }

    /**
     * Copies the wallpaper to the walls directory under a fresh name in the background, then acts
     * on the mode on the UI thread. The mode is kept in a field so that onPostExecute and the
     * posted runnable can both read it.
     */
    private class SaveWallpaperTask extends AsyncTask<String, Void, String> {

        String mode;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... params) {
            mode = params[0];
            String wallpaperPath;
            try {

                File filePath;
                String fileName = AppUtils.createWallpaperFileName();
                String openDir = AppUtils.getWallsDirectory();
                filePath = new File(openDir, fileName);
                // If the generated name is taken, tries fileName_1.jpg, fileName_2.jpg and so on
                // until a name is free.
                int nextInt = 1;

                // file path save to

                while (filePath.exists()) {
                    String name = fileName + "_" + nextInt + ".jpg";
                    filePath = new File(openDir, name);
                    nextInt++;
                }
                InputStream is = null;
                // Source order: the local file if there is one, then ImageLoader's disk-cache
                // entry for the URL, then a fresh download stream.
                if (localPath != null) {
                    is = new FileInputStream(new File(localPath));
                } else {

                    File cacheFile = ImageLoader.getInstance().getDiskCache().get(item.url);
                    if (cacheFile != null && cacheFile.exists()) {
                        is = new FileInputStream(cacheFile);
                    } else {
                        is = new BaseImageDownloader(WallpaperPreviewActivity.this).getStream(item.url, null);
                    }
                }
                // Closes the output before the input; the nested finally still closes the input if
                // closing the output throws.
                if (is != null) {
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(filePath);
                        IoUtils.copyStream(is, os, null);

                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                }

                // For a local source, localPath moves to the new copy, which is stored under its
                // own path. For a URL source, the URL is the key, which makes a later screen for
                // the same item start as downloaded.
                if (localPath != null) {

                    localPath = filePath.getAbsolutePath();
                    urlCache.saveValue(localPath, filePath.getAbsolutePath());
                    wallpaperPath = localPath;
                } else {

                    urlCache.saveValue(item.url, filePath.getAbsolutePath());
                    wallpaperPath = filePath.getAbsolutePath();
                }
                try {
                    Logger.logError("Save Photo to device at:" + wallpaperPath);
                    // Before Lollipop, the WALLPAPER mode also opens the set dialog from here. It
                    // is posted through the handler because doInBackground runs off the UI thread.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("WALLPAPER") && (localPath != null)) {
                                    try {
                                        setWallpaper(localPath);
                                    } catch (Exception e) {
                                        Logger.reportException(e);
                                    }
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            } catch (Exception e) {
                Logger.reportException(e);
                wallpaperPath = "";
            }
            return wallpaperPath;
        }

        @Override
        protected void onPostExecute(String bitmapPath) {
            Logger.logDebug("onPostExecute:::" + bitmapPath);
            if (bitmapPath.isEmpty() && mode.equalsIgnoreCase("DOWNLOAD")) { // on set, the dialog falls back to the item's saved path
                downloading = false;
                ToastHelper.showToast(getApplicationContext(), "Download failed");
                return;
            }
            // From here on, the result counts as the local copy, so later set and share clicks
            // skip the task.
            downloaded = true;
            localPath = bitmapPath;
            downloadButton.setAlpha(0.5f);

            // Mode matching ignores case. SHARE sends the copy, DOWNLOAD only confirms, and
            // WALLPAPER opens the set dialog when a path exists.
            if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("SHARE")) {
                shareWallpaper(localPath);
            } else if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("DOWNLOAD")) {
                ToastHelper.showToast(getApplicationContext(), "Download completed");
            } else if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("WALLPAPER") && (localPath != null)) {
                try {
                    setWallpaper(localPath);
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            }

        }

    }

    /**
     * Called from onDestroy so that a showing progress dialog is not left attached to a destroyed
     * activity.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

}
