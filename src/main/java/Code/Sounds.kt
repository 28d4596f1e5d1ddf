/*
 * Loads every .ogg file in the internal sound folder through an asset manager and plays sounds by
 * name on a background SoundThread. prepare queues the loads and starts the thread, after which
 * update drives loading. play finds a sound only once its load is done. Volumes come from a fixed
 * table keyed by name.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound

abstract class Sounds {
    companion object {

        /**
         * Volume handed to the sound thread per name; names missing here play at 1, while
         * button_clicked, for example, plays at 0.5.
         */
        private val volumeMap = hashMapOf(
                "pet_monster_touched" to 0.7f,
                "dash_complete_old_big" to 0.3f,
                "dash_complete_new_big" to 0.7f,
                "button_clicked" to 0.5f,
                "gui_elements_appear" to 0.9f,
                "popup_appear" to 0.8f,
                "crystal_reached_bank_1" to 0.45f,
                "crystal_reached_bank_2" to 0.45f,
                "crystal_reached_bank_3" to 0.45f,
                "crystal_reached_bank_4" to 0.45f,
                "crystal_reached_bank_5" to 0.45f,
                "crystal_reached_bank_6" to 0.45f,
                "crystal_reached_bank_7" to 0.45f,
                "crystal_reached_bank_8" to 0.45f,
                "crystal_reached_bank_9" to 0.45f,
                "crystal_reached_bank_10" to 0.45f
        )

        private val soundThread = SoundThread()

        private var isOn = true

        private val loadedSounds = HashMap<String, Sound>()

        private val assetManager = AssetManager()

        /**
         * Queues an item without a sound, so the thread stops after playing the items queued
         * before it.
         */
        fun dispose() {
            soundThread.dispose()
        }

        fun getAssetManager() = assetManager

        fun getSoundThread() = soundThread

        fun getLoadedSounds() = loadedSounds

        fun getVolumeMap() = volumeMap

        fun isOn() = isOn

        /**
         * Loading and lookup both build the path here, so their keys match; button_clicked becomes
         * sound/button_clicked.ogg.
         */
        fun nameToPath(name: String) = "sound/$name.ogg"

        fun play(name: String) {
            if (!isOn)
                return

            try {
                // The first successful lookup is cached in loadedSounds. Until the asset manager
                // finishes loading, nothing plays and later calls retry.
                var sound = loadedSounds[name]
                if (sound == null) {
                    if (assetManager.isLoaded(nameToPath(name))) {
                        sound = assetManager.get<Sound>(nameToPath(name))

                        if (sound != null)
                            loadedSounds[name] = sound
                    } else
                        println("Sound still not loaded: $name")
                }
                if (sound != null)
                    soundThread.play(sound, volumeMap[name] ?: 1f)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        fun prepare() {
            Gdx.files.internal("sound").list(".ogg").map {
                val s = it.nameWithoutExtension()
                prepareSoundAL(s)
            }

            // The thread is started here only, and Thread.start throws if prepare runs a second
            // time.
            soundThread.start()
        }

        fun prepareSoundAL(name: String) {
            try {
                assetManager.load(nameToPath(name), Sound::class.java)
            } catch (e: Exception) {
                printError("No sound file found: " + name, e)
            }
        }

        fun setOn(on: Boolean) {
            isOn = on
        }

        /**
         * Each call advances the pending loads by one step, so loading only progresses while this
         * keeps being called.
         */
        fun update() {
            assetManager.update()
        }
    }
}
