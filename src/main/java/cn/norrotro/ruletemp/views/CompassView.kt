/*
 * Lays out a compass rose image and text labels placed by ConstraintLayout circle constraints. On
 * resize, each label's circle radius and text size become fractions of the smaller side, read from
 * float resources. setAzimuth turns the image and shifts every label's circle angle by the same
 * negative heading, so labels stay on their marks, then writes the rounded degrees and the
 * direction name.
 */
package cn.norrotro.ruletemp.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.compassutils.Azimuth
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A compass rose with the cardinal and degree labels on two circles around it. setAzimuth turns
 * the rose and its labels against the heading and shows the heading's degrees and direction.
 */
class CompassView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Label id to its angle on the rose in degrees, measured clockwise from the top as circleAngle
     * is.
     */
    private val cardinalLabels = mapOf(
        R.id.cardinal_direction_north_text to 0f,
        R.id.cardinal_direction_east_text to 90f,
        R.id.cardinal_direction_south_text to 180f,
        R.id.cardinal_direction_west_text to 270f
    )
    private val degreeLabels = mapOf(
        R.id.degree_0_text to 0f, R.id.degree_30_text to 30f, R.id.degree_60_text to 60f,
        R.id.degree_90_text to 90f, R.id.degree_120_text to 120f, R.id.degree_150_text to 150f,
        R.id.degree_180_text to 180f, R.id.degree_210_text to 210f, R.id.degree_240_text to 240f,
        R.id.degree_270_text to 270f, R.id.degree_300_text to 300f, R.id.degree_330_text to 330f
    )

    init {
        // Every id in both maps must exist in compass_view with ConstraintLayout params, as the
        // casts below assume.
        inflate(context, R.layout.compass_view, this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size = min(w, h).toFloat()
        // Both values scale with the view: a ratio of 0.4 on a 500 px view puts the labels 200 px
        // from the centre.
        layoutLabels(cardinalLabels.keys, size * dimen(R.dimen.cardinal_direction_text_ratio), size * dimen(R.dimen.cardinal_direction_text_size_factor))
        layoutLabels(degreeLabels.keys, size * dimen(R.dimen.degree_text_ratio), size * dimen(R.dimen.degree_text_size_factor))
        findViewById<TextView>(R.id.status_cardinal_direction_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, size * dimen(R.dimen.status_cardinal_direction_text_size_factor))
        findViewById<TextView>(R.id.status_degrees_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, size * dimen(R.dimen.status_degrees_text_size_factor))
        // The text sizes set during layout drop the labels' text layouts: measure them again.
        post { for (i in 0 until childCount) getChildAt(i).requestLayout() }
    }

    /**
     * Reads a unitless float resource used as a ratio of the view's size.
     */
    private fun dimen(id: Int) = ResourcesCompat.getFloat(resources, id)

    private fun layoutLabels(ids: Set<Int>, radius: Float, textSize: Float) {
        for (id in ids) {
            val label = findViewById<TextView>(id)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            (label.layoutParams as LayoutParams).circleRadius = radius.toInt()
        }
    }

    fun setAzimuth(azimuth: Azimuth?) {
        // A null azimuth leaves the last shown heading in place.
        azimuth ?: return
        // Turning by minus the heading keeps the north mark on actual north: at heading 90° the
        // rose turns a quarter anticlockwise and north sits at the left.
        findViewById<ImageView>(R.id.compass_rose_image).rotation = -azimuth.degrees
        for ((id, angle) in cardinalLabels + degreeLabels) {
            val label = findViewById<TextView>(id)
            (label.layoutParams as LayoutParams).circleAngle = angle - azimuth.degrees
            label.requestLayout()
        }
        findViewById<TextView>(R.id.status_degrees_text).text =
            context.getString(R.string.degrees, azimuth.degrees.roundToInt() % 360)
        findViewById<TextView>(R.id.status_cardinal_direction_text).text =
            context.getString(azimuth.cardinalDirection.labelResourceId)
    }
}
