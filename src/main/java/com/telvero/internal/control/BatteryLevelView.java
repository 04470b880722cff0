/*
 * Shows the app's current Java heap use as a whole-number percentage in one text view, capped at
 * 90, and colors that view and a second label by the value. The constructor stores both views and
 * draws once, so updateDisplay must be called again for a fresh reading.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.widget.TextView;

import com.telvero.utils.AppUtils;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class BatteryLevelView {
    Context context;
    TextView percentView;
    TextView labelView;
    public BatteryLevelView(Context context, TextView textView, TextView memtext) {

        this.context = context;
        this.percentView = textView;
        this.labelView = memtext;
        updateDisplay();
    }
    /**
     * The percentage is used heap divided by the heap limit, so 48 MB used of 256 MB gives 18. A
     * value from 86 to 90 turns both views red; anything lower shows dark gray text with a white
     * label.
     */
    public void updateDisplay() {
        // The displayed value never goes above 90
        int memper = 90;
        int per = (int) (getUsedMemory() * 100 / Runtime.getRuntime().maxMemory());
        if (per <= memper) {
            memper = per;
        }
        percentView.setText(memper + "%");
        if (memper > 85) {
            percentView.setTextColor(AppUtils.getColorCompat(context,R.color.red_800));
            labelView.setTextColor(AppUtils.getColorCompat(context,R.color.red_800));
        }
        else {
            percentView.setTextColor(AppUtils.getColorCompat(context,R.color.gray_900));
            labelView.setTextColor(AppUtils.getColorCompat(context,R.color.white));
        }

    }
    public static long getUsedMemory() {
        long freeSize = 0L;
        long totalSize = 0L;
        // Stays -1 if reading the Runtime figures throws.
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedSize;
    }
}
