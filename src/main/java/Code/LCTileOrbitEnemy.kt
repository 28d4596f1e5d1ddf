/*
 * Fixed parameters of one orbiting enemy plus its orbit; close() does nothing.
 */
package Code

class LCTileOrbitEnemy(
    val n: Float,

    val angle: Float,
    val size: Float,
    val rand: Float,

    val orbit: DCTileOrbit
) {
    fun close(){
    }
}
