/*
 * Draws a line drawable below every attached child of a RecyclerView. It is inset from the padding
 * on both sides by a gap read from dimens, and it paints in onDrawOver so the line sits on top of
 * the row content.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerGap;

    public SimpleDividerItemDecoration(Context context) {
        dividerGap = context.getResources().getDimensionPixelSize(R.dimen.notification_cleaner_divider_gap);
        divider = context.getResources().getDrawable(R.drawable.junknotificaion_line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft() + dividerGap;
        // For example, with a width of 1080, padding of 0 and a gap of 16, the line runs from x=16
        // to x=1064.
        int right = parent.getWidth() - (parent.getPaddingRight() + dividerGap);

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // RecyclerView children carry RecyclerView.LayoutParams, so the cast holds for any row
            // inflated against the list.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts just below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
