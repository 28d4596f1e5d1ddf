package Code

import RenneNor.gameAnimF

import com.badlogic.gdx.Gdx

import server.ProgressSyncServer

/**
 * Client of the progress-sync server, which knows players by their Facebook id: it sends the
 * progress and unlocked marks of every world and unlocks the marks the answer brings (from the
 * player's other devices). Changes are sent a moment after they happen, fails at once, and a
 * new login right away.
 */
abstract class Server {
    companion object {
        /**
         * A sync for a new login is on its way.
         */
        var on_login = false
            private set

        private var wait_for_sync = false
        private var sync_delay = 0f
        private var in_flight = false
        private var synced_user = ""

        // Frames to wait, so changes made together go in one sync
        private const val SYNC_DELAY = 60f

        fun set_wait_for_sync() {
            wait_for_sync = true
            sync_delay = SYNC_DELAY
        }

        fun update() {
            if (facebookController.ready && facebookController.userID != synced_user && !in_flight) {
                on_login = true
                sync()
                return
            }
            if (wait_for_sync) {
                sync_delay -= gameAnimF
                if (sync_delay <= 0f) sync()
            }
        }

        fun sync() {
            // A change made while a sync is on its way goes in the next one
            if (in_flight) return
            wait_for_sync = false
            if (!facebookController.ready) {
                on_login = false
                return
            }

            val user = facebookController.userID
            val sent = HashMap<Int, ProgressSyncServer.WorldProgress>()
            for (w in Consts.WORLDS_SEQUENCE) {
                val level = Vars.level[w] ?: continue
                sent[w] = ProgressSyncServer.WorldProgress(level, Vars.levelTile[w] ?: 0, MarksController.server_get_mark_unlocked(w) ?: "")
            }

            in_flight = true
            Thread {
                val answer = try {
                    ProgressSyncServer.sync(user, sent)
                } catch (e: Exception) {
                    printError("Server sync error", e)
                    null
                }
                Gdx.app.postRunnable {
                    in_flight = false
                    on_login = false
                    synced_user = user
                    // A failed sync is tried again after the usual delay, not on the next frame.
                    if (answer == null) set_wait_for_sync()
                    answer?.forEach { (w, p) ->
                        if (Consts.MARKS.containsKey(w)) MarksController.server_set_mark_unlocked(p.marks, w)
                    }
                }
            }.start()
        }
    }
}
