/*
 * An AsyncTask that downloads each given URL on a background thread into the AppData folder on
 * external storage. It counts the files saved successfully and returns that count as a string.
 * While reading, it publishes the percentage received as a string and logs it. onPreExecute and
 * onPostExecute log jobId on the UI thread.
 */
package com.selnedor.lib.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask {
	String jobId;
	String logTag;
	public static String pathSeparator = "/";
	public static String exchangeAdsFolder = "exchangeAds";

	@Override
	protected Object doInBackground(Object[] urls) {
		return downloadAll((URL[]) urls);
	}

	@Override
	protected void onPostExecute(Object result) {
		logResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		logProgress((String[]) values);
	}

	/**
	 * The count only goes up for files saved successfully. For example, if two of three URLs fail,
	 * the result is "1". An exception stops the loop but keeps the count reached so far.
	 */
	protected String downloadAll(URL... urls) {
		long result = 0;
		try {
			for (int i = 0; i < urls.length; i++) {
				// downloadFile returns 1 on success and 0 on any caught error.
				if (downloadFile(urls[i]) == 1) {
					result++;
				}
			}
		} catch (Exception e) {
			Log.d(logTag, e.toString());
		}
		return result + "";
	}

	private int downloadFile(URL url) {
		try {
			Log.d(logTag, "start downloading: " + url.getPath());
			URLConnection connection = url.openConnection();
			connection.connect();
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			// The file is named after the last segment of the URL path. For example,
			// ".../img/a.png" is saved as <external storage>/AppData/a.png, so two URLs with the
			// same name overwrite each other.
			File file = new File(Environment.getExternalStorageDirectory() + StoragePaths.appDataPath, new File(url.getPath()).getName());
			// Creates the AppData folder if it does not exist yet.
			file.getParentFile().mkdirs();
			OutputStream output = new FileOutputStream(file);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Progress is computed with long arithmetic, for example 512 bytes of 2048 gives
				// 25. It is skipped when the server reports no length (-1).
				total += count;
				// publishing the progress....
				if (fileLength > 0)
					publishProgress(new String[] { "" + (int) ((total * 100) / fileLength) });
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

			// 1 marks a successful download for downloadAll's count.
			return 1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d(logTag, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(logTag, e.toString());
		}

		return 0;
	}

	protected void logProgress(String... progress) {
		// Only the first value is logged, which is the percentage string.
		Log.d("ANDRO_ASYNC", progress[0]);
	}

	protected void logResult(String result) {
		Log.d(logTag, "onPostExecute DownloadProcess completed id:" + jobId);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(logTag, "onPreExecute id:" + jobId);
	}
}
