package com.selnedor.lib.util;

import android.content.Context;

import com.selnedor.lib.Logger;
import com.selnedor.lib.model.AppConfig;
import com.selnedor.lib.model.AppItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetLoader {

	/**
	 * Returns null if opening or reading the asset throws. The buffer is sized from available()
	 * and filled by a single read.
	 */
	public static String readAssetText(Context context, String path) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(path);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	@SuppressWarnings("deprecation")
	public static List<AppConfig> loadTkAppAssets(Context context, String path) {
		Logger.logDebug("================= loadTkAppAsset ====================");

		List<AppConfig> list = new ArrayList<AppConfig>();
		String json = readAssetText(context, path);
		Map<String, AppConfig> map = new HashMap<String, AppConfig>();

		try {
			JSONObject jo = new JSONObject(json);
			jo = jo.getJSONObject("tk_app");
			if (jo == null) {
				return list;
			}
			JSONObject values = jo.optJSONObject("values");
			if (values == null) {
				return list;
			}

			JSONArray keys = values.names();
			Logger.logDebug("loadTkAppAsset AppUpdateItem ========== size " + keys.length());

			for (int i = 0; i < keys.length(); i++) {
				// A malformed entry is reported and skipped without stopping the rest.
				try {
					JSONObject packageObject = values.optJSONObject(keys.get(i).toString());
					AppConfig appUpdateItem = new AppConfig(packageObject);
					if (appUpdateItem.getName() == null || appUpdateItem.getName().length() <= 0) {
						continue;
					}
					if (!map.containsKey(appUpdateItem.getPackageName())) {
						map.put(appUpdateItem.getPackageName(), appUpdateItem);
					}
				} catch (JSONException e) {
					Logger.reportException(e);
				}
			}
			// Order comes from a HashMap, so the result order is unspecified.
			list.addAll(map.values());
		} catch (JSONException e) {
			Logger.reportException(e);
		}

		return list;
	}

	@SuppressWarnings("deprecation")
	public static List<AppConfig> loadCurrentAppAsset(Context context, String path) {
		List<AppConfig> list = new ArrayList<AppConfig>();
		String json = readAssetText(context, path);

		try {
			JSONObject jo = new JSONObject(json);
			jo = jo.getJSONObject("tk_app");

			AppConfig appConfig = null;

			String name = context.getPackageName().replace('.', '_');
			JSONObject packageObject = jo.getJSONObject("values").getJSONObject(name);
			appConfig = new AppConfig(packageObject);
			if (appConfig != null) {
				list.add(appConfig);
			}
		} catch (JSONException e) {
			Logger.reportException(e);
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	public static List<AppItem> loadAppExchangeAssets(Context context, String path) {
		Logger.logDebug("--------------- loadAppExchangeAsset --------------- At file: " + path);
		List<AppItem> list = new ArrayList<AppItem>();
		String json = readAssetText(context, path);

		Map<String, AppItem> map = new HashMap<String, AppItem>();
		try {
			JSONObject jo = new JSONObject(json);
			jo = jo.optJSONObject("AppExchange");
			if (jo == null) {
				return list;
			}
			JSONObject values = jo.optJSONObject("values");
			if (values == null) {
				return list;
			}
			JSONArray keys = values.names();

			for (int i = 0; i < keys.length(); i++) {
				try {
					JSONObject packageObject = values.optJSONObject(keys.get(i).toString());
					AppItem appItem = new AppItem(packageObject);
					if (appItem.getName() == null || appItem.getName().length() <= 0) {
						continue;
					}
					// Only items whose status is "active", ignoring case, are kept.
					if (appItem.getStatus() == null || !appItem.getStatus().equalsIgnoreCase("active")) {
						continue;
					}
					if (!map.containsKey(appItem.getPackageName())) {
						map.put(appItem.getPackageName(), appItem);
					}
				} catch (JSONException e) {
					Logger.reportException(e);
				}
			}
			list.addAll(map.values());
		} catch (JSONException e) {
			Logger.reportException(e);
		}

		Logger.logDebug("--------------- loadAppExchangeAsset --------------- list app size: " + list.size());
		return list;
	}
}
