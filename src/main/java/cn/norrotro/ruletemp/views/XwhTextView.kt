/*
 * Paints the text with a left-to-right linear gradient between two colours read from the
 * GradientColorTextView attributes, both black by default. The shader is rebuilt on every layout
 * pass so that it spans the current width.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.norrotro.ruletemp.R

/**
 * A TextView whose text is painted with a gradient from start_color to end_color.
 */
class XwhTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val startColor: Int
    private val endColor: Int

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView)
        startColor = a.getColor(R.styleable.GradientColorTextView_start_color, Color.BLACK)
        endColor = a.getColor(R.styleable.GradientColorTextView_end_color, Color.BLACK)
        a.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // CLAMP holds the end colours beyond x 0 and the width. Until the first layout gives a
        // width, the paint has no shader from this class.
        paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
    }
}
