/*
 * Spinner adapter for font file names. Entry 0 shows its name in the default typeface; every other
 * entry is loaded from assets/fonts/<name> and shown without its extension in its own typeface.
 * Each getView call inflates a new row and creates the typeface again, without reusing
 * convertView.
 */
package com.telvero.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class FontSpinnerAdapter extends BaseAdapter {

    Context context;
    String[] fontNames;

    public FontSpinnerAdapter(Context context, String[] fontNames) {

        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.item_font_spinner, parent, false);
        TextView fontNameTextView = (TextView) itemView.findViewById(R.id.fontNameTextView);

        String Name;
        Typeface listFont;

        if (position == 0) {
            Name = fontNames[position];
            listFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            // Example: "Roboto-Light.ttf" is shown as "Roboto-Light". Names after entry 0 need a
            // '.', because without one indexOf returns -1 and substring throws.
            Name = fontNames[position].substring(0, fontNames[position].indexOf('.'));
            listFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]);
        }
        fontNameTextView.setTypeface(listFont);
        fontNameTextView.setText(Name);

        return itemView;
    }
}
