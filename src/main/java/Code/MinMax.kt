/*
 * Holds a float range as two bounds, min and max, that can both be changed after construction.
 */
package Code

class MinMax(var min: Float, var max: Float)
