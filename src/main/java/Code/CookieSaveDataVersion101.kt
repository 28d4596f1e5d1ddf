/*
 * Extends the version-100 progress copy with each world's unlocked marks and the worlds seen on
 * the map. make snapshots these from MarksController and Vars after the base fields. serialize
 * appends them after the base bytes, and parse reads them back in the same order only once the
 * base part has parsed. apply merges the base progress first, then adds any marks and seen worlds
 * the game lacks, never removing either.
 */
package Code

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

// Version 100 plus the unlocked marks of every world and the worlds seen on the map
open class CookieSaveDataVersion101 : CookieSaveDataVersion100() {

    override val dataVersion: Int
        get() = 101

    val marks_unlocked = LinkedHashMap<Int, MutableSet<Int>>()
    val map_seen_worlds = LinkedHashSet<Int>()

    override fun make(dataVersion: Int) {
        super.make(dataVersion)
        marks_unlocked.clear()
        // Each set is copied, so marks the game unlocks later do not change this snapshot.
        for ((w, ids) in MarksController.MARK_UNLOCKED) marks_unlocked[w] = LinkedHashSet(ids)
        map_seen_worlds.clear()
        map_seen_worlds.addAll(Vars.map_seen_worlds)
    }

    override fun serialize(kryo: Kryo, output: Output): Boolean {
        if (!super.serialize(kryo, output)) return false
        output.writeInt(marks_unlocked.size)
        for ((w, ids) in marks_unlocked) {
            output.writeInt(w)
            output.writeInt(ids.size)
            for (id in ids) output.writeInt(id)
        }
        output.writeInt(map_seen_worlds.size)
        for (w in map_seen_worlds) output.writeInt(w)
        return true
    }

    override fun parse(kryo: Kryo, input: Input): Boolean {
        // The base fields come first in the stream, so a failed base parse leaves the extra fields
        // unread.
        if (!super.parse(kryo, input)) return false
        return try {
            marks_unlocked.clear()
            for (i in 0 until input.readInt()) {
                val w = input.readInt()
                val ids = LinkedHashSet<Int>()
                for (j in 0 until input.readInt()) ids.add(input.readInt())
                marks_unlocked[w] = ids
            }
            map_seen_worlds.clear()
            for (i in 0 until input.readInt()) map_seen_worlds.add(input.readInt())
            true
        } catch (e: Exception) {
            printError("Save data parse error", e)
            false
        }
    }

    // Marks and seen worlds are only ever added; a new mark also counts as better
    override fun apply(sh: Boolean): Boolean {
        var better = super.apply(sh)
        for ((w, ids) in marks_unlocked) {
            for (id in ids) {
                if (!MarksController.mark_unlocked_contains(id, w)) {
                    MarksController.mark_unlocked_insert(id, w)
                    better = true
                }
            }
        }
        Vars.map_seen_worlds.addAll(map_seen_worlds)
        // This is set again so that a gain of marks alone also triggers the refresh; super.apply
        // sets it only when levels improved.
        if (better && sh) Index.need_progress_check = true
        return better
    }
}
