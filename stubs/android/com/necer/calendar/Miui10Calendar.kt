/*
 * Stand-in for NCalendar's Miui10Calendar, a calendar widget that no registry serves: a View
 * showing one month of days in a week grid. Today is selected when it first shows, a tap selects a
 * day of the month, toLastPager and toNextPager turn the month (keeping the day of the month where
 * it exists); each selection is reported to the OnCalendarChangedListener.
 */
package com.necer.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.necer.listener.OnCalendarChangedListener
import org.joda.time.LocalDate

class Miui10Calendar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 15 * resources.displayMetrics.scaledDensity
    }
    private var listener: OnCalendarChangedListener? = null

    var selectedDate: LocalDate = LocalDate.now()
        private set

    fun setOnCalendarChangedListener(listener: OnCalendarChangedListener) {
        this.listener = listener
        post { select(selectedDate) }
    }

    fun toLastPager() = select(selectedDate.minusMonths(1))

    fun toNextPager() = select(selectedDate.plusMonths(1))

    private fun select(date: LocalDate) {
        selectedDate = date
        invalidate()
        listener?.onCalendarChange(this, date.year, date.monthOfYear, date)
    }

    /** Column of the first day of the month, Sunday first. */
    private fun firstColumn() = selectedDate.withDayOfMonth(1).dayOfWeek % 7

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, width * 6 / 7)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width / 7f
        val rowHeight = height / 6f
        val days = selectedDate.dayOfMonth().maximumValue
        for (day in 1..days) {
            val index = firstColumn() + day - 1
            val x = cell * (index % 7 + 0.5f)
            val y = rowHeight * (index / 7 + 0.5f)
            if (day == selectedDate.dayOfMonth) {
                paint.color = Color.parseColor("#4C8DF6")
                canvas.drawCircle(x, y, minOf(cell, rowHeight) * 0.4f, paint)
                paint.color = Color.WHITE
            } else {
                paint.color = Color.DKGRAY
            }
            canvas.drawText(day.toString(), x, y + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && width > 0 && height > 0) {
            val index = (event.y / (height / 6f)).toInt() * 7 + (event.x / (width / 7f)).toInt()
            val day = index - firstColumn() + 1
            if (day in 1..selectedDate.dayOfMonth().maximumValue) select(selectedDate.withDayOfMonth(day))
        }
        return true
    }
}
