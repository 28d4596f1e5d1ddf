/*
 * Holds a single alignment constant, baseline, as a companion getter.
 */
package Code

abstract class AlignExt {

    companion object {
        val baseline : Int get() = 0x20
    }
}
