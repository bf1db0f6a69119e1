/*
 * Draws a spirit-level dial with a moving bubble. The dial is a square bitmap built once in init
 * at the screen's width: a gradient disc, a white crosshair and a short red cross at the centre.
 * onDraw paints that bitmap and then the bubble image. Callers pass tilt values to
 * updateBubbleCoordinates, which places the bubble and calls invalidate so the next draw shows it.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import cn.norrotro.ruletemp.R

class LevelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Holds a 1x1 bitmap until init replaces it with the full dial, so this non-null field always
     * has a value.
     */
    private var back: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var mPaint: Paint = Paint()
    private var bubble: Bitmap? = null

    private var bubbleX = 0
    private var bubbleY = 0
    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val viewWidth = displayMetrics.widthPixels

        // The size comes from the display width, not the measured view width, so the dial fills
        // the view only when the view spans the screen.
        back = Bitmap.createBitmap(viewWidth, viewWidth, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(back)
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // The gradient runs from the bottom-left corner towards the upper right and mirrors
            // past those points.
            shader = LinearGradient(
                0F, viewWidth.toFloat(),
                viewWidth * 0.8F, viewWidth * 0.2F,
                ContextCompat.getColor(context, R.color.theme), Color.WHITE,
                Shader.TileMode.MIRROR
            )
        }
        canvas.drawCircle((viewWidth / 2).toFloat(), (viewWidth / 2).toFloat(), (viewWidth / 2).toFloat(), paint)
        val linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 3f
            color = Color.WHITE
        }
        canvas.drawLine(0F, (viewWidth / 2).toFloat(), viewWidth.toFloat(), (viewWidth / 2).toFloat(), linePaint)
        canvas.drawLine((viewWidth / 2).toFloat(), 0F, (viewWidth / 2).toFloat(), viewWidth.toFloat(), linePaint)

        linePaint.apply {
            strokeWidth = 10f
            color = Color.RED
        }
        val radius = 30
        canvas.drawLine(
            (viewWidth / 2 - radius).toFloat(),
            (viewWidth / 2).toFloat(),
            (viewWidth / 2 + radius).toFloat(),
            (viewWidth / 2).toFloat(),
            linePaint
        )
        canvas.drawLine(
            (viewWidth / 2).toFloat(),
            (viewWidth / 2 - radius).toFloat(),
            (viewWidth / 2).toFloat(),
            (viewWidth / 2 + radius).toFloat(),
            linePaint
        )

        val scale = resources.displayMetrics.density
        // The radius is used as raw pixels for the red cross but scaled by density for the bubble;
        // at density 2.0 the bubble is (30 * 2 + 0.5).toInt() = 60 px.
        val size = (radius * scale + 0.5f).toInt()
        bubble = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.level_round), size, size, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec for both dimensions keeps the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(back, 0f, 0f, null)
        // If the bubble bitmap is null, only the dial is drawn.
        bubble ?: return
        canvas.drawBitmap(bubble!!, bubbleX.toFloat(), bubbleY.toFloat(), null)
    }

    // Maps the tilt values to a bubble position around the view centre and keeps it inside the bounds
    fun updateBubbleCoordinates(x: Float, y: Float) {
        val displayWidth = context.resources.displayMetrics.widthPixels
        val mAtw = 3f
        val ratio = (displayWidth / 4).toFloat()
        val mainOffset = displayWidth / 2

        // With a width of 1080 and a 60 px bubble, ratio is 270 and mainOffset is 540, so x = 3
        // gives 270 + 540 - 30 = 780.
        bubbleX = (x / mAtw * ratio).toInt() + mainOffset - (bubble?.width ?: 0) / 2
        bubbleY = (y / mAtw * ratio).toInt() + mainOffset - (bubble?.height ?: 0) / 2

        val minXOffset = (bubble?.width?.div(2)) ?: 0
        val minYOffset = (bubble?.height?.div(2)) ?: 0
        val maxXOffset = displayWidth - minXOffset
        val maxYOffset = displayWidth - minYOffset

        // For the same sizes the range is 30 to 1080 - 30 - 60 = 990, keeping the whole bubble a
        // half-width margin inside each edge.
        bubbleX = bubbleX.coerceIn(minXOffset, maxXOffset - (bubble?.width ?: 0))
        bubbleY = bubbleY.coerceIn(minYOffset, maxYOffset - (bubble?.height ?: 0))
        // Schedules onDraw so the new position is painted.
        invalidate()
    }
}
