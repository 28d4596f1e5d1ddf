/*
 * A mutable pair of float coordinates, x and y.
 */
package Code

class XY(var x: Float, var y: Float)
