package Code

/**
 * The platform's music player: opens stems by resource name and starts or pauses several of them
 * on the same sample, so the stems of a track stay in step.
 */
abstract class SPAudioPlayerType {
    abstract fun open(resourceName: String): SPAudioStream
    abstract fun playSynced(collection: Collection<SPAudioStream>)
    abstract fun pauseSynced(collection: Collection<SPAudioStream>)
    abstract fun pauseAudioSession()
    abstract fun resumeAudioSession()
}
