/*
 * Abstract fragment base that adds no members of its own to LifecycleFragment.
 */
package com.drareza.music.base;

import com.i.a.lifecycle.LifecycleFragment;

public abstract class MusicBase extends LifecycleFragment {
}
