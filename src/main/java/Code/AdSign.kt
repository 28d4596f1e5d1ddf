package Code

import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color

/**
 * Marks a button whose reward comes from a video ad: a round plate in the given colour with the
 * ad sign on it, at the button's top right unless x and y place it. size 12.8 gives the 32-unit
 * plate of the attention sign.
 */
fun SimpleButton.addAdSign(color: Color, size: Float, x: Float = get_width() * 0.34f, y: Float = get_height() * 0.34f): SKSpriteNode {
    val plate = SKSpriteNode(TexturesController["gui_btn_c_options_addon_off_b"])
    plate.size.width = Consts.SIZED_FLOAT(size * 2.5f)
    plate.size.height = plate.size.width
    plate.color = color
    plate.colorBlendFactor = 1f
    plate.position.x = x
    plate.position.y = y

    val sign = SKSpriteNode(TexturesController["gui_sign_ad"])
    sign.size.width = plate.size.width * 0.8f
    sign.size.height = sign.size.width
    plate.addActor(sign)

    (imgM ?: this).addActor(plate)
    return plate
}

fun addAdSign(btn: SimpleButton, color: Color, size: Float, scale: Float = 1f): SKSpriteNode? {
    return btn.addAdSign(color, size).also { it.setScale(scale) }
}
