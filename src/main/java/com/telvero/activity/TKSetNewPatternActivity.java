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
 * Sets a new lock-screen pattern, opened from the lock screen once the security question is answered:
 * draw it, draw it again, then save. Reset starts over.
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

    // the first drawing, null until it is drawn
    private String firstPattern;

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
                if (firstPattern == null) {
                    firstPattern = key;
                    titleMessage.setText(R.string.new_pattern_draw_again);
                    patternView.clearPattern();
                } else if (firstPattern.equals(key)) {
                    okBtn.setEnabled(true);
                } else {
                    errorMessage.setText(R.string.new_pattern_not_match);
                    patternView.clearPattern();
                }
            }
        });
        patternView.setPracticeMode(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                AppSettings.getInstance(this).setLockKeyPattern(firstPattern);
                AppSettings.getInstance(this).setWrongPassCount(0);
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.btn_reset_set_pass:
                firstPattern = null;
                titleMessage.setText(R.string.new_pattern_draw);
                patternView.clearPattern();
                break;
        }
    }
}
