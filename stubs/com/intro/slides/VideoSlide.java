package com.intro.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import agency.tango.materialintroscreen.SlideFragment;

/** Part of the intro-slides stand-in (com.intro.slides, not served): a title and its videos' iframes, each in a WebView. */
public class VideoSlide extends SlideFragment {

    public static SlideFragment newInstance(String[] iframes, String title) {
        VideoSlide slide = new VideoSlide();
        Bundle args = new Bundle();
        args.putStringArray("iframes", iframes);
        args.putString("title", title);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = IntroSlide.column(this, getArguments().getString("title"));
        for (String iframe : getArguments().getStringArray("iframes")) {
            WebView video = new WebView(getActivity());
            video.getSettings().setJavaScriptEnabled(true);
            video.loadData(iframe, "text/html", "utf-8");
            layout.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }
}
