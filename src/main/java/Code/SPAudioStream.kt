package Code

/**
 * One opened music stream of an SPAudioPlayerType (one stem of a track).
 */
abstract class SPAudioStream {
    abstract fun setPlaying(isPlaying: Boolean)
    abstract fun setPausing(isPausing: Boolean)
    abstract fun setVolume(newVolume: Float)
    abstract fun isLoaded(): Boolean
    abstract fun setStartAndDuration(start: Double, duration: Double)
}
