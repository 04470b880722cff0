/*
 * Blurs bitmaps with the RenderScript blur intrinsic and decodes images from a file path or an
 * input stream at a reduced sample size. Both blur methods allocate an output bitmap of equal size
 * and config, run the intrinsic from an input allocation into an output allocation, then copy the
 * result back. Both decoders read the bounds first, pass them to calculateInSampleSize, then
 * decode again with that factor. The blur and decode methods catch exceptions and out-of-memory
 * errors, report them through Logger and return null.
 */
package com.telvero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.selnedor.lib.Logger;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * Returns a new blurred bitmap and leaves bitmapOriginal untouched; a null input, a radius the
     * intrinsic rejects or an out-of-memory error ends in the catch and yields null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmapOriginal, float radius) {
        Bitmap blurredBitmap = null;
        RenderScript rs = null;

        try {
            blurredBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());

            // Initialize RenderScript, blur script and blur radius
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(radius);

            // Set input and output for RenderScript
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmapOriginal, Allocation.MipmapControl.MIPMAP_NONE, 2);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);

            // Copy the blurred output into the Bitmap
            tmpOut.copyTo(blurredBitmap);

            // Frees RenderScript resources
            rs.destroy();
        } catch (Exception | OutOfMemoryError exception) {
            Logger.reportThrowable(exception);
            blurredBitmap = null;
            // rs stays null when the failure came before RenderScript.create, so destroy runs only
            // for a context that was actually created.
            if (rs != null)
                rs.destroy();
        }

        return blurredBitmap;
    }

    /**
     * Same pipeline as blurBitmap, but the source is the drawable's bitmap; the drawable is not
     * changed, and a null drawable ends in the catch and returns null.
     */
    public static Bitmap blurDrawable(Context context, BitmapDrawable bd, float radius) {
        Bitmap blurredBitmap = null;
        RenderScript rs = null;

        try {
            Bitmap bitmapOriginal = bd.getBitmap();
            blurredBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(),
                    bitmapOriginal.getConfig());

            // Initialize RenderScript, blur script and blur radius
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(radius);

            // Set input and output for RenderScript
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmapOriginal, Allocation.MipmapControl.MIPMAP_NONE, 2);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);

            // Copy the blurred output into the Bitmap
            tmpOut.copyTo(blurredBitmap);

            // Frees RenderScript resources
            rs.destroy();

        } catch (Exception | OutOfMemoryError exception) {
            Logger.reportThrowable(exception);
            blurredBitmap = null;
            if (rs != null)
                rs.destroy();
        }

        return blurredBitmap;
    }

    /**
     * Picks a power-of-two factor from options.outWidth and outHeight, which a bounds-only decode
     * must fill first; a failed bounds pass leaves them at -1, so for non-negative requests the
     * result stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides, divided by the factor, still exceed the request.
            // Example: a 4000x3000 source with a 1000x750 request gives halves 2000 and 1500; at 1
            // both exceed, so the factor becomes 2; at 2, 1500/2 = 750 is not above 750, so it
            // stops.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth){
                inSampleSize *= 2;
            }
            // Keep downsampling while the pixel count exceeds twice the requested area
            long totalPixels = height * width / inSampleSize;
            final long totalResults = reqWidth * reqHeight * 2;
            while(totalPixels > totalResults) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String path,
                                           int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The purgeable flags are set only when AppUtils.isLollipop() returns false; the
            // platform ignores them from Lollipop on.
            if(!AppUtils.isLollipop()) {
                options.inPurgeable = true;
                options.inInputShareable = true;
            }

            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError exception) {
            Logger.reportThrowable(exception);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledStream(InputStream inputStream,
                                           int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            int offset = 0;
            int bytesRead;
            int size = 1024;
            byte[] byteBuffer = new byte[size];
            byte[] buffer = new byte[0];

            // The data is decoded twice, and an InputStream can't in general be reread, so the
            // whole stream is copied into memory first.
            while ((bytesRead = inputStream.read(byteBuffer)) > -1) {
                if (bytesRead != 0) {
                    // Grows to twice the bytes needed and copies only the valid prefix: a first
                    // 1024-byte read grows the empty buffer to 2048, a second fits exactly, a
                    // third grows it to 6144. Bytes past offset are unused, so offset is the
                    // length passed to the decoder.
                    if (offset + bytesRead > buffer.length) {
                        byte[] temp = buffer;
                        buffer = new byte[2 * (offset + bytesRead)];
                        System.arraycopy(temp, 0, buffer, 0, offset);
                    }
                    System.arraycopy(byteBuffer, 0, buffer, offset, bytesRead);
                    offset += bytesRead;
                }
            }

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(buffer, 0, offset, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, offset, options);
        } catch (Exception | OutOfMemoryError exception) {
            Logger.reportThrowable(exception);
        }
        return bitmap;
    }

}
