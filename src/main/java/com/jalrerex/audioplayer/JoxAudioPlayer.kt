/*
 * Plays one of several audio files at a time on a background thread and switches between them on
 * request. play(), pause() and unpause() only set indices under the object lock and release
 * playSemaphore. The thread takes the requested source, pulls a full decoded chunk, turns it into
 * 16-bit stereo shorts in finalBuffer and writes them to the active Device. Four-channel sources
 * are mixed down with per-track volumes that ramp towards their targets. Each change of source
 * moves output to the other of two Devices and rewinds the new source.
 */
package com.jalrerex.audioplayer

import Code.printError
import android.content.res.AssetFileDescriptor
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.Semaphore
import kotlin.math.abs

class JoxAudioPlayer(
    private val files: Array<AssetFileDescriptor>,
    multiplier: Int
) {
    private val bufferSize = getBufferSize(multiplier)
    /**
     * Set just before the thread starts and cleared when the loop ends; while it is false the
     * public controls do nothing.
     */
    @Volatile private var inited = false

    /**
     * Requests a source, which the thread picks up on its next pass. The semaphore is released
     * only when paused, which wakes a thread that is waiting for a source.
     */
    fun play(nextSourceIndex: Int) {
        if (!inited) return

        synchronized(this) {
            this.nextSourceIndex = nextSourceIndex
        }
        if (paused) {
            playSemaphore.release()
            paused = false
        }
    }

    /**
     * With currentSourceIndex at -1 and no pending request, the thread gets no source and blocks
     * on playSemaphore.
     */
    fun pause() {
        if (!inited) return

        synchronized(this) {
            currentSourceIndex = -1
            paused = true
        }
    }

    fun unpause() {
        if (!inited) return

        synchronized(this) {
            if (!paused || lastSourceIndex == -1) return
            paused = false
            currentSourceIndex = lastSourceIndex
            playSemaphore.release()
        }
    }

    /* * * * * * * * * * * * * * * * * * * P R O P E R T I E S * * * * * * * * * * * * * * * * * * */
    private val playSemaphore = Semaphore(0)

    /**
     * -1 means none. currentSourceIndex is what the thread plays, nextSourceIndex is a pending
     * request, and lastSourceIndex is what unpause() resumes.
     */
    @Volatile private var currentSourceIndex = -1
    @Volatile private var nextSourceIndex = -1
    @Volatile private var lastSourceIndex = -1
    @Volatile var currentSourceIndexInDevice = -1
        private set

    private var paused = true
    private var device: Device? = null
    private var numErrors = 0
    @Volatile private var destroySignal = false

    @Volatile var targetMainThemeVolume = 1f
    @Volatile var targetDrumsVolume = 1f
    @Volatile var targetBassVolume = 1f
    private var mainThemeVolume = 1f
    private var drumsVolume = 1f
    private var bassVolume = 1f

    var globalVolume = 1f
        set(value) {
            if (field != value) {
                field = value
                device?.setVolume(value)
            }
        }

    /**
     * Half of bufferSize in shorts, because a full stereo chunk of bytes gives bufferSize / 2
     * shorts and a 4-channel chunk gives half of that.
     */
    private val finalBuffer = if (bufferSize > 0) ShortArray(bufferSize / 2) else shortArrayOf()

    /**
     * Must stay below the property declarations, since the started thread reads them. A
     * non-positive size, for example from a getMinBufferSize error, starts no thread.
     */
    init {
        if (bufferSize > 0) {
            Thread { threadLoop() }.apply {
                name = "JOXAudioPlayer"
                priority = 10
                inited = true
                start()
            }
        } else
            printError("Audio buffer size: $bufferSize")
    }

    /* * * * * * * * * * * * * * * * * * * * * * U T I L S * * * * * * * * * * * * * * * * * * * * * */
    private fun getBufferSize(multiplier: Int): Int {
        val size = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        return size * multiplier
    }

    /**
     * Each 8-byte frame holds four little-endian 16-bit samples. Channels 0 and 1, scaled by the
     * main theme volume, form left and right; channel 2 (bass) and channel 3 (drums) are added to
     * both. Returns the number of shorts written.
     */
    private fun makeBuffer(device: Device, length: Int, bytes: ByteArray): Int {
        var trackA = mainThemeVolume
        var trackB = bassVolume
        var trackC = drumsVolume
        var toTrackA = targetMainThemeVolume
        var toTrackB = targetBassVolume
        var toTrackC = targetDrumsVolume
        // The step sign is fixed once per call. At 44100 Hz a step is about 0.0000227, so ramping
        // from 0 to within 0.01 of 1 takes 43659 frames, close to one second.
        var stepA = if (toTrackA - trackA > 0) 1 / device.sampleRate else - 1 / device.sampleRate
        var stepB = if (toTrackB - trackB > 0) 1 / device.sampleRate else - 1 / device.sampleRate
        var stepC = if (toTrackC - trackC > 0) 1 / device.sampleRate else - 1 / device.sampleRate

        var i = 0 // iterate bytes
        var j = 0 // iterate short

        // Fast path when all three volumes are within 0.01 of their targets; the volumes then stay
        // fixed for the whole chunk.
        if (!(abs(trackA - toTrackA) > 0.01f || abs(trackB - toTrackB) > 0.01f || abs(trackC - toTrackC) > 0.01f)) {
            // volumes are at their targets: mix without ramping
            while (i < length) {
                // main theme
                var byte0 = ((bytes[i + 0].toInt() and 0xFF) or ((bytes[i + 1].toInt() and 0xFF) shl 8)).toShort()
                var byte1 = ((bytes[i + 2].toInt() and 0xFF) or ((bytes[i + 3].toInt() and 0xFF) shl 8)).toShort()
                // bass
                var byte2 = ((bytes[i + 4].toInt() and 0xFF) or ((bytes[i + 5].toInt() and 0xFF) shl 8)).toShort()
                // drums
                var byte3 = ((bytes[i + 6].toInt() and 0xFF) or ((bytes[i + 7].toInt() and 0xFF) shl 8)).toShort()

                // 16 bit (32767 to -32768) to float (from -1 to 1)
                var byteA = (byte0 / 32768f) * trackA
                var byteB = (byte1 / 32768f) * trackA
                var byteC = (byte2 / 32768f) * trackB
                var byteD = (byte3 / 32768f) * trackC
                var summary1 = byteA + byteC + byteD
                var summary2 = byteB + byteC + byteD

                // float (from -1 to 1) to 16 bit (32767 to -32768)
                finalBuffer[j++] = (summary1 * 32768).toInt().coerceIn(-32768, 32767).toShort()
                finalBuffer[j++] = (summary2 * 32768).toInt().coerceIn(-32768, 32767).toShort()

                i += 8
            }
        } else {
            // volumes move towards their targets by one step per frame
            while (i < length) {
                // reading from left to right
                var byte0 = ((bytes[i + 0].toInt() and 0xFF) or ((bytes[i + 1].toInt() and 0xFF) shl 8)).toShort()
                var byte1 = ((bytes[i + 2].toInt() and 0xFF) or ((bytes[i + 3].toInt() and 0xFF) shl 8)).toShort()
                var byte2 = ((bytes[i + 4].toInt() and 0xFF) or ((bytes[i + 5].toInt() and 0xFF) shl 8)).toShort()
                var byte3 = ((bytes[i + 6].toInt() and 0xFF) or ((bytes[i + 7].toInt() and 0xFF) shl 8)).toShort()

                var byteA = (byte0 / 32768f) * trackA
                var byteB = (byte1 / 32768f) * trackA
                var byteC = (byte2 / 32768f) * trackB
                var byteD = (byte3 / 32768f) * trackC
                var summary1 = byteA + byteC + byteD
                var summary2 = byteB + byteC + byteD

                finalBuffer[j++] = (summary1 * 32768).toInt().coerceIn(-32768, 32767).toShort()
                finalBuffer[j++] = (summary2 * 32768).toInt().coerceIn(-32768, 32767).toShort()

                i += 8

                // A volume stops once it is within 0.01 of its target; at 44100 Hz the step is far
                // below 0.01, so it cannot jump past that window.
                if (abs(trackA - toTrackA) > 0.01f)
                    trackA += stepA
                if (abs(trackB - toTrackB) > 0.01f)
                    trackB += stepB
                if (abs(trackC - toTrackC) > 0.01f)
                    trackC += stepC
            }
        }

        mainThemeVolume = trackA
        bassVolume = trackB
        drumsVolume = trackC

        return j
    }

    private fun makeSources(): Array<Source> {
        return files.map { descriptor -> Source(descriptor, bufferSize) }.toTypedArray()
    }

    /** Последовательно читает текущий источник и пишет его на устройство */
    private fun threadLoop() = try {
        // devA is always the device being written to; devB is the spare used at the next switch.
        var devA = Device(bufferSize)
        var devB = Device(bufferSize)
        device = devA

        val sources = makeSources()

        try {
        while (!Thread.interrupted() && !destroySignal) {
            var source: Source? = null

            synchronized(this) {
                val nextSource = nextSourceIndex
                val currentSource = currentSourceIndex

                // A pending request takes priority over the current source. Requesting the source
                // already playing keeps its position and its device.
                if (nextSource != -1) {
                    if (nextSource != currentSource) {
                        // The spare device gets the global volume, track volumes restart at 0 so
                        // they ramp up, the new source rewinds, and the swap makes this device
                        // devA.
                        device = devB

                        // the new device takes the global volume, track volumes ramp up from zero
                        devB.setVolume(globalVolume)
                        mainThemeVolume = 0f
                        drumsVolume = 0f
                        bassVolume = 0f
                        sources[nextSource].seekToStart()

                        devB.let {
                            devB = devA
                            devA = it
                        }
                    }
                    currentSourceIndex = nextSource
                    nextSourceIndex = -1
                    lastSourceIndex = currentSourceIndex
                    source = sources[currentSourceIndex]
                } else if (currentSourceIndex != -1) {
                    lastSourceIndex = currentSourceIndex
                    source = sources[currentSourceIndex]
                }
            }

            if (source == null) {
                // The semaphore starts with no permits, so this waits until play() while paused,
                // or unpause(), adds one; the loop then re-checks the indices.
                playSemaphore.acquire()
                continue
            }

            if (source!!.tryDecode()) {
                writeToDevice(source!!, devA)
                currentSourceIndexInDevice = currentSourceIndex
                numErrors = 0
            } else {
                numErrors += 1

                if (numErrors < 50)
                    println("JOXAudioPlayer: Waiting...")
                else println("JOXAudioPlayer: Error")

                Thread.sleep(50)
            }
        }
        } finally {
        // Runs however the loop ends; with inited false, later control calls return at once.
        inited = false
        sources.forEach(Source::destroy)
        devA.destroy()
        devB.destroy()
        }
    } catch (e: Exception) { printError("JOXAudioPlayer: Error", e) }

    /**
     * Each 4-byte frame is a little-endian left and right sample. Scaling by 32768 is exact in
     * float, so the values pass through unchanged.
     */
    private fun write2Channels(device: Device, bytes: ByteArray, length: Int) {
        var i = 0 // iterate bytes
        var j = 0 // iterate short

        while (i < length) {
            // reading 16 bit samples
            var byte0 = ((bytes[i + 0].toInt() and 0xFF) or ((bytes[i + 1].toInt() and 0xFF) shl 8)).toShort()
            var byte1 = ((bytes[i + 2].toInt() and 0xFF) or ((bytes[i + 3].toInt() and 0xFF) shl 8)).toShort()

            // 16 bit (32767 to -32768) to float (from -1 to 1)
            var byte0F = byte0 / 32768f
            var byte1F = byte1 / 32768f
            finalBuffer[j++] = (byte0F * 32768).toInt().toShort()
            finalBuffer[j++] = (byte1F * 32768).toInt().toShort()

            i += 4
        }

        device.writeAllBlocking(finalBuffer, j)
    }

    private fun write4Channels(device: Device, bytes: ByteArray, length: Int) {
        val lastIndex = makeBuffer(device, length, bytes)
        device.writeAllBlocking(finalBuffer, lastIndex)
    }

    /**
     * Sources with exactly 4 channels are mixed, and any other count is written as interleaved
     * pairs. prepareForNextChunk() must follow the write, or tryDecode() would report the same
     * full chunk again.
     */
    private fun writeToDevice(source: Source, deviceToPlay: Device) {
        if (source.numChannels == 4)
            write4Channels(deviceToPlay, source.buffer!!, source.bufferReadySize)
        else
            write2Channels(deviceToPlay, source.buffer!!, source.bufferReadySize)
        source.prepareForNextChunk()
    }

}
