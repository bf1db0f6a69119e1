/*
 * Draws a thermometer made of a rounded tube in the background colour, a bulb and a column in the
 * thermometer colour, and a tick with a °C label every 10 units of a 0 to 70 scale. start clamps
 * the target and animates shownValue toward it over one second. Each frame invalidates the view,
 * so onDraw redraws the column at the new height. Every size is derived from the view's width and
 * height.
 */
package cn.norrotro.ruletemp.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.norrotro.ruletemp.R

/**
 * A thermometer whose column rises, animated, to the value given to start(value). Values count
 * from the bottom of the scale, which stands for -20°C, up to 70 (50°C); the marks are labelled in
 * °C.
 */
class TemperatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val backColor: Int
    private val thermometerColor: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is what onDraw draws. It trails value while an animation runs and starts at 0, so the
     * first start rises from the bottom.
     */
    private var shownValue = 0f

    /** The value the column rises to. */
    var value = 0f
        private set

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TemperatureView)
        backColor = a.getColor(R.styleable.TemperatureView_backgroundColor, Color.LTGRAY)
        thermometerColor = a.getColor(R.styleable.TemperatureView_thermometerColor, Color.RED)
        textPaint.color = a.getColor(R.styleable.TemperatureView_valueColor, Color.DKGRAY)
        textPaint.textSize = a.getDimension(R.styleable.TemperatureView_valueSize, 24f)
        a.recycle()
    }

    fun start(value: Float) {
        // Out-of-range input is clamped, so start(-5f) gives an empty column and start(90f) a full
        // one.
        this.value = value.coerceIn(0f, MAX_VALUE)
        // The animation starts from shownValue rather than the old target, so a call made
        // mid-animation carries on from the height already on screen.
        ValueAnimator.ofFloat(shownValue, this.value).apply {
            duration = 1000
            addUpdateListener {
                shownValue = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a width of 100, the bulb radius is 20, the tube half-width is 10 and the centre is
        // at x 50.
        val bulbRadius = width / 5f
        val tubeHalf = bulbRadius / 2
        val cx = width / 2f
        // The top leaves room for the rounded cap plus one text size, so the highest label is not
        // cut off.
        val top = tubeHalf + textPaint.textSize
        // The scale's 0 sits at the top of the bulb circle, which spans from height minus two
        // radii down to height.
        val bottom = height - bulbRadius * 2
        paint.color = backColor
        canvas.drawRoundRect(RectF(cx - tubeHalf, top - tubeHalf, cx + tubeHalf, bottom), tubeHalf, tubeHalf, paint)
        paint.color = thermometerColor
        canvas.drawCircle(cx, height - bulbRadius, bulbRadius, paint)
        // This maps shownValue linearly onto the range from bottom to top. With top 34, bottom 400
        // and a value of 35, the level is 400 - 366 * 35 / 70 = 217.
        val level = bottom - (bottom - top) * shownValue / MAX_VALUE
        // The column is half the tube's width and runs down to the bulb's centre, so it merges
        // into the bulb.
        canvas.drawRect(cx - tubeHalf / 2, level, cx + tubeHalf / 2, height - bulbRadius, paint)
        // Eight marks from 0 to 70 are labelled -20° to 50°. The ticks use textPaint, so they take
        // the label colour.
        for (mark in 0..MAX_VALUE.toInt() step 10) {
            val y = bottom - (bottom - top) * mark / MAX_VALUE
            canvas.drawLine(cx + tubeHalf, y, cx + tubeHalf * 2, y, textPaint)
            // The baseline is lowered by a third of the text size to centre the label roughly on
            // its tick.
            canvas.drawText("${mark - 20}°", cx + tubeHalf * 2.5f, y + textPaint.textSize / 3, textPaint)
        }
    }

    companion object {
        private const val MAX_VALUE = 70f
    }
}
