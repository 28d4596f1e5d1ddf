/*
 * Holds four mutable floats, named by their positions 0 to 3.
 */
package Code

class Float4(var _0: Float, var _1: Float, var _2: Float, var _3: Float)
