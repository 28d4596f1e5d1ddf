/*
 * Exposes a static per-frame update hook whose body does nothing.
 */
package Code

abstract class FpsChecker {
    companion object {
        fun update(delta: Float) {}
    }
}
