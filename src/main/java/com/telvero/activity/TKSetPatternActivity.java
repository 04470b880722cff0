package com.telvero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.Logger;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PointEncoder;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Activity for setting the lock screen pattern: draw, OK, draw again, OK
 */
public class TKSetPatternActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    //This step field indicate current step (setupStep or 2 for drawing again)
    protected int step = 1;
    /**
     * Encoded first drawing, empty until a pattern is detected in the setup step. The second OK
     * saves this value, not the redraw.
     */
    private String firstPattern = "";
    protected Handler handler = new Handler();

    /**
     * step starts equal to this, so a new screen always begins with the first draw.
     */
    int setupStep = 1;

    public static Intent createIntent(Context context) {
        return new Intent(context, TKSetPatternActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // bind must follow setContentView so the views resolve in the layout that getLayoutId
        // chose for this class or a subclass.
        ButterKnife.bind(this);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // OK stays off until a pattern is detected; starting or clearing a drawing turns it off
        // again.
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
                try {
                    // Any step other than setupStep is the redraw, which is compared against
                    // firstPattern.
                    if (step == setupStep) {
                        //********************************************* STEP SETUP *****************************************
                        firstPattern = PointEncoder.encode(pattern);
                        okBtn.setEnabled(true);
                        titleMessage.setText(R.string.setup_gesture_pattern_again);
                    } else if (firstPattern.equals(PointEncoder.encode(pattern))) {
                        //********************************************* STEP DRAW AGAIN *****************************************
                        okBtn.setEnabled(true);
                        titleMessage.setText(R.string.setup_gesture_pattern_save);
                    } else {
                        if (AppSettings.getInstance(getApplicationContext()).isUnlockVibrate()) {
                            AppUtils.vibrate2(getApplicationContext());
                        }
                        errorMessage.setText(getString(R.string.pattern_not_match));
                        // The wrong drawing stays visible for 1000 ms unless it is already
                        // cleared. step drops back at once, so the next drawing becomes the new
                        // first pattern.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (patternView.isDisplayingPattern()) {
                                    patternView.clearPattern();
                                    patternView.invalidate();
                                }
                            }
                        }, 1000);
                        step = setupStep;
                        titleMessage.setText(getString(R.string.pattern_draw));
                    }
                } catch (Exception ex) {
                    // Failures are only logged; step and firstPattern keep their values.
                    Logger.reportException(ex);
                }
            }
        });
        patternView.setPracticeMode(true);
    }

    protected int getLayoutId() {
        return R.layout.activity_set_lock_pattern;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                if (step == setupStep) {
                    // Continue to the redraw step
                    step = 2;
                    patternView.clearPattern();
                    patternView.invalidate();
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else {
                    // Save the first pattern as the lock screen pattern and lock with it
                    AppSettings.getInstance(getApplicationContext()).setLockKeyPattern(firstPattern);
                    AppSettings.getInstance(getApplicationContext()).setUsePatternLock(true);
                    // A new pattern starts the wrong-attempt count again from 0.
                    AppSettings.getInstance(getApplicationContext()).setWrongPassCount(0);
                    // Cancel finishes without setting a result, so the caller gets
                    // RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
