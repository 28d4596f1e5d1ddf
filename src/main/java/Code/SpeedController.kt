/*
 * Offers an update hook taking a frame delta; its body is empty.
 */
package Code

abstract class SpeedController {
    companion object {

        fun update(delta: Float) {
        }
    }
}
