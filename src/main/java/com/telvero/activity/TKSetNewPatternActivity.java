package com.telvero.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PointEncoder;
import com.telvero.utils.AppSettings;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Sets a new lock-screen pattern, opened from the lock screen once the security question is answered.
 * Like TKSetAppLockPatternActivity: draw, OK, draw again, OK saves it. Reset starts over.
 */
public class TKSetNewPatternActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.btn_reset_set_pass)
    Button resetBtn;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    // 1: first drawing, 2: drawing it again
    private int step = 1;
    private String firstPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pattern);
        ButterKnife.bind(this);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        okBtn.setEnabled(false);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                errorMessage.setText("");
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCleared() {
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                String key = PointEncoder.encode(pattern);
                if (step == 1) {
                    firstPattern = key;
                    okBtn.setEnabled(true);
                    titleMessage.setText(R.string.setup_gesture_pattern_again);
                } else if (firstPattern.equals(key)) {
                    okBtn.setEnabled(true);
                    titleMessage.setText(R.string.setup_gesture_pattern_save);
                } else {
                    errorMessage.setText(R.string.pattern_not_match);
                    reset();
                }
            }
        });
        patternView.setPracticeMode(true);
    }

    private void reset() {
        step = 1;
        titleMessage.setText(R.string.pattern_draw);
        patternView.clearPattern();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                if (step == 1) {
                    step = 2;
                    patternView.clearPattern();
                    titleMessage.setText(R.string.pattern_draw_again);
                } else {
                    AppSettings.getInstance(this).setLockKeyPattern(firstPattern);
                    AppSettings.getInstance(this).setWrongPassCount(0);
                    finish();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.btn_reset_set_pass:
                reset();
                break;
        }
    }
}
