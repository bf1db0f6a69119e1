/*
 * Stand-in for the page indicator library com.zhpan.indicator, which no registry serves: one dot
 * per page of the ViewPager2 given to setupWithViewPager, the current page drawn as a wider slider
 * that follows page changes.
 */
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var normalWidth = 10
    private var checkedWidth = 20
    private var normalColor = 0xFF999999.toInt()
    private var checkedColor = 0xFF000000.toInt()
    private var pager: ViewPager2? = null

    val pageCount: Int
        get() = pager?.adapter?.itemCount ?: 0
    var currentPage = 0
        private set

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    fun setSliderWidth(normal: Int, checked: Int) {
        normalWidth = normal
        checkedWidth = checked
        invalidate()
    }

    fun setSliderColor(normal: Int, checked: Int) {
        normalColor = normal
        checkedColor = checked
        invalidate()
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        pager?.unregisterOnPageChangeCallback(callback)
        pager = viewPager
        currentPage = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(callback)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = normalWidth.toFloat()
        var x = (width - (pageCount - 1) * normalWidth * 2 - checkedWidth) / 2f
        for (i in 0 until pageCount) {
            val w = if (i == currentPage) checkedWidth else normalWidth
            paint.color = if (i == currentPage) checkedColor else normalColor
            canvas.drawRoundRect(RectF(x, (height - h) / 2, x + w, (height + h) / 2), h / 2, h / 2, paint)
            x += w + normalWidth
        }
    }
}
