/*
 * Opens and lays out the in-app purchase shop. Show first makes sure iAPsController is connected,
 * showing a wait popup meanwhile, then adds the popup chosen by New, or a no-internet popup if
 * connecting fails. prepare lays out four crystal packs priced by iAPsController, an optional
 * offers row for the Facebook and video offers, and a back button. The companion flag
 * needLocalizedPricesUpdate is shared by all instances; when it is set, the next update re-labels
 * the pack buttons with fresh prices.
 */
package Code

import Foundation.Code.Popup_ClickerShop

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_Shop: SimplePopup() {

//Static

	companion object {

	//Properties

		private var needLocalizedPricesUpdate: Boolean = false

		/**
		 * Horizontal step between neighbouring shop items, scaled by ASPECT_SCALE; item x offsets
		 * are multiples of it.
		 */
		private val items_shift_x: Float = Consts.SIZED_FLOAT(166f, true, true) * Consts.ASPECT_SCALE
		private val plate_size = CGSize(Consts.SIZED_FLOAT(176f), Consts.SIZED_FLOAT(176f))
		private val img_size = CGSize(Consts.SIZED_FLOAT(144f), Consts.SIZED_FLOAT(144f))
		val a_btn_size = CGSize(Consts.SIZED_FLOAT(100f), Consts.SIZED_FLOAT(100f))
		private val plate_pos_y = Consts.SIZED_FLOAT(135f)
		private val img_pos_y = Consts.SIZED_FLOAT(145f)
		private val o_node_pos_y = Consts.SIZED_FLOAT(80f, true)
		val btn_text_pos = CGPoint(0f, Consts.SIZED_FLOAT(-80f, true))

	//Methods

		fun New(): SimplePopup {
			// An active subscription swaps in Popup_ClickerShop instead of this class.
			if (Vars.anySubscriptionOn) { return Popup_ClickerShop() }
			return Popup_Shop()
		}

		fun Show(animated: Boolean) {
			if (iAPsController.connected) {
				Index.gui.addPopup(New(), immediate=animated)
			} else {
				// The wait popup covers the connect call; its callback hides a popup before adding
				// either the shop or Popup_NoInternet.
				val p = Popup_PleaseWait().setTimout(3f)
				Index.gui.addPopup(p)
				iAPsController.connect { success: Boolean ->
					Index.gui.hidePopup(true)
					if (success) {
						Index.gui.addPopup(New(), immediate=animated)
					} else {
						Index.gui.addPopup(Popup_NoInternet())
					}
				}
			}
		}
	}

//Overridden methods

	override fun prepare() {
		needLocalizedPricesUpdate = false
		// The Facebook offer appears only when Facebook is available, facebookController is not
		// ready yet and Popup_EmergencyShield is inactive.
		val fb_shown: Boolean = (!facebookController.ready && Consts.FACEBOOK_AVAILABLE && !Popup_EmergencyShield.isActive)
		val offers_shown: Boolean = (fb_shown || Consts.ADS_AVAILABLE)
		zPosition = 1000f
		showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
		// The offers row needs the taller popup: 0.69 of the scene height with offers, 0.44
		// without.
		height = (Consts.SCENE_HEIGHT * if (offers_shown) { 0.69 } else { 0.44 }).toFloat()
		headerText = Locals.getText("POPUP_SHOP_header")
		// The coin counter is raised above the popup while it is open, and callOnClose puts it
		// back.
		Index.gui.counterCoins.pushZOnTop()
		callOnClose = { -> Index.gui.counterCoins.pushZOnNormal() }
		super.prepare()
		addText(Locals.getText("POPUP_SHOP_textPacks")!!)
		shift_next_t_pos_y(5.5f)
		var i: Int = 1
		while (i < 5) {
			// For i from 1 to 4 the factor i - 2.5 gives -1.5, -0.5, 0.5 and 1.5, so the four
			// packs are centred on x = 0.
			val shift_x: CGFloat = items_shift_x * (i.toFloat() - 2.5f)
			addItem("p$i", shift_x, nextTextPosY, "gui_btn_c_buy", iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p$i"]!!))
			i += 1
		}
		if (offers_shown) {
			shift_next_t_pos_y(4f)
			addText(Locals.getText("POPUP_SHOP_textOffers")!!)
			shift_next_t_pos_y(5.5f)
			if (fb_shown) {
				val shift_x: CGFloat
				// A single offer is centred at 0; when both are shown they sit at minus and plus
				// half a step.
				if (Consts.ADS_AVAILABLE) { shift_x = items_shift_x * -0.5f } else { shift_x = 0f }
				addItem("f1", shift_x, nextTextPosY, "gui_btn_c_fb", Locals.getText("POPUP_SHOP_btnFBOffer")!!, 1.3f, upscale=false)
			}
			if (Consts.ADS_AVAILABLE) {
				val shift_x: CGFloat
				if (fb_shown) { shift_x = items_shift_x * 0.5f } else { shift_x = 0f }
				val btn: SimpleButton = addItem("f3", shift_x, nextTextPosY, "gui_btn_c_watch_video", Locals.getText("POPUP_SHOP_btnVideoOffer")!!)
				btn.addAdSign(Visual.set.popup_plate_color_noblur, 10f)
			}
		}
		val btn_back: SimpleButton = SimpleButton()
		btn_back.prepare("shop_close", a_btn_size, "gui_btn_back", isBackButton = true)
		btn_back.setText(Locals.getText("COMMON_btnBack")!!, textSize = 17f, textPos = btn_text_pos)
		// The back button sits 25 sized units below the button row, rounded to a whole coordinate.
		btn_back.position.y = MathUtils.round(get_btn_pos_y() - Consts.SIZED_FLOAT(25f)).toFloat()
		content.addActor(btn_back)
		buttons.add(btn_back)
		btn_back.menuButton = true
		set_layer()
	}

	override fun update() {
		// The flag is cleared before refreshing, so one request triggers one refresh.
		if (needLocalizedPricesUpdate) {
			needLocalizedPricesUpdate = false
			updateLocalizePrices()
		}
		super.update()
	}

	/**
	 * Finds each pack by its node name "p1" to "p4" and its child "btn", which addItem assigns. A
	 * missing node or a non-button child is skipped.
	 */
	fun updateLocalizePrices() {
		var i: Int = 1
		while (i < 5) {
			val item: SKNode? = content.findActor("p$i")
			var btn: SimpleButton? = null
			if (item != null) {
				val node: SKNode? = item.findActor("btn")
				if (node is SimpleButton) { btn = node }
			}
			if (item != null && btn != null) {
				btn.setText(iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p$i"]!!))
			}
			i += 1
		}
	}

//Aux

	fun addItem(name: String, x: CGFloat, y: CGFloat, btn_texture: String, btn_text: String, scale: Float=1f, upscale: Boolean=true): SimpleButton {
		val item: SKNode = SKNode()
		item.position.x = x
		item.position.y = y
		content.addActor(item)
		item.setName(name)
		item.setScale(Consts.ASPECT_SCALE)
		val plate_bg: SKSpriteNode = SKSpriteNode(TexturesController.get("gui_shop_img_plate"))
		plate_bg.size.width = plate_size.width
		plate_bg.size.height = plate_size.height
		plate_bg.position.y = plate_pos_y
		plate_bg.setName("plate_bg")
		item.addActor(plate_bg)
		val img: SKSpriteNode = SKSpriteNode(TexturesController.get("gui_shop_img_$name"))
		img.size.width = img_size.width
		img.size.height = img_size.height
		img.position.y = img_pos_y
		img.setName("img")
		item.addActor(img)
		val o_node: NodeWidth = CombinedLabelNode.getCombinedLabelWithPrice("$", 15f, Mate.intToText(Consts.COINS_SHOP[name]!!), 0xFFFFFF, Consts.FONT_B)
		val o_node_n: SKNode = o_node.node
		// Shifting by half the label width centres the coin label on the item.
		o_node_n.position.x = -o_node.width * 0.5f
		o_node_n.position.y = o_node_pos_y
		o_node_n.setName("o_node")
		item.addActor(o_node_n)
		val btn: SimpleButton = SimpleButton()
		// The scale argument enlarges the button, 1.3 for the Facebook offer, and upscale=false
		// also leaves out its background.
		btn.prepare("shop_get_item", a_btn_size.times(scale), btn_texture)
		if (upscale) {
			btn.addBg("s", 0.78125f)
		}
		btn.setText(btn_text, textSize = 17f, textPos = btn_text_pos)
		btn.paramString = name
		btn.setName("btn")
		item.addActor(btn)
		buttons.add(btn)
		if (name == "f3") {
			// Only the video offer "f3" gets the loading sign, scaled by the ratio of this button
			// width to BTN_M_SIZE.
			Gui_VideoLoadingSign.addTo(btn, a_btn_size.width / Consts.BTN_M_SIZE.width)
		}
		if (Consts.COINS_SHOP_ATTENTION_ITEMS.contains(name)) {
			// For "f3" the attention sign shows only when a rewarded video is ready; other listed
			// items always get it.
			if (name == "f3") {
				if (adsController.rewardBasedVideoIsReady()) {
					AttentionSign_Btn_Shop.addTo(btn)
				}
			} else {
				AttentionSign_Btn_Shop.addTo(btn)
			}
		}
		return btn
	}
}
