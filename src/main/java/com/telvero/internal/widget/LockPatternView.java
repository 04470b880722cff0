package com.telvero.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvero.internal.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern that is drawn to unlock: the cells of SetPatternView, traced by touch.
 */
public class LockPatternView extends SetPatternView {

    public static interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Point> pattern);

        void onPatternDetected(List<Point> pattern);
    }

    private PatternListener lockPatternListener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(PatternListener listener) {
        lockPatternListener = listener;
    }

    public void clearPattern() {
        // Re-applies the current mode rather than switching it.
        setPracticeMode(practiceMode);
        tracking = false;
        if (lockPatternListener != null) {
            lockPatternListener.onPatternCleared();
        }
    }

    /**
     * True only in practice mode with at least one cell entered.
     */
    public boolean isDisplayingPattern() {
        return practiceMode && !practicePattern.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches count only in practice mode once cells are laid out; a cellSize of 0 would
        // divide by zero in addCellAt.
        if (!practiceMode || cellSize == 0) {
            return false;
        }
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts the pattern over before the first cell is taken.
                setPracticeMode(true);
                tracking = true;
                if (lockPatternListener != null) {
                    lockPatternListener.onPatternStart();
                }
                addCellAt(touchPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchPoint);
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (!practicePattern.isEmpty() && lockPatternListener != null) {
                    // The listener gets a copy, so later touches cannot change the pattern it
                    // holds.
                    lockPatternListener.onPatternDetected(new ArrayList<>(practicePattern));
                }
                break;
            default:
                // Other actions, such as cancel, take the default handling and skip the redraw.
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    // Adds the cell under the touch to the pattern, once
    private void addCellAt(Point touch) {
        // With cellSize 100, a touch at (250, 40) falls in column 2, row 0.
        int col = touch.x / cellSize;
        int row = touch.y / cellSize;
        if (col < 0 || col >= gridLength || row < 0 || row >= gridLength) {
            return;
        }
        Point center = cells[col][row].getCenter();
        // A touch must lie within hitRadius of the cell center, so grazing a cell's corner adds
        // nothing; a cell joins only when visitedPoints.add accepts it.
        if (Math.hypot(touch.x - center.x, touch.y - center.y) < hitRadius && visitedPoints.add(new Point(col, row))) {
            practicePattern.add(new Point(col, row));
            if (lockPatternListener != null) {
                // Unlike onPatternDetected, this passes the live list, which later cells keep
                // changing.
                lockPatternListener.onPatternCellAdded(practicePattern);
            }
        }
    }
}
