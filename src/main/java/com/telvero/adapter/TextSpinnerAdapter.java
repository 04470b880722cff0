/*
 * Spinner adapter over fixed string labels that builds a fresh TextView on every call and ignores
 * convertView. The closed spinner shows a centered 16sp label with a down arrow, and dropdown rows
 * show an 18sp label centered vertically. Both use the same gray text color.
 */
package com.telvero.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.telvero.utils.AppUtils;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class TextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    private String[] labels;

    public TextSpinnerAdapter(Context context, String[] labels) {
        this.labels = labels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txt = new TextView(context);
        // setPadding works in pixels, so this is 16 px on every side whatever the screen density,
        // while setTextSize uses sp.
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(labels[position]);
        txt.setTextColor(AppUtils.getColorCompat(context, R.color.gray_800));
        return txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(16);
        // Puts the down arrow to the right of the label in the closed spinner.
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        txt.setText(labels[position]);
        txt.setTextColor(AppUtils.getColorCompat(context, R.color.gray_800));
        return txt;
    }

}
