package com.telvero.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped away: a swipe of a third of the row's width, either
 * way, hands the row's position to the dismiss callback.
 */
public class EnhancedListView extends ListView {

    public enum SwipeDirection {
        BOTH
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public static abstract class Undoable {
    }

    private OnDismissCallback dismissCallback;
    private boolean swipeEnabled;
    private float downX;
    /**
     * Stays INVALID_POSITION when a down lands outside every row; downView is then null and the
     * gesture moves and dismisses nothing.
     */
    private int downPosition = INVALID_POSITION;
    private View downView;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setSwipeDirection(SwipeDirection swipeDirection) {
    }

    public void enableSwipeToDismiss() {
        swipeEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || dismissCallback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = pointToPosition((int) event.getX(), (int) event.getY());
                // pointToPosition gives an adapter position but getChildAt takes a child index.
                // For example, position 12 with row 10 at the top is child 2.
                downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (downView != null) {
                    // The row follows the finger from where it went down. The list still gets the
                    // event below, so it may scroll as well.
                    downView.setTranslationX(event.getX() - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float deltaX = event.getX() - downX;
                if (downView != null) {
                    // The row snaps back even when it is dismissed; what happens to it afterwards
                    // is up to the callback.
                    downView.setTranslationX(0);
                    // A cancel never dismisses. Distance counts either way: a 300 px row needs
                    // more than 100 px.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaX) > downView.getWidth() / 3f) {
                        dismissCallback.onDismiss(this, downPosition);
                        downView = null;
                        // the list drops its pressed row and pending tap or long press
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return true;
                    }
                }
                // Cleared on every up or cancel, so moves before the next down shift no row.
                downView = null;
                break;
        }
        return super.onTouchEvent(event);
    }
}
