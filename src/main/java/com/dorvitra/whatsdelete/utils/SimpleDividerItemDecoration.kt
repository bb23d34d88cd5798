/*
 * Draws a line drawable beneath every visible child of a RecyclerView, on top of the items,
 * spanning the list's padded width.
 */
package com.dorvitra.whatsdelete.utils

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvitra.whatsdelete.R

class SimpleDividerItemDecoration : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    private var leftInset = 0
    private var rightInset = 0
    /**
     * Example: a child with bottom 120, bottom margin 8 and a 2-pixel-high drawable gets a line
     * from 128 to 130. With both insets at 0, left and right are just the padding edges.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftInset
        val right = parent.width - (parent.paddingRight + rightInset)
        // The same line drawable as the notification list's divider, read on the first draw.
        if (divider == null) divider = ContextCompat.getDrawable(parent.context, R.drawable.junknotificaion_line_divider)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
    }
}
