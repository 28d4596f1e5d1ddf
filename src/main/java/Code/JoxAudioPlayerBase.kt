/*
 * Base audio player whose methods do nothing and whose volumes default to 1.0, for subclasses to
 * override.
 */
package Code

open class JoxAudioPlayerBase {
    open var globalVolume: Float = 1.0f
    open var mainThemeVolume: Float = 1.0f
    open var bassVolume: Float = 1.0f
    open var drumsVolume: Float = 1.0f
    private val currentTrackId: Int = -1
    open val currentTrackIdInDevice: Int = -1

    open fun prepare(fileNames: Array<String>) {}

    open fun pause() {}
    open fun unpause() {}
    open fun play(id: Int) {}
}
