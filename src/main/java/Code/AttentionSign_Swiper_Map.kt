package Code

import com.badlogic.gdx.math.MathUtils

/**
 * The "!" beside the map's side arrows: sign A (left) or B (right) shows on the side where the
 * world worth pointing the player at (Vars.aimAtWorldWithAttention) lies.
 */
class AttentionSign_Swiper_Map : Gui_AttentionSign() {

    companion object {
        fun addTo(swiper: SimpleSwiper) {
            for (isSignA in listOf(true, false)) {
                val sign = AttentionSign_Swiper_Map()
                sign.swiper = swiper
                sign.isSignA = isSignA
                sign.addTo(swiper, isSignA)
            }
        }
    }

    private var swiper: SimpleSwiper? = null
    private var isSignA = false
    private var checked_page = -1

    override fun check() {
        val s = swiper ?: return
        val page = MathUtils.round(s.current_page)
        checked_page = page
        val world = Vars.aimAtWorldWithAttention()
        val world_page = if (world >= 0) Consts.WORLDS_SEQUENCE.indexOf(world) else -1
        shown = if (world_page < 0) false else if (isSignA) world_page < page else world_page > page
    }

    override fun update() {
        // checked again whenever the swiper settles on another page
        val s = swiper
        if (s != null && MathUtils.round(s.current_page) != checked_page) check()
        super.update()
    }
}
