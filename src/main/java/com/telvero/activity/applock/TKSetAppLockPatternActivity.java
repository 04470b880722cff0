/*
 * Lets the user create a lock pattern, or change or confirm an existing one, by drawing on a
 * LockPatternView and comparing encoded patterns as strings. onCreate reads two intent flags and
 * the stored pattern. It starts at verifyStep when a pattern is already saved and at setupStep
 * when none is. The pattern listener and onClick share the step field and the encoded strings: a
 * first drawing fills firstPattern, and the OK button moves to the redraw step (2). A matching
 * redraw enables OK again, and the second OK press stores firstPattern in AppSettings. A wrong or
 * mismatched drawing can vibrate and is cleared a second later.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.Logger;
import com.telvero.fragment.AppLockFragment;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PointEncoder;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Activity for setting locking application
 */
public class TKSetAppLockPatternActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    final String tag = TKSetAppLockPatternActivity.class.getSimpleName();

    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.title_message)
    TextView titleMessage;

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    //This step field indicate current setup/verify step (verifyStep, setupStep or 2 for drawing again)
    private int step = 0;
    /**
     * Encoded pattern read from AppSettings in onCreate; a null or empty value means no pattern is
     * set yet, so the flow starts at setup.
     */
    private String savedPattern = "";
    /**
     * Encoding of the first drawing in setup; it is what the OK press at step 2 saves, and each
     * drawing made at setupStep overwrites it.
     */
    private String firstPattern = "";
    /**
     * Encoding of the redraw at step 2, compared with firstPattern.
     */
    private String secondPattern = "";
    /**
     * Used to clear a wrong drawing after a one-second delay; built in a field initializer, so it
     * posts to the looper of the thread that creates the activity, the main thread for an
     * activity.
     */
    protected Handler handler = new Handler();

    /**
     * Step values: verifyStep 0 checks the saved pattern, setupStep 1 takes the first drawing, and
     * the literal 2 in the listener and onClick is the redraw; verifyStep + 1 equals setupStep,
     * which the change-password path relies on when it increments step.
     */
    int setupStep = 1;
    int verifyStep = 0;


    /**
     * Set from the SETUP_PASSWORD extra; when true, a correct pattern at verifyStep moves on to
     * setting a new pattern.
     */
    public boolean setupMode = false;

    public static String unlockFragmentExtra = "UNLOCK_FRAGMENT";

    public static String setupPasswordExtra = "SETUP_PASSWORD"; // Change setup password

    /**
     * Set from the UNLOCK_FRAGMENT extra; when true, both buttons are hidden and a correct pattern
     * only marks the session unlocked and returns RESULT_OK.
     */
    public boolean unlockOnly = false;  // Only for validate password => Authenticate

    /**
     * Builds an explicit intent with no extras, so both flags read in onCreate stay false unless
     * the caller adds them.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TKSetAppLockPatternActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_setpattern);
        // Binding must come after setContentView so the annotated views can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        Logger.logDebug("Oncreate "+this.tag);
        // Each flag falls back to false when its extra is absent.
        if(this.getIntent() != null){
            setupMode = this.getIntent().getBooleanExtra(setupPasswordExtra, false);
            unlockOnly = this.getIntent().getBooleanExtra(unlockFragmentExtra, false);
        }

        if(unlockOnly ){
            Logger.logDebugWithTag(tag,"Unlock app lock fragment only");
            okBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }else{
            okBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }

        try {

            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);

            // OK stays disabled until a drawing is accepted for the current step.
            okBtn.setEnabled(false);

            // No saved pattern => setup step, else the saved pattern has to be verified first
            savedPattern = AppSettings.getInstance(getApplicationContext()).getAppLockPattern();
            if (savedPattern == null || savedPattern.isEmpty()) {
                step = setupStep ;
            } else {
                // With a saved pattern the user must draw it first, and both buttons stay hidden
                // until that drawing matches.
                step = verifyStep;
                titleMessage.setText(getString(R.string.pattern_draw_unlock));
                cancelBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            }


            patternView
                    .setOnPatternListener(
                            new LockPatternView.PatternListener() {
                                @Override
                                public void onPatternStart() {
                                    // A new drawing clears any earlier error text and disables OK,
                                    // so OK only ever applies to the latest completed drawing.
                                    TKSetAppLockPatternActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            errorMessage.setText("");
                                            okBtn.setEnabled(false);

                                        }
                                    });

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
                                    try{
                                        // Verify step: the drawing is encoded and compared with
                                        // savedPattern.
                                        if (step == verifyStep) {
                                            //********************************************* STEP UNLOCK *****************************************

                                            String autoSavePattern = PointEncoder.encode(pattern);
                                            // A null encoding counts as a mismatch.
                                            if (autoSavePattern != null && autoSavePattern.equals(savedPattern)) {
                                                // Unlocked
                                                if (unlockOnly) {

                                                    // Marks the session unlocked through
                                                    // AppLockFragment's static field before returning
                                                    // RESULT_OK to the caller and closing.
                                                    AppLockFragment.sessionUnlocked = true;
                                                    setResult(Activity.RESULT_OK);

                                                    finish();
                                                } else if (setupMode) {
                                                    // change password
                                                    step++;
                                                    // Allow user to cancel change password ()
                                                    cancelBtn.setVisibility(View.VISIBLE);
                                                    okBtn.setVisibility(View.VISIBLE);
                                                    // Going from verifyStep 0 to 1 lands on setupStep,
                                                    // so the next drawing becomes firstPattern, and
                                                    // clearing the view readies it for that drawing;
                                                    // when neither unlockOnly nor setupMode is set, a
                                                    // correct pattern changes nothing and the step stays
                                                    // at verifyStep.
                                                    patternView.clearPattern();
                                                    patternView.invalidate();
                                                    titleMessage.setText(getString(R.string.pattern_draw));
                                                }

                                            } else {
                                                // A wrong pattern sets RESULT_CANCELED, which the
                                                // caller receives if no later success replaces it.
                                                setResult(Activity.RESULT_CANCELED);
                                                // The vibrate setting is read with true as its
                                                // default.
                                                if (AppSettings.getInstance(getApplicationContext()).getUnlockVibrateWithDefault(true)) {
                                                    AppUtils.vibrate2(getApplicationContext());

                                                }
                                                // Clears the wrong drawing after 1000 ms, but only
                                                // if the view still reports a displayed pattern at
                                                // that moment.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (patternView.isDisplayingPattern()) {
                                                            patternView.clearPattern();
                                                            patternView.invalidate();
                                                        }
                                                    }
                                                }, 1000);
                                            }
                                        } else if (step == setupStep) {
                                            //********************************************* STEP SETUP *****************************************
                                            firstPattern = PointEncoder.encode(pattern);
                                            // Setup step: each drawing here replaces firstPattern
                                            // and enables OK; the step only advances when OK is
                                            // pressed.
                                            okBtn.setEnabled(true);
                                            titleMessage.setText(R.string.setup_gesture_pattern_again);

                                        } else {
                                            //********************************************* STEP DRAW AGAIN *****************************************
                                            secondPattern = PointEncoder.encode(pattern);
                                            // Redraw step: only an exact match of the two encoded
                                            // strings enables OK, whose next press saves.
                                            if (firstPattern.equals(secondPattern)) {
                                                okBtn.setEnabled(true);
                                                titleMessage.setText(R.string.setup_gesture_pattern_save);
                                            } else {
                                                if(AppSettings.getInstance(getApplicationContext()).getUnlockVibrateWithDefault(true)){
                                                    AppUtils.vibrate2(getApplicationContext());
                                                }
                                                errorMessage.setText(getString(R.string.pattern_not_match));

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (patternView.isDisplayingPattern()) {
                                                            patternView.clearPattern();
                                                            patternView.invalidate();
                                                        }
                                                    }
                                                }, 1000);

                                                // On a mismatch the flow falls back to setupStep, so
                                                // the next drawing replaces firstPattern; OK stays
                                                // disabled, as onPatternStart left it.
                                                step = setupStep;
                                                titleMessage.setText(getString(R.string.pattern_draw));
                                            }
                                        }
                                    }catch(Exception ex)
                                    {
                                        // Any exception in the callback is reported and swallowed,
                                        // leaving step and the patterns as they were when the
                                        // failing line ran.
                                        Logger.reportException(ex);
                                    }

                                }
                            });
            patternView.setPracticeMode(true);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn: {
                if (step == setupStep) {
                    //********************************************* STEP SETUP AGAIN *****************************************
                    // Continue to the redraw step

                    step = 2;
                    // The view is cleared and OK disabled so the redraw starts empty and OK waits
                    // for a match.
                    patternView.clearPattern();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));

                } else if (step == 2) {
                    //********************************************* STEP SETUP SAVE *****************************************
                    // Save the fistPattern
                    AppSettings.getInstance(getApplicationContext()).setAppLockPattern(firstPattern);

                    // Only firstPattern is stored, and this branch needs OK enabled, which only a
                    // matching redraw does. Example: draw A, OK, draw A again, OK saves A; draw A,
                    // OK, draw B returns to setupStep with OK disabled.
                    setResult(Activity.RESULT_OK);
                    finish();

                }
            }
            break;
            case R.id.cancel_btn: {
                // Cancel closes without writing a pattern; unless a result was set earlier, the
                // caller gets the default RESULT_CANCELED.
                finish();
            }
            break;

        }

    }
}
