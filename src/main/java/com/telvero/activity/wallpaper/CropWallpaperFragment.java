/*
 * Shows a wallpaper in a crop view sized to the screen's aspect ratio, makes sure a full-size copy
 * is on disk, and hands the cropped result to a preview screen. The item to show comes from static
 * fields of CropWallpaperActivity. loadWallpaperImage either reuses a file recorded in
 * WallpaperPrefs under the item URL or starts SaveWallpaperTask to download it. Either route sets
 * the downloaded flag, and the Done button only requests an async crop once it is true.
 * onCropImageComplete then saves the bitmap into the crop directory and starts
 * WallpaperPreviewActivity. Back may show an interstitial first, and the rotate buttons turn the
 * image after a one-second delay.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.theartofdev.edmodo.cropper.CropImageView;
import com.telvero.MyApplication;
import com.telvero.utils.AppUtils;
import com.telvero.utils.WallpaperPrefs;
import com.telvero.view.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class CropWallpaperFragment  extends Fragment implements
        CropImageView.OnCropImageCompleteListener,
        CropImageView.OnSetImageUriCompleteListener {

    private LinearLayout rootLayout;
    CropImageView cropImageView;
    ProgressBar progressBar;

    Context context;
    private Uri localUri;


    RelativeLayout actionLayout;

    AdmobBanner adsHelper;

    Button doneButton;
    Button backButton;
    LinearLayout rotateLayout;

    /**
     * True once a full-size file is in the view's reach: found through the prefs, taken from a
     * local path, or just downloaded. The Done button refuses to crop while it is false.
     */
    Boolean downloaded = false;
    /**
     * Maps a wallpaper URL to its downloaded file path, and the same URL plus "_crop" to the path
     * of its last cropped file.
     */
    WallpaperPrefs wallpaperStore;

    private DisplayImageOptions displayOptions;
    ProgressDialog progressDialog;
    /**
     * Path read from the prefs for the current item's URL; a blank value or a missing file means a
     * download is needed.
     */
    String savedFilePath;
    /**
     * Screen width and height in pixels, used as the crop aspect ratio so the cropped area matches
     * the screen's shape.
     */
    Point screenSize;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. The download
     * task uses it to show the dialog from its background thread, and the rotate buttons use it
     * for their delay.
     */
    Handler handler = new Handler();

    /**
     * The argument bundle stays empty; the fragment reads what it shows from
     * CropWallpaperActivity's static fields instead.
     */
    public static CropWallpaperFragment newInstance() {
        CropWallpaperFragment fragment = new CropWallpaperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);

        // A retained fragment outlives its activity, so this reference can go out of date;
        // onViewCreated reads getActivity() again for that reason.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root that depend on a parent's
        // LayoutParams are not applied here.
        return inflater.inflate(R.layout.fragment_crop_wallpaper, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        bindViews(view);
        adsHelper = new AdmobBanner(context);
        adsHelper.setLayoutId(R.id.adsRelativeLayout);
        adsHelper.init(getActivity());

        // The interstitial is preloaded only when config allows exit ads, so the back button can
        // show it at once if it has loaded by then.
        if(new AppConfigService(context).canShowExitAd()){
            adsHelper.loadInterstitial(0);
        }

        FontUtils.applyFontToGroup(rootLayout,0);

        screenSize = AppUtils.getScreenSize(getActivity());

        wallpaperStore = new WallpaperPrefs(context);

// Create horizontal progress drawable.
        HorizontalProgressDrawable d = new HorizontalProgressDrawable(context);
// Hide the track.
        d.setShowTrack(false);
// Don't use intrinsic padding.
         d.setUseIntrinsicPadding(false);
// Tint the progress red.
        d.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
// Set the drawable as progress drawable.
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        progressBar.setProgressDrawable(d);

// Create a progress dialog
         progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();
        // A bundled image fills the view until the real wallpaper replaces it. The aspect ratio is
        // set before loading so the crop window has the screen's shape from the start.
        cropImageView.setImageResource(R.drawable.wall1);
        cropImageView.setAspectRatio(screenSize.x, screenSize.y);
        loadWallpaperImage();
    }

    private void bindViews(View view) {
        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        cropImageView.setShowProgressBar(true);
        cropImageView.setShowCropOverlay(true);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        // Both callbacks come back to this fragment; only the crop callback does any work.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        actionLayout = (RelativeLayout) view.findViewById(R.id.actionLayout);
        view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
        backButton = (Button) view.findViewById(R.id.buttonBack);
        doneButton = (Button) view.findViewById(R.id.buttonDone);
        rotateLayout = (LinearLayout)view.findViewById(R.id.rotateLayout);
    }


    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    }

    /**
     * On success, writes the cropped bitmap to a new file in the crop directory and records that
     * path under the item URL plus "_crop" when an item is set. It then opens the preview with the
     * file Uri as EXTRA_LOCAL_WALLPAPER. On error, logs it and shows its message in a long toast.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Uri uri = getLocalImageUri();
            FileUtils.saveBitmap(uri.getPath(), result.getBitmap());

            if(CropWallpaperActivity.wallpaperItem!=null) {
                wallpaperStore.saveValue(CropWallpaperActivity.wallpaperItem.url+"_crop", uri.getPath());
            }
            localUri = uri;
            Intent intent = new Intent(context, WallpaperPreviewActivity.class);
            intent.putExtra("EXTRA_LOCAL_WALLPAPER", localUri);
            context.startActivity(intent);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(getActivity(), "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call asks AppUtils.createWallpaperFileName for a name, giving each crop its own Uri; no
     * file is created here.
     */
    public Uri getLocalImageUri(){
        return Uri.fromFile(new File(AppUtils.getCropDirectory() + "/" + AppUtils.createWallpaperFileName()));
    }



    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Picks the image source in this order: the wallpaper item from CropWallpaperActivity, else
     * its non-empty localPath. An item with a URL uses the file recorded in the prefs if it still
     * exists, else downloads it. An item with only a savedPath is shown either as a file: URI or
     * as a drawable name.
     */
    private void loadWallpaperImage(){
        // Shows the bar while ImageLoader works and hides it on every outcome; on success the
        // aspect ratio is applied again for the newly set image.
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
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
               cropImageView.setAspectRatio(screenSize.x, screenSize.y);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }


        };




        ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String url, View view, int current, int total) {
               // Turns bytes into a percentage with integer math; for example, 512 of 2048 bytes
               // gives 51200 / 2048 = 25.
               progressBar.setProgress(current*100/total);
            }
        };


        if(CropWallpaperActivity.wallpaperItem!=null) {
            Logger.logInfo(CropWallpaperActivity.wallpaperItem.toString());

            if( CropWallpaperActivity.wallpaperItem.url!=null){

                // A decoded copy of this URL already in the memory cache becomes the loading
                // image, so the view shows it instead of the placeholder.
                List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(CropWallpaperActivity.wallpaperItem.url ,ImageLoader.getInstance().getMemoryCache());
                if(bitmaps!=null && bitmaps.size()>0) {
                    final Drawable previousDrawable = new BitmapDrawable(getResources(), bitmaps.get(0));
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(previousDrawable)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(true).cacheInMemory(true)
                            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                }else{
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.placeholder)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(true).cacheInMemory(true)
                            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                }



            }else if(CropWallpaperActivity.wallpaperItem.savedPath!=null){

                // A path starting with "file:" goes through ImageLoader as a URI, with the
                // listener driving the progress bar.
                if(CropWallpaperActivity.wallpaperItem.savedPath.startsWith("file:")){
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE).bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                    ImageLoader.getInstance().displayImage(CropWallpaperActivity.wallpaperItem.savedPath, cropImageView, displayOptions, imageLoadingListener);
                }else {
                    // The saved path names a bundled drawable resource
                    try {
                        cropImageView.setImageResource(getResources().getIdentifier(CropWallpaperActivity.wallpaperItem.savedPath, "drawable",context.getPackageName()));
                    }catch (OutOfMemoryError e){
                        ToastHelper.showToast(context,"Out of memory. Please exit and try again");
                        Logger.reportThrowable(e);
                         MyApplication.getInstance().clearMemoryCache();
                         getActivity().onBackPressed();
                    }catch (Exception e){
                        Logger.reportThrowable(e);
                    }
                }
            }
            // Looks up the file recorded by an earlier download of this URL; trimming makes a
            // whitespace-only value count as empty.
            savedFilePath =  wallpaperStore.getValue(CropWallpaperActivity.wallpaperItem.url).trim();
            File saveFile = new File(savedFilePath);
            // A download starts only for an item with a URL whose recorded file is blank or gone.
            // An item with a null URL and a drawable-name savedPath falls to the else branch and
            // is marked downloaded at once.
            if(CropWallpaperActivity.wallpaperItem.url!=null && (savedFilePath.isEmpty() || !saveFile.exists())){
                downloaded = false;

                new SaveWallpaperTask().execute(new String[]{CropWallpaperActivity.wallpaperItem.url});

            }else{
                // The recorded file exists, so it is decoded straight into the crop view and Done
                // can crop it right away.
                downloaded = true;
                Logger.logDebug("File already downloaded:"+savedFilePath+"#");
                File imgFile = new  File(savedFilePath);
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    cropImageView.setImageBitmap(myBitmap);
                }

            }
        }else if( CropWallpaperActivity.localPath!=null && CropWallpaperActivity.localPath.length()>0 ){
            // With no item set, a non-empty localPath is treated as a ready file and can be
            // cropped without downloading.
            downloaded = true;
            Logger.logDebug("File already downloaded:"+ CropWallpaperActivity.localPath+"#");
            File imgFile = new  File(CropWallpaperActivity.localPath);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                cropImageView.setImageBitmap(myBitmap);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing the flag keeps the download task from showing its progress dialog while this
        // screen is not in front.
        CropWallpaperActivity.resumed = false;
        super.onPause();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.buttonBack:
                    // The ad shows only if it has already loaded and config still allows it.
                    // Navigation back happens right after either way, and the listener set
                    // afterwards only passes each event on to the base class.
                    if(adsHelper!=null && adsHelper.isInterstitialLoaded()){
                        if(new AppConfigService(context).canShowExitAd()) {
                            adsHelper.showInterstitial();

                            adsHelper.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                }
                            });
                        }
                    }
                    getActivity().onBackPressed();
                    break;
                case R.id.buttonRotateLeft:
                    // The rotation runs one second after the tap on the handler's thread; repeated
                    // taps queue and are applied in order.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.rotateImage(-90);
                        }
                    },1000);

                    break;
                case R.id.buttonRotateRight:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.rotateImage(90);
                        }
                    },1000);
                    break;

                case R.id.buttonDone:
                    // Cropping needs the full-size image; while the download is still running, a
                    // toast says so instead.
                    if(downloaded){
                        cropImageView.getCroppedImageAsync();
                    }else{
                        Toast.makeText(context,R.string.toast_wallpaper_downloading,Toast.LENGTH_SHORT).show();;
                    }
                    break;

            }
        }
    };


    /**
     * Downloads the item URL into the walls directory on a background thread and returns the
     * file's absolute path, or an empty string after any exception or out-of-memory error. Before
     * returning, it saves the URL-to-path mapping in the prefs so a later visit finds the file.
     */
    private class SaveWallpaperTask extends AsyncTask<String, Integer, String> {

        String downloadUrl;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDownloadResult(result);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }


        protected String downloadImage(String... urls) {
            downloadUrl = urls[0];
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // The dialog appears only if the activity is resumed, the fragment is attached
                    // and visible, and the activity is not finishing; otherwise the download runs
                    // with no dialog.
                    if(CropWallpaperActivity.resumed && isAdded() && getActivity()!=null && !getActivity().isFinishing() && getUserVisibleHint())
                    progressDialog.show();
                }
            });

            String filePath = "";

            try {
                String fileName = AppUtils.createWallpaperFileName();
                String fspath = AppUtils.getWallsDirectory();
                File file = new File(fspath, fileName);

                // Pick a file name that is not taken yet
                int nextInt = 1;
                // If the name n is already taken, the candidates n_1.jpg, n_2.jpg and so on are
                // tried until a free one is found.
                while (file.exists()) {
                    String name = fileName + "_" + nextInt + ".jpg";
                    file = new File(fspath, name);
                    nextInt++;
                }
                InputStream stream = new BaseImageDownloader(context)
                        .getStream(downloadUrl, null);
                if (stream != null) {
                    try {
                        // The nested finally blocks close the output file and then the network
                        // stream, even if the copy throws.
                        OutputStream os = new FileOutputStream(file);
                        try {
                            IoUtils.copyStream(stream, os, null);
                        } finally {
                            os.close();
                        }
                    } finally {
                        stream.close();
                    }
                }


                wallpaperStore.saveValue(downloadUrl, file.getAbsolutePath());

                filePath = file.getAbsolutePath();

                Logger.logError("Save Photo to device at:" + filePath);

                return filePath;

            } catch (Exception e) {
                Logger.reportThrowable(e);
            } catch (OutOfMemoryError e) {
                Logger.reportThrowable(e);
            }
            return filePath;
        }


        /**
         * Runs on the main thread. A non-empty path marks the item downloaded and loads the file
         * into the crop view with the screen aspect ratio; an empty one shows a failure toast and
         * leaves the screen.
         */
        protected void showDownloadResult(String result) {

            try {
                progressDialog.dismiss();
                if (result != null && result.length() > 0) {

                    Toast.makeText(context,"Save wallpaper complete: " + result, Toast.LENGTH_SHORT).show();
                    downloaded = true;
                } else {

                    Toast.makeText(context, "Download wallpaper failure! please check the internet connection."+result, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }

                File imgFile = new File(result);
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    cropImageView.setImageBitmap(myBitmap);
                    cropImageView.setAspectRatio(screenSize.x, screenSize.y);
                }
            }catch (Exception e){
                Logger.reportThrowable(e);
            }catch (OutOfMemoryError oom){
                Logger.reportThrowable(oom);
            }



        }


        protected void reportProgress(Integer... values) {

            super.onProgressUpdate(values);
        }

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the app-wide image memory cache when the system reports low memory.
        MyApplication.getInstance().clearMemoryCache();
    }
}
