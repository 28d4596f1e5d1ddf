/*
 * Connects the game's audio layer to a native engine through SPAudioNativeBridge and sets up that
 * engine once, at construction, with the device's output sample rate, its buffer size and the
 * package resource path. open turns a raw resource into a byte offset and length, which it passes
 * to the native side, and wraps the returned id in an SPAudioStreamAndroid. The synced methods
 * collect stream ids so that a group of streams changes state in one native call.
 */
package com.jalrerex.orbia

import Code.SPAudioPlayerType
import Code.SPAudioStream
import Code.printError
import android.content.Context
import android.media.AudioManager
import android.os.Build
import java.io.IOException

class SPAudioPlayerAndroid(private val activity: AndroidLauncher) : SPAudioPlayerType() {

    /**
     * Every stream that open creates is added here; nothing in this file removes one.
     */
    private val streams: MutableList<SPAudioStreamAndroid> = mutableListOf()

    override fun open(resourceName: String): SPAudioStream {
        val assetManager = activity.resources
        val packageName = activity.packageName
        val resourceId = getResourceId(resourceName, "raw", packageName)
        // getIdentifier returns 0 for an unknown name, and this call then throws
        // Resources.NotFoundException.
        val afd = assetManager.openRawResourceFd(resourceId)
        val startOffset = afd.startOffset.toInt()
        val length = afd.length.toInt()
        try {
            // Only the offset and length are passed on, so the descriptor is closed at once.
            afd.parcelFileDescriptor.close()
        } catch (e: IOException) {
            printError("Cannot close music file", e)
        }

        println("Open stream: $resourceName...")

        val streamId = SPAudioNativeBridge.Open(startOffset, length)
        val newStream = SPAudioStreamAndroid(streamId)
        streams.add(newStream)

        return newStream
    }

    override fun playSynced(collection: Collection<SPAudioStream>) {
        // all() is true for an empty collection, so an empty group still reaches the native call
        // with an empty id array.
        if (!collection.all { it.isLoaded() }) return // if is loading, just wait another frame
        // Any stream that is not an SPAudioStreamAndroid makes this cast throw a
        // ClassCastException.
        val streamsIds = collection.map { (it as SPAudioStreamAndroid).id }.toIntArray()
        SPAudioNativeBridge.SetPlayStateSynced(streamsIds, SPAudioNativeBridge.PlayState.Play.ordinal)
        for (stream in collection) {
            stream.setPlaying(true)
            // Clearing the pausing flag lets a stream paused by pauseSynced count as playing
            // again.
            stream.setPausing(false)
        }
    }

    override fun pauseSynced(collection: Collection<SPAudioStream>) {
        // Unlike playSynced, this does not wait for streams to load, and it leaves the playing
        // flag set.
        val streamsIds = collection.map { (it as SPAudioStreamAndroid).id }.toIntArray()
        SPAudioNativeBridge.SetPlayStateSynced(streamsIds, SPAudioNativeBridge.PlayState.Pause.ordinal)
        for (stream in collection) {
            stream.setPausing(true)
        }
    }

    override fun pauseAudioSession() {
        SPAudioNativeBridge.PauseOrResumeAudioSession(true)
    }

    override fun resumeAudioSession() {
        SPAudioNativeBridge.PauseOrResumeAudioSession(false)
    }

    init {
        var proSampleRate: String? = null
        var proFramesPerBurst: String? = null
        // Below API 17 both properties stay null, so the defaults are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val am: AudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            proSampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            proFramesPerBurst = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
        }

        // toInt throws NumberFormatException if a returned property is not numeric.
        val sampleRate = proSampleRate ?: "44100"
        val framesPerBuffer = proFramesPerBurst ?: "512"

        val path = activity.packageResourcePath

        SPAudioNativeBridge.Init(sampleRate.toInt(), framesPerBuffer.toInt(), 4, path)
    }

    fun getResourceId(name: String, defType: String, defPackage: String): Int {
        return try {
            activity.resources.getIdentifier(name, defType, defPackage)
        } catch (e: Exception) {
            // -1 goes back to open, which passes it to openRawResourceFd.
            printError("Cannot find resource $name", e)
            -1
        }
    }

}
