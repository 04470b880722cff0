package com.telvero.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.config.AppPrefs;
import com.selnedor.lib.util.SettingsUtils;
import com.selnedor.lib.view.SwitchCompatFix;
import com.telvero.MyApplication;
import com.telvero.activity.CustomPatternActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.adapter.FontSpinnerAdapter;
import com.telvero.dialogs.SecurityQuestionDialog;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.DonationDialog;
import com.telvero.view.ToastHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The settings tab: each row writes an AppSettings value that the lock screen reads.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RelativeLayout enableLockLayout;
    SwitchCompatFix enableLockSwitch;
    RelativeLayout pinOnStatusLayout;
    SwitchCompatFix enablePinOnStatusSwitch;
    RelativeLayout removeSystemClockLayout;
    RelativeLayout customLanguageLayout;
    RelativeLayout showCustomTextLayout;
    SwitchCompatFix enableshowCustomTextSwitch;
    RelativeLayout showCustomTextColorLayout;
    View customTextColorView;
    RelativeLayout showDateTimeLayout;
    SwitchCompatFix enableDateTimeSwitch;
    SwitchCompatFix enableHideStatusBar;
    RelativeLayout dateColorLayout;
    View dateColorView;
    RelativeLayout clockColorLayout;
    View clockColorView;
    RelativeLayout clockModeLayout;
    SwitchCompatFix enable24modeSwitch;
    RelativeLayout networkNameLayout;
    TextView networkNameText;
    Spinner fontSpinner;
    RelativeLayout setNotiLayout;
    SwitchCompatFix enableNotiSwitch;
    RelativeLayout appForNotiLayout;
    RelativeLayout shareLayout;
    RelativeLayout rateLayout;
    RelativeLayout howToUseLayout;
    RelativeLayout privacyLayout;
    SwitchCompatFix enablePrivacySwitch;
    RelativeLayout slideToUnlockLayout;
    TextView slideToUnlockText;
    RelativeLayout unlockVibrateLayout;
    SwitchCompatFix enableUnlockVibrateSwitch;
    TextView fontText;
    TextView detailTextScreen;
    RelativeLayout helpLayout;
    RelativeLayout updateappLayout;
    RelativeLayout autoUpdateappLayout;
    SwitchCompatFix switchEnableAutoUpdateApp;
    RelativeLayout feedbackLayout;
    RelativeLayout donateLayout;
    RelativeLayout versionLayout;
    TextView selected_language;
    TextView appVersionText;
    TextView customDetailText;
    RelativeLayout setPatternLayout;
    RelativeLayout lockStyleLayout;
    RelativeLayout securityQuestionlayout;
    TextView questionSecurityText;
    ImageButton imbRateApp;

    AppSettings settings;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);
        settings = AppSettings.getInstance(getContext());

        // The rows and the rate button all send their clicks to onClick, which tells them apart by
        // view id.
        for (View row : new View[]{enableLockLayout, pinOnStatusLayout, removeSystemClockLayout, customLanguageLayout,
                showCustomTextLayout, showCustomTextColorLayout, showDateTimeLayout, dateColorLayout, clockColorLayout,
                clockModeLayout, networkNameLayout, setNotiLayout, appForNotiLayout, shareLayout, rateLayout, imbRateApp,
                howToUseLayout, privacyLayout, slideToUnlockLayout, unlockVibrateLayout, helpLayout, updateappLayout,
                autoUpdateappLayout, feedbackLayout, donateLayout, setPatternLayout, lockStyleLayout, securityQuestionlayout}) {
            row.setOnClickListener(this);
        }

        // The switches are set before their listeners are attached, so restoring them doesn't
        // write the settings back.
        enableLockSwitch.setChecked(settings.isLockScreenEnabled());
        enablePinOnStatusSwitch.setChecked(settings.isPinOnStatus());
        enableshowCustomTextSwitch.setChecked(settings.isCustomTextEnabled());
        enableDateTimeSwitch.setChecked(settings.isShowDateTime());
        enableHideStatusBar.setChecked(settings.isHideStatusBar());
        enable24modeSwitch.setChecked(settings.isClock24h());
        enablePrivacySwitch.setChecked(settings.isPrivacyEnabled());
        enableUnlockVibrateSwitch.setChecked(settings.isUnlockVibrate());
        switchEnableAutoUpdateApp.setChecked(AppPrefs.getInstance(getContext()).isVersionCheckEnabled());
        for (CompoundButton button : new CompoundButton[]{enableLockSwitch, enablePinOnStatusSwitch, enableshowCustomTextSwitch,
                enableDateTimeSwitch, enableHideStatusBar, enable24modeSwitch, enablePrivacySwitch, enableUnlockVibrateSwitch,
                switchEnableAutoUpdateApp}) {
            button.setOnCheckedChangeListener(this);
        }
        // Not clickable, because its state mirrors whether notification access is on. The row
        // opens the system settings to change that, and onResume reads the state again.
        enableNotiSwitch.setClickable(false);

        final String[] fonts = getResources().getStringArray(R.array.fonts);
        fontSpinner.setAdapter(new FontSpinnerAdapter(getContext(), fonts));
        // indexOf gives -1 for a stored font that isn't in the array; max then selects entry 0.
        fontSpinner.setSelection(Math.max(0, Arrays.asList(fonts).indexOf(settings.getTextFont())));
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 is stored as an empty string, not its name. The Spinner also reports the
                // first selection after layout, which writes the current choice again.
                settings.setTextFont(position == 0 ? "" : fonts[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            appVersionText.setText(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version text keeps its layout value, which the feedback subject then
            // uses.
            Logger.reportException(e);
        }
        showValues();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, because the user changes it in the system settings that this
        // screen opens.
        enableNotiSwitch.setChecked(AppUtils.isNotificationListenerEnabled(getContext()));
    }

    private void showValues() {
        customDetailText.setText(settings.getCustomText());
        networkNameText.setText(settings.getNetworkText());
        slideToUnlockText.setText(settings.getSlideToUnlockText());
        customTextColorView.setBackgroundColor(settings.getCustomTextColor());
        dateColorView.setBackgroundColor(settings.getDateColor());
        clockColorView.setBackgroundColor(settings.getClockColor());
        // The language is shown by its own name, e.g. "fr" as "français".
        selected_language.setText(languageName(settings.getSelectedLanguage(Locale.getDefault().getLanguage())));
        // The question appears only once an answer key is stored. getSecurityQuestionNum indexes
        // confirm_questions.
        if (!settings.getSecurityQuestionKey().isEmpty())
            questionSecurityText.setText(getResources().getStringArray(R.array.confirm_questions)[settings.getSecurityQuestionNum()]);
    }

    private static String languageName(String code) {
        Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes only its own setting. Row clicks reach here through toggle().
        switch (buttonView.getId()) {
            case R.id.enableLock:
                settings.setLockScreenEnabled(isChecked);
                break;
            case R.id.enablePinOnStatus:
                settings.setPinOnStatus(isChecked);
                break;
            case R.id.enableshowCustomText:
                settings.setCustomTextEnabled(isChecked);
                break;
            case R.id.enableDateTime:
                settings.setShowDateTime(isChecked);
                break;
            case R.id.enableHideStatusBar:
                settings.setHideStatusBar(isChecked);
                break;
            case R.id.enable_24h_mode:
                settings.setClock24h(isChecked);
                break;
            case R.id.enable_privacy:
                settings.setPrivacyEnabled(isChecked);
                break;
            case R.id.enableUnlockVibrate:
                settings.setUnlockVibrate(isChecked);
                break;
            case R.id.enableAutoUpdateApp:
                AppPrefs.getInstance(getContext()).setVersionCheckEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enable_lock:
                // toggle fires onCheckedChanged, which saves the new value.
                enableLockSwitch.toggle();
                break;
            case R.id.btn_set_pin_on_status:
                enablePinOnStatusSwitch.toggle();
                break;
            case R.id.btn_show_date_time:
                enableDateTimeSwitch.toggle();
                break;
            case R.id.btn_clock_mode:
                enable24modeSwitch.toggle();
                break;
            case R.id.btn_privacy:
                enablePrivacySwitch.toggle();
                break;
            case R.id.btn_unlock_vibrate:
                enableUnlockVibrateSwitch.toggle();
                break;
            case R.id.btn_auto_update_app:
                switchEnableAutoUpdateApp.toggle();
                break;
            case R.id.btn_show_custom_text:
            case R.id.btn_network_name:
            case R.id.btn_slide_to_unlock_text:
                editText(view.getId());
                break;
            case R.id.btn_custom_text_color:
            case R.id.btn_date_color:
            case R.id.btn_clock_color:
                pickColor(view.getId());
                break;
            case R.id.btn_custom_language:
                pickLanguage();
                break;
            case R.id.btn_set_notification:
                if (!AppUtils.isNotificationListenerEnabled(getContext()))
                    SettingsUtils.openNotificationSettings(getActivity());
                break;
            case R.id.btn_go_to_set_app:
                pickNotificationApps();
                break;
            case R.id.btn_set_pattern:
                startActivity(TKSetPatternActivity.createIntent(getContext()));
                break;
            case R.id.btn_custom_pattern:
                startActivity(new Intent(getContext(), CustomPatternActivity.class));
                break;
            case R.id.btn_security_question:
                new SecurityQuestionDialog(getActivity(), questionSecurityText).show();
                break;
            case R.id.btn_remove_system_lock:
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                break;
            case R.id.btn_help:
            case R.id.btn_how_to_use:
                startActivity(new Intent(getContext(), AppIntroActivity.class));
                break;
            case R.id.btn_updateapp:
                checkUpdate();
                break;
            case R.id.btn_feedback:
                // ACTION_SENDTO with "mailto:" limits the choice to mail apps; no recipient is
                // set.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + appVersionText.getText()));
                break;
            case R.id.btn_donate:
                DonationDialog.showDonationDialog(getActivity());
                break;
            case R.id.btn_share:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getContext().getPackageName()), getString(R.string.share)));
                break;
            case R.id.btn_rate:
            case R.id.imbRateApp:
                AppUtils.openMoreApp(getActivity(), getContext().getPackageName());
                break;
        }
    }

    private void editText(final int rowId) {
        final EditText input = new EditText(getContext());
        // The dialog starts with the row's current text. Any row other than network name and slide
        // text edits the custom text.
        input.setText(rowId == R.id.btn_network_name ? settings.getNetworkText()
                : rowId == R.id.btn_slide_to_unlock_text ? settings.getSlideToUnlockText() : settings.getCustomText());
        new AlertDialog.Builder(getContext()).setView(input).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        if (rowId == R.id.btn_network_name)
                            settings.setNetworkText(text);
                        else if (rowId == R.id.btn_slide_to_unlock_text)
                            settings.setSlideToUnlockText(text);
                        else
                            settings.setCustomText(text);
                        // Refreshes every text and color swatch shown, not only the one edited.
                        showValues();
                    }
                }).show();
    }

    private void pickColor(final int rowId) {
        final String[] colors = getResources().getStringArray(R.array.text_colors);
        new AlertDialog.Builder(getContext()).setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // parseColor throws IllegalArgumentException on an entry it can't read, so
                // text_colors must hold colors it accepts.
                int color = Color.parseColor(colors[which]);
                if (rowId == R.id.btn_clock_color)
                    settings.setClockColor(color);
                else if (rowId == R.id.btn_date_color)
                    settings.setDateColor(color);
                else
                    settings.setCustomTextColor(color);
                showValues();
            }
        }).show();
    }

    private void pickLanguage() {
        final String[] codes = getResources().getStringArray(R.array.language_code);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++)
            names[i] = languageName(codes[i]);
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The language is saved and updateLocale runs before recreate, so the rebuilt
                // activity starts after both.
                settings.setSelectedLanguage(codes[which]);
                ((MyApplication) getActivity().getApplication()).updateLocale();
                showValues();
                getActivity().recreate();
            }
        }).show();
    }

    // The apps whose notifications the lock screen shows: one boolean per package, read by NLService
    private void pickNotificationApps() {
        PackageManager packageManager = getContext().getPackageManager();
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        String[] names = new String[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            names[i] = apps.get(i).loadLabel(packageManager).toString();
            // Packages never chosen read as false. The package name itself is the preference key.
            checked[i] = AppSettings.getPrefs().getBoolean(apps.get(i).activityInfo.packageName, false);
        }
        new AlertDialog.Builder(getContext()).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Saved on each tick. OK only closes the dialog, and backing out keeps the ticks
                // already made.
                AppSettings.getPrefs().putBoolean(apps.get(which).activityInfo.packageName, isChecked);
            }
        }).setPositiveButton(R.string.ok, null).show();
    }

    private void checkUpdate() {
        AppConfigService service = new AppConfigService(getContext());
        service.setUpdateListener(new AppConfigService.UpdateListener() {
            @Override
            public void onVersionChecked(final boolean isNewVersion) {
                // The fragment may be detached when the answer arrives, and then the result is
                // dropped.
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                // The listener may be called off the UI thread, so the toast and the store link
                // are posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNewVersion)
                            AppUtils.openMoreApp(activity, activity.getPackageName());
                        else
                            ToastHelper.showToast(activity, R.string.latest_version);
                    }
                });
            }

            @Override
            public void onConfigLoaded(boolean isLoaded) {
            }
        });
        // The Handler is created on the calling thread, which is the UI thread here.
        service.checkNewVersion(new Handler(), AppExchangeConfig.getVersionUrl(), 0);
    }
}
