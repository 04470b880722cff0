/*
 * Shows a signal indicator inside a frame layout. The constructor inflates signal_view. In
 * airplane mode only the airplane row is shown. Otherwise the signal row is shown, and the
 * operator name comes from stored settings when the SIM is ready; without a ready SIM the name is
 * hidden and a no-SIM icon is shown. A saved font is then applied. After that, callers push
 * readings through setSignalLevel, which maps a level to one of five bar images by phone type, and
 * through updateOperator, which refreshes the operator text.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class SignalWidget extends FrameLayout {

    ImageView signalImage;
    LinearLayout signalLayout,airPlaneLayout;
    Context context;
    TextView operatorName;
    SharedPreferences preferences;
    ImageView airplaneIcon;
    public SignalWidget(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached by addView at the end of setup, after every child
        // has been configured.
        View view = inflater.inflate(R.layout.signal_view, null);
        preferences = this.context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        signalLayout = (LinearLayout) view.findViewById(R.id.signalLayout);
        airPlaneLayout = (LinearLayout) view.findViewById(R.id.airPlanLayout);
        airplaneIcon = (ImageView) view.findViewById(R.id.airplane);
        signalImage = (ImageView) view.findViewById(R.id.network_signal);
        operatorName = (TextView) view.findViewById(R.id.operator_name);

        // ic_signal_1 is only the initial icon; the no-SIM branch and setSignalLevel replace it.
        signalImage.setImageResource(R.drawable.ic_signal_1);
        airplaneIcon.setImageResource(R.drawable.ic_airplanemode_active_white);

        // Check if airplane mode is on
        if (AppUtils.isAirplaneModeOn(SignalWidget.this.context) == true) {
            signalLayout.setVisibility(View.GONE);
            airPlaneLayout.setVisibility(View.VISIBLE);
        } else {
            signalLayout.setVisibility(View.VISIBLE);
            airPlaneLayout.setVisibility(View.GONE);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from querying the SIM is only reported, leaving the initial icon and
            // the operator text view as they were.
            try {
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    Logger.logDebug(" NetworkText === " + AppSettings.getInstance(SignalWidget.this.context).getNetworkText());
                    operatorName.setText(AppSettings.getInstance(SignalWidget.this.context).getNetworkText());
                } else
                {
                    signalImage.setImageResource(R.drawable.ic_signal_cellular_no_sim);
                    operatorName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.reportException(e);
            }
            String fontPathSignal = AppSettings.getInstance(context).getTextFont();
            Typeface font = null;
            // An empty font setting falls back to the default typeface; otherwise the name is
            // resolved under the assets' fonts folder, so a setting of a.ttf loads fonts/a.ttf.
            if (fontPathSignal.isEmpty()) {
                font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPathSignal);
            }
            operatorName.setTypeface(font);
        }
        addView(view);
    }

    public void setSignalLevel(int level, int type) {

        if (type == TelephonyManager.PHONE_TYPE_GSM) {
            if (level == 99) {
                signalImage.setVisibility(View.INVISIBLE);
            } else {
                signalImage.setVisibility(View.VISIBLE);
                if (level >= 16) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_4,signalImage);
                } else {
                    if (level >= 12) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_3,signalImage);

                    } else {
                        if (level >= 8) {
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_2,signalImage);
                        } else {
                            if (level >= 5) {
                                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_1,signalImage);
                            } else {
                                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_0,signalImage);
                            }
                        }
                    }
                }
            }
        } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
            // CDMA levels are compared as negative numbers: -75 and up show signal_4, down to -85
            // signal_3, down to -95 signal_2, down to -100 signal_1, and below that signal_0, so
            // -90 shows signal_2. Any other phone type leaves the image unchanged.
            if (level >= -75) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_4,signalImage);
            } else if (level >= -85) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_3,signalImage);
            } else if (level >= -95) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_2,signalImage);
            } else if (level >= -100) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_1,signalImage);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.signal_0,signalImage);
            }
        }
    }

    public void updateOperator(String operator) {
        // The argument only decides whether to refresh; the text shown is the stored network text,
        // not the operator string, and a null or empty argument leaves the text as it is.
        if (!TextUtils.isEmpty(operator)) {
            operatorName.setText(AppSettings.getInstance(context).getNetworkText());
        }
    }
}
