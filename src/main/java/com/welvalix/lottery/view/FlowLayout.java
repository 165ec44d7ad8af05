/*
 * Arranges child views in wrapping rows. onMeasure measures every visible child, groups the
 * children with buildRows, and reports the widest row and the summed row heights, plus padding.
 * onLayout regroups them with the final width and places each row from the top. Both passes share
 * buildRows and the width and height helpers, which count margins, so every child must carry
 * MarginLayoutParams; the layout-params overrides ensure that. Children that are GONE are skipped
 * everywhere. Rows never overlap, because each row is as tall as its tallest child.
 */
package com.welvalix.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not fit
 * the width. Each row is aligned by the horizontal part of the gravity.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Only the horizontal bits are read, in onLayout; START resolves to left or right by layout
     * direction.
     */
    private int gravity = Gravity.START;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGravity(int gravity) {
        // Re-layout happens only on a real change, because the rows must be re-aligned.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Splits the visible children into rows that fit maxWidth; a child wider than maxWidth gets a
     * row of its own.
     */
    private List<List<View>> buildRows(int maxWidth) {
        List<List<View>> rows = new ArrayList<>();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = getChildWidthWithMargins(child);
            // A row breaks only once it already holds a child. Example: maxWidth 100 with widths
            // 40, 50 and 30 gives rows [40, 50] and [30], since 90 + 30 exceeds 100.
            if (!row.isEmpty() && rowWidth + childWidth > maxWidth) {
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += childWidth;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private int getChildWidthWithMargins(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    private int getChildHeightWithMargins(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    private int getRowWidth(List<View> row) {
        int width = 0;
        for (View child : row) {
            width += getChildWidthWithMargins(child);
        }
        return width;
    }

    private int getRowHeight(List<View> row) {
        int height = 0;
        for (View child : row) {
            height = Math.max(height, getChildHeightWithMargins(child));
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // An UNSPECIFIED width means no limit, so all children fall into one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured with no width used, so each may ask for the full width;
                // wrapping is decided afterwards from these sizes.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int contentWidth = 0;
        int contentHeight = 0;
        for (List<View> row : buildRows(maxWidth)) {
            contentWidth = Math.max(contentWidth, getRowWidth(row));
            contentHeight += getRowHeight(row);
        }
        int width = Math.max(contentWidth + horizontalPadding, getSuggestedMinimumWidth());
        int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // resolveSize caps the wanted size at an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from the width actually given, which can differ from the width seen at
        // measure time when the parent imposes its own.
        int availableWidth = r - l - getPaddingLeft() - getPaddingRight();
        // Resolving relative gravity first maps START and END to LEFT or RIGHT for right-to-left
        // layouts.
        int horizontalGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int top = getPaddingTop();
        for (List<View> row : buildRows(availableWidth)) {
            int left = getPaddingLeft();
            int freeWidth = availableWidth - getRowWidth(row);
            // Centring splits the free width: with 300 available and a row 200 wide, 100 is free
            // and the row starts 50 px in. Any other value, LEFT included, keeps the row at the
            // left padding.
            if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                left += freeWidth / 2;
            } else if (horizontalGravity == Gravity.RIGHT) {
                left += freeWidth;
            }
            for (View child : row) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + params.leftMargin;
                int childTop = top + params.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left += getChildWidthWithMargins(child);
            }
            // The next row starts below this row's tallest child, margins included.
            top += getRowHeight(row);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are rejected so that the framework converts them with generateLayoutParams,
        // which keeps the MarginLayoutParams casts above valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
