/*
 * Shows a cancelable dialog with no buttons whose only content is the dialog_desc layout, its text
 * set to the donation string.
 */
package com.telvero.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class DonationDialog {

    public static void showDonationDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);

        // Inflating with a null parent means layout params on the layout's root are not applied.
        FrameLayout layout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.dialog_desc, null, false);
        TextView tv = (TextView) layout.findViewById(R.id.dialog_desc);
        tv.setText(R.string.dialog_content_donation);
        builder.setView(layout);
        AlertDialog donationDialog = builder.create();
        donationDialog.show();
    }
}
