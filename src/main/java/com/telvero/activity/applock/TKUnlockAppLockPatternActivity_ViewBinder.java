/*
 * Lets ButterKnife bind TKUnlockAppLockPatternActivity's annotated views by passing the target,
 * finder and source to a new TKUnlockAppLockPatternBinder, returned as the Unbinder.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TKUnlockAppLockPatternActivity_ViewBinder implements ViewBinder<TKUnlockAppLockPatternActivity> {
  @Override
  public Unbinder bind(Finder finder, TKUnlockAppLockPatternActivity target, Object source) {
    return new TKUnlockAppLockPatternBinder<>(target, finder, source);
  }
}
