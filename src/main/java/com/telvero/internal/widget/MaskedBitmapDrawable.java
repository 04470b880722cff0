/*
 * Draws a square icon built from bitmaps. The constructor composites an optional mask and an
 * overlay into a backing bitmap twice the drawn size, and it also wraps a base bitmap. Both are
 * bounded to a size-by-size square centred on center. loadImage later replaces the composite with
 * an image file clipped to the mask, with the overlay on top, and marks the drawable loaded. draw
 * paints the composite, then paints the base over it only while state is non-zero and no image has
 * loaded. release recycles both bitmaps and drops the mask and overlay that loadImage needs, so it
 * belongs after the last loadImage.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selnedor.lib.Logger;
import com.telvero.internal.Point;

import java.io.File;

public class MaskedBitmapDrawable extends Drawable {
	public static final int[] colors = { 0x22999999, 0xff00cc00, 0xff00cccc,
			0xff1111ff, 0xfffff000, 0xff999999 };

	public static final int[] gradientColors = { colors[0], 0x0, 0x22ffffff };

	protected int state;
	protected int level;
	protected Point center;

	protected float outerRadius;
	protected float middleRadius;
	protected float innerRadius;
	float size;
	BitmapDrawable baseDrawable;
	BitmapDrawable signalDrawable;
	Bitmap baseBitmap;
	Bitmap maskBitmap;
	boolean loaded=false;
	Bitmap overlayBitmap;
	Context context;
	public MaskedBitmapDrawable(Context context, float size, Point center,
			boolean addShadow, Bitmap maskBitmap, Bitmap overlayBitmap,Bitmap baseBitmap) {
		this.center = center;
		this.baseBitmap=baseBitmap;
		state = 0;
		this.context = context;
		this.size = size;
		this.maskBitmap = maskBitmap;
		this.overlayBitmap = overlayBitmap;
		// maxRadius is a quarter of size; for size 200 it is 50, giving outer 45, middle 30 and
		// inner 15.
		float maxRadius = (size * 0.5f) / 2f;
		outerRadius = maxRadius * 0.9f;
		middleRadius = maxRadius * 0.6f;
		innerRadius = maxRadius * 0.3f;
		try {
		// The backing bitmap is 2*size square while the bounds below are size square, so the
		// composite is drawn at half scale. The cast binds to size before doubling, so size 100.6
		// gives 200. If creation fails, the exception or OutOfMemoryError is only reported and the
		// drawables stay null.
		Bitmap masked = Bitmap.createBitmap((int) size * 2, (int) size * 2,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(masked);
		if (addShadow) {

			c.drawBitmap(this.maskBitmap, 0, 0, null);

		}
		c.drawBitmap(this.overlayBitmap, 0, 0, null);

		signalDrawable = new BitmapDrawable(context.getResources(), masked);
		signalDrawable.setBounds(new Rect((int) (center.x - size / 2),
				(int) (center.y - size / 2), (int) (center.x + size / 2),
				(int) (center.y + size / 2)));
		baseDrawable=new BitmapDrawable(context.getResources(), this.baseBitmap);
		baseDrawable.setBounds(new Rect((int) (center.x - size / 2),
				(int) (center.y - size / 2), (int) (center.x + size / 2),
				(int) (center.y + size / 2)));
		} catch (Exception e) {
			Logger.reportException(e);
		} catch (OutOfMemoryError e) {
			Logger.reportException(e);
		}
	}
	public void release(){
		if(signalDrawable!=null){
		 signalDrawable.getBitmap().recycle();
		signalDrawable.setCallback(null);}
		if(baseDrawable!=null){
		baseDrawable.getBitmap().recycle();
		baseDrawable.setCallback(null);}
		maskBitmap=null;
		overlayBitmap=null;
	}
	public void loadImage(String url){
		File imageFile=new File(url);
		try {
			if(imageFile.exists()){
			Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			if (sourceBitmap == null)
				return;
			
			// Scaling to the same 2*size square lines the image up pixel for pixel with the mask
			// and overlay, which are all drawn at 0,0.
			Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) size*2, (int) size*2,
					false);
			// createScaledBitmap can hand back the source itself when no scaling is needed, so the
			// source is recycled only when a new bitmap came back.
			if (bitmap != sourceBitmap)
				sourceBitmap.recycle();
			Bitmap masked = Bitmap.createBitmap((int) size * 2, (int) size * 2,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(masked);
			Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			
			// Clip the image to the mask, then draw the overlay on top
			c.drawBitmap(bitmap, 0, 0, null);
			// DST_IN keeps the image's pixels only where the mask has alpha, scaling them by the
			// mask's alpha.
			c.drawBitmap(maskBitmap, 0, 0, mPaint);
			c.drawBitmap(overlayBitmap, 0, 0, null);
			
			mPaint.setXfermode(null);
			// The previous composite's bitmap is recycled before it is replaced; a null
			// signalDrawable, as left by a failed constructor, is simply replaced.
			if(signalDrawable!=null)
				 signalDrawable.getBitmap().recycle();
			signalDrawable = new BitmapDrawable(context.getResources(), masked);
			signalDrawable.setBounds(new Rect((int) (center.x - size / 2),
					(int) (center.y - size / 2), (int) (center.x + size / 2),
					(int) (center.y + size / 2)));
			bitmap.recycle();
			// Setting loaded stops draw from painting the base bitmap over the loaded image.
			loaded=true;
			}
		}
			 catch (Exception e) {
				Logger.reportException(e);
			} catch (OutOfMemoryError e) {
				Logger.reportException(e);
			}
			
	}
	public void setScale(float scale) {
	}

	@Override
	public void draw(Canvas canvas) {

		try {
			if (signalDrawable != null)
				signalDrawable.draw(canvas);

			if (state != 0) {
				if(!loaded)
					baseDrawable.draw(canvas);
			}
		} catch (Exception e) {
			Logger.reportException(e);
		} catch (OutOfMemoryError e) {
			Logger.reportException(e);
		}
	}

	@Override
	public int getOpacity() {
		Logger.logDebug("getOpacity "+signalDrawable.getOpacity());
		return signalDrawable.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorfilter) {
	}

	public Point getCenter() {
		return center;
	}

	public void setState(int s) {
		if (s != 5) {
			int color = colors[s];
		}
		state = s;
	}

}
