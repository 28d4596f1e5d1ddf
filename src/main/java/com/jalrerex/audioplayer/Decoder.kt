/*
 * Decodes track 0 of an asset audio file into raw PCM with MediaExtractor and MediaCodec. It fills
 * writeBuffer in chunks of exactly bufferSize bytes and loops back to the start at end of stream.
 * open() must run first: until it has built the extractor, codec and buffers, update() returns
 * false. Each update() moves at most one sample into the codec and at most one decoded buffer out
 * of it.
 */
package com.jalrerex.audioplayer

import android.content.res.AssetFileDescriptor
import android.media.MediaCodec
import android.media.MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
import android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
import android.media.MediaCodec.INFO_TRY_AGAIN_LATER
import android.media.MediaExtractor
import android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC
import android.media.MediaFormat
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.min

/** Класс, который заполняет writeBuffer данными для дальнейшей записи на устройство */
class Decoder(private val bufferSize: Int) {
    private var extractor: MediaExtractor? = null
    private var codec: MediaCodec? = null
    private val info = MediaCodec.BufferInfo()

    private val TIMEOUT_US = 2000L

    private var inputBuffers: Array<ByteBuffer>? = null
    private var outBuffers: Array<ByteBuffer>? = null

    /**
     * Decoded buffer being copied out; it is kept across update() calls until all its bytes are in
     * writeBuffer.
     */
    private var activeOutBuffer: ByteBuffer? = null
    private var activeIndex = 0
    private var availableOutBytes = 0 // bytes left in the active buffer
    private var writeableBytes = 0 // the copyable bytes in active buffer
    var writeBuffer: ByteArray? = ByteArray(bufferSize)
        private set
    var writeOffset = 0
        private set
    /**
     * Set when writeBuffer is full; later copies move zero bytes until prepareForNextChunk()
     * clears it.
     */
    var isChunkReady = false
        private set
    var numChannels = 0
        private set

    /**
     * Throws IllegalStateException when there is no track, when track 0 has no MIME type, or when
     * the type does not start with "audio". Only track 0 is ever decoded.
     */
    private fun makeCodec(extractor: MediaExtractor): MediaCodec {
        val numTracks: Int = extractor.trackCount
        if (numTracks <= 0) throw IllegalStateException("No track found")

        val format: MediaFormat = extractor.getTrackFormat(0)
        format.getString(MediaFormat.KEY_MIME)?.let { mime ->
            if (mime.startsWith("audio")) {
                val ret: MediaCodec = MediaCodec.createDecoderByType(mime)
                ret.configure(format, null, null, 0)
                extractor.selectTrack(0)
                ret.start()
                codec = ret
                return ret
            }
            throw IllegalStateException("Wrong audio format: $mime")
        }
        throw IllegalStateException("Wrong audio format: null")
    }

    /**
     * Clears the copy state so nothing points into an older codec, then rewinds.
     */
    private fun prepare() {
        val extractor = this.extractor ?: return
        val codec: MediaCodec = makeCodec(extractor)
        inputBuffers = codec.getInputBuffers()
        outBuffers = codec.getOutputBuffers()

        activeOutBuffer = null
        activeIndex = 0
        availableOutBytes = 0
        writeableBytes = 0
        seekToStart()
    }

    private fun putFromExtractorToCodec(extractor: MediaExtractor, codec: MediaCodec, codecInBuffers: Array<ByteBuffer>) {
        codec.dequeueInputBuffer(TIMEOUT_US).also { inBufferID ->
            if (inBufferID >= 0) {
                val inBuf: ByteBuffer = codecInBuffers[inBufferID]
                inBuf.clear()
                var sampleSize = extractor.readSampleData(inBuf, 0)
                // No sample is left, so rewind and read again; playback loops and the codec never
                // gets an end-of-stream flag.
                if (sampleSize < 0) {
                    // reached EOF -> reload
                    extractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC)
                    sampleSize = extractor.readSampleData(inBuf, 0)
                }
                val presentationTimeUs = extractor.sampleTime
                codec.queueInputBuffer(inBufferID, 0, sampleSize, presentationTimeUs, 0)
                extractor.advance()
            }
        }
    }

    /**
     * Dequeues only after the held buffer is fully copied, so at most one output buffer is held at
     * a time.
     */
    private fun getFromCodec(codec: MediaCodec) {
        if (availableOutBytes == 0) {
            codec.dequeueOutputBuffer(info, TIMEOUT_US).also { outBufferID ->
                activeIndex = outBufferID
                when (outBufferID) {
                    INFO_OUTPUT_FORMAT_CHANGED -> {}
                    INFO_TRY_AGAIN_LATER -> {}
                    INFO_OUTPUT_BUFFERS_CHANGED -> {
                        this.outBuffers = codec.getOutputBuffers()
                    }
                    else -> { // valid buffer
                        activeOutBuffer = outBuffers?.get(outBufferID)
                        availableOutBytes = info.size
                        if (numChannels == 0) {
                            numChannels = codec.getOutputFormat().getInteger("channel-count")
                        }
                        val offset = info.offset
                        activeOutBuffer?.position(offset)
                    }
                }
            }
        }
    }

    /**
     * Example: with bufferSize 8192, writeOffset 6000 and 4096 pending bytes, 2192 bytes are
     * copied, the chunk is complete and 1904 bytes are left for the next one.
     */
    private fun putToWriteBuffer() {
        val buf = writeBuffer
        activeOutBuffer?.let { outBuffer ->
            if (availableOutBytes > 0 && buf != null) {
                val numBytesToWrite = min(availableOutBytes, bufferSize - writeOffset)
                writeableBytes = numBytesToWrite
                outBuffer.get(buf, writeOffset, numBytesToWrite)
                availableOutBytes -= writeableBytes
                writeOffset += writeableBytes
                if (writeOffset == bufferSize)
                    isChunkReady = true
            }
        }
    }

    /**
     * A partly copied buffer is kept for the next update(); only an emptied one goes back to the
     * codec.
     */
    private fun clearOutBuffer(codec: MediaCodec) {
        activeOutBuffer?.let { outBuffer ->
            if (availableOutBytes == 0) {
                outBuffer.clear()
                activeOutBuffer = null
                if (activeIndex >= 0)
                    codec.releaseOutputBuffer(activeIndex, false)
            }
        }
    }

    /**
     * On IOException the error is printed and prepare() is skipped, so codec stays null and
     * update() returns false.
     */
    fun open(fd: AssetFileDescriptor) {
        val extractor = MediaExtractor().also { this.extractor = it }
        try {
            extractor.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            this.extractor?.selectTrack(0)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        prepare()
    }

    fun destroy() {
        codec?.let { codec ->
            codec.stop()
            codec.release()
        }
        extractor?.release()
    }

    /**
     * The steps must run in this order: feed, dequeue, copy, release. Returns true when the
     * extractor position or writeOffset changed, and false when nothing moved.
     */
    fun update(): Boolean {
        val extractor = extractor ?: return false
        val codec = codec ?: return false
        val codecInBuffers = inputBuffers ?: return false
        val prevTime = extractor.sampleTime
        val prevOffset = writeOffset
        putFromExtractorToCodec(extractor, codec, codecInBuffers)
        getFromCodec(codec)
        putToWriteBuffer()
        clearOutBuffer(codec)
        val newTime = extractor.sampleTime
        val newOffset = writeOffset
        if (prevTime != newTime || prevOffset != newOffset)
            return true
        return false
    }

    fun prepareForNextChunk() {
        writeOffset = 0
        isChunkReady = false
    }

    /**
     * Drops the partly filled chunk as well as rewinding.
     */
    fun seekToStart() {
        extractor?.seekTo(0, SEEK_TO_PREVIOUS_SYNC)
        writeOffset = 0
    }
}
