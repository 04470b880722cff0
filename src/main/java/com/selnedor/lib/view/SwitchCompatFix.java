package com.selnedor.lib.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The switch of the settings rows.
 */
public class SwitchCompatFix extends SwitchCompat {

	/**
	 * This is only the constructor used when the view is inflated from XML.
	 */
	public SwitchCompatFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
