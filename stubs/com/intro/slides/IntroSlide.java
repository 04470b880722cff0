package com.intro.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

/** Part of the intro-slides stand-in (com.intro.slides, not served): a slide with a title, a text and an image. */
public class IntroSlide extends SlideFragment {

    public static SlideFragment newInstance(String title, String description, int image, String link, int background) {
        IntroSlide slide = new IntroSlide();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", image);
        args.putInt("background", background);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = column(this, getArguments().getString("title"), getArguments().getString("description"));
        layout.setBackgroundResource(getArguments().getInt("background"));
        ImageView image = new ImageView(getActivity());
        image.setImageResource(getArguments().getInt("image"));
        layout.addView(image, 0);
        return layout;
    }

    // A vertical layout holding the given texts, each in a TextView
    static LinearLayout column(SlideFragment slide, String... texts) {
        LinearLayout layout = new LinearLayout(slide.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String text : texts) {
            TextView view = new TextView(slide.getActivity());
            view.setText(text);
            layout.addView(view);
        }
        return layout;
    }
}
