/*
 * Arranges children in a grid of columnCount columns, giving each child a fixed margin from a
 * dimension resource on every side. onMeasure gives each child the column width and a cell height
 * equal to the smaller of column width and row height, but never below the minimum touchable size.
 * onLayout then places the children left to right and row by row, shifting the grid down to center
 * it. Both passes do nothing when there are fewer children than columns; setColumnCount starts a
 * new pass.
 */
package com.ralvenor.ieltsfull.listening.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import mimosa.ieltsfull.ieltscomplete.R;

public class MultipleChoiceLayout extends ViewGroup {

    /**
     * Used as a divisor in both passes, so it has to stay above zero.
     */
    private int columnCount = 1;

    public MultipleChoiceLayout(Context context) {
        super(context);
    }

    public MultipleChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleChoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the child's params but overrides all four margins with the same dimension; the result
     * is rebuilt on each call and not stored on the child.
     */
    private MarginLayoutParams createChildParams(View child) {
        final MarginLayoutParams childParams = new MarginLayoutParams(
                child.getLayoutParams());
        int margin = getResources().getDimensionPixelSize(R.dimen.multiple_choice_card_margin);
        childParams.bottomMargin = margin;
        childParams.topMargin = margin;
        childParams.leftMargin = margin;
        childParams.rightMargin = margin;
        return childParams;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int columnCount = getColumnCount();
        // With fewer children than columns no child is positioned at all.
        if (childCount <= 0 || childCount < columnCount) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The incoming bounds are replaced by the padded content box in this view's own
        // coordinates, which is what child.layout expects.
        r = getMeasuredWidth() - paddingRight;
        b = getMeasuredHeight() - paddingBottom;
        l = paddingLeft;
        t = paddingTop;

        // A partial last row counts as a row; for example, 7 children in 3 columns gives 3 rows.
        int rowCount = (childCount + columnCount - 1) / columnCount;
        // For a content width of 310 and 3 columns this gives 103, leaving a remainder of 1.
        int columnWidth = (r - l) / columnCount;
        // Pick the minimum between the available width and height
        // to determine the dimension of the squares.
        int squareWidth =
                Math.min(columnWidth,
                        (b - t) / rowCount);

        int widthDivisorRemainder = (r - l) % columnCount;
        // Center the cards on the available height
        t += (b - rowCount * squareWidth) / 2;
        int left = l;
        int right = (l + columnWidth);
        int top = t;
        int bottom = t + squareWidth;

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            MarginLayoutParams childParams = createChildParams(child);
            child.layout(left + childParams.leftMargin, top + childParams.topMargin,
                    right - childParams.rightMargin, bottom - childParams.bottomMargin);
            // Detects the last column: with l 0 and r 310 the rights are 103, 206 and 309, and 309
            // plus the remainder 1 equals r, so the next child starts a new row.
            if (right + widthDivisorRemainder == r) {
                left = l;
                right = (l + columnWidth);
                bottom = bottom + squareWidth;
                top = top + squareWidth;
            } else {
                left = left + columnWidth;
                right += columnWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the superclass set this view's own size first, since the cell sizes below are
        // derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Calculate the cell's size
        int cardCount = getChildCount();
        int columnCount = getColumnCount();
        if (cardCount <= 0 || cardCount < columnCount) {
            return;
        }

        int rowCount = (cardCount + columnCount - 1) / columnCount;
        int columnWidth = getMeasuredWidth() / columnCount;
        int rowHeight = getMeasuredHeight() / rowCount;
        // For example, 300 by 400 with 4 children in 2 columns gives 2 rows, a column width of 150
        // and a row height of 200, so cells are 150 tall.
        int squareWidth = Math.min(rowHeight, columnWidth);
        // Prevent the squareWidth from being less than the minimum possible width.
        squareWidth = Math.max(
                getResources().getDimensionPixelSize(R.dimen.generic_min_touchable_size),
                squareWidth);
        for (int i = 0; i < cardCount; ++i) {
            View child = getChildAt(i);
            MarginLayoutParams childParams = createChildParams(child);
            // EXACTLY specs force each child to the cell size less its margins.
            int widthSpec = MeasureSpec.makeMeasureSpec(columnWidth - childParams.leftMargin -
                    childParams.rightMargin, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(squareWidth - childParams.topMargin -
                    childParams.bottomMargin, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        // requestLayout makes the new column count take effect on the next measure and layout.
        requestLayout();
    }
}
