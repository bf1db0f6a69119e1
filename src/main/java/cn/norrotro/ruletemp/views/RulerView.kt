package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A full-screen ruler in real millimetres (from the display's density) along the top edge. A touch
 * moves the measuring line; measureScale is its distance from the edge in millimetres.
 */
class RulerView(context: Context) : View(context) {
    private val pxPerMm = resources.displayMetrics.xdpi / 25.4f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 4 * pxPerMm
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 2f
    }

    /** Where the measuring line stands, in pixels from the left edge. */
    var lineX = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** The measured length in millimetres. */
    var measureScale = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        setBackgroundColor(Color.parseColor("#FFF3C4"))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        lineX = event.x.coerceIn(0f, width.toFloat())
        measureScale = (lineX / pxPerMm).roundToInt()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var mm = 0
        while (mm * pxPerMm <= width) {
            val x = mm * pxPerMm
            val length = when {
                mm % 10 == 0 -> 8 * pxPerMm
                mm % 5 == 0 -> 5 * pxPerMm
                else -> 3 * pxPerMm
            }
            canvas.drawLine(x, 0f, x, length, paint)
            if (mm % 10 == 0) canvas.drawText((mm / 10).toString(), x, length + paint.textSize, paint)
            mm++
        }
        canvas.drawLine(lineX, 0f, lineX, height.toFloat(), linePaint)
        canvas.drawText("$measureScale mm", lineX + pxPerMm, height / 2f, paint)
    }
}
