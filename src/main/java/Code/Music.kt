package Code

import RenneNor.gameAnimF

import kotlin.math.max
import kotlin.math.min

/**
 * Background music: the title track and one track per world, each made of three stems (main
 * theme, bass, drums) that play in sync; the game mixes them through the three stem volumes.
 */
abstract class Music {

    object TrackID {
        const val title = 0
        const val world_0 = 1
        const val world_1 = 2
        const val world_1000 = 3
    }

    companion object {
        /**
         * The platform's player, handed in by the launcher; without one the game runs silent.
         */
        var player: SPAudioPlayerType? = null

        @JvmField
        var isOn = true

        fun isOn() = isOn

        // Stem targets, set every frame by AudioController; the streams ease toward them.
        var mainThemeVolume = 1f
        var bassVolume = 1f
        var drumsVolume = 1f

        private val track_names = mapOf(
                TrackID.title to "title",
                TrackID.world_0 to "world_0",
                TrackID.world_1 to "world_1",
                TrackID.world_1000 to "world_1000")
        // Stream order inside a track: main, bass, drums
        private val stem_names = arrayOf("main", "bass", "drums")
        private val stem_volumes = floatArrayOf(0f, 0f, 0f)
        private val opened = HashMap<Int, List<SPAudioStream>>()

        private var track = -1
        private var track_started = false
        private var next_track = -1
        private var track_volume = 0f
        private var track_step = 1f

        private var global_volume = 1f
        private var global_target = 1f
        private var global_step = 1f

        private var on_volume = 1f

        private const val STEMS_EASE = 0.05f
        private const val ON_OFF_STEP = 1f / 30f

        /**
         * Opens the title track, the first one played, so its stems load ahead; world tracks open
         * on their first use.
         */
        fun prepare() {
            streams(TrackID.title)
        }

        /**
         * World 2 has no track of its own; AudioController passes it as 1000.
         */
        fun worldToTrackID(world: Int): Int = when (world) {
            1 -> TrackID.world_1
            1000 -> TrackID.world_1000
            else -> TrackID.world_0
        }

        /**
         * Fades the playing track out over fadeTime seconds, then starts the given one and fades
         * it in at the same pace.
         */
        fun doTask(track: Int, fadeTime: Float) {
            // Asked back for the playing track while fading it out: it fades in again
            if (track == this.track) {
                next_track = -1
                return
            }
            if (track == next_track) return
            next_track = track
            track_step = fade_step(fadeTime)
        }

        fun setGlobalVolume(v: Float, fadeTime: Float) {
            global_target = v
            global_step = fade_step(fadeTime)
        }

        fun pauseAudioSession() {
            player?.pauseAudioSession()
        }

        fun resumeAudioSession() {
            player?.resumeAudioSession()
        }

        fun update() {
            val p = player ?: return

            if (next_track >= 0) {
                track_volume = max(0f, track_volume - track_step * gameAnimF)
                if (track_volume <= 0f || !track_started) {
                    if (track_started) streams(track)?.let { p.pauseSynced(it) }
                    track = next_track
                    next_track = -1
                    track_started = false
                    // A track starts with all its stems; in a game AudioController mixes them
                    mainThemeVolume = 1f
                    bassVolume = 1f
                    drumsVolume = 1f
                }
            } else if (track_started) {
                track_volume = min(1f, track_volume + track_step * gameAnimF)
            }

            val streams = streams(track) ?: return
            // The player starts nothing until every stem has loaded, so this retries each frame.
            if (!track_started && streams.all { it.isLoaded() }) {
                p.playSynced(streams)
                track_started = true
            }

            global_volume = approach(global_volume, global_target, global_step * gameAnimF)
            val on = isOn && !AudioController.isMutedForAds
            on_volume = approach(on_volume, if (on) 1f else 0f, ON_OFF_STEP * gameAnimF)

            val k = track_volume * global_volume * on_volume
            val ease = min(1f, STEMS_EASE * gameAnimF)
            val targets = floatArrayOf(mainThemeVolume, bassVolume, drumsVolume)
            for (i in streams.indices) {
                stem_volumes[i] += (targets[i] - stem_volumes[i]) * ease
                streams[i].setVolume(stem_volumes[i] * k)
            }
        }

        private fun streams(id: Int): List<SPAudioStream>? {
            val p = player ?: return null
            val name = track_names[id] ?: return null
            return opened.getOrPut(id) { stem_names.map { p.open("music_${name}_$it") } }
        }

        // A fade of t seconds, as a step per 60 fps frame
        private fun fade_step(t: Float): Float = if (t <= 0f) 1f else 1f / (t * 60f)

        private fun approach(v: Float, target: Float, step: Float): Float =
                if (v < target) min(target, v + step) else max(target, v - step)
    }
}
