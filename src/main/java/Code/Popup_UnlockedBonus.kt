/*
 * Builds the popup announcing a newly unlocked bonus, chosen by the bonus string, which must be
 * set before prepare. The bonus value picks the header, the icon texture "bonus_<bonus>" and two
 * text lines. "coin" gets a lower zPosition, a taller body, a coin amount label and no tutor
 * counter. While with_tutor_counter is on, each update raises Vars.tutor_watched_bonus_counter.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_UnlockedBonus: SimplePopup() {

//Properties

	var bonus: String = ""

//Overridden methods

	override fun prepare() {
		zPosition = 1000f
		height = Consts.SCENE_HEIGHT * 0.35f
		withContinueButton = true
		// An unlisted value leaves headerText unset and adds no text, but still loads the icon
		// texture "bonus_" plus the value.
		when (bonus) {
			"slow-mo" -> headerText = Locals.getText("POPUP_UNLOCKED_SLOWMO_header")
			"pepper" -> headerText = Locals.getText("POPUP_UNLOCKED_PEPPER_header")
			"shield" -> headerText = Locals.getText("POPUP_UNLOCKED_SHIELD_header")
			"coin" -> {
				headerText = Locals.getText("POPUP_UNLOCKED_STARTER_PACK_header")
				zPosition = 50f
				height = Consts.SCENE_HEIGHT * 0.37f
			}
			"speed" -> headerText = Locals.getText("POPUP_UNLOCKED_SPEED_header")
		}
		// Every bonus except "coin" turns on the tutor counter that update increments.
		if (bonus != "coin") {
			with_tutor_counter = true
		}
		super.prepare()
		shift_next_t_pos_y(0.8f)
		val icon: SKSpriteNode = SKSpriteNode(TexturesController.get("bonus_"+bonus))
		icon.size.width = Consts.BONUS_SIZE_POPUP.width
		icon.size.height = Consts.BONUS_SIZE_POPUP.height
		// shift_next_t_pos_y returns a y coordinate, used here to place the icon 3 steps further
		// down the layout.
		icon.position.y = shift_next_t_pos_y(3f)
		content.addActor(icon)
		when (bonus) {
			"slow-mo" -> {
				addText(Locals.getText("POPUP_UNLOCKED_SLOWMO_textA")!!, false, 1f, color = 0xFFFFFF)
				// The "$" in the localized text is replaced by the bonus duration constant.
				addText(Locals.getText("POPUP_UNLOCKED_SLOWMO_textB")!!.replace("$", Consts.BONUS_TIMED_ENE_DURATION.toString()), false, 1f, color = 0xFFFFFF)
			}
			"pepper" -> {
				addText(Locals.getText("POPUP_UNLOCKED_PEPPER_textA")!!, false, 1f, color = 0xFFFFFF)
				addText(Locals.getText("POPUP_UNLOCKED_PEPPER_textB")!!, false, 1f, color = 0xFFFFFF)
			}
			"shield" -> {
				addText(Locals.getText("POPUP_UNLOCKED_SHIELD_textA")!!, false, 1f, color = 0xFFFFFF)
				addText(Locals.getText("POPUP_UNLOCKED_SHIELD_textB")!!, false, 1f, color = 0xFFFFFF)
			}
			"coin" -> {
				val o_node: NodeWidth = CombinedLabelNode.getCombinedLabelWithPrice("$", Consts.TXT_S_SIZE, Consts.COINS_PRESENT_AMOUNT.toString(), 0xFFFFFF)
				val o_node_n: SKNode = o_node.node
				o_node_n.position.x = -MathUtils.round(o_node.width * 0.5f).toFloat()
				// Steps back one unit, places the coin label at the current y (read by calling
				// shift_next_t_pos_y() with no argument), then adds half a unit of space before
				// the text.
				shift_next_t_pos_y(-1f)
				o_node_n.position.y = shift_next_t_pos_y()
				content.addActor(o_node_n)
				shift_next_t_pos_y(0.5f)
				addText(Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textA")!!, false, 1f, color = 0xFFFFFF)
				addText(Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textB")!!, false, 1f, color = 0xFFFFFF)
			}
			"speed" -> {
				addText(Locals.getText("POPUP_UNLOCKED_SPEED_textA")!!, false, 1f, color = 0xFFFFFF)
				addText(Locals.getText("POPUP_UNLOCKED_SPEED_textB")!!.replace("$", Consts.BONUS_TIMED_PET_DURATION.toString()), false, 1f, color = 0xFFFFFF)
			}
		}
	}

	override fun update() {
		// The counter goes up once per update while the popup is shown and stops at 100000.
		if (with_tutor_counter && Vars.tutor_watched_bonus_counter < 100000) {
			Vars.tutor_watched_bonus_counter += 1
		}
		super.update()
	}
}
