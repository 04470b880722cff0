/*
 * Settings screen for the app lock. Lock enable, save mode, auto-favourite apps and alert sound
 * each have a clickable row paired with a switch, and another row opens pattern setup. Every value
 * is read from and written to the AppSettings singleton. A row click flips the stored value and
 * then syncs its switch. Switch listeners write the new checked state back. Enabling the lock
 * starts the lock service. Disabling it first needs a passed unlock pattern, returned through
 * onActivityResult. Banner and interstitial ads follow the activity lifecycle.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.ContextCallback;
import com.telvero.view.ToastHelper;

import java.util.Date;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class ALSettingsActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.imbBack)
    ImageButton backButton;
    @BindView(R.id.menu)
    ImageButton menuBtn;
    @BindView(R.id.lrEnableAppLock)
    RelativeLayout lrEnableAppLock;
    @BindView(R.id.lrSetApplockPassword)
    RelativeLayout lrSetApplockPassword;
    @BindView(R.id.llSaveMode)
    RelativeLayout llSaveMode;
    @BindView(R.id.llAutoFarvoriteApp)
    RelativeLayout llAutoFarvoriteApp;
    @BindView(R.id.lrAlertSound)
    RelativeLayout lrAlertSound;

    @BindView(R.id.switchEnableApplock)
    SwitchCompat switchEnableApplock;
    @BindView(R.id.switchSaveMode)
    SwitchCompat switchSaveMode;
    @BindView(R.id.switchAutoFarvoriteApp)
    SwitchCompat switchAutoFarvoriteApp;
    @BindView(R.id.switchAlertSound)
    SwitchCompat switchAlertSound;




    /**
     * Set to this activity in onCreate; the listeners and AppSettings lookups use it as their
     * context.
     */
    Context context;
    String logTag = ALSettingsActivity.class.getSimpleName();
    /**
     * Google Ads
     */
    AdmobBanner adHelper;
    /**
     * Tags the unlock-pattern request so onActivityResult can tell its result apart.
     */
    private int requestCode = 1021;

    /**
     * Plain explicit intent with no extras for opening this screen.
     */
    public static Intent createIntent(Context context){
        return new Intent(context,ALSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_applock);
        // Binding must come before setupListeners, which dereferences the bound views.
        ButterKnife.bind(this);
        context = this;

        setupListeners();

        //Google Ads Init
        adHelper = new AdmobBanner(context);
        // adHelper is created here, and onPause, onResume and onDestroy use it without a null
        // check, so it must exist before those callbacks run.
        adHelper.setLayoutId(R.id.adsRelativeLayout);
        adHelper.setParentView(findViewById(android.R.id.content));
        adHelper.loadInterstitial(0);
        // The banner is shown only while Wi-Fi is connected; the interstitial is loaded either
        // way.
        if(!AppUtils.isWifiConnected(this,true)){
            adHelper.setBannerVisible(false);
        }else {
            adHelper.setBannerVisible(true);
        }


    }
    /**
     * Each switch gets its initial checked state before its listener is attached, so setting that
     * state does not trigger a write back to AppSettings.
     */
    public void setupListeners(){
        backButton.setOnClickListener(this);
        lrEnableAppLock.setOnClickListener(this);
        lrSetApplockPassword.setOnClickListener(this);
        llSaveMode.setOnClickListener(this);
        lrAlertSound.setOnClickListener(this);
        llAutoFarvoriteApp.setOnClickListener(this);
        menuBtn.setOnClickListener(this);


        switchSaveMode.setChecked(AppSettings.getInstance(context).isSaveModeAppLock());
        switchSaveMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(context).setSaveModeAppLock(isChecked);
                // Runs after the new value is stored, so applySaveMode reads the updated switch
                // state.
                applySaveMode();
            }
        });

        switchAlertSound.setChecked(AppSettings.getInstance(context).isAlertSoundAppLock());
        switchAlertSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(context).setAlertSoundAppLock(isChecked);
            }
        });

        switchEnableApplock.setChecked(AppSettings.getInstance(context).isAppLockEnabled());
        // The enable switch cannot be toggled directly. Changes go through the row click, so
        // turning the lock off always passes the pattern check in toggleAppLock.
        switchEnableApplock.setClickable(false);
        switchEnableApplock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires when code calls setChecked with a changed value. For example,
                // toggleAppLock enabling the lock reaches this listener and then calls
                // applyAppLockService again itself, so the start broadcast is sent twice.
                AppSettings.getInstance(context).setAppLockEnabled(isChecked);
                applyAppLockService();
                // Called on every change; the dialog appears only if the lock is now enabled and
                // usage access is missing.
                showPermissionDialog(context);
            }
        });

        switchAutoFarvoriteApp.setChecked(AppSettings.getInstance(context).isAutoFavAppAppLock());
        switchAutoFarvoriteApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(context).setAutoFavAppAppLock(isChecked);
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()){

            case R.id.imbBack:
                // If an interstitial is ready, the activity closes when the ad is dismissed;
                // otherwise it closes at once.
                if(adHelper != null && adHelper.isInterstitialLoaded()) {
                    adHelper.showInterstitial();
                    adHelper.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            ALSettingsActivity.this.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                }else {
                    finish();
                }

                break;
            case R.id.menu:
                AppUtils.showPopupMenu(this,menuBtn);
                break;
            case R.id.lrEnableAppLock:
                toggleAppLock();
                break;
            case R.id.lrSetApplockPassword:
                Intent intentNewPattern = TKSetAppLockPatternActivity.createIntent(context);
                // The boolean extra opens the pattern screen in its password-setup mode.
                intentNewPattern.putExtra(TKSetAppLockPatternActivity.setupPasswordExtra,true);
                startActivity(intentNewPattern);
                break;
            case R.id.llSaveMode:
                // Flips the stored value first. setChecked then fires the switch listener, which
                // writes the same value and calls applySaveMode before the direct call below.
                AppSettings.getInstance(context).setSaveModeAppLock(!AppSettings.getInstance(context).isSaveModeAppLock());
                switchSaveMode.setChecked(AppSettings.getInstance(context).isSaveModeAppLock());
                applySaveMode();
                break;
            case R.id.llAutoFarvoriteApp:
                AppSettings.getInstance(context).setAutoFavAppAppLock(!AppSettings.getInstance(context).isAutoFavAppAppLock());
                switchAutoFarvoriteApp.setChecked(AppSettings.getInstance(context).isAutoFavAppAppLock());
                // The auto-favourite setting is passed on by restarting or stopping the lock
                // service according to the enabled flag.
                applyAppLockService();
                break;
            case R.id.lrAlertSound:
                AppSettings.getInstance(context).setAlertSoundAppLock(!AppSettings.getInstance(context).isAlertSoundAppLock());
                switchAlertSound.setChecked(AppSettings.getInstance(context).isAlertSoundAppLock());
                break;
        }
    }

    /**
     * Chooses its branch from the stored enabled flag, not the switch. When enabled, it broadcasts
     * the current time in milliseconds, starts the service by action restricted to
     * AppLockConfig.patternLockPackage, and marks AppLockState active. When disabled, it
     * broadcasts a stop time and stops AppLockService by its class.
     */
    private void applyAppLockService(){
        if(AppSettings.getInstance(context).isAppLockEnabled()){
            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
            context.sendBroadcast(intent);
            Logger.logErrorWithTag(logTag,"Start applock service ............................................");
            context.startService(new Intent("com.telvero.activity.applock.service.AppLockService").setPackage(AppLockConfig.patternLockPackage));
            AppLockState.setActive(true);
        }else {
            Intent intent = new Intent("LOCK_SERVICE_STOP");
            intent.putExtra("LOCK_SERVICE_STOP", new Date().getTime());
            context.sendBroadcast(intent);
            stopService(new Intent(ALSettingsActivity.this, AppLockService.class));
        }
    }

    /**
     * Writes the static check interval on AppLockService, which every instance of that service
     * shares.
     */
    private void applySaveMode() {
        if(switchSaveMode.isChecked()){
            AppLockService.checkInterval = 100;
        }else {
            AppLockService.checkInterval = 100;
        }
    }

    @Override
    public void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adHelper.resume();
        super.onResume();
        // Reloads a missing interstitial so that a later back press can show one.
        if(!adHelper.isInterstitialLoaded()) {
            adHelper.reloadInterstitial();
        }
    }
    @Override
    public void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }


    /**
     * Shows a dialog only when usage-stats access is missing and the lock is enabled. Cancel shows
     * a toast and unchecks the switch. Unchecking fires the listener, which stores the lock as
     * disabled and stops the service, and its own showPermissionDialog call then does nothing. OK
     * opens the usage access settings.
     */
    public void showPermissionDialog(final Context context) {
        if(!AppUtils.hasUsageStatsAccess(context) && AppSettings.getInstance(context).isAppLockEnabled()) {
            AppUtils.showConfirmDialog(context, context.getString(R.string.title_enable_permission),
                    context.getString(R.string.message_enable_app_lock_permission),
                    context.getString(R.string.cancel), context.getString(R.string.ok),
                    new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context ctx) {
                            ToastHelper.showToast(context,R.string.message_enable_app_lock_permission_cancel);
                            switchEnableApplock.setChecked(false);
                        }
                    }, new ContextCallback() {
                @Override
                public void onContextAvailable(Context ctx) {
                    AppUtils.openUsageAccessSettings(context);
                }
            });
        }
    }

    /**
     * Enabling happens directly. Disabling opens the pattern screen in unlock mode and waits for
     * its result, so the lock cannot be turned off without the pattern.
     */
    private void toggleAppLock(){
        if(!AppSettings.getInstance(context).isAppLockEnabled()){
            AppSettings.getInstance(context).setAppLockEnabled(!AppSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(AppSettings.getInstance(context).isAppLockEnabled());
            applyAppLockService();
        }else {
            Intent intent = TKSetAppLockPatternActivity.createIntent(context);
            intent.putExtra(TKSetAppLockPatternActivity.unlockFragmentExtra,true);
            startActivityForResult(intent,requestCode);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached only after a successful unlock from toggleAppLock, while the lock is enabled, so
        // the flip below disables it. setChecked(false) then fires the listener, which stops the
        // service before the direct call here.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            AppSettings.getInstance(context).setAppLockEnabled(!AppSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(AppSettings.getInstance(context).isAppLockEnabled());
            applyAppLockService();

        }
    }

}
