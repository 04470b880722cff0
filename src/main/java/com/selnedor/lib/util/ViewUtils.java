package com.selnedor.lib.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class ViewUtils {
	/**
	 * Cancels any running animation on a visible view before restarting the fade. The listener
	 * shows the view at start and hides it with GONE at the end.
	 */
	public static void showFadingText(Context context, final String text, final boolean showHide, final TextView textView) {
		Animation m_animFadeOut = AnimationUtils.loadAnimation(context.getApplicationContext(), com.mikhaellopez.circularimageview.R.anim.fadeout);

		m_animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(android.view.animation.Animation animation) {
				textView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setVisibility(View.GONE);
			}
		});

		if (textView.getVisibility() == View.VISIBLE) {
			if (textView.getAnimation() != null) {
				textView.getAnimation().cancel();
			}

			textView.setAnimation(null);
		}

		textView.setText(text);
		textView.startAnimation(m_animFadeOut);
	}
}
