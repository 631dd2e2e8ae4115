/*
 * Adds a gap after each RecyclerView child and paints the theme's list divider drawable into it,
 * either under each child or to its right. The constructor reads the drawable once and fixes the
 * orientation. getItemOffsets reserves the space during layout, and onDrawOver paints into that
 * same space after the children are drawn, so both methods must agree on the edge and the
 * intrinsic size they use.
 */
package com.renlania;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so the divider is read from index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private int orientation;

    DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // recycle hands the TypedArray back for reuse; it runs before the check, so a bad
        // orientation still releases it.
        styledAttributes.recycle();
        // Only 0 and 1 are accepted, matching LinearLayoutManager's HORIZONTAL and VERTICAL; 1
        // means items stack vertically and the dividers run across them.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical reserves the drawable's intrinsic height below every child, and horizontal
        // reserves its intrinsic width to the right; the last child gets a gap too.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // The line spans the parent's content width: a width of 1080 with 16 px padding on
            // each side gives 16 to 1064.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts just past the child's bottom margin: a bottom of 200, a margin
                // of 8 and an intrinsic height of 2 give a strip from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
