/*
 * Lets ButterKnife bind TKSetAppLockPatternActivity's annotated views by passing the target,
 * finder and source to a new TKSetAppLockPatternBinder, returned as the Unbinder.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TKSetAppLockPatternActivity_ViewBinder implements ViewBinder<TKSetAppLockPatternActivity> {
  @Override
  public Unbinder bind(Finder finder, TKSetAppLockPatternActivity target, Object source) {
    return new TKSetAppLockPatternBinder<>(target, finder, source);
  }
}
