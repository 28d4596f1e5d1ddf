/*
 * Short numeric conversions (D, F, I) and small math helpers for floats and CGPoint; every helper
 * works on its own arguments and keeps no state.
 */
@file:JvmName("ExtentionsKt")

package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.pow
import kotlin.math.sqrt

val Float.D: Double get() = this.toDouble()

val Int.D: Double get() = this.toDouble()

val Long.D: Double get() = this.toDouble()

val Double.F: Float get() = this.toFloat()

val Float.F: Float get() = this

val Int.F: Float get() = this.toFloat()

val Long.F: Float get() = this.toFloat()

val Double.I: Int get() = this.toInt()

val Float.I: Int get() = this.toInt()

/**
 * Returns null instead of throwing when the text is not a decimal Int, for example "1.5" or "".
 */
val String.I: Int?
    get() {
        return try {
            Integer.parseInt(this)
        } catch (e: NumberFormatException) {
            null
        }
    }

val Double.string1: String get() = String.format("%.1f", this)

val Float.Companion.pi: Float get() = 3.1415927f

/**
 * Zero and negative zero both give 1; NaN gives -1.
 */
val Float.sign: Float get() = if (this >= 0f) 1f else -1f

val Float.swf: Float get() = this

fun CGPoint.normalize(length: Float) {
    val k = length * (1f / sqrt(y * y + x * x))
    x *= k
    y *= k
}

infix fun Float.pow(n: Float): Float {
    return this.D.pow(n.D).F
}

/**
 * This rotates counterclockwise by an angle in radians, so (1, 0) rotated by π/2 becomes (0, 1).
 */
fun CGPoint.rotate(angle: Float) {
    val nx = MathUtils.cos(angle) * x - MathUtils.sin(angle) * y
    val ny = MathUtils.cos(angle) * y + MathUtils.sin(angle) * x
    x = nx
    y = ny
}

/**
 * Only Number values convert, so the String "3" gives null.
 */
fun Any.tryToDouble(): Double? = (this as? Number)?.toDouble()

/**
 * On ties the later argument wins, so min(2, 2, 1) compares a<b false, then b<c false, and returns
 * c.
 */
fun min(a: Float, b: Float, c: Float): Float {
    if (a < b) {
        if (a < c) return a
    } else if (b < c) {
        return b
    }
    return c
}
