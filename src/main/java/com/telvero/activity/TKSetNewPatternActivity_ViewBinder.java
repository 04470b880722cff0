package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TKSetNewPatternActivity_ViewBinder implements ViewBinder<TKSetNewPatternActivity> {
  @Override
  public Unbinder bind(Finder finder, TKSetNewPatternActivity target, Object source) {
    // Hands the target, finder and source to NewPatternActivityBinder and returns that as the
    // Unbinder.
    return new NewPatternActivityBinder<>(target, finder, source);
  }
}
