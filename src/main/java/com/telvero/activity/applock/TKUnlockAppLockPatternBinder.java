/*
 * Binds the unlock screen's views into a TKUnlockAppLockPatternActivity: the pattern widget, the
 * app's name and icon, the title and error texts, the background layout, a passNode layout and
 * nine node images. The constructor looks each one up as a required view of the given type. unbind
 * clears the same sixteen fields once; it then drops the target, so another call throws.
 */
package com.telvero.activity.applock;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class TKUnlockAppLockPatternBinder<T extends TKUnlockAppLockPatternActivity> implements Unbinder {
  protected T target;

  /**
   * Lookups run in field order against source. The first missing id or wrong type stops binding at
   * that point, and the fields after it stay unset.
   */
  public TKUnlockAppLockPatternBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.tvAppName = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.imvAppIcon = finder.findRequiredViewAsType(source, R.id.imvAppIcon, "field 'imvAppIcon'", ImageView.class);
    target.layoutBackground = finder.findRequiredViewAsType(source, R.id.layoutBackground, "field 'layoutBackground'", RelativeLayout.class);
    target.passNode = finder.findRequiredViewAsType(source, R.id.passNode, "field 'passNode'", LinearLayout.class);
    // The nine node images are separate fields with their own ids, so a new node needs a new field
    // both here and in unbind.
    target.passNode0 = finder.findRequiredViewAsType(source, R.id.passNode0, "field 'passNode0'", ImageView.class);
    target.passNode1 = finder.findRequiredViewAsType(source, R.id.passNode1, "field 'passNode1'", ImageView.class);
    target.passNode2 = finder.findRequiredViewAsType(source, R.id.passNode2, "field 'passNode2'", ImageView.class);
    target.passNode3 = finder.findRequiredViewAsType(source, R.id.passNode3, "field 'passNode3'", ImageView.class);
    target.passNode4 = finder.findRequiredViewAsType(source, R.id.passNode4, "field 'passNode4'", ImageView.class);
    target.passNode5 = finder.findRequiredViewAsType(source, R.id.passNode5, "field 'passNode5'", ImageView.class);
    target.passNode6 = finder.findRequiredViewAsType(source, R.id.passNode6, "field 'passNode6'", ImageView.class);
    target.passNode7 = finder.findRequiredViewAsType(source, R.id.passNode7, "field 'passNode7'", ImageView.class);
    target.passNode8 = finder.findRequiredViewAsType(source, R.id.passNode8, "field 'passNode8'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy, so that the null check and the clearing below use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.patternView = null;
    target.tvAppName = null;
    target.titleMessage = null;
    target.errorMessage = null;
    target.imvAppIcon = null;
    target.layoutBackground = null;
    target.passNode = null;
    target.passNode0 = null;
    target.passNode1 = null;
    target.passNode2 = null;
    target.passNode3 = null;
    target.passNode4 = null;
    target.passNode5 = null;
    target.passNode6 = null;
    target.passNode7 = null;
    target.passNode8 = null;

    this.target = null;
  }
}
