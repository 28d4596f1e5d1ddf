/*
 * Keeps the game's shared audio state in a companion object and routes every request to Music and
 * Sounds. update is meant to be called repeatedly and does nothing until prepare has run. Each
 * pass refreshes the ad-mute flag, counts down and fires a pending delayed task, sets the gameplay
 * mix levels, and then advances Music and Sounds. The onTitle and onGame flags make title and game
 * music start only when switching between those two states.
 */
package Code

abstract class AudioController {
    companion object {
        private var avAudioSessionPaused = true
        var onTitle = false
        var onGame = false
        var isPaused = false
            private set
        var isMutedForAds = false
        var prepared = false
        /**
         * World 2 maps to 1000 and any other world passes through unchanged, so world 3 gives 3;
         * startGame uses this value to choose its track.
         */
        val musicWorld: Int
            get() = if (Vars.world == 2) 1000 else Vars.world

        fun update() {
            if (!prepared) return
            // Refreshed on every pass so playSound sees the ad state as of the last update.
            isMutedForAds = adsController.isShowingAd()
            if (task != null) {
                // task_time counts update passes, not seconds: setting it to 3 runs the task on
                // the third update (3→2→1→0).
                task_time--
                if (task_time <= 0) {
                    task!!.invoke()
                    // Cleared after invoking so the task fires exactly once.
                    task = null
                }
            }
            // The mix factors are assigned before Music.update is called in the same pass.
            gamePlayUpdate()
            Music.update()
            Sounds.update()
        }

        /**
         * The Void? return type means the lambda has to return null.
         */
        var task: (() -> Void?)? = null
        var task_time = 0

        fun playMusic(track: Int, fadeTime: Float = 2f) {
            Music.doTask(track, fadeTime)
        }

        fun pauseAudioSession() {
            Music.pauseAudioSession()
        }

        fun resumeAudioSession() {
            Music.resumeAudioSession()
        }

        fun playSound(name: String, isBypassMute: Boolean = false) {
            // Sounds requested while paused or before prepare are dropped, not queued.
            if (isPaused || !prepared) return
            // isBypassMute only overrides the ad mute; pause and prepared still block the sound.
            if (isMutedForAds && !isBypassMute) return
            Sounds.play(name)
        }

        fun prepare() {
            prepared = true
            Sounds.prepare()
        }

        fun startTitle() {
            onGame = false
            // Guarded so repeated calls on the title screen do not restart the track.
            if (!onTitle) playMusic(
                Music.TrackID.title
            )
            onTitle = true
        }

        fun startGame() {
            onTitle = false
            if (!onGame) playMusic(
                Music.worldToTrackID(
                    musicWorld
                )
            )
            // Runs on every call, even when already in game, and restores full volume with the
            // default fade.
            setMusicVolume()
            onGame = true
        }

        fun setMusicVolume(volume: Float = 1f, fadeTime: Float = 2f) {
            Music.setGlobalVolume(volume, fadeTime)
        }

        fun gamePlayUpdate() {
            // When there is no game, nothing is assigned and the mixer keeps its previous values.
            Index.game?.let {
                var musicFactor = 1f
                var drumsFactor: Float
                var bassFactor: Float
                // Checks run in priority order: fail, then the enemy-speed bonus without dash,
                // then dash, then the Visual.set defaults. musicFactor stays 1 in the last two
                // cases.
                if (Pet.onFail) {
                    musicFactor = 0.3f
                    drumsFactor = 0f
                    bassFactor = 0f
                } else if (BonusesController.time_ene_speed_frames > 0 && !Gui_CounterCombo_DashFast.active) {
                    musicFactor = 0.2f
                    drumsFactor = 0.4f
                    bassFactor = 0f
                } else if (Gui_CounterCombo_DashFast.active) {
                    drumsFactor = 0f
                    bassFactor = 0.75f
                } else {
                    drumsFactor = Visual.set.music_hihat
                    bassFactor = Visual.set.music_bass
                }
                Music.mainThemeVolume = musicFactor
                Music.drumsVolume = drumsFactor
                Music.bassVolume = bassFactor
            }
        }
    }
}
