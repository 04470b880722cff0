package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (not served), with the members the crop
 * screen calls: it shows the image, rotates it, keeps an aspect ratio and crops the largest
 * centred window of that ratio (getCroppedImageAsync, reported to the
 * OnCropImageCompleteListener). There is no crop overlay to drag.
 */
public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setShowCropOverlay(boolean show) {
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    public void getCroppedImageAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    result = new CropResult(crop(), null);
                } catch (RuntimeException e) {
                    result = new CropResult(null, e);
                }
                if (cropListener != null) {
                    cropListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    private Bitmap crop() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A ratio with a non-positive side keeps the whole image, where the library rejects it.
        // For example, 400x300 at 1:1 gives 300x300 from x 50.
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
