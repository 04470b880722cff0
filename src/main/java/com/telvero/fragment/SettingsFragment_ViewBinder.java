/*
 * Lets ButterKnife's untyped ViewBinder bind SettingsFragment: bind casts the target and returns a
 * SettingsFragmentUnbinder that performs every view lookup at construction.
 */
package com.telvero.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindFragment(finder, (SettingsFragment) target, source);
  }

  public Unbinder bindFragment(Finder finder, SettingsFragment target, Object source) {
    return new SettingsFragmentUnbinder<>(target, finder, source);
  }
}
