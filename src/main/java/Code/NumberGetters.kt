package Code

fun Int.getF(): Float = this.F

fun Int.getI(): Int = this

/**
 * Drops the fraction, toward zero.
 */
fun Float.getI(): Int = this.I

fun Int.getD(): Double = this.D
