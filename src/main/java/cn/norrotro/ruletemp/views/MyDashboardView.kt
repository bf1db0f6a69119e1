/*
 * Draws a gauge: a round-capped outer arc, a dashed inner arc inset by mArcSpacing, a ringed dot
 * with a small triangular pointer at the progress end, a run of coloured outer-arc segments, and a
 * value line above a description line. initView builds the paints, and initArcRect builds the
 * rectangles and pointer path. The drawing overrides read those rectangles, so they must run after
 * initArcRect. mPaintOuterArc and mPaintInnerArc are shared between the drawing methods, so each
 * draw sets their colour first. The setters change a field and call postInvalidate to redraw.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet

class MyDashboardView : BaseDashboardView {
    // 文字刻度
    protected lateinit var mPaintCalibrationText: Paint // 文字刻度画笔
    // 文字刻度起始位置偏移
    private var mCalibrationTextStart = 0f

    // Dashboard
    // 表盘当前选定指示点位置
    private lateinit var mProgressPointPosition: FloatArray

    // 圆弧间距（两条圆弧点中心距离）
    private var mArcSpacing = 0f

    // 当前选定指示点半径
    private var mProgressPointRadius = 0f

    // 圆弧
    private lateinit var mRectOuterArc: RectF // Ark Rect
    /**
     * Same centre as mRectOuterArc, shrunk by mArcSpacing on every side, so the two radii differ
     * by exactly mArcSpacing.
     */
    private lateinit var mRectInnerArc: RectF // Ark Rect
    private lateinit var mPaintOuterArc: Paint // Dashboard Ark Paint
    private lateinit var mPaintInnerArc: Paint // Dashboard Ark Paint
    private var mOuterArcColor = 0 // 默认表盘圆弧色
    private var mProgressOuterArcColor = 0 // 表盘选定区域圆弧色
    private var mInnerArcColor = 0 // 内侧小圆弧色
    private var mProgressInnerArcColor = 0 // 内侧小圆弧色

    // 当前选定位置指示点
    private lateinit var mPaintProgressPoint: Paint

    // 当前选定位置指示点
    private lateinit var mPaintIndicator: Paint
    /**
     * Built pointing straight up at the top centre; drawProgressArc rotates the canvas instead of
     * rebuilding the path.
     */
    private lateinit var mIndicatorPath: Path
    private var mIndicatorStart = 0f
    /**
     * Fill for the middle ring around the progress dot.
     */
    private lateinit var mPaintProgressPoint2: Paint
    /**
     * Fill for the outermost ring around the progress dot.
     */
    private lateinit var mPaintProgressPoint3: Paint

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Sets every paint and default; initInnerRect later reads mArcSpacing, so the spacing must be
     * set here first.
     */
    override fun initView() {
        // 默认
        mArcSpacing = dp2px(DEFAULT_ARC_SPACING)
        mOuterArcColor = DEFAULT_OUTER_ARC_COLOR
        mProgressOuterArcColor = DEFAULT_PROGRESS_OUTER_ARC_COLOR
        mProgressPointRadius = dp2px(DEFAULT_PROGRESS_POINT_RADIUS)
        mInnerArcColor = Color.parseColor("#dcdcdc")
        mProgressInnerArcColor = Color.parseColor("#9ba5b8")
        // 圆弧
        mPaintOuterArc = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintOuterArc.strokeWidth = dp2px(DEFAULT_OUTER_ARC_WIDTH)
        mPaintOuterArc.style = Paint.Style.STROKE
        mPaintOuterArc.strokeCap = Paint.Cap.ROUND
        mPaintOuterArc.isAntiAlias = true
        mPaintOuterArc.isDither = true
        mPaintInnerArc = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintInnerArc.strokeWidth = dp2px(4f)
        mPaintInnerArc.style = Paint.Style.STROKE
        mPaintInnerArc.strokeCap = Paint.Cap.BUTT
        // Dash intervals are in pixels: 3 px drawn, 10 px skipped, repeating every 13 px along the
        // arc.
        mPaintInnerArc.pathEffect = DashPathEffect(floatArrayOf(3f, 10f), 0f)

        // 当前选定位置指示点
        mPaintProgressPoint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintProgressPoint.style = Paint.Style.FILL
        mPaintProgressPoint.color = DEFAULT_INDICATOR_COLOR
        mPaintProgressPoint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintProgressPoint2.style = Paint.Style.FILL_AND_STROKE
        mPaintProgressPoint2.color = DEFAULT_PROGRESS_POINT_COLOR
        mPaintProgressPoint3 = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintProgressPoint3.style = Paint.Style.FILL_AND_STROKE
        mPaintProgressPoint3.color = Color.parseColor("#dcdcdc")

        // 指示点
        mPaintIndicator = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintIndicator.strokeCap = Paint.Cap.SQUARE
        mPaintIndicator.color = DEFAULT_INDICATOR_COLOR
        mPaintIndicator.strokeWidth = dp2px(1f)
        // Two-slot [x, y] buffer that PathMeasure.getPosTan fills on each progress draw.
        mProgressPointPosition = FloatArray(2)

        // 数字、文字刻度
        mPaintCalibrationText = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintCalibrationText.textAlign = Paint.Align.CENTER
        mPaintCalibrationText.textSize = sp2px(12f)
        // Reads colors[0], so colors must hold at least one entry when this runs.
        mPaintCalibrationText.color = colors[0]

        mPaintValue.color = Color.parseColor("#ff0b00")
        mPaintValueSmall.color = Color.parseColor("#ff0b00")
        mPaintDate.textSize = sp2px(15f)
        mPaintDate.color = Color.parseColor("#9ba5b8")
    }

    /**
     * 初始化两个圆弧所在矩形
     */
    override fun initArcRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        mRectOuterArc = RectF(left, top, right, bottom)
        mCalibrationTextStart = dp2px(10f)
        // Must follow the assignment above, because the inner rect is derived from mRectOuterArc.
        initInnerRect()
    }

    private fun initInnerRect() {
        // Example: an outer rect from 0 to 300 px with a 30 px spacing gives an inner rect from 30
        // to 270 px.
        val innerRectLeft = mRectOuterArc.left + mArcSpacing
        val innerRectTop = mRectOuterArc.top + mArcSpacing
        val innerRectRight = mRectOuterArc.right - mArcSpacing
        val innerRectBottom = mRectOuterArc.bottom - mArcSpacing
        mRectInnerArc = RectF(innerRectLeft, innerRectTop, innerRectRight, innerRectBottom)
        // 指示点
        mIndicatorStart = mRectInnerArc.top - mArcSpacing / 2
        mIndicatorPath = Path()
        // The tip sits at x = mRadius. The path then steps 3dp left and 7dp down, then 6dp right,
        // giving an upward triangle with a 6dp base.
        mIndicatorPath.moveTo(mRadius, mIndicatorStart)
        mIndicatorPath.rLineTo(-dp2px(3f), dp2px(7f))
        mIndicatorPath.rLineTo(dp2px(6f), 0f)
        mIndicatorPath.close() // 封闭
    }

    /**
     * 绘制圆弧
     */
    override fun drawArc(canvas: Canvas, arcStartAngle: Float, arcSweepAngle: Float) {
        // 处理刻度
        drawCalibration(canvas, arcStartAngle)

        // 绘制外部圆弧
        mPaintOuterArc.color = mOuterArcColor
        // Calibration goes first and the arcs after, so the arcs are painted over it.
        canvas.drawArc(mRectOuterArc, arcStartAngle, arcSweepAngle, false, mPaintOuterArc)

        // 绘制内部圆弧
        mPaintInnerArc.color = mInnerArcColor
        canvas.drawArc(mRectInnerArc, arcStartAngle, arcSweepAngle, false, mPaintInnerArc)
    }

    /**
     * Returns early when mLargeCalibrationNumber is 0. Otherwise it rotates the canvas so its top
     * points at the arc start, then steps one small-calibration angle per mark, choosing a text
     * colour for indices 1 to 3. save and restore undo every rotation.
     */
    private fun drawCalibration(canvas: Canvas, arcStartAngle: Float) {
        if (mLargeCalibrationNumber == 0) { // 文字、数字刻度为空
            return
        }

        canvas.save()
        // Android angles run clockwise from 3 o'clock, so 270 is 12 o'clock; a start of 135 gives
        // a rotation of -135.
        val rotateAngle = arcStartAngle - 270
        canvas.rotate(rotateAngle, mRadius, mRadius)
        for (calibrationIndex in 0 until mCalibrationTotalNumber) {
            if (mCalibrationNumberText.size > calibrationIndex) { // 设置大刻度文字颜色
                when (calibrationIndex) {
                    1 -> mPaintCalibrationText.color = colors[0]
                    2 -> mPaintCalibrationText.color = colors[1]
                    3 -> mPaintCalibrationText.color = colors[2]
                }
            }
            // 旋转一个小刻度间的角度
            canvas.rotate(mSmallCalibrationBetweenAngle, mRadius, mRadius)
        }
        canvas.restore()
    }

    /**
     * 绘制表盘选定区域圆弧、当前选定位置指示点
     */
    override fun drawProgressArc(
        canvas: Canvas,
        arcStartAngle: Float,
        progressSweepAngle: Float
    ) {
        // With no sweep, neither the dot, the progress inner arc nor the pointer is drawn.
        if (progressSweepAngle == 0f) {
            return
        }
        // 获取路径
        val path = Path()
        path.addArc(mRectOuterArc, arcStartAngle, progressSweepAngle)

        // 使用 PathMeasure 测量路径
        val pathMeasure = PathMeasure(path, false)
        // The position at the full length is the arc's end point, which is where the dot goes.
        val length = pathMeasure.length
        // 获取路径终点坐标
        pathMeasure.getPosTan(length, mProgressPointPosition, null)
        // The circles are drawn only when both coordinates are non-zero.
        if (mProgressPointPosition[0] != 0f && mProgressPointPosition[1] != 0f) {
            // 绘制外圈
            canvas.drawCircle(
                mProgressPointPosition[0],
                mProgressPointPosition[1],
                mProgressPointRadius + dp2px(6f),
                mPaintProgressPoint3
            )
            // 绘制内圈
            canvas.drawCircle(
                mProgressPointPosition[0],
                mProgressPointPosition[1],
                mProgressPointRadius + dp2px(5f),
                mPaintProgressPoint2
            )
            // 绘制当前选定位置指示点
            canvas.drawCircle(
                mProgressPointPosition[0],
                mProgressPointPosition[1],
                mProgressPointRadius,
                mPaintProgressPoint
            )
        }

        // 绘制表盘选择区域内部圆弧
        mPaintInnerArc.color = mProgressInnerArcColor
        // Drawn with the same dashed paint after drawArc's grey inner arc, so the progress span
        // overlays it in the progress colour.
        canvas.drawArc(
            mRectInnerArc,
            arcStartAngle,
            progressSweepAngle,
            false,
            mPaintInnerArc
        )

        // 绘制指示点
        canvas.save()
        // Turns the upright pointer to the progress end; a start of 135 and a sweep of 90 give 225
        // - 270 = -45.
        val rotateProgressAngle = arcStartAngle + progressSweepAngle - 270
        canvas.rotate(rotateProgressAngle, mRadius, mRadius)
        mPaintIndicator.style = Paint.Style.FILL
        canvas.drawPath(mIndicatorPath, mPaintIndicator)
        canvas.restore()
    }

    override fun drawKDArc(
        canvas: Canvas,
        arcStartAngle: Float,
        arcSweepAngle: Float,
    ) {
        // A zero sweep draws no segments.
        if (arcSweepAngle == 0f) {
            return
        }
        canvas.save()

        val n = colors.size
        // The sweep is split into n + 2 equal units, and the last two segments take two units
        // each. With n = 4 and a sweep of 270, a unit is 45 and the sweeps are [45, 45, 90, 90],
        // which fill the sweep exactly. When n = 1 the single segment covers only 2/3 of the
        // sweep.
        val everyAngle: Float = arcSweepAngle / (n + 2)
        val sweepAngleArr = FloatArray(n)
        for (i in 0 until n) {
            if (i >= n - 2) {
                sweepAngleArr[i] = 2 * everyAngle
            } else {
                sweepAngleArr[i] = everyAngle
            }
        }
        // Start angles are cumulative; a start of 135 with the sweeps above gives [135, 180, 225,
        // 315].
        val startAngleArr = FloatArray(n)
        var angleSum = 0f
        for (i in 0 until n) {
            startAngleArr[i] = arcStartAngle + angleSum
            angleSum += sweepAngleArr[i]
        }
        // Drawn from last to first, so each earlier segment's round end cap is painted over the
        // start of the next one.
        for (k in n - 1 downTo 0) {
            val path = Path()
            path.addArc(mRectOuterArc, startAngleArr[k], sweepAngleArr[k])

            if (k != n - 1) {
                setPaintColor(false, k, Color.WHITE)
            } else {
                setPaintColor(false, k, colors[k])
            }
            canvas.drawPath(path, mPaintOuterArc)

            val path1 = Path()
            path1.addArc(
                mRectOuterArc, startAngleArr[k], sweepAngleArr[k]
            )
            // setPaintColor keeps only colors[k], so colorsEnd[k] has no visual effect. colorsEnd
            // still needs at least n entries, or indexing throws.
            setPaintColor(true, k, colors[k], colorsEnd[k])
            canvas.drawPath(path1, mPaintOuterArc)
        }
        canvas.restore()
    }

    /**
     * 设置画笔颜色（取第一个颜色，清除渐变）
     */
    private fun setPaintColor(flag: Boolean, k: Int, vararg shaderArr: Int) {
        // flag and k are not read. Clearing the shader leaves a solid colour, and at least one
        // colour must be passed or shaderArr[0] throws.
        mPaintOuterArc.shader = null
        mPaintOuterArc.color = shaderArr[0]
    }

    /**
     * 绘制表盘文字
     */
    override fun drawText(
        canvas: Canvas,
        value: Int,
        valueLevel: String?,
        currentTime: String?,
        descStr: String
    ) {
        // 绘制当前数值
        val valueY = mRadius - dp2px(5f)
        // The value's baseline sits 5dp above the centre; valueLevel and currentTime are not read.
        canvas.drawText(value.toString(), mRadius, valueY, mPaintValue)
        // 描述文字绘制位置
        val descriptionY = valueY + (getPaintHeight(mPaintDate, descStr) + mTextSpacing)
        canvas.drawText(descStr, mRadius, descriptionY, mPaintDate)
    }

    // 以上为绘制表盘视图代码，以下为参数设置API

    /**
     * 设置圆弧间距（两条圆弧点中心距离）
     *
     * @param dpSize dp值
     */
    fun setArcSpacing(dpSize: Float) {
        // The inner rect and pointer path both depend on the spacing, so they are rebuilt. This
        // needs initArcRect to have already set mRectOuterArc.
        mArcSpacing = dp2px(dpSize)
        initInnerRect()
        postInvalidate()
    }

    /**
     * 设置外侧圆弧宽度,颜色
     *
     * @param dpSize dp值
     */
    fun setOuterArcPaint(dpSize: Float, color: Int) {
        // Only the stroke width changes; the rectangles are not recomputed, so a wide stroke can
        // reach past the view edge or touch the inner arc.
        mPaintOuterArc.strokeWidth = dp2px(dpSize)
        mOuterArcColor = color
        postInvalidate()
    }

    /**
     * 设置已选定位置外侧圆弧色
     */
    fun setProgressOuterArcColor(color: Int) {
        mProgressOuterArcColor = color
        postInvalidate()
    }

    /**
     * 设置内侧圆弧宽度,颜色
     *
     * @param dpSize dp值
     */
    fun setInnerArcPaint(dpSize: Float, color: Int) {
        mPaintInnerArc.strokeWidth = dp2px(dpSize)
        mInnerArcColor = color
        postInvalidate()
    }

    /**
     * 设置已选定位置内侧圆弧色
     */
    fun setProgressInnerArcPaint(color: Int) {
        mProgressInnerArcColor = color
        postInvalidate()
    }

    /**
     * 设置内侧圆弧（{3f, 10f}，intervals 必须包含一个最小的 2 个元素（线和隙始终为正）。
     */
    fun setInnerArcPathEffect(intervals: FloatArray?) {
        // A phase of 0 makes the dash pattern begin exactly at the arc start.
        mPaintInnerArc.pathEffect = DashPathEffect(intervals, 0f)
        postInvalidate()
    }

    /**
     * 当前选定位置指示点配置属性
     *
     * @param dpRadiusSize dp值
     */
    fun setProgressPointPaint(dpRadiusSize: Float, color: Int) {
        // Both rings are sized from this radius (+6dp and +5dp), so they grow with it.
        mProgressPointRadius = dp2px(dpRadiusSize)
        mPaintProgressPoint.color = color
        postInvalidate()
    }

    /**
     * Recolours the progress dot and the triangular pointer together.
     */
    fun setIntR(color: Int) {
        mPaintProgressPoint.color = color
        mPaintIndicator.color = color
        postInvalidate()
    }

    /**
     * 设置当前选定位置指示点颜色
     *
     * @param color
     */
    fun setIndicatorPaint(color: Int) {
        mPaintIndicator.color = color
        postInvalidate()
    }

    companion object {

        /**
         * 默认圆弧间距（两条圆弧点中心距离）
         */
        private const val DEFAULT_ARC_SPACING = 30f

        /**
         * 默认外侧圆弧宽度
         */
        private const val DEFAULT_OUTER_ARC_WIDTH = 16f
        private const val DEFAULT_PROGRESS_POINT_RADIUS = 5f

        /**
         * White at alpha 80 of 255, drawn as a translucent track.
         */
        private val DEFAULT_OUTER_ARC_COLOR = Color.argb(80, 255, 255, 255)
        private val DEFAULT_PROGRESS_OUTER_ARC_COLOR = Color.argb(200, 255, 255, 255)
        private val DEFAULT_PROGRESS_POINT_COLOR = Color.WHITE


        /**
         * 默认内侧圆弧宽度
         */
        private const val DEFAULT_INNER_ARC_WIDTH = 1.5f
        private val DEFAULT_INNER_ARC_COLOR = Color.argb(50, 255, 255, 255)
        private val DEFAULT_PROGRESS_INNER_ARC_COLOR = Color.argb(170, 255, 255, 255)
        private val DEFAULT_INDICATOR_COLOR = Color.parseColor("#FF0B00")
    }
}
