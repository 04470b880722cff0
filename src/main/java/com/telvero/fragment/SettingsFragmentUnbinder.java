/*
 * Binds SettingsFragment's views for ButterKnife. The constructor looks up each listed view ID in
 * source through the Finder and assigns it straight to a field of the target. unbind later sets
 * each of those fields back to null. The instance holds the target between these two calls, so
 * binding happens once at construction and a second unbind throws. Because the fields are assigned
 * directly, SettingsFragment must make them visible to this package.
 */
package com.telvero.fragment;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selnedor.lib.view.SwitchCompatFix;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Generic in the fragment type, so it also serves any subclass of SettingsFragment, with target
 * typed as that subclass.
 */
public class SettingsFragmentUnbinder<T extends SettingsFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * Every lookup runs eagerly here, in the order listed. The first view that is missing or of the
   * wrong type aborts construction with an exception naming the field from its description string.
   * Fields bound before it stay assigned.
   */
  public SettingsFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Several settings pair a RelativeLayout row ID with a SwitchCompatFix ID, as the enable-lock
    // row and switch do here.
    target.enableLockLayout = finder.findRequiredViewAsType(source, R.id.btn_enable_lock, "field 'enableLockLayout'", RelativeLayout.class);
    target.enableLockSwitch = finder.findRequiredViewAsType(source, R.id.enableLock, "field 'enableLockSwitch'", SwitchCompatFix.class);
    target.pinOnStatusLayout = finder.findRequiredViewAsType(source, R.id.btn_set_pin_on_status, "field 'pinOnStatusLayout'", RelativeLayout.class);
    target.enablePinOnStatusSwitch = finder.findRequiredViewAsType(source, R.id.enablePinOnStatus, "field 'enablePinOnStatusSwitch'", SwitchCompatFix.class);
    target.removeSystemClockLayout = finder.findRequiredViewAsType(source, R.id.btn_remove_system_lock, "field 'removeSystemClockLayout'", RelativeLayout.class);
    target.customLanguageLayout = finder.findRequiredViewAsType(source, R.id.btn_custom_language, "field 'customLanguageLayout'", RelativeLayout.class);
    target.showCustomTextLayout = finder.findRequiredViewAsType(source, R.id.btn_show_custom_text, "field 'showCustomTextLayout'", RelativeLayout.class);
    target.enableshowCustomTextSwitch = finder.findRequiredViewAsType(source, R.id.enableshowCustomText, "field 'enableshowCustomTextSwitch'", SwitchCompatFix.class);
    target.showCustomTextColorLayout = finder.findRequiredViewAsType(source, R.id.btn_custom_text_color, "field 'showCustomTextColorLayout'", RelativeLayout.class);
    // findRequiredView skips the type check, so customTextColorView is bound as a plain View, as
    // are dateColorView and clockColorView below.
    target.customTextColorView = finder.findRequiredView(source, R.id.custom_text_color, "field 'customTextColorView'");
    target.showDateTimeLayout = finder.findRequiredViewAsType(source, R.id.btn_show_date_time, "field 'showDateTimeLayout'", RelativeLayout.class);
    target.enableDateTimeSwitch = finder.findRequiredViewAsType(source, R.id.enableDateTime, "field 'enableDateTimeSwitch'", SwitchCompatFix.class);
    // This switch is bound with no row layout of its own, unlike the switches around it.
    target.enableHideStatusBar = finder.findRequiredViewAsType(source, R.id.enableHideStatusBar, "field 'enableHideStatusBar'", SwitchCompatFix.class);
    target.dateColorLayout = finder.findRequiredViewAsType(source, R.id.btn_date_color, "field 'dateColorLayout'", RelativeLayout.class);
    target.dateColorView = finder.findRequiredView(source, R.id.date_color, "field 'dateColorView'");
    target.clockColorLayout = finder.findRequiredViewAsType(source, R.id.btn_clock_color, "field 'clockColorLayout'", RelativeLayout.class);
    target.clockColorView = finder.findRequiredView(source, R.id.clock_color, "field 'clockColorView'");
    target.clockModeLayout = finder.findRequiredViewAsType(source, R.id.btn_clock_mode, "field 'clockModeLayout'", RelativeLayout.class);
    target.enable24modeSwitch = finder.findRequiredViewAsType(source, R.id.enable_24h_mode, "field 'enable24modeSwitch'", SwitchCompatFix.class);
    target.networkNameLayout = finder.findRequiredViewAsType(source, R.id.btn_network_name, "field 'networkNameLayout'", RelativeLayout.class);
    // A typed lookup casts to TextView, so a layout that puts a different widget under this ID
    // fails when binding rather than later.
    target.networkNameText = finder.findRequiredViewAsType(source, R.id.networkNameText, "field 'networkNameText'", TextView.class);
    // The only Spinner field bound here.
    target.fontSpinner = finder.findRequiredViewAsType(source, R.id.fontSpinner, "field 'fontSpinner'", Spinner.class);
    target.setNotiLayout = finder.findRequiredViewAsType(source, R.id.btn_set_notification, "field 'setNotiLayout'", RelativeLayout.class);
    target.enableNotiSwitch = finder.findRequiredViewAsType(source, R.id.enable_notification, "field 'enableNotiSwitch'", SwitchCompatFix.class);
    target.appForNotiLayout = finder.findRequiredViewAsType(source, R.id.btn_go_to_set_app, "field 'appForNotiLayout'", RelativeLayout.class);
    target.shareLayout = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'shareLayout'", RelativeLayout.class);
    target.rateLayout = finder.findRequiredViewAsType(source, R.id.btn_rate, "field 'rateLayout'", RelativeLayout.class);
    target.howToUseLayout = finder.findRequiredViewAsType(source, R.id.btn_how_to_use, "field 'howToUseLayout'", RelativeLayout.class);
    target.privacyLayout = finder.findRequiredViewAsType(source, R.id.btn_privacy, "field 'privacyLayout'", RelativeLayout.class);
    target.enablePrivacySwitch = finder.findRequiredViewAsType(source, R.id.enable_privacy, "field 'enablePrivacySwitch'", SwitchCompatFix.class);
    target.slideToUnlockLayout = finder.findRequiredViewAsType(source, R.id.btn_slide_to_unlock_text, "field 'slideToUnlockLayout'", RelativeLayout.class);
    target.slideToUnlockText = finder.findRequiredViewAsType(source, R.id.slideToUnlockText, "field 'slideToUnlockText'", TextView.class);
    target.unlockVibrateLayout = finder.findRequiredViewAsType(source, R.id.btn_unlock_vibrate, "field 'unlockVibrateLayout'", RelativeLayout.class);
    target.enableUnlockVibrateSwitch = finder.findRequiredViewAsType(source, R.id.enableUnlockVibrate, "field 'enableUnlockVibrateSwitch'", SwitchCompatFix.class);
    // fontText and detailTextScreen are TextViews bound without an accompanying row layout.
    target.fontText = finder.findRequiredViewAsType(source, R.id.fontText, "field 'fontText'", TextView.class);
    target.detailTextScreen = finder.findRequiredViewAsType(source, R.id.detailTextScreen, "field 'detailTextScreen'", TextView.class);
    target.helpLayout = finder.findRequiredViewAsType(source, R.id.btn_help, "field 'helpLayout'", RelativeLayout.class);
    target.updateappLayout = finder.findRequiredViewAsType(source, R.id.btn_updateapp, "field 'updateappLayout'", RelativeLayout.class);
    target.autoUpdateappLayout = finder.findRequiredViewAsType(source, R.id.btn_auto_update_app, "field 'autoUpdateappLayout'", RelativeLayout.class);
    target.switchEnableAutoUpdateApp = finder.findRequiredViewAsType(source, R.id.enableAutoUpdateApp, "field 'switchEnableAutoUpdateApp'", SwitchCompatFix.class);
    target.feedbackLayout = finder.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedbackLayout'", RelativeLayout.class);
    target.donateLayout = finder.findRequiredViewAsType(source, R.id.btn_donate, "field 'donateLayout'", RelativeLayout.class);
    target.versionLayout = finder.findRequiredViewAsType(source, R.id.btn_version, "field 'versionLayout'", RelativeLayout.class);
    // The field name differs from the ID select_language_summary. As in every lookup here, the
    // description string carries the field name, not the ID.
    target.selected_language = finder.findRequiredViewAsType(source, R.id.select_language_summary, "field 'selected_language'", TextView.class);
    target.appVersionText = finder.findRequiredViewAsType(source, R.id.version_detail_text, "field 'appVersionText'", TextView.class);
    target.customDetailText = finder.findRequiredViewAsType(source, R.id.custom_text_detail, "field 'customDetailText'", TextView.class);
    // The pattern, lock-style and security-question rows follow the same RelativeLayout row
    // pattern as the entries above.
    target.setPatternLayout = finder.findRequiredViewAsType(source, R.id.btn_set_pattern, "field 'setPatternLayout'", RelativeLayout.class);
    target.lockStyleLayout = finder.findRequiredViewAsType(source, R.id.btn_custom_pattern, "field 'lockStyleLayout'", RelativeLayout.class);
    target.securityQuestionlayout = finder.findRequiredViewAsType(source, R.id.btn_security_question, "field 'securityQuestionlayout'", RelativeLayout.class);
    target.questionSecurityText = finder.findRequiredViewAsType(source, R.id.question_security_text, "field 'questionSecurityText'", TextView.class);
    // The last lookup and the only ImageButton. Like every lookup here it is required, so this ID
    // must exist in source.
    target.imbRateApp = finder.findRequiredViewAsType(source, R.id.imbRateApp, "field 'imbRateApp'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the null check and the clears below use one reference.
    T target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the order they were bound. Each field assigned in the constructor has
    // a matching line here, so the two lists must be changed together.
    target.enableLockLayout = null;
    target.enableLockSwitch = null;
    target.pinOnStatusLayout = null;
    target.enablePinOnStatusSwitch = null;
    target.removeSystemClockLayout = null;
    target.customLanguageLayout = null;
    target.showCustomTextLayout = null;
    target.enableshowCustomTextSwitch = null;
    target.showCustomTextColorLayout = null;
    target.customTextColorView = null;
    target.showDateTimeLayout = null;
    target.enableDateTimeSwitch = null;
    target.enableHideStatusBar = null;
    target.dateColorLayout = null;
    target.dateColorView = null;
    target.clockColorLayout = null;
    target.clockColorView = null;
    target.clockModeLayout = null;
    target.enable24modeSwitch = null;
    target.networkNameLayout = null;
    target.networkNameText = null;
    target.fontSpinner = null;
    target.setNotiLayout = null;
    target.enableNotiSwitch = null;
    target.appForNotiLayout = null;
    target.shareLayout = null;
    target.rateLayout = null;
    target.howToUseLayout = null;
    target.privacyLayout = null;
    target.enablePrivacySwitch = null;
    target.slideToUnlockLayout = null;
    target.slideToUnlockText = null;
    target.unlockVibrateLayout = null;
    target.enableUnlockVibrateSwitch = null;
    target.fontText = null;
    target.detailTextScreen = null;
    target.helpLayout = null;
    target.updateappLayout = null;
    target.autoUpdateappLayout = null;
    target.switchEnableAutoUpdateApp = null;
    target.feedbackLayout = null;
    target.donateLayout = null;
    target.versionLayout = null;
    target.selected_language = null;
    target.appVersionText = null;
    target.customDetailText = null;
    target.setPatternLayout = null;
    target.lockStyleLayout = null;
    target.securityQuestionlayout = null;
    target.questionSecurityText = null;
    target.imbRateApp = null;

    // Cleared last, which is what makes any later unbind throw.
    this.target = null;
  }
}
