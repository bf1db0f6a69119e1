/*
 * Draws a pill track in the on or off colour and a white knob at its right end when on, its left
 * end when off. The state starts from the defOff attribute, is kept in isOn and changes only
 * through performClick or setDefOn, both of which redraw.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.norrotro.ruletemp.R

/**
 * An on/off switch: a tap toggles it and calls the CheckBoxCall back; setDefOn sets the state
 * without calling back.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface CheckBoxCall {
        fun check(isOn: Boolean)
    }

    private val onColor: Int
    private val offColor: Int
    private val paddingSize: Float
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var call: CheckBoxCall? = null

    var isOn: Boolean
        private set

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton)
        onColor = a.getColor(R.styleable.SwitchButton_onColor, Color.GREEN)
        offColor = a.getColor(R.styleable.SwitchButton_offColor, Color.GRAY)
        paddingSize = a.getDimension(R.styleable.SwitchButton_paddingSize, 4f)
        // defOff defaults to true, so a switch without the attribute starts off.
        isOn = !a.getBoolean(R.styleable.SwitchButton_defOff, true)
        a.recycle()
        // Being clickable makes a tap reach performClick through the framework's touch handling.
        isClickable = true
    }

    fun setCheckBoxCall(call: CheckBoxCall) {
        this.call = call
    }

    fun setDefOn(on: Boolean) {
        isOn = on
        invalidate()
    }

    override fun performClick(): Boolean {
        super.performClick()
        isOn = !isOn
        invalidate()
        // The callback gets the new state; with none set the switch still toggles.
        call?.check(isOn)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        paint.color = if (isOn) onColor else offColor
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), h), h / 2, h / 2, paint)
        paint.color = Color.WHITE
        // Half the height minus paddingSize: a 40 px high switch with 4 px padding gets a 16 px
        // knob.
        val radius = h / 2 - paddingSize
        canvas.drawCircle(if (isOn) width - h / 2 else h / 2, h / 2, radius, paint)
    }
}
