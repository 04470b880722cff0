/*
 * File helpers built on the Android content APIs. copyStream and saveBitmap write data, and
 * neither throws. getPathFromUri maps a Uri to a filesystem path: storage-framework document URIs
 * are handled by provider authority, and other content URIs go to getDataColumn, which reads the
 * _data column from a ContentResolver query. When no path can be found, null is returned.
 */
package com.selnedor.lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selnedor.lib.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for files
 */
public class FileUtils {

    /**
     * Copy form input stream to output stream
     */
    public static boolean copyStream(InputStream ins,OutputStream ops){

        // true is returned only when the whole input has been copied; a read or write error leaves
        // it false.
        boolean res = false;
        byte[] buffer = new byte[1024];

        try {
            int read;
            while ((read = ins.read(buffer)) != -1)
            {
                ops.write(buffer, 0, read);
                // Flushing after each chunk of up to 1024 bytes pushes every write out before the
                // next read.
                ops.flush();
            }

            res = true;
        }
        catch (IOException iex){
            Logger.logDebug(iex.getMessage());
        }
        finally {
            // Both streams are closed here whether the copy succeeded or not, so the caller must
            // not use them afterwards.
            try {
                ops.close();
                ins.close();
            } catch (IOException e) {
                Logger.logDebug(e.getMessage());
            }
        }
        return res;
    }

    /**
     * Returns null for document URIs from providers other than the three checked below, and for
     * schemes other than content and file.
     */
    public static String getPathFromUri(Uri contentUri,Activity context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // Document ids look like "volume:relative/path", e.g. "primary:Download/a.txt"
                // gives the external storage directory plus "/Download/a.txt".
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    // Volumes other than the primary one are mapped to "/storage/<volume>/<path>";
                    // an id with no part after the colon gives null.
                    if (split.length > 1)
                        return "/storage/" + type + "/" + split[1];
                }

            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                // A "raw:" id already holds a path, so the prefix is dropped and the rest
                // returned.
                if (id.startsWith("raw:"))
                    return id.substring(4);
                // Only numeric ids can be appended to the public downloads URI; any other id gives
                // null.
                if (!TextUtils.isDigitsOnly(id))
                    return null;
                Uri contentStoreUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentStoreUri, null, null);
            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentStorePath = null;
                // The id's prefix chooses the media table, and the part after the colon is matched
                // against its _id column.
                if ("image".equals(type)) {
                    contentStorePath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentStorePath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentStorePath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Get the column path which will always be take from _data
                return getDataColumn(context, contentStorePath, "_id=?", new String[]{split[1]});

            }
        }
        else if ("content".equalsIgnoreCase(contentUri.getScheme())){
            // Other content URIs are queried directly for their _data column.
            return getDataColumn(context,contentUri,null,null);
        }
        else if ("file".equalsIgnoreCase(contentUri.getScheme())){
            return contentUri.getPath();
        }
        return null;
    }

    /**
     * Returns the _data value of the first row, or null when there is no row, no storage
     * permission or any exception, which is reported through Logger.
     */
    public static String getDataColumn(Activity context,Uri uri,String selection,String[] selectionArgs){
        try {
            // From Android M on, the query is skipped only when both the read and the write
            // storage permissions are missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String queryColumn = "_data";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{queryColumn}, selection, selectionArgs, null);
                // moveToFirst returns false for an empty result, which falls through to null; the
                // finally block closes the cursor on every path.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(queryColumn);
                    return cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        catch (Exception e){
            Logger.reportException(e);
        }

        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Writes PNG, where the quality value 100 has no effect. Exceptions are printed, not thrown,
     * so a failed save leaves no signal for the caller.
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
