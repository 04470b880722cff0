package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TKSetPatternActivity_ViewBinder implements ViewBinder<TKSetPatternActivity> {
  @Override
  public Unbinder bind(Finder finder, TKSetPatternActivity target, Object source) {
    // Hands the target, finder and source to PatternActivityBinder and returns that as the
    // Unbinder.
    return new PatternActivityBinder<>(target, finder, source);
  }
}
