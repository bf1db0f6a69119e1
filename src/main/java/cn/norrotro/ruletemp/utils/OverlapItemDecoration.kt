package cn.norrotro.ruletemp.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets each card of the reversed city list overlap the one laid out before it by overlapPx.
 */
class OverlapItemDecoration(private val overlapPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The list is laid out from the bottom up, so the first card keeps its place and every
        // later one moves down over its predecessor.
        if (parent.getChildAdapterPosition(view) > 0) outRect.bottom = -overlapPx
    }
}
