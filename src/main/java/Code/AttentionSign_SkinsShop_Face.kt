package Code

import RenneNor.SKNode

/**
 * The "!" on a skin's face in the skins shop: shown while the face's page still has a badge
 * (Gui_Fail_MarksShop_Pages.attention_pages).
 */
class AttentionSign_SkinsShop_Face : Gui_AttentionSign() {

    companion object {
        fun addTo(face: SKNode, index: Int): AttentionSign_SkinsShop_Face {
            val sign = AttentionSign_SkinsShop_Face()
            sign.index = index
            // top right of the face
            sign.position.x = Consts.SIZED_FLOAT(50f)
            sign.position.y = Consts.SIZED_FLOAT(50f)
            face.addActor(sign)
            sign.prepare()
            return sign
        }
    }

    private var index = -1

    override fun check() {
        shown = Gui_Fail_MarksShop_Pages.attention_pages.contains(index)
    }
}
