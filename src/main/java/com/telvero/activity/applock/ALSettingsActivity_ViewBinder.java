/*
 * Butter Knife ViewBinder for ALSettingsActivity. bind delegates to createUnbinder, which builds
 * an ALSettingsActivityBinder to do the view lookups and returns it as the Unbinder.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ALSettingsActivity_ViewBinder implements ViewBinder<ALSettingsActivity> {
  @Override public Unbinder bind(Finder finder, ALSettingsActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, ALSettingsActivity target, Object source) {
    return new ALSettingsActivityBinder<>(target, finder, source);
  }
}
