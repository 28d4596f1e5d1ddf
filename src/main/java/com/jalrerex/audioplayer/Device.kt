/*
 * Wraps one started AudioTrack that plays 16-bit stereo PCM at 44100 Hz in streaming mode.
 * JoxAudioPlayer writes mixed shorts to it and reads sampleRate to time volume ramps.
 */
package com.jalrerex.audioplayer

import android.media.AudioFormat
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioTrack
import android.media.AudioTrack.MODE_STREAM

class Device(bufferSize: Int) {
    private val deviceId: Int
    private val audioTrack: AudioTrack
    val sampleRate: Float

    init {
        deviceId = idCounter++
        audioTrack = AudioTrack(STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, MODE_STREAM)
        audioTrack.play()
        // The rate the track reports, kept as a Float for per-frame step math.
        sampleRate = audioTrack.sampleRate.toFloat()
    }

    fun writeAllBlocking(shorts: ShortArray, size: Int) {
        audioTrack.write(shorts, 0, size)
    }

    fun setVolume(volume: Float) {
        audioTrack.setStereoVolume(volume, volume)
    }

    fun destroy() {
        audioTrack.release()
    }

    companion object {
        private var idCounter = 0
    }
}
