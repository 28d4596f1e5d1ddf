package Code

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

/**
 * A copy of the player's progress: the current world, the reached level and tile of every world,
 * and the coins. Only primitives are written, so any Kryo instance can carry it.
 */
open class CookieSaveDataVersion100 : SaveData {

    override val dataVersion: Int
        get() = 100

    // The app version code the copy was made with
    var app_version_code = 0
    var world = 0
    var coins = 0
    val level = LinkedHashMap<Int, Int>()
    val levelTile = LinkedHashMap<Int, Int>()

    override fun make(dataVersion: Int) {
        app_version_code = dataVersion
        world = Vars.world
        coins = CoinsController.coins
        level.clear()
        level.putAll(Vars.level)
        levelTile.clear()
        levelTile.putAll(Vars.levelTile)
    }

    override fun serialize(kryo: Kryo, output: Output): Boolean {
        output.writeInt(app_version_code)
        output.writeInt(world)
        output.writeInt(coins)
        output.writeInt(level.size)
        for ((w, l) in level) {
            output.writeInt(w)
            output.writeInt(l)
            output.writeInt(levelTile[w] ?: 0)
        }
        return true
    }

    override fun parse(kryo: Kryo, input: Input): Boolean {
        return try {
            app_version_code = input.readInt()
            world = input.readInt()
            coins = input.readInt()
            level.clear()
            levelTile.clear()
            for (i in 0 until input.readInt()) {
                val w = input.readInt()
                level[w] = input.readInt()
                levelTile[w] = input.readInt()
            }
            true
        } catch (e: Exception) {
            printError("Save data parse error", e)
            false
        }
    }

    /**
     * Takes every world where this copy is further than the game, and then also its coins when
     * they are more. Returns true when progress was taken, and flags it so the game offers the jump
     * to it; with sh the rooms are then told to refresh.
     */
    override fun apply(sh: Boolean): Boolean {
        var better = false
        for ((w, l) in level) {
            val t = levelTile[w] ?: 0
            val curL = Vars.level[w]
            val curT = Vars.levelTile[w] ?: 0
            if (curL == null || l > curL || (l == curL && t > curT)) {
                Vars.level[w] = l
                Vars.levelTile[w] = t
                better = true
            }
        }
        if (better) {
            if (coins > CoinsController.coins) CoinsController.loaded(coins)
            if (sh) Index.need_progress_check = true
            Game.better_progress_loaded = true
        }
        return better
    }
}
