/*
 * Draws a round water gauge: the canvas is clipped to a circle inside the border and filled with
 * the background, two sine waves are drawn at a level set by progress, then bubbles below the
 * surface, then the border ring outside the clip. Colours, sizes, bubble count, amplitude and the
 * starting progress are read once from XML attributes. Setting progress only clamps and redraws;
 * nothing moves on its own.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import cn.norrotro.ruletemp.R
import kotlin.math.min
import kotlin.math.sin

/**
 * A round gauge filled with two waves up to progress (0-100) percent, with bubbles in the water.
 */
class BubbleWaveLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val bgColor: Int
    private val borderColor: Int
    private val borderWidth: Float
    private val bubbleColor: Int
    private val bubbleMinRadius: Float
    private val bubbleMaxRadius: Float
    private val bubbleCount: Int
    private val firstWaveColor: Int
    private val secondWaveColor: Int
    private val amplitude: Float
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The water level, in percent of the height. */
    var progress = 0
        set(value) {
            // Out-of-range input is pinned, so -5 draws an empty gauge and 150 a full one.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BubbleWaveLoadingView)
        bgColor = a.getColor(R.styleable.BubbleWaveLoadingView_wb_bg_color, Color.WHITE)
        borderColor = a.getColor(R.styleable.BubbleWaveLoadingView_wb_border_color, Color.BLUE)
        borderWidth = a.getDimension(R.styleable.BubbleWaveLoadingView_wb_boder_width, 4f)
        bubbleColor = a.getColor(R.styleable.BubbleWaveLoadingView_wb_bubble_color, Color.WHITE)
        bubbleMinRadius = a.getDimension(R.styleable.BubbleWaveLoadingView_wb_bubble_min_radius, 3f)
        bubbleMaxRadius = a.getDimension(R.styleable.BubbleWaveLoadingView_wb_bubble_max_radius, 8f)
        bubbleCount = a.getInt(R.styleable.BubbleWaveLoadingView_wb_bubble_max_size, 5)
        firstWaveColor = a.getColor(R.styleable.BubbleWaveLoadingView_wb_first_wave_color, Color.BLUE)
        secondWaveColor = a.getColor(R.styleable.BubbleWaveLoadingView_wb_second_wave_color, Color.CYAN)
        amplitude = a.getFloat(R.styleable.BubbleWaveLoadingView_wb_amplitude, 0.05f)
        // Goes through the setter, so an XML value outside 0-100 is clamped as well.
        progress = a.getInt(R.styleable.BubbleWaveLoadingView_wb_progress, 0)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Everything is drawn in the top-left square whose side is the smaller of width and
        // height.
        val size = min(width, height).toFloat()
        val r = size / 2
        canvas.save()
        canvas.clipPath(Path().apply { addCircle(r, r, r - borderWidth, Path.Direction.CW) })
        canvas.drawColor(bgColor)
        // y of the water surface from the top: at 60% in a 200 px square it is 200 × 0.4 = 80.
        val level = size * (1 - progress / 100f)
        drawWave(canvas, size, level, 0f, secondWaveColor)
        // Phase π mirrors this wave against the first one drawn, so their crests alternate; this
        // colour lies on top.
        drawWave(canvas, size, level, Math.PI.toFloat(), firstWaveColor)
        paint.color = bubbleColor
        for (i in 0 until bubbleCount) {
            // Bubbles are spaced evenly below the surface and across the width: with 5 bubbles,
            // size 200 and level 80, y runs 100, 120 up to 180 and x steps by 200/6.
            val y = level + (size - level) * (i + 1) / (bubbleCount + 1)
            // Radii grow linearly from the min to the max radius; maxOf keeps a single bubble from
            // dividing by zero.
            val radius = bubbleMinRadius + (bubbleMaxRadius - bubbleMinRadius) * i / maxOf(1, bubbleCount - 1)
            if (progress > 0) canvas.drawCircle(size * (i + 1) / (bubbleCount + 1), y, radius, paint)
        }
        canvas.restore()
        // Drawn after restore so the ring is not clipped; centring the stroke at r minus half its
        // width keeps it inside the square.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.color = borderColor
        canvas.drawCircle(r, r, r - borderWidth / 2, paint)
        // Puts the shared paint back to FILL, which the waves and bubbles of the next frame rely
        // on.
        paint.style = Paint.Style.FILL
    }

    private fun drawWave(canvas: Canvas, size: Float, level: Float, phase: Float, color: Int) {
        val path = Path().apply {
            // Starting at the bottom-left and ending at the bottom-right makes the closed path
            // fill all of the area under the wave.
            moveTo(0f, size)
            var x = 0f
            while (x <= size) {
                // One full sine period spans the width, sampled every size/40 px; amplitude is a
                // fraction of the size, so 0.05 at 200 px gives ±10 px.
                lineTo(x, level + amplitude * size * sin(2 * Math.PI * x / size + phase).toFloat())
                x += size / 40
            }
            lineTo(size, size)
            close()
        }
        paint.color = color
        canvas.drawPath(path, paint)
    }
}
