package cn.norrotro.ruletemp.compassutils

import cn.norrotro.ruletemp.R

/** The eight directions of the compass, each covering 45° around its centre. */
enum class CardinalDirection(val labelResourceId: Int) {
    NORTH(R.string.cardinal_direction_north),
    NORTHEAST(R.string.cardinal_direction_northeast),
    EAST(R.string.cardinal_direction_east),
    SOUTHEAST(R.string.cardinal_direction_southeast),
    SOUTH(R.string.cardinal_direction_south),
    SOUTHWEST(R.string.cardinal_direction_southwest),
    WEST(R.string.cardinal_direction_west),
    NORTHWEST(R.string.cardinal_direction_northwest)
}

/** A heading in degrees, normalised into [0, 360). */
class Azimuth(rawDegrees: Float) {
    val degrees: Float = ((rawDegrees % 360f) + 360f) % 360f

    val cardinalDirection: CardinalDirection
        get() = CardinalDirection.values()[((degrees + 22.5f) / 45f).toInt() % 8]
}
