/*
 * Wraps one Decoder that is opened on construction and turns its single-step update() into a call
 * that blocks until a full chunk is ready. It exposes that chunk's bytes, its filled size and the
 * channel count.
 */
package com.jalrerex.audioplayer

import android.content.res.AssetFileDescriptor

class Source(fileDescriptor: AssetFileDescriptor, bufferSize: Int) {

    private val decoder = Decoder(bufferSize)
    val buffer get() = decoder.writeBuffer
    val bufferReadySize get() = decoder.writeOffset
    val numChannels get() = decoder.numChannels

    fun destroy() = decoder.destroy()

    init {
        decoder.open(fileDescriptor)
    }

    fun seekToStart() {
        decoder.seekToStart()
        decoder.prepareForNextChunk()
    }

    /** Заполняет decoder.writeBuffer до следующего готового фрагмента */
    fun tryDecode(): Boolean {
        if (decoder.isChunkReady) return true

        decoder.prepareForNextChunk()
        // Polls update(), sleeping 30 ms after any step that made no progress.
        while (true) {
            val updated = decoder.update()
            if (decoder.isChunkReady) return true
            if (!updated)
                Thread.sleep(30)
        }
    }

    fun prepareForNextChunk() = decoder.prepareForNextChunk()
}
