/*
 * Plays queued sounds on its own thread in arrival order; an item without a sound, or any
 * exception, ends the loop.
 */
package Code

import com.badlogic.gdx.audio.Sound

import java.util.concurrent.LinkedBlockingQueue

class SoundThread : Thread() {

    /**
     * Bounded to 100 items, so put blocks the caller while the queue is full.
     */
    private val queue = LinkedBlockingQueue<Item>(100)

    class Item(val sound: Sound?, val volume: Float)

    fun dispose() {
        queue.put(Item(null, 0f))
    }

    fun play(sound: Sound, volume: Float) {
        queue.put(Item(sound, volume))
    }

    override fun run() {
        try {
            while (true) {
                val item = queue.take()
                if (item.sound != null)
                    item.sound.play(item.volume)
                else
                    break
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }
}
