package Code

import RenneNor.SKNode

import com.badlogic.gdx.graphics.Color

/**
 * Passed where a nullable argument is left empty; typed Nothing? so it fits any nullable type.
 */
val nil: Nothing? = null

/**
 * Colour from a 0xRRGGBB value; alpha stays 0 until the caller sets it.
 */
fun color(rgb: Int): Color = Color().also { Color.rgb888ToColor(it, rgb) }

/**
 * Colour from this 0xRRGGBB value with alpha a.
 */
fun Int.asColorWithAlpha(a: Float): Color = color(this).also { it.a = a }

fun getF(x: Int): Float = x.F

fun getF(x: Float): Float = x

fun getF(x: Double): Float = x.F

/**
 * Drops the fraction, toward zero.
 */
fun getI(x: Float): Int = x.I

fun getI(x: Int): Int = x

/**
 * Drops the fraction, toward zero.
 */
fun getI(x: Double): Int = x.I

fun getSwf(x: Float): Float = x.swf

fun getString1(x: Double): String = x.string1

fun tryToDouble(v: Any): Double? = v.tryToDouble()

fun Throwable.printError() = printError(this)

fun ArrayList<SKNode>.qsort() = qsort(this)
