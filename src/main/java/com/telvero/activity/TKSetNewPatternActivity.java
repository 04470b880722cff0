package com.telvero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Sets a new lock-screen pattern, opened from the lock screen once the security question is answered.
 * Like TKSetPatternActivity: draw, OK, draw again, OK saves it. Reset starts over.
 */
public class TKSetNewPatternActivity extends TKSetPatternActivity {

    @BindView(R.id.btn_reset_set_pass)
    Button resetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this layout has the reset button, so it is wired here, after super.onCreate has
        // bound the views.
        resetBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_pattern;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reset_set_pass) {
            // Back to the first draw; the next detected pattern replaces firstPattern.
            step = setupStep;
            titleMessage.setText(R.string.pattern_draw);
            patternView.clearPattern();
        } else {
            super.onClick(view);
        }
    }
}
