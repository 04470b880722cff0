/*
 * Downloads the text body of a URL and writes it UTF-8 encoded into a stream the caller supplies.
 * It then tells the listener which job finished. Bad arguments and any IOException both surface as
 * DownloadException, so the method either returns true or throws.
 */
package com.selnedor.lib.download;

import com.selnedor.lib.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class ServiceDownloader {

	private static String logTag = "BITLOCKER";
	// config file names
	public static String versionFileName = "BitLockerVersion_v2.json";
	public static String adsFileName = "BitAds_v2.json";
	public static String appExchangeFileName = "BitAppExchange_v2.json";
	public static String mainProductFileName = "BitMainProduct_v2.json";
	DownloadListener listener;

	public interface DownloadListener {
		public void onDownloaded(String job);
	}

	/**
	 * An inner (non-static) class, so each instance belongs to a ServiceDownloader.
	 */
	public class DownloadException extends Exception {

		public DownloadException(String detailMessage) {
			super(detailMessage);
		}

		public DownloadException(String detailMessage, Throwable cause) {
			super(detailMessage, cause);
		}

	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public boolean download(String job, String path, FileOutputStream fileOs)
			throws DownloadException {

		try {
			// Empty or null arguments are rejected before any network access.
			if (job == null || job.length() == 0) {
				throw new DownloadException("Job invalid");
			}
			if (path == null || path.length() == 0) {
				throw new DownloadException("URL invalid");
			}
			if (fileOs == null) {
				throw new DownloadException("File output invalid");
			}
			Logger.logDebugWithTag("ServiceDownloader","Download Start for job " + job + path);
			// A malformed path throws MalformedURLException, which is an IOException, so it ends
			// up as DownloadException("IOException").
			URL url = new URL(path);
			long start = System.currentTimeMillis();
			URLConnection ucon;
			InputStream is;
			InputStreamReader isr;
			ucon = url.openConnection();
			ucon.addRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			is = ucon.getInputStream();
			// Decodes the response with the platform default charset. The writer below re-encodes
			// it as UTF-8.
			isr = new InputStreamReader(is);
			OutputStreamWriter fos = new OutputStreamWriter(fileOs, "utf-8");
			try {
				int numRead;
				char[] buf = new char[1024];
				// Stops when read returns -1 at the end of the stream.
				while ((numRead = isr.read(buf)) > 0) {
					fos.write(buf, 0, numRead);
				}
				fos.flush();
				Logger.logDebugWithTag(logTag,
						job + " download ready in "
								+ ((System.currentTimeMillis() - start))
								+ " milisec");
			} finally {
				// Both streams are closed even if copying fails. Closing the writer also closes
				// the caller's fileOs, so the caller must not reuse it.
				isr.close();
				fos.close();
			}
			// Finish
			if (listener != null) {
				// Called on the same thread that ran download, and only after the file has been
				// fully written.
				listener.onDownloaded(job);
			}
			return true;
		} catch (IOException e) {
			Logger.reportException(e);
			throw new DownloadException("IOException", e);
		}
	}
}
