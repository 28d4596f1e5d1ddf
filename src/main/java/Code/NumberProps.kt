package Code

val Int.f: Float get() = this.F

val Float.f: Float get() = this

val Double.f: Float get() = this.F

val Int.i: Int get() = this

/**
 * Drops the fraction, toward zero.
 */
val Float.i: Int get() = this.I

val Float.d: Double get() = this.D
