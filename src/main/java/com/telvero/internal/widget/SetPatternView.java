/*
 * Shows a square grid of picture cells, gridLength on a side, and reports taps on them.
 * onSizeChanged takes the smaller side as viewSize and calls loadShape, which scales one mark,
 * border and center bitmap for the mask number and builds one MaskedBitmapDrawable per cell, each
 * loaded from a temp file, a saved cropped file or a shared placeholder. onDraw joins the cell
 * centers named by the pattern with lines, then draws every cell. A finger lift inside a cell's
 * hit circle reaches the PatternListener as column and row. cells, cellSize and hitRadius are
 * rebuilt by each loadShape, so touch and drawing follow the latest load.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnedor.lib.Logger;
import com.telvero.internal.Point;
import com.telvero.utils.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class SetPatternView extends View {

    /**
     * Marker types with no members; the view keeps only the instance last passed to
     * setHighlightMode in highlightMode.
     */
    public static interface HighlightMode {
    }

    public static class NormalHighlight implements HighlightMode {
    }

    public static class WrongHighlight implements HighlightMode {
    }

    public static class RightHighlight implements HighlightMode {
    }

    public static interface PatternListener {
        /**
         * Receives the column first and the row second, the same order used to index cells, so a
         * tap at the middle of the top row of a 3 grid gives (1, 0).
         */
        void onCellSelected(int col, int row);
    }

    /**
     * Indexed [column][row]; replaced by a new gridLength-square array on each loadShape, and the
     * empty array from the constructor until the first load, which lets the attach and detach
     * paths tell whether anything was built.
     */
    protected MaskedBitmapDrawable[][] cells;

    private PatternListener patternListener;
    protected Point selectedCell;

    protected boolean tracking;

    /**
     * Cells per side; defaults to 3 and only changes through setGridLength.
     */
    protected int gridLength;
    /**
     * viewSize divided by gridLength with integer division, so any remainder pixels sit unused at
     * the right and bottom edges.
     */
    protected int cellSize;
    /**
     * Half the node diameter in pixels; a lift counts only when it lands strictly closer than this
     * to a cell center.
     */
    protected int hitRadius;
    /**
     * Side of the square drawing area in pixels, the smaller of width and height once
     * onSizeChanged has run.
     */
    protected int viewSize;

    protected HighlightMode highlightMode;
    protected HighlightMode wrongHighlight;
    protected HighlightMode rightHighlight;
    /**
     * Last finger-lift position in view pixels, starting at (-1, -1); onDraw uses it as the loose
     * end of the line while tracking is set.
     */
    protected Point touchPoint;
    /**
     * Grid coordinates with x as column and y as row, not pixels; CellIterator turns them into
     * cell centers when drawing.
     */
    protected List<Point> pattern;
    /**
     * Allocated fresh only by setPracticeMode(true), and read by onDraw in place of pattern while
     * practiceMode is set.
     */
    protected List<Point> practicePattern;
    protected Set<Point> visitedPoints;
    protected boolean practiceMode;
    protected boolean practiceError;
    protected boolean tactileFeedbackEnabled;

    protected Paint paint;
    /**
     * Bound to the Looper of the thread that runs the constructor, normally the UI thread.
     */
    protected Handler handler;

    protected Vibrator vibrator;

    Context context;
    Bitmap markBitmap;
    Bitmap borderBitmap;
    Bitmap centerBitmap;
    /**
     * Shape number passed to loadShape on every reload; numbers 0 to 18 each have their own branch
     * and any other value falls into the last one.
     */
    int mask;

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both checks are needed because cells is an empty array until the first load, so without
        // them the loop would index an empty array.
        if (gridLength > 0 && cells.length > 0) {
            for (int i = 0; i < gridLength; i++) {
                for (int j = 0; j < gridLength; j++) {
                    // The loops run i as row and j as column, matching the [column][row] layout.
                    cells[j][i].release();
                }
            }
        }
        // Recycling frees the pixel memory of the scaled bitmaps; onAttachedToWindow builds fresh
        // ones through loadShape.
        if (markBitmap != null) {
            markBitmap.recycle();
        }
        if (borderBitmap != null) {
            borderBitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // On a first attach cells is still empty, so nothing loads here; the first load then comes
        // from onSizeChanged once the view has a size.
        super.onAttachedToWindow();
        // cells released at a detach are loaded again
        if (cells.length > 0)
            loadShape(mask);
    }

    public SetPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Starts at 100 to match the fallback size in onMeasure until onSizeChanged supplies the
        // real side.
        viewSize = 100;
        gridLength = 3;
        // Empty rather than null, so cells.length can be tested before any shape has loaded.
        cells = new MaskedBitmapDrawable[0][0];
        pattern = Collections.emptyList();
        highlightMode = new NormalHighlight();
        // (-1, -1) lies outside every cell, so it marks that no touch has been seen yet.
        touchPoint = new Point(-1, -1);
        selectedCell = new Point(-1, -1);
        tracking = false;

        practiceError = false;
        wrongHighlight = new WrongHighlight();
        rightHighlight = new RightHighlight();
        handler = new Handler();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The starting shape comes from the stored app setting; setMask can change it later.
        mask = AppSettings.getInstance(context).getSelectedShape();
    }

    /**
     * Uses the same formula as loadShape: viewSize 300 and gridLength 3 give cellSize 100 and a
     * diameter of 75. It also overwrites cellSize as a side effect.
     */
    public float getNodeDiaMeter() {
        cellSize = viewSize / gridLength;
        return 0.75f * cellSize;
    }

    /**
     * Stores the number first, so later reloads from attach, resize or reloadShape keep this
     * shape, then rebuilds the cells and asks for a redraw.
     */
    public void setMask(int maskNumber) {
        mask = maskNumber;
        loadShape(maskNumber);
        invalidate();

    }

    /**
     * Loads shape 0 without touching the mask field, so the next reload from resize, attach or
     * reloadShape goes back to the stored mask.
     */
    private void loadDefaultShape() {
        loadShape(0);
    }

    private void loadShape(int maskNumber) {
        try {
            // The old cells are dropped here, before any bitmap is decoded, so a failure further
            // down leaves the new array in place.
            cells = new MaskedBitmapDrawable[gridLength][gridLength];
            // With viewSize 320 and gridLength 3 this gives 106, leaving 2 pixels unused along the
            // right and bottom.
            cellSize = (viewSize / gridLength);

            // With cellSize 106: diameter 79.5, stroke width 15.9, hitRadius 39.
            float diameter = 0.75f * cellSize;
            paint.setStrokeWidth(0.2f * diameter);
            hitRadius = (int) (diameter / 2);

            // Half a cell, the offset from a cell's top-left corner to its center.
            int spinY = cellSize / 2;
            // The cast binds before the multiplication, so the diameter is truncated and then
            // doubled: 79.5 becomes 79 * 2 = 158 pixels square.
            int bitmapDimensions = (int) diameter * 2;
            // Stays true only for masks 0, 1 and 3; every other branch clears it before its cells
            // are built.
            boolean isColored = true;

            // load the bitmaps; the unscaled sources are recycled below, unless scaling returned them
            Bitmap markTemp;
            Bitmap borderTemp;
            Bitmap centerTemp;
            // Each branch picks the mark, border and center resources for one mask number; all
            // share shap1_center except masks 2 and 4, which use their own center image.
            if (maskNumber == 0) {
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 1) {
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap2_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap2_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 2) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 3) {
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap4_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap4_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 4) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 5) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap6_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap6_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 6) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap7_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap7_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 7) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap8_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap8_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 8) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap9_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap9_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 9) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap10_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap10_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 10) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap11_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap11_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 11) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap12_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap12_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 12) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap13_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap13_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }else if (maskNumber == 13) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap14_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap14_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 14) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap15_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap15_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 15) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap16_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap16_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 16) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap17_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap17_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 17) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap18_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap18_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else if (maskNumber == 18) {
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap19_mark);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap19_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }
            else{
                isColored = false;
                markTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap20_center);
                markBitmap = Bitmap.createScaledBitmap(markTemp, bitmapDimensions, bitmapDimensions, false);
                borderTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap20_border);
                borderBitmap = Bitmap.createScaledBitmap(borderTemp, bitmapDimensions, bitmapDimensions, false);
                centerTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
                centerBitmap = Bitmap.createScaledBitmap(centerTemp, bitmapDimensions, bitmapDimensions, false);
            }

            // The identity check keeps a source from being recycled when scaling returned that
            // same bitmap, since it is now also the one stored in the field.
            if (markTemp != markBitmap)
                markTemp.recycle();
            if (borderTemp != borderBitmap)
                borderTemp.recycle();
            if (centerTemp != centerBitmap)
                centerTemp.recycle();

            // Taken after the bitmaps are ready, so the one-second limit below measures only
            // building and loading the cells.
            long time = System.currentTimeMillis();

            for (int row = 0; row < gridLength; row++) {
                for (int col = 0; col < gridLength; col++) {
                    // Tested before every cell, so once a second has passed the slow-load call
                    // repeats for each remaining cell rather than firing once.
                    if (System.currentTimeMillis() - time >= 1000) {
                        ResourceGuard.onSlowLoad(getContext());
                    }
                    // Pixel center of the cell: with cellSize 100, column 1 and row 2 sit at (150,
                    // 250).
                    Point spin = new Point(cellSize * col + spinY, cellSize * row + spinY);
                    cells[col][row] = new MaskedBitmapDrawable(context, diameter, spin, isColored, markBitmap, borderBitmap,
                            centerBitmap);

                    // Column-major number: in a grid of 3, column 1 row 2 gives 5, the same cell
                    // that setCellImage decodes from index 5.
                    int index = gridLength * col + row;

                    // Three sources for the cell picture: a per-cell file under the files
                    // directory, a per-cell temp file in the cache, and one placeholder shared by
                    // all cells.
                    File file = new File(context.getFilesDir()+"/pattern/", "cropped" + index);
                    File fileTemp = new File(context.getCacheDir(), "cropped_temp" + index);
                    File file0 = new File(context.getFilesDir() + "/pattern/picture_add_center.png");

                    // The cache temp file wins over the saved file, and the placeholder is used
                    // only when neither per-cell file exists.
                    if (fileTemp.exists()) {
                        Logger.logDebug("F1 + ==========" + fileTemp.getPath());
                        cells[col][row].loadImage(fileTemp.getPath());
                    } else if (file.exists()) {
                        Logger.logDebug("F1 Path + ==============" + file.getPath());
                        cells[col][row].loadImage(file.getPath());
                    } else if (file0.exists()) {
                        // Mask 4 leaves cells without a picture of their own empty instead of
                        // showing the placeholder.
                        if (maskNumber != 4)
                            cells[col][row].loadImage(file0.getPath());
                    }
                }
            }
        } catch (Exception e) {
            // Both decode errors and running out of memory are reported and swallowed, so a failed
            // load leaves the view attached without rethrowing.
            Logger.reportThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger.reportThrowable(e);
        }
    }

    /**
     * Splits a column-major index back into grid coordinates: in a grid of 3, index 7 gives column
     * 2 and row 1. An index of -1 is ignored.
     */
    public void setCellImage(String imagePath, int cellIndex) {
        if (cellIndex != -1) {
            int x = cellIndex / (getGridLength());
            int y = cellIndex % (getGridLength());
            cells[x][y].loadImage(imagePath);

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A local copy picks the list once per frame; in practice mode the practice list is drawn
        // even while it is still empty.
        List<Point> pattern = this.pattern;
        if (practiceMode) {
            pattern = this.practicePattern;
        }

        // Walks the chosen list as pixel centers, so each step below is already in view
        // coordinates.
        CellIterator iterator = new CellIterator(pattern.iterator());

        if (iterator.hasNext()) {
            // The first center is only a starting point; a single-point pattern draws no line
            // unless tracking is set.
            Point cellCurrent = iterator.nextCenter();

            // draw paths between cells
            while (iterator.hasNext()) {
                Point cellNext = iterator.nextCenter();
                canvas.drawLine(cellCurrent.x, cellCurrent.y, cellNext.x, cellNext.y, paint);
                cellCurrent = cellNext;
            }

            // While tracking, one more segment runs from the last center to the latest touch
            // position.
            if (tracking) {
                canvas.drawLine(cellCurrent.x, cellCurrent.y, touchPoint.x, touchPoint.y, paint);
            }
        }

        // Cells are drawn after the lines so each cell image covers the line ends at its center.
        try {
            for (int row = 0; row < gridLength; row++) {
                for (int col = 0; col < gridLength; col++) {
                    cells[col][row].draw(canvas);
                }
            }
        } catch (Exception e) {
            Logger.reportThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger.reportThrowable(e);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true for DOWN and MOVE keeps the rest of the gesture coming to this view;
            // only the lift acts.
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                float xUp = event.getX();
                float yUp = event.getY();

                touchPoint.x = (int) xUp;
                touchPoint.y = (int) yUp;
                // The cast happens before the division, so pixel (150, 260) with cellSize 100
                // gives column 1 and row 2. A small negative x such as -30 truncates toward zero
                // to column 0, and the distance test below then rejects it.
                selectedCell.x = (int) xUp / cellSize;
                selectedCell.y = (int) yUp / cellSize;
                // Lifts beyond the grid area, such as past the unused remainder pixels, give an
                // index of gridLength or more and are dropped here.
                if (selectedCell.x >= 0 && selectedCell.x < gridLength && selectedCell.y >= 0 && selectedCell.y < gridLength) {
                    Point center = cells[selectedCell.x][selectedCell.y].getCenter();
                    // Straight-line distance in pixels, truncated to int: lifting at (150, 260)
                    // against a center of (150, 250) gives 10.
                    int distance = (int) Math.sqrt(Math.pow(xUp - center.x, 2) + Math.pow(yUp - center.y, 2));

                    // Strictly inside the circle: with hitRadius 39, a distance of 38 counts and
                    // 39 does not. Lifts near a cell's corners miss even though they fall inside
                    // the cell.
                    if (distance < hitRadius) {
                        if (patternListener != null) {
                            patternListener.onCellSelected(selectedCell.x, selectedCell.y);
                        }
                    }
                }
                break;

            default:
                // Actions other than down, move and up, such as a cancel, are left to the base
                // View handling.
                return super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always measured as a square, using the side chosen below for both
        // dimensions.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // With no limits on either side, 100 is used; the assignment to height makes the final
        // call below repeat the same 100 by 100.
        if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED) {
            height = 100;
            setMeasuredDimension(100, 100);
        } else if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                // Width is fixed or capped and height is free: the square takes the width.
                height = width;
            } else {
                // Both sides are limited: the square takes the smaller one, so 400 by 300 becomes
                // 300 by 300. When only the height is limited, the branches are skipped and its
                // size is used as is.
                height = Math.min(width, height);
            }
        }

        setMeasuredDimension(height, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The smaller side decides the grid even if layout gives a non-square size, and the cells
        // are rebuilt at the new scale with the stored mask.
        viewSize = Math.min(width, height);
        loadShape(mask);
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not trigger a redraw; its points must
     * be grid coordinates inside the current grid.
     */
    public void setPattern(List<Point> pattern) {
        this.pattern = pattern;
    }

    public List<Point> getPattern() {
        return pattern;
    }

    /**
     * Rebuilds the cells and their pictures with the stored mask and the current size, for example
     * after cell image files change on disk.
     */
    public void reloadShape() {
        loadShape(mask);
    }

    /**
     * The pattern is cleared because its grid coordinates may not fit the new size; the cells are
     * rebuilt with shape 0 rather than the stored mask.
     */
    public void setGridLength(int gridLength) {
        this.gridLength = gridLength;
        this.pattern = Collections.emptyList();
        loadDefaultShape();
    }

    public int getGridLength() {
        return gridLength;
    }

    /**
     * Forwards the current practice flag along with the new mode.
     */
    public void setHighlightMode(HighlightMode highlightMode) {
        applyHighlightMode(highlightMode, practiceMode);
    }

    /**
     * Stores the mode for getHighlightMode.
     */
    public void applyHighlightMode(HighlightMode highlightMode, boolean practiceMode) {
        this.highlightMode = highlightMode;
    }

    public HighlightMode getHighlightMode() {
        return highlightMode;
    }

    /**
     * Any earlier practice error is cleared. Turning practice on starts an empty practice pattern
     * and visited set; turning it off keeps the old lists, which onDraw then stops reading.
     */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceError = false;
        this.practiceMode = practiceMode;
        if (practiceMode) {
            this.practicePattern = new ArrayList<>();
            this.visitedPoints = new HashSet<>();
        }
    }

    public boolean getPracticeMode() {
        return practiceMode;
    }

    /**
     * Only stores the flag for the getter.
     */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public boolean getTactileFeedbackEnabled() {
        return tactileFeedbackEnabled;
    }

    // Maps grid coordinates of the pattern to the centers of the drawn cells
    private class CellIterator implements Iterator<Point> {
        /**
         * Source of grid coordinates, each with x as column and y as row.
         */
        private Iterator<Point> points;

        public CellIterator(Iterator<Point> points) {
            this.points = points;
        }

        @Override
        public boolean hasNext() {
            return points.hasNext();
        }

        @Override
        public Point next() {
            return nextCenter();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Looks up the cell at column c.x and row c.y and returns that cell's center point, which
         * is in pixels.
         */
        public Point nextCenter() {
            Point c = points.next();
            return cells[c.x][c.y].getCenter();
        }
    }
}
