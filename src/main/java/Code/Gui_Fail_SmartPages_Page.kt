package Code

import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

/**
 * One page of the fail screen's swiper, made by its name: "help", "stats", "upgr", "share",
 * "continue", "shield", "shuffle", "fb", "gc", "rate" or "native_ad" (the native ad is shown by
 * the ads controller; its page only keeps the place).
 */
class Gui_Fail_SmartPages_Page : SKNode() {

    companion object {
        private val btn_size: CGSize get() = Consts.BTN_S_SIZE * 0.75f
        private val btn_pos_y = Consts.SIZED_FLOAT(15f)
        private val info_pos_y = -Consts.SIZED_FLOAT(80f)
    }

    var tab_name = ""
        private set

    private var page_name = ""
    private val content = SKNode()
    private var info: SKNode? = null
    private val buttons = mutableListOf<SimpleButton>()

    fun prepare(name: String) {
        page_name = name
        tab_name = Locals.getText("FAIL_PAGE_$name")
        addActor(content)

        when (name) {
            "help" -> {
                val label = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 1, 1, Consts.FONT_L, Locals.getText("COMMON_helpTapAnywhere").uppercase())
                fit_width(label)
                content.addActor(label)
            }
            "stats" -> content.addActor(Stats.getInfoNode())
            "upgr" -> BonusesController.getProgressUpgrade()?.let { content.addActor(it.getInfoNode()) }
            "share" -> addButton("fail_share", "gui_btn_map_twitter")
            "continue" -> addButton("booster_continue", "gui_btn_c_booster_1")
            "shield" -> addButton("booster_supershield", "gui_btn_c_supershield")
            "shuffle" -> addButton("booster_shuffle", "gui_btn_c_booster_2")
            "fb" -> addButton("map_fb", "gui_btn_fb")
            "gc" -> {
                val huawei = OSFactory.platformUtils.isHuaweiBuild()
                addButton("fail_gc", if (huawei) "android_huawei" else "android_main",
                        if (huawei) "HUAWEI" else Locals.getText("POPUP_GOOGLEPLAY_header"))
            }
            "rate" -> addButton("rate_popup_yes", "gui_btn_c_yes", Locals.getText("POPUP_RATE_btnRate"))
        }

        check()
    }

    private fun addButton(action: String, imageName: String, text: String? = null) {
        val btn = SimpleButton()
        btn.prepare(action, btn_size, imageName)
        btn.setOnSwiper(true)
        btn.position.y = btn_pos_y
        if (text != null) setInfo(Mate.getNewLabelNode(0xFFFFFF, 20f, 1, 0, Consts.FONT_L, text))
        content.addActor(btn)
        buttons.add(btn)
    }

    // shrinks a line that would not fit in 80% of the screen width
    private fun fit_width(node: SKNode) {
        val width = node.calculateAccumulatedFrame().width
        if (width > Consts.SCREEN_WIDTH * 0.8f) node.setScale(Consts.SCREEN_WIDTH * 0.8f / width)
    }

    private fun setInfo(node: SKNode) {
        info?.let { content.removeActor(it) }
        node.position.y = info_pos_y
        node.alpha = 0.5f
        content.addActor(node)
        info = node
    }

    private fun setPrice(cost: Int) {
        if (cost > 0) {
            val price = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(cost), 0xFFFFFF, Consts.FONT_L)
            price.node.position.x = -MathUtils.round(price.width * 0.5f).toFloat()
            val holder = SKNode()
            holder.addActor(price.node)
            setInfo(holder)
        } else {
            setInfo(Mate.getNewLabelNode(0xFFFFFF, 20f, 1, 0, Consts.FONT_L, Locals.getText("COMMON_free")))
        }
    }

    /**
     * Brings the booster pages up to date: their prices, and on "shield" the video offer while
     * ads run. A booster that cannot be used now locks its button.
     */
    fun check() {
        when (page_name) {
            "continue" -> {
                setPrice(BoostersController.getCost_continue())
                lock_buttons(!BoostersController.cond_available_continue)
            }
            "shuffle" -> {
                setPrice(BoostersController.getCost_shuffle())
                lock_buttons(!BoostersController.cond_available_shuffle)
            }
            "shield" -> {
                if (adsController.disabled) {
                    setPrice(BoostersController.getCost_superShield())
                } else {
                    // Same text as the fail screen's super shield button: "+N minutes".
                    val total = Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time
                    val key = if (total > 1) "FAIL_SUPERSHIELD_textBonus_plural" else "FAIL_SUPERSHIELD_textBonus_single"
                    setInfo(Mate.getNewLabelNode(0xFFFFFF, 20f, 1, 0, Consts.FONT_L,
                            Locals.getText(key).replace("$", "+$total").uppercase()))
                }
                // A running super shield cannot be taken again.
                lock_buttons(!BoostersController.cond_available_supershield || BoostersController.supershield_counter > 0)
            }
        }
    }

    private fun lock_buttons(f: Boolean) {
        for (b in buttons) b.setLock(f)
    }

    fun close() {
        for (b in buttons) b.close()
        buttons.clear()
        info = null
        Mate.removeAllNodes(this)
    }

    fun update() {
        for (b in buttons) b.update()
    }
}
