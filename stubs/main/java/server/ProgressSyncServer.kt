// Stands in for the game's progress-sync server (not in the repo): per player id it keeps what clients send (best progress and unlocked marks of each world) and answers a sync with all it holds.
package server

object ProgressSyncServer {

    /**
     * marks: unlocked marks of the world as a bit string, position = mark id ("100011").
     */
    class WorldProgress(val level: Int, val tile: Int, val marks: String)

    private val players = HashMap<String, HashMap<Int, WorldProgress>>()

    @Synchronized
    fun sync(playerId: String, sent: Map<Int, WorldProgress>): Map<Int, WorldProgress> {
        val kept = players.getOrPut(playerId) { HashMap() }
        for ((world, p) in sent) {
            val old = kept[world]
            kept[world] = if (old == null) p else merge(old, p)
        }
        return HashMap(kept)
    }

    private fun merge(a: WorldProgress, b: WorldProgress): WorldProgress {
        val best = if (b.level > a.level || (b.level == a.level && b.tile > a.tile)) b else a
        val n = maxOf(a.marks.length, b.marks.length)
        val marks = String(CharArray(n) { i -> if (a.marks.getOrNull(i) == '1' || b.marks.getOrNull(i) == '1') '1' else '0' })
        return WorldProgress(best.level, best.tile, marks)
    }
}
