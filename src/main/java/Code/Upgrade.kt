/*
 * Each Upgrade is one step in a per-world list stored in Consts.UNLOCKS_UPGRADES, and it finds its
 * own world and position in that list on demand. Neighbour lookups use that position, and each
 * result is cached. getUnlockedElements walks back through earlier upgrades recursively to collect
 * which stats have ever changed. getInfoNode turns that set into rows of icons and labels stacked
 * downward and then centred.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.jvm.internal.Ref

class Upgrade(
        val level: Int,
        val tile: Int,
        val eyes: Boolean,
        val shields: Int,
        val pet_speed: Float,
        val luck: Float,
        val ene_speed: Float = 1.toFloat(),
        private var reward: Int = 50
) {
    /**
     * Null means either not looked up yet or no neighbour, so lookups at either end of a list are
     * repeated on every call.
     */
    private var _next: Upgrade? = null
    private var _prev: Upgrade? = null

    private var upgradeIndex: Int? = null
    private var unlocked_elements: MutableSet<String>? = null
    private var world: Int? = null

    /**
     * Only the four stats shown in the info rows are compared, so a difference in level, tile,
     * ene_speed or reward alone gives 0; shields 1 versus 2 with the rest equal gives 1.
     */
    fun changesNumberWith(u: Upgrade): Int {
        var ch = 0
        if (eyes != u.eyes) ch++
        if (shields != u.shields) ch++
        if (pet_speed != u.pet_speed) ch++
        if (luck != u.luck) ch++

        return ch
    }

    fun getInfoNode(fxy: Float = 1f): SKNode {
        val xx = Consts.SIZED_FLOAT(fxy * -100f, true)

        val node = SKNode()
        // A FloatRef lets addLine move the shared y cursor down between rows.
        var posY = Ref.FloatRef()
        posY.element = 0f

        // Rows follow the set's insertion order, which is eyes, shields, pet_speed and then luck.
        for (el in getUnlockedElements()) {
            when (el) {
                "eyes" -> {
                    if (eyes) addLine(fxy, xx, posY, node, Locals.getText("FAIL_UPGRADE_textEyes"), Locals.getText("COMMON_available"), "gui_icon_pop_eyes")
                    else addLine(fxy, xx, posY, node, Locals.getText("FAIL_UPGRADE_textEyes"), Locals.getText("COMMON_notAvailable"), "gui_icon_pop_eyes")
                }
                "shields" -> addLine(fxy, xx, posY, node, Locals.getText("FAIL_UPGRADE_textShields"), shields.toString(), "gui_icon_pop_shields")
                "pet_speed" -> addLine(fxy, xx, posY, node, Locals.getText("FAIL_UPGRADE_textDashSpeed"), Mate.float2Percent(pet_speed).toString(), "gui_icon_pop_pet_speed")
                "luck" -> addLine(fxy, xx, posY, node, Locals.getText("FAIL_UPGRADE_textBonusChance"), Mate.float2Percent(luck).toString(), "gui_icon_pop_luck")
            }
        }

        Mate.centerNode(node, true)

        return node
    }

    private fun addLine(fxy: Float, xx: Float, posY: Ref.FloatRef, node: SKNode, t1: String, t2: String, ico: String) {
        val combined = CombinedLabelNode.getCombined2(t1, Consts.TXT_S_SIZE * fxy, 0xFFFFFF, Consts.FONT_L, t2, Consts.TXT_S_SIZE * 1.05f * fxy, 0xFFFFFF, Consts.FONT_B)
        val n = combined.node

        n.position.x = xx
        n.position.y = posY.element
        node.addActor(n)


        val icon = SKSpriteNode(texture = TexturesController.get(ico))
        icon.size.width = Consts.SIZE_30.width * fxy
        icon.size.height = icon.size.width
        // The icon sits to the left of the label by 0.55 of its width and is raised by 0.39 of its
        // width.
        icon.position.x = n.position.x - icon.size.width * 0.55f
        icon.position.y = n.position.y + icon.size.width * 0.39f
        node.addActor(icon)

        // The cursor moves down one rounded spacing per row; with a spacing of 19.6 after scaling,
        // rows land at y 0, -20 and -40.
        posY.element = MathUtils.round(posY.element - Consts.TXT_S_VSPACE * fxy).toFloat()
    }

    fun getNext(): Upgrade? {
        if (_next != null) return _next

        // The position is found lazily; if this instance is in no list, both fields stay null and
        // the call ends by returning null.
        if (world == null || upgradeIndex == null) prepareWN()
        if (world != null && upgradeIndex != null) {
            // The last upgrade in its world has no next one.
            if (upgradeIndex!! + 1 >= Consts.UNLOCKS_UPGRADES[world!!]!!.size) {
                return null
            } else {
                _next = Consts.UNLOCKS_UPGRADES[world!!]!![upgradeIndex!! + 1]
                return _next
            }
        } else if (logginLevel >= 2) println("IMPOSSIBLE SITUATION")

        return null
    }

    fun getPrev(): Upgrade? {
        if (_prev != null) return _prev

        if (world == null || upgradeIndex == null) prepareWN()
        if (world != null && upgradeIndex != null) {
            // The first upgrade in a world has no previous one, so its unlocked set stays empty.
            if (upgradeIndex == 0) return null
            else {
                _prev = Consts.UNLOCKS_UPGRADES[world!!]!![upgradeIndex!! - 1]
                return _prev
            }
        } else if (logginLevel >= 2) println("IMPOSSIBLE SITUATION")

        return null
    }

    override fun toString(): String {
        return "level = $level, tile = $tile, eyes = $eyes, shields = $shields, pet_speed = $pet_speed, luck = $luck, ene_speed = $ene_speed, reward = $reward"
    }

    fun getReward(): Int = getI(MathUtils.round(getF(reward) * Consts.COINS_UPGRADE_F))

    fun setReward(reward: Int) {
        this.reward = reward
    }

    fun getUnlockedElements(): Set<String> {
        if (unlocked_elements == null) {
            unlocked_elements = LinkedHashSet()

            // Each element found in the predecessor's set is carried forward, so once a stat has
            // changed it stays listed for every later upgrade.
            val prev = getPrev()
            if (prev != null) {
                val elements = prev.getUnlockedElements()
                if (prev.eyes != eyes || elements.contains("eyes")) unlocked_elements!!.add("eyes")
                if (prev.shields != shields || elements.contains("shields")) unlocked_elements!!.add("shields")
                if (prev.pet_speed != pet_speed || elements.contains("pet_speed")) unlocked_elements!!.add("pet_speed")
                if (prev.luck != luck || elements.contains("luck")) unlocked_elements!!.add("luck")
            }
            if (logginLevel >= 2) println("UNLOCKED_ELEMENTS PREPARED FOR ${world!!} + ${upgradeIndex!!} = $unlocked_elements")
        }

        return unlocked_elements!!
    }

    /**
     * The match uses identity (===), so an equal copy that is not in the table is never found; the
     * first match in key order is used.
     */
    fun prepareWN() {
        //find world & upgrade number
        for (w in Consts.UNLOCKS_UPGRADES.keys)
            if (Consts.UNLOCKS_UPGRADES[w]!!.isNotEmpty())
                for (n in 0..Consts.UNLOCKS_UPGRADES[w]!!.size - 1)
                    if (this === Consts.UNLOCKS_UPGRADES[w]!![n]) {
                        world = w
                        upgradeIndex = n
                        if (logginLevel >= 2) println("UPGRADE, PREPARED WN :: world = ${world} :: n = ${upgradeIndex}")
                        return
                    }
    }
}
