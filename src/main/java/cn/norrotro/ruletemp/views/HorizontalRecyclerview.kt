package cn.norrotro.ruletemp.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * The horizontal 15-day list inside the vertically scrolling page of a horizontal ViewPager2: it
 * keeps horizontal drags for itself and leaves vertical ones to its parents.
 */
class HorizontalRecyclerview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE ->
                parent.requestDisallowInterceptTouchEvent(abs(ev.x - startX) >= abs(ev.y - startY))
        }
        return super.dispatchTouchEvent(ev)
    }
}
