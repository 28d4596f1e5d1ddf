/*
 * Keeps per-world play statistics in a map keyed by world number and then by stat name, and builds
 * a node that shows them. Game code calls levelStarted to reset the run counters, update every
 * frame to add to the run time, and jumpDone on each jump. levelFailed, levelNewReached and
 * tileNewReached then fold those run values into the stored map. Reads create missing worlds and
 * names as 0, so a stat never comes back null. getInfoNode reads one world's values back and lays
 * them out as four rows, each with a label, a value and an icon.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import kotlin.jvm.internal.Ref
import kotlin.math.max

//данные касающиеся самого прохождения мира
abstract class Stats {
    companion object {
        /**
         * Outer key is the world number, inner key a stat name such as "fails", "time" or
         * "jumps_long"; getValue and setValue add entries when they are missing.
         */
        var dict = mutableMapOf<Int, MutableMap<String, Int>>()

        /**
         * Adds gameAnimF on each update() and is added to the stored "time" only when a level is
         * failed.
         */
        var time = 0f //игровое время
        var jumps_long = 0 //прыжки за текущий уровень

        fun update() {
            time += gameAnimF
        }

        /**
         * Sums "time" over every world and skips worlds without that key, so unlike getValue it
         * never creates entries.
         */
        fun getTotalTimeInGame(): Int {
            var i = 0
            for (k in dict.keys) {
                if (dict[k]!!["time"] != null)
                    i += dict[k]!!["time"]!!
            }

            return i
        }

        /**
         * A null world means the current Vars.world; reading a missing name also stores 0 for it,
         * so the map grows on reads.
         */
        fun getValue(world: Int? = null, name: String): Int {
            val world1 = world ?: Vars.world
            if (dict[world1] == null) dict[world1] = mutableMapOf()
            if ((dict[world1] as MutableMap<String, Int>)[name] == null)
                (dict[world1] as MutableMap<String, Int>)[name] = 0

            return (dict[world1] as MutableMap<String, Int>)[name]!!
        }

        fun setValue(world: Int? = null, name: String, value: Int) {
            val world1 = world ?: Vars.world
            if (dict[world1] == null) dict[world1] = mutableMapOf()
            (dict[world1] as MutableMap<String, Int>)[name] = value
        }

        fun getFailsInWorld(world: Int? = null): Int {
            return getValue(world, "fails")
        }

        fun getBestLevelFails(world: Int? = null): Int {
            return getValue(world, "best_level_fails")
        }

        /**
         * With 1 h 5 m this shows hours and minutes and returns before seconds; with 0 h 0 m 42 s
         * only seconds are shown; each part ends with a space.
         */
        fun secondsToString(seconds: Int): String {
            val dhms = Mate.secondsToDHMS(seconds)
            var str = ""

            if (dhms.d > 0)
                str += Locals.getText("COMMON_daysShort").replace("$", dhms.d.toString()) + " " //дни
            if (dhms.d > 0 || dhms.h > 0)
                str += Locals.getText("COMMON_hoursShort").replace("$", dhms.h.toString()) + " " //часы
            if (dhms.d > 0 || dhms.h > 0 || dhms.m > 0)
                str += Locals.getText("COMMON_minutesShort").replace("$", dhms.m.toString()) + " " //минуты
            if (dhms.d > 0 || dhms.h > 0)
                return str //для часов и выше не показываем секунды, поэтому return str
            str += Locals.getText("COMMON_secondsShort").replace("$", dhms.s.toString()) + " " //секунды

            return str
        }

        /**
         * jumps_long counts jumps in the current run only, while "jumps_total" keeps growing in
         * the world's stored stats.
         */
        fun jumpDone() { //прыжок сделан
            jumps_long++
            setValue(name = "jumps_total", value = getValue(name = "jumps_total") + 1)
        }

        //уровень начат
        fun levelStarted() {
            time = 0f
            jumps_long = 0
        }

        //провал на уровне
        fun levelFailed(level: Int, tile: Int) {
            //сохраняем лучшее значение
            setValue(name = "time", value = getValue(name = "time") + time.toInt())
            // Keeps the longest jump streak seen, not the sum.
            setValue(name = "jumps_long", value = max(getValue(name = "jumps_long"), jumps_long))

            val level1 = level
            val tile1 = tile

            // On a manual exit only time and streak are saved, and no fail counter changes.
            if (!Game.on_manal_exit) {
                setValue(name = "fails", value = getValue(name = "fails") + 1)

                val progress = Vars.getProgress()
                // Best-level fails count only when failing at the level recorded as progress, and
                // tile fails also need the same tile.
                if (progress.level == level1) { //фейл текущего уровня
                    setValue(name = "best_level_fails", value = getValue(name = "best_level_fails") + 1)

                    if (progress.tile == tile1)
                        setValue(name = "best_tile_fails", value = getValue(name = "best_tile_fails") + 1)

                    statistic.levelFail(level1, tile1)
                }
            }
        }

        //новый уровень достигнут
        fun levelNewReached(level: Int) {
            //передаем значение счетчика неудачь
            DynamicSpeedController.onLevelNewReached(level, getValue(name = "best_level_fails"))
            // The count must be passed on before this reset, or the controller would always get 0.
            setValue(name = "best_level_fails", value = 0)

            statistic.levelComplete(level)
        }

        //новое задание достигнуто
        fun tileNewReached() {
            setValue(name = "best_tile_fails", value = 0)
        }

        //строка статистики: подпись, значение и иконка; y сдвигается вниз для следующей строки
        private fun addLine(scale: Float, x: Float, y: Ref.FloatRef, node: SKNode, k: Float, s: String, s2: String, s3: String) {
            val n1 = CombinedLabelNode.getCombined2(
                    s, Consts.TXT_S_SIZE * scale, 0xFFFFFF,
                    Consts.FONT_L, s2, Consts.TXT_S_SIZE * 1.05f * scale,
                    0xFFFFFF, Consts.FONT_B).node
            n1.position.set(x, y.element)
            node.addActor(n1)

            val n2 = RenneNor.SKSpriteNode(TexturesController.get(s3))
            n2.size.width = Consts.SIZE_30.width * scale * 0.75f
            n2.size.height = n2.size.width
            n2.position.x = Consts.SIZE_30.width * scale * 0.55f + n1.position.x
            n2.position.y = Consts.SIZE_30.width * scale * 0.39f + n1.position.y

            node.addActor(n2)

            // The shared FloatRef moves each later row down by the rounded TXT_S_VSPACE * scale *
            // k.
            y.element = MathUtils.round(y.element - Consts.TXT_S_VSPACE * scale * k).toFloat()
        }

        fun getInfoNode(world: Int? = null, scale: Float = 1f, k: Float = 1f): SKNode {
            val world1 = world ?: Vars.world
            val node = SKNode()

            val x = Consts.SIZED_FLOAT(-100 * scale, true)
            val y = Ref.FloatRef()

            val total_levels = Consts.TOTAL_LEVELS[world1]
            val level1 = Vars.level[world1]!!

            // Uses total-1 only to decide whether the world is finished: with 10 levels, index 9
            // gives 100%, and a world with one level always shows 100%.
            val progress = if (total_levels > 1 && level1 + 1 != total_levels)
                MathUtils.floor(level1.toFloat() * 1000 / (total_levels.toFloat() - 1)).toFloat() / 10
            else
                100f

            if (progress >= 100) {
                addLine(scale, x, y, node, k, Locals.getText("STATS_worldProgress"), "100%", "gui_icon_stats_complete")
            } else {
                // The shown percent uses the full total, so index 4 of 10 gives floor(4000/10)/10
                // = 40.0%.
                val result = MathUtils.floor(level1.toFloat() * 1000 / total_levels.toFloat()).toFloat() / 10
                addLine(scale, x, y, node, k, Locals.getText("STATS_worldProgress"), "$result%", "gui_icon_stats_complete")
            }

            addLine(scale, x, y, node, k, Locals.getText("STATS_fails"), getValue(world1, "fails").toString(), "gui_icon_stats_fail")
            // The stored time is divided by 60 before it is formatted as seconds.
            addLine(scale, x, y, node, k, (Locals.getText("STATS_playTime") + " "), secondsToString(getValue(world1, "time") / 60), "gui_icon_stats_time")
            addLine(scale, x, y, node, k, (Locals.getText("STATS_dashesInRow") + " "), getValue(world1, "jumps_long").toString(), "gui_icon_stats_jump")

            // Rows are laid out from y = 0 downward, and then the whole node is centred.
            Mate.centerNode(node, true)

            return node
        }
    }
}
