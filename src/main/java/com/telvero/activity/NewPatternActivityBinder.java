/*
 * Binds seven views of a TKSetNewPatternActivity to its fields by resource id in the constructor
 * and clears those fields again in unbind. Each lookup goes through the Finder, which fails when a
 * required view is missing or has another type. unbind nulls the same seven fields and then drops
 * its own reference, so calling it a second time throws.
 */
package com.telvero.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class NewPatternActivityBinder<T extends TKSetNewPatternActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  protected T target;

  public NewPatternActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    // Only this binder sets the reset button; PatternActivityBinder binds the other six fields but
    // not this one.
    target.resetBtn = finder.findRequiredViewAsType(source, R.id.btn_reset_set_pass, "field 'resetBtn'", Button.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The guard makes unbind a one-time call, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.patternView = null;
    target.okBtn = null;
    target.cancelBtn = null;
    target.titleMessage = null;
    target.errorMessage = null;
    target.resetBtn = null;
    target.parentLayout = null;

    this.target = null;
  }
}
