package app.util

/**
 * Rounds [value] to the nearest multiple of 1 / [toNearest]; a [toNearest] of 1.0 leaves [value] unchanged.
 */
fun        roundTo(value: Double, toNearest: Double): Double =
        if (toNearest == 1.0) value else (Math.round(value * toNearest) / toNearest)

/**
 * Counts both ends: 3..7 gives 5.
 */
fun IntRange.lengthOf() = last - first + 1
/**
 * True when flag shares any bit with mask; 0b0110 with 0b0100 gives true.
 */
fun          hasFlag(flag: Int, mask: Int) = flag and mask != 0
