package com.selnedor.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.selnedor.lib.Logger;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads installed packages as AppInfo entries on the task's worker, skipping system apps unless
 * the message asks for them.
 */
public class LoadAppsTask extends CallbackTask<TaskMessage, Pair<Integer, Integer>, List<AppInfo>> {
	
	private PackageManager packageManager;
		
	public LoadAppsTask(Context context, TaskCallback<Pair<Integer, Integer>, List<AppInfo>> callback) {
		super(callback);
		
		this.packageManager = context.getPackageManager();
		
		Logger.logDebug("LoadAppsTask()");
	}
	
	@Override
	protected void onSuccess(List<AppInfo> result) {
		reportApps(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected List<AppInfo> doWork(TaskMessage... args) throws Exception {
		return loadApps(args);
	}
	
	protected void onProgressUpdate(Pair<Integer, Integer>... values) {
		reportProgress(values);
	}
		
	/**
	 * Only args[0] is read, so at least one TaskMessage must be passed.
	 */
	protected List<AppInfo> loadApps(TaskMessage... args) throws Exception {
		TaskMessage msg = args[0];
		final boolean showSysApps = msg.showSystemApps;
		List<AppInfo> memInfoEntries = new ArrayList<AppInfo>();
		
		final List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
		if (packages != null && packages.size() > 0) {
			// Presized to the package count, an upper bound since system apps may be skipped.
			memInfoEntries = new ArrayList<AppInfo>(packages.size());
			for (PackageInfo info : packages) {
				if (!showSysApps && AppUtils.isSystemApp(info)) {
					continue;
				}
				
				addAppInfo(memInfoEntries, info);
			}
		}
		return memInfoEntries;
	}


	private void addAppInfo(List<AppInfo> appEntries, PackageInfo info) {		
		AppInfo entry = AppUtils.toAppInfo(packageManager, info);
	
		appEntries.add(entry);
	}
	
	@SuppressWarnings({ "unchecked" })
	protected void reportProgress(Pair<Integer, Integer>... values) {
		// Calls the base class directly; calling this.onProgressUpdate would loop back here.
		super.onProgressUpdate(values);
	}

	protected void reportApps(List<AppInfo> appList) {
		// Overriding reportApps changes what reaches the base class success handling.
		super.onSuccess(appList);
	}

	@Override
	protected void onError(Throwable e) {
		super.onError(e);		
	}
}
