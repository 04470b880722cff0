/*
 * Binds the settings screen's views into fields of an ALSettingsActivity and releases them again.
 * The constructor looks each view up by resource id in the given source and assigns it to the
 * target, and unbind clears those same fields. unbind works once per binder: it drops the target,
 * so a second call throws.
 */
package com.telvero.activity.applock;

import android.support.v7.widget.SwitchCompat;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Generic over T so that subclasses of ALSettingsActivity can be bound too. The target's fields
 * are assigned directly, so they must be visible from this package.
 */
public class ALSettingsActivityBinder<T extends ALSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so a missing id or a view of another type makes the Finder fail, and
   * the quoted field name says which one. It binds two image buttons, five row layouts and four
   * switches.
   */
  public ALSettingsActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.backButton = finder.findRequiredViewAsType(source, R.id.imbBack, "field 'backButton'", ImageButton.class);
    target.lrSetApplockPassword = finder.findRequiredViewAsType(source, R.id.lrSetApplockPassword, "field 'lrSetApplockPassword'", RelativeLayout.class);
    target.llSaveMode = finder.findRequiredViewAsType(source, R.id.llSaveMode, "field 'llSaveMode'", RelativeLayout.class);
    target.switchSaveMode = finder.findRequiredViewAsType(source, R.id.switchSaveMode, "field 'switchSaveMode'", SwitchCompat.class);
    target.lrAlertSound = finder.findRequiredViewAsType(source, R.id.lrAlertSound, "field 'lrAlertSound'", RelativeLayout.class);
    target.switchAlertSound = finder.findRequiredViewAsType(source, R.id.switchAlertSound, "field 'switchAlertSound'", SwitchCompat.class);
    target.lrEnableAppLock = finder.findRequiredViewAsType(source, R.id.lrEnableAppLock, "field 'lrEnableAppLock'", RelativeLayout.class);
    target.switchEnableApplock = finder.findRequiredViewAsType(source, R.id.switchEnableApplock, "field 'switchEnableApplock'", SwitchCompat.class);
    target.menuBtn = finder.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
    target.llAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.llAutoFarvoriteApp, "field 'llAutoFarvoriteApp'", RelativeLayout.class);
    target.switchAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.switchAutoFarvoriteApp, "field 'switchAutoFarvoriteApp'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so that the null check and the clearing below act on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.lrSetApplockPassword = null;
    target.llSaveMode = null;
    target.switchSaveMode = null;
    target.lrAlertSound = null;
    target.switchAlertSound = null;
    target.lrEnableAppLock = null;
    target.switchEnableApplock = null;
    target.menuBtn = null;
    target.llAutoFarvoriteApp = null;
    target.switchAutoFarvoriteApp = null;

    // Nulling the target marks the binder as spent, which makes the check above throw on a repeat
    // call.
    this.target = null;
  }
}
