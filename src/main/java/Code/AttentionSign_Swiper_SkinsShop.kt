package Code

/**
 * The "!" beside the skins shop's side arrows: sign A (left) or B (right) shows while a page with
 * a badge (Gui_Fail_MarksShop_Pages.attention_pages) lies on its side of the current page.
 */
class AttentionSign_Swiper_SkinsShop : Gui_AttentionSign() {

    companion object {
        fun addTo(swiper: SimpleSwiper, isSignA: Boolean) {
            val sign = AttentionSign_Swiper_SkinsShop()
            sign.isSignA = isSignA
            sign.addTo(swiper, isSignA)
        }
    }

    private var isSignA = false

    override fun check() {
        val page = Gui_Fail_MarksShop_Pages.curr_page
        shown = Gui_Fail_MarksShop_Pages.attention_pages.any { if (isSignA) it < page else it > page }
    }
}
