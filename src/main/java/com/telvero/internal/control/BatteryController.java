/*
 * Shows the battery percentage in one TextView and colours it and a label red below 20%, otherwise
 * gray and white. Registering for ACTION_BATTERY_CHANGED returns the sticky current-battery
 * intent, so the text is filled at once; later broadcasts reach BatteryReceiver, which calls the
 * same updateLevel.
 */
package com.telvero.internal.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.telvero.utils.AppUtils;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class BatteryController {
    Context context;
    TextView percentText;
    TextView labelText;
    public BatteryReceiver receiver ;
    public BatteryController(Context context,TextView level,TextView label){
        this.context=context;
        this.percentText=level;
        this.labelText=label;
        registerBatteryReceiver(context);
    }

    private void registerBatteryReceiver(Context context) {
        receiver = new BatteryReceiver();
        // Registered on the application context, so it is not tied to the lifetime of the Context
        // passed in.
        Intent intent = context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateLevel(intent);
    }

    private void updateLevel(Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // Converts to a percentage with integer division. For example, level 45 with scale 100
        // gives 45, level 3 with scale 5 gives 60, and 199 with scale 200 truncates to 99.
        level = level * 100 / scale;
        percentText.setText(level + "%");
        // 19% and below is red; 20% is already the normal colours.
        if (level < 20) {
            percentText.setTextColor(AppUtils.getColorCompat(context, R.color.red_800));
            labelText.setTextColor(AppUtils.getColorCompat(context,R.color.red_800));
        }else{
            percentText.setTextColor(AppUtils.getColorCompat(context, R.color.gray_900));
            labelText.setTextColor(AppUtils.getColorCompat(context,R.color.white));
        }
    }
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLevel(intent);
        }
    }
}
