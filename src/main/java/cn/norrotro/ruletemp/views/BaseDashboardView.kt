package cn.norrotro.ruletemp.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * A dial on a 270° arc that starts at 135° (lower left) and ends at 45° (lower right). The
 * progress sweeps in proportion to the value over maxValue (500, the top of the AQI scale).
 * Subclasses draw the parts through the hooks below.
 *
 * A subclass's property initializers run after this constructor, so initView() is called once the
 * view is attached or first used, not from here.
 */
abstract class BaseDashboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    protected val mPaintValue = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    protected val mPaintValueSmall = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    protected val mPaintDate = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** Colours of the dial's segments, from the start of the arc. */
    protected var colors = intArrayOf(Color.parseColor("#ACCD02"), Color.parseColor("#FED000"), Color.parseColor("#E50112"))
    protected var colorsEnd = colors.copyOf()

    /** Half the view's width: the dial's radius and the x and y of its centre. */
    protected var mRadius = 0f
    protected var mLargeCalibrationNumber = 0
    protected var mCalibrationTotalNumber = 0
    protected var mCalibrationNumberText: Array<String> = emptyArray()
    protected var mSmallCalibrationBetweenAngle = 0f
    protected var mTextSpacing = 0f

    private var initialized = false
    private var descStr = ""
    private var shownValue = 0

    /** The value set last; the dial animates towards it. */
    var value = 0
        private set
    private val maxValue = 500
    private var animator: ValueAnimator? = null

    protected abstract fun initView()
    protected abstract fun initArcRect(left: Float, top: Float, right: Float, bottom: Float)
    protected abstract fun drawArc(canvas: Canvas, arcStartAngle: Float, arcSweepAngle: Float)
    protected abstract fun drawProgressArc(canvas: Canvas, arcStartAngle: Float, progressSweepAngle: Float)
    protected abstract fun drawKDArc(canvas: Canvas, arcStartAngle: Float, arcSweepAngle: Float)
    protected abstract fun drawText(canvas: Canvas, value: Int, valueLevel: String?, currentTime: String?, descStr: String)

    private fun ensureInit() {
        if (initialized) return
        initialized = true
        mPaintValue.textSize = sp2px(40f)
        mPaintValueSmall.textSize = sp2px(14f)
        mPaintDate.textSize = sp2px(14f)
        mTextSpacing = dp2px(8f)
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureInit()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, (width * 0.85f).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        ensureInit()
        mRadius = w / 2f
        val inset = dp2px(12f)
        initArcRect(inset, inset, w - inset, w - inset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mRadius == 0f) return
        drawArc(canvas, START_ANGLE, SWEEP_ANGLE)
        drawKDArc(canvas, START_ANGLE, SWEEP_ANGLE)
        drawProgressArc(canvas, START_ANGLE, SWEEP_ANGLE * min(shownValue, maxValue) / maxValue)
        drawText(canvas, shownValue, null, null, descStr)
    }

    /**
     * numberText labels the large calibrations; colors, when given, replace the segment colours;
     * largeCalibrationNumber 0 draws no calibrations.
     */
    fun setCalibration(numberText: Array<String>?, colors: IntArray?, largeCalibrationNumber: Int) {
        ensureInit()
        mCalibrationNumberText = numberText ?: emptyArray()
        if (colors != null) {
            this.colors = colors
            colorsEnd = colors.copyOf()
        }
        mLargeCalibrationNumber = largeCalibrationNumber
        mCalibrationTotalNumber = if (largeCalibrationNumber == 0) 0 else (largeCalibrationNumber - 1) * SMALL_PER_LARGE + 1
        mSmallCalibrationBetweenAngle = SWEEP_ANGLE / max(1, mCalibrationTotalNumber - 1)
        postInvalidate()
    }

    fun setDescStr(desc: String) {
        ensureInit()
        descStr = desc
        postInvalidate()
    }

    fun setValueColor(color: Int) {
        ensureInit()
        mPaintValue.color = color
        mPaintValueSmall.color = color
        postInvalidate()
    }

    /** animate moves the dial to the value over a second; reset starts that move from 0. */
    fun setValue(value: Int, animate: Boolean, reset: Boolean) {
        ensureInit()
        this.value = value
        animator?.cancel()
        if (!animate) {
            shownValue = value
            postInvalidate()
            return
        }
        animator = ValueAnimator.ofInt(if (reset) 0 else shownValue, value).apply {
            duration = 1000
            addUpdateListener {
                shownValue = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    fun dp2px(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    fun sp2px(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    fun getPaintHeight(paint: Paint, text: String): Float {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        return rect.height().toFloat()
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
        private const val SMALL_PER_LARGE = 5
    }
}
