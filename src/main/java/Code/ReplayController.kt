package Code

/**
 * Whether a run is being recorded for a replay: from the pet's first jump to the fail.
 */
abstract class ReplayController {
    companion object {
        var recording = false
            private set

        fun startRecord() {
            recording = true
        }

        fun stopRecord() {
            recording = false
        }
    }
}
