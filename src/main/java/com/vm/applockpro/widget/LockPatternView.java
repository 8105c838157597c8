/*
 * Turns touch events into an ordered list of cells on a 3x3 grid and draws it. A touch down clears
 * the previous pattern. Moving over a dot not yet used adds it, together with the dot halfway
 * between when the move jumps over one. Lifting the finger hands a copy of the list to the
 * listener. mPattern and mDrawn hold the same cells, one in order and one as a position lookup,
 * and are cleared together. The display mode picks the colour: red for Wrong, white otherwise.
 */
package com.vm.applockpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.vm.applockpro.LockApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a pattern. When LockApplication's invisible-pattern
 * setting is on, the drawn path is not shown (a wrong pattern still shows in red).
 */
public class LockPatternView extends View {

    public static class Cell {
        /**
         * One shared Cell per grid position, built once, so of() returns the same object for the
         * same row and column.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order drawn; mDrawn marks the same cells by position, for quick repeat checks.
     */
    private final List<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mDrawn = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    private boolean mTactileFeedback = true;
    /**
     * True from the first dot hit until up or cancel; ACTION_UP reports a pattern only while this
     * is true.
     */
    private boolean mInProgress;
    private float mTouchX, mTouchY;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    /**
     * Also resets the display mode to Correct, so a red wrong pattern turns back to white on the
     * next touch.
     */
    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawn) {
            java.util.Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellCenterX(int column) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The centre of column c is a sixth of the width plus c thirds; a width of 300 with no
        // padding gives 50, 150 and 250.
        return getPaddingLeft() + w / 6f + column * w / 3f;
    }

    private float cellCenterY(int row) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + h / 6f + row * h / 3f;
    }

    /** The cell whose dot area (a third of the cell size) contains x,y, or null. */
    private Cell hitCell(float x, float y) {
        // The radius is 0.7 of a sixth of the smaller side, so a 300 px view gives 35 px; it is
        // taken from the full size, while the centres use the padded size.
        float radius = Math.min(getWidth(), getHeight()) / 6f * 0.7f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - cellCenterX(c), dy = y - cellCenterY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // a cell passed over between two chosen cells is added too
            Cell last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // A middle cell exists only when both the row and column steps are 0 or 2: (0,0) to
            // (2,2) adds (1,1), while (0,0) to (2,1) adds nothing.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                // A middle dot already in the pattern is not added twice.
                if (!mDrawn[middle.row][middle.column]) {
                    addOne(middle);
                }
            }
        }
        addOne(cell);
    }

    private void addOne(Cell cell) {
        mDrawn[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            // The listener gets the live list, which keeps changing as more cells are added.
            mListener.onPatternCellAdded(mPattern);
        }
        if (mTactileFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the tick play even when the system haptic setting
            // is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty grid.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                mInProgress = false;
                // fall through: the first touch may already hit a dot
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                // Only unused dots count, so passing back over a dot adds nothing.
                if (cell != null && !mDrawn[cell.row][cell.column]) {
                    if (!mInProgress) {
                        mInProgress = true;
                        if (mListener != null) {
                            mListener.onPatternStart();
                        }
                    }
                    addCell(cell);
                }
                // The last touch point is kept so onDraw can draw the line from the last dot to
                // the finger.
                mTouchX = x;
                mTouchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    if (mListener != null) {
                        // A copy is passed, so clearing on the next touch does not change the list
                        // the listener kept; a touch that hit no dot reports nothing.
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LockApplication app = LockApplication.getInstance();
        // Invisible mode hides the path and lit dots except in Wrong mode, so a wrong pattern
        // still shows in red.
        boolean hidePath = app != null && app.getInvisibleMode() && mDisplayMode != DisplayMode.Wrong;
        int pathColor = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        // unit is a sixth of the smaller side; the path width is unit/6, a lit dot's radius unit/4
        // and an idle dot's radius unit/8. A 300 px view gives a unit of 50, so about 8.3, 12.5
        // and 6.25 px.
        float unit = Math.min(getWidth(), getHeight()) / 6f;
        if (!hidePath && !mPattern.isEmpty()) {
            mPathPaint.setColor(pathColor);
            mPathPaint.setStrokeWidth(unit / 6f);
            for (int i = 1; i < mPattern.size(); i++) {
                Cell a = mPattern.get(i - 1), b = mPattern.get(i);
                canvas.drawLine(cellCenterX(a.column), cellCenterY(a.row),
                        cellCenterX(b.column), cellCenterY(b.row), mPathPaint);
            }
            // The trailing line to the finger is drawn only while a touch is in progress.
            if (mInProgress) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), mTouchX, mTouchY, mPathPaint);
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean on = mDrawn[r][c] && !hidePath;
                mDotPaint.setColor(on ? pathColor : Color.LTGRAY);
                canvas.drawCircle(cellCenterX(c), cellCenterY(r), on ? unit / 4f : unit / 8f, mDotPaint);
            }
        }
    }
}
