/*
 * Holds a native stream id and keeps the play, pause and volume state on the Kotlin side. Loading
 * checks and start or duration changes go straight to the native bridge by id.
 */
package com.jalrerex.orbia

import Code.SPAudioStream

class SPAudioStreamAndroid(val id: Int) : SPAudioStream() {

    private var isPlaying = false
    private var isPausing = false
    private var volume = 1f

    override fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun setPausing(isPausing: Boolean) {
        this.isPausing = isPausing
    }

    override fun setVolume(newVolume: Float) {
        // The native call is made only when the volume changes, so setting 1f on a new stream
        // never reaches native code.
        if (this.volume != newVolume) {
            this.volume = newVolume
            SPAudioNativeBridge.SetVolume(id, volume)
        }
    }

    override fun isLoaded(): Boolean {
        return SPAudioNativeBridge.IsStreamLoaded(id)
    }

    override fun setStartAndDuration(start: Double, duration: Double) {
        SPAudioNativeBridge.SetStartAndDuration(id, start, duration)
    }

}
