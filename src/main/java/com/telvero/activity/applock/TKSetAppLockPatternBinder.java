/*
 * Binds the pattern setup screen's views into a TKSetAppLockPatternActivity: the lock pattern
 * widget, the OK and cancel buttons, and the title and error texts. unbind clears them again. Each
 * lookup is required, so a missing or wrong-typed view fails at bind time. unbind works once,
 * since it drops the target and a repeat call throws IllegalStateException.
 */
package com.telvero.activity.applock;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class TKSetAppLockPatternBinder<T extends TKSetAppLockPatternActivity> implements Unbinder {
  protected T target;

  public TKSetAppLockPatternBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.patternView = null;
    target.okBtn = null;
    target.cancelBtn = null;
    target.titleMessage = null;
    target.errorMessage = null;

    // Dropping the target is what makes a second unbind throw.
    this.target = null;
  }
}
