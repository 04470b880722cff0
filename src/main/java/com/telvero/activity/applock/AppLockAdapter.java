/*
 * Backs a list of apps that the user can lock or unlock, with one row per app showing its icon,
 * its label and a lock button. The constructor loads the saved list through AppLockList. It then
 * starts a background pass that drops packages no longer installed and gives each remaining item
 * its ApplicationInfo; the list is then trimmed and redrawn on the UI thread. Icons are cached to
 * files. A row with no stored icon path starts a task that writes the icon and records it through
 * AppLockItemHelper, and later binds load that file through ImageLoader.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.activity.applock.data.AppLockEntry;
import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.activity.applock.service.AppLockList;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.fragment.AppLockFragment;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class AppLockAdapter extends BaseAdapter{
	private int defaultIndex = 1;
	private PackageManager packageManager;
	private Activity activity;
	/**
	 * The background pass works on a copy of this list, and the list itself is trimmed only in
	 * onPostExecute, which runs on the main thread.
	 */
	private List<AppLockItem> apps;
	private AppLockList appLockList;
	/**
	 * Set in the constructor; both click handlers in getView send their lock and unlock requests
	 * through it to appLockList.
	 */
	private LockToggleListener listener;
  AppLockItemHelper itemHelper;
  DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int index) {
		return getAppAt(index);
	}

	public AppLockItem getAppAt(int index) {
		return apps.get(index);
	}

	/**
	 * The position doubles as the id, so ids shift whenever the list is trimmed.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}
	
	/**
	 * Callbacks for a row's toggle; the adapter's own instance passes the package name straight to
	 * AppLockList.
	 */
	public interface LockToggleListener {
		void unlockApp(String packageName);
		void lockApp(String packageName);
	}

    public AppLockAdapter(Activity activity) {
        this.activity = activity;
        packageManager = activity.getPackageManager();
        appLockList = new AppLockList(activity);
        appLockList.load();
        apps = appLockList.getApps();
        itemHelper = AppLockItemHelper.getInstance(activity);
        // Options for cached icon files: the view is cleared before each load, decoded images are
        // kept in memory, and the given drawables show while loading and when a load fails.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).showImageOnFail(R.drawable.ic_cloud_download).showImageOnLoading(R.drawable.wallpaper_loading_black_img).showImageOnLoading(R.drawable.wallpaper_loading_black_img).build();
        try {
            // Starts the asynchronous pass. The constructor returns before that pass has run, so
            // getCount first reports the unfiltered saved list.
            loadInstalledApps();
            listener = new LockToggleListener() {
                @Override
                public void unlockApp(String packageName) {
                    appLockList.unlockApp(packageName);

                }

                @Override
                public void lockApp(String packageName) {
                    appLockList.lockApp(packageName);
                }
            };
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

  @Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemViewHolder holder;

		// View holder pattern: a new row is inflated and its child views are looked up once.
		// Recycled rows then get them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_applock, parent, false);
			holder = new AppItemViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.layout_item);
			holder.iconView = ((ImageView) convertView.findViewById(R.id.iv_icon));
			holder.titleView = ((TextView) convertView.findViewById(R.id.tv_title));
      holder.detailView = ((TextView) convertView.findViewById(R.id.tv_detail));
			holder.lockButton = (ImageButton)convertView.findViewById(R.id.btnLockApp);
			
			convertView.setTag(holder);
		} else {
			holder = (AppItemViewHolder) convertView.getTag();
		}

		// A position at or past the list size returns the row without binding it.
		if (position < apps.size()) {
			final AppLockItem item = apps.get(position);
			
			ApplicationInfo appInfo = item.getAppInfo();

			// appInfo is set only by the background pass, so before that pass finishes the icon
			// and label of this row are left as they were.
			if (appInfo != null) {
				AppLockEntry appLockEntry = itemHelper.getEntryByPackageName(appInfo.packageName);
				// A stored entry with a non-empty icon path means the icon was cached earlier, so
				// its file is loaded by file URI instead of asking PackageManager.
				if(appLockEntry != null && appLockEntry.getIconPath() != null && appLockEntry.getIconPath().length() > 0) {
					ImageLoader.getInstance().displayImage(Uri.fromFile(new File(appLockEntry.getIconPath())).toString(), holder.iconView, imageOptions);
				}else {
					// No cached icon yet, so a task is started to cache it and the live icon from
					// PackageManager is shown meanwhile. Each bind of such a row starts its own
					// task until an entry with a path is stored. If saving fails, the stored path
					// is null and a later bind tries again.
					SaveAppInfoTask task = new SaveAppInfoTask();
					task.execute(appInfo);
					Drawable icon = packageManager.getApplicationIcon(appInfo);
					holder.iconView.setImageDrawable(icon);
				}
				holder.titleView.setText(packageManager
						.getApplicationLabel(appInfo));
			}

      // A final copy for the anonymous listeners below, which change the button image of this row.
      final AppItemViewHolder viewHolder = holder;

			// Listeners are attached again on every bind, so a recycled row acts on its current
			// item. Tapping the row does the same as tapping the lock button. It picks the new
			// state from item.isLocked() at tap time, calls the listener, swaps the button image
			// and sets AppLockFragment.restartPending. Only locking is logged as an event.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
          AppLockFragment.restartPending = true;
					if(!item.isLocked()) {
						listener.lockApp(item.getPackageName());
						viewHolder.lockButton.setImageResource(R.drawable.app_lock);
						EventTracker.logNonInteractiveEvent("ITEM_APP_LOCK", item.getPackageName(), "ITEM_TYPE_LOCK_APP");
					}else {
						listener.unlockApp(item.getPackageName());
						viewHolder.lockButton.setImageResource(R.drawable.app_unlock);
					}

				}
			});
			
			// The button image follows the item's lock state each time the row binds.
			if(item.isLocked()) {
				holder.lockButton.setImageResource(R.drawable.app_lock);
			}else {
				holder.lockButton.setImageResource(R.drawable.app_unlock);
			}
			
			holder.lockButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
          AppLockFragment.restartPending = true;
					if(!item.isLocked()) {
						listener.lockApp(item.getPackageName());
						viewHolder.lockButton.setImageResource(R.drawable.app_lock);
						EventTracker.logNonInteractiveEvent("ITEM_APP_LOCK", item.getPackageName(), "ITEM_TYPE_LOCK_APP");
					}else {
						listener.unlockApp(item.getPackageName());
						viewHolder.lockButton.setImageResource(R.drawable.app_unlock);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that getView does not search the view tree on every bind.
	 * detailView is looked up but never filled here.
	 */
	private static class AppItemViewHolder {
		View itemLayout;
		ImageView iconView;
		TextView titleView;
    TextView detailView;
		ImageButton lockButton;
	}

    // Drop apps that are no longer installed and load the info of the rest
    private void loadInstalledApps() {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                // A shallow copy taken when the task object is built. Its items are shared with
                // apps, so setAppInfo below also updates the entries the adapter shows.
                final List<AppLockItem> installedApps = new ArrayList<>(apps);

                @Override
                protected Void doInBackground(Void... params) {
                    return loadApps(params);
                }

                @Override
                protected void onPostExecute(Void returnParam) {
                    onLoadComplete(returnParam);
                }

                protected Void loadApps(Void... params) {
                    try {
                        // Iterator.remove lets entries be dropped while the copy is being walked.
                        Iterator<AppLockItem> iterator = installedApps.iterator();
                        while (iterator.hasNext()) {
                            AppLockItem item = iterator.next();
                            try {
                                // An item is kept only if its package exists, an ApplicationInfo
                                // comes back and that info has an icon. An exception for one item
                                // removes just that item.
                                if (isPackageInstalled(item.getPackageName())) {

                                    ApplicationInfo ai;
                                    // Above API 23 the MATCH_* flags are used, which also match
                                    // uninstalled packages whose data is retained. Older versions
                                    // use GET_UNINSTALLED_PACKAGES.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                                        ai = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
                                    else {
                                        ai = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                                    }

                                    if (ai != null) {
                                        Drawable icon = packageManager.getApplicationIcon(ai);
                                        if(icon != null) {
                                            item.setAppInfo(ai);
                                        }else {
                                            iterator.remove();
                                        }

                                    }else {
                                        iterator.remove();
                                    }
                                } else {
                                    iterator.remove();
                                }
                            } catch (Exception inf) {
                                inf.printStackTrace();
                                iterator.remove();
                            }
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Logger.reportException(e);
                    }
                    return null;
                }

                protected void onLoadComplete(Void returnParam) {
                    // retainAll keeps, in their existing order, only the items of apps that are
                    // still in the copy. For example, saved [a, b, c] with b uninstalled becomes
                    // [a, c].
                    apps.retainAll(installedApps);
                    refreshList();
                }
            };
            task.execute();
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * notifyDataSetChanged has to run on the UI thread, so the call is posted there, which lets
     * callers use this from any thread.
     */
    public void refreshList() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    //--------------------Save AppLock Item-----------------------
    private class SaveAppInfoTask extends AsyncTask<ApplicationInfo, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(ApplicationInfo... infos) {
            return cacheAppInfo(infos);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            handleProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            onResultReceived(result);
        }

        protected void handleProgress(Void... values) {

        }

        protected void onResultReceived(String result) {

        }

        /**
         * Runs off the UI thread with one ApplicationInfo. Both the file name and the entry id
         * come from packageName.hashCode(); a hash of -42, for example, gives the file "-42.jpg"
         * and the id -42. It returns a fixed string, which onResultReceived ignores.
         */
        protected String cacheAppInfo(ApplicationInfo... infos) {
            ApplicationInfo appInfo = infos[0];
            Drawable icon = packageManager.getApplicationIcon(appInfo);
            if (icon != null) {
                Bitmap bitmap = AppUtils.drawableToBitmap(icon);
                String fileName =  "" + appInfo.packageName.hashCode();
                String localImagePath = saveIconToInternal(bitmap, fileName);

                AppLockEntry appLockEntry = new AppLockEntry();
                appLockEntry.setId(appInfo.packageName.hashCode());
                appLockEntry.setName(appInfo.name);
                appLockEntry.setPackageName(appInfo.packageName);
                appLockEntry.setIconPath(localImagePath);
                itemHelper.saveApp(appLockEntry);
            }
            return "Executed";
        }

    }

    /**
     * Writes the bitmap into the app's private directory from getDir, which Android creates when
     * needed. It returns the absolute path, or null if writing fails. try-with-resources closes
     * the stream in both cases.
     */
    private String saveIconToInternal(Bitmap bitmap, String fileName) {
        Logger.logDebug("saveToInternalStorage:" + fileName);
        ContextWrapper cw = new ContextWrapper(activity);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, fileName+".jpg");

        try (FileOutputStream fos = new FileOutputStream(mypath)) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);

        } catch (Exception e) {
            Logger.reportException(e);
            return null;
        }
        Logger.logDebug("Save App icon success: " + directory.getAbsolutePath());
        return mypath.getAbsolutePath();
    }

    /**
     * Returns true unless PackageManager throws NameNotFoundException. Any other exception reaches
     * the caller's per-item catch.
     */
    private boolean isPackageInstalled(String pkg) {
        boolean result = true;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

}
