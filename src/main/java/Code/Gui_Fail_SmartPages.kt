/*
 * Builds the swiped set of pages shown after a failed level, picks the page that opens first, and
 * keeps page-name labels and indicator dots in step with the swipe. prepare closes any earlier
 * build and asks prepareTargets for an ordered list of page names plus the opening page tpage. It
 * then calls addPage for each name, which lays pages one screen width apart and records each
 * name's index. update reads the swiper's current_page to scroll pages, scroll labels at half
 * speed and fade and resize the dots. The companion's booster flags and one-shot target_page carry
 * state from one build to the next.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import kotlin.math.abs
import kotlin.math.max

class Gui_Fail_SmartPages : SimpleSwiper() {
	private val interaction_node = SKSpriteNode(texture = TexturesController["gui_white_dot"])

	/**
	 * Maps each page name to its index as a float, which setTargetPage looks up.
	 */
	private var page_positions = mutableMapOf<String, Float>()
	private val names = SKNode()
	private val pages = SKNode()
	private val dots = SKNode()
	private var dot_nodes = mutableListOf<SKSpriteNode>()
	private var label_nodes = mutableListOf<SKLabelNode>()

	var P = mutableListOf<Gui_Fail_SmartPages_Page>()

	private val dotSizeF = 0.875f

	/**
	 * Starts true so the first prepare skips close; prepare sets it false and close sets it back
	 * to true.
	 */
	private var closed = true

	companion object {
		/**
		 * While true, prepareTargets keeps the previous tpage instead of resetting it to stats,
		 * and ignores an explicit target_page request.
		 */
		var booster_was_used = false

		/**
		 * One-shot request for the opening page: it is applied only when no booster was used, and
		 * it is cleared either way.
		 */
		var target_page = ""
		/**
		 * Opening page chosen on the last build; it lets help and stats alternate on the first
		 * levels of world 0.
		 */
		private var target_page_prev = ""

		var booster_used_name = ""

		fun reset_booster_used() {
			booster_was_used = false
			booster_used_name = ""
		}

		fun set_booster_used(name: String) {
			booster_was_used = true
			booster_used_name = name
		}
	}

	// служебные методы
	fun addPage(name: String) {
		// The index is the page count before this page is added, so the first page gets 0.
		page_positions[name] = P.size.f
		var page = Gui_Fail_SmartPages_Page()
		page.prepare(name)
		page.position.x = P.size.f * Consts.SCREEN_WIDTH
		//
		var name_node = Mate.getNewLabelNode(color = 0xFFFFFF, size_ = 20f, fontName = Consts.FONT_B, text = page.tab_name)
		// Labels sit half a screen apart, and update moves their container at half the page speed,
		// so the current page's label lands at x 0.
		name_node.position.x = page.position.x * 0.5f
		name_node.position.y = Consts.SIZED_FLOAT(156f, true)
		//
		var dot = SKSpriteNode(texture = TexturesController["gui_swiper_dot"])
		dot.size.width = page_dot_size_p * dotSizeF
		dot.size.height = page_dot_size_p * dotSizeF
		dot.alpha = page_dot_alpha_p
		dot.position.x = page_dots_step * P.size.f
		dot.position.y = Consts.SIZED_FLOAT(-170f, true)
		//
		dots.addActor(dot)
		dot_nodes.add(dot)
		//
		names.addActor(name_node)
		label_nodes.add(name_node)
		//
		pages.addActor(page)
		P.add(page)
	}

	fun check() {
		for (page in P) page.check()
	}

	fun close() {
		swiper_close()
		for (page in P) page.close()
		// Nodes and lists are cleared together so that addPage indices restart from zero on the
		// next prepare.
		Mate.removeAllNodes(this)
		P.clear()
		page_positions.clear()
		label_nodes.clear()
		dot_nodes.clear()
		closed = true
		if (logginLevel >= 2) println("SMART_PAGES_CLOSED")
	}

	fun prepare() {
		//
		with_side_arrows = true

		// настраиваем отображение боковых стрелочек
		side_arrows_y = 0f
		side_arrows_scale = 0.66f
		side_arrows_x = Consts.SCREEN_CENTER_X - Consts.SIZED_FLOAT(24f + if(Consts.OS_tvOS) 32f else 0f)
		//
		side_arrows_show_delay = 15f
		side_arrows.alpha = 0f
		//
		if (!closed) close()
		// target_pages survives between builds and is only appended to, so it must be emptied
		// before prepareTargets refills it.
		target_pages.clear()
		// подготавливаем имена страниц, которые нужно добавить на страницы свайпера
		prepareTargets()
		//
		interaction_node.size.height = Gui_Fail.blured_bg_height
		interaction_node.size.width = Consts.SCREEN_WIDTH
		addActor(interaction_node)
		interaction_node.alpha = 0f
		interaction_node.zPosition = -1f
		//
		interaction_node.touchArea = true
		//
		addActor(names)
		addActor(pages)
		addActor(dots)

		// добавляем требуемые страницы для показа
		for (name in target_pages) {
			addPage(name)
		}

		// передвигаем ноды по требуемым позициям
		dot_nodes.lastOrNull()?.let {
			// Shifts the dot row left by half its span to centre it: with three pages and step s,
			// dots at 0, s and 2s end at -s, 0 and s.
			dots.position.x = -0.5f * it.position.x
		}
		//
		dots.hidden = target_pages.size < 2

		// инициализируем свайпер
		swiper_prepare(P.size.f)

		// Needs addPage to have filled page_positions first; a name that is not there falls back
		// to index 0.
		setTargetPage(tpage)
		//
		closed = false
	}

	private var tpage = "stats"
	fun prepareTargets() {
		var sign = Vars.standingInProgress(true)

		// A pushed continue or shuffle shows only that one page and skips every later rule,
		// including the ad step.
		if (BoostersController.cond_push_continue) {
			target_pages += "continue"
			tpage = "continue"
			return
		}
		if (BoostersController.cond_push_shuffle) {
			target_pages += "shuffle"
			tpage = "shuffle"
			return
		}

		var must_open_next =  false
		val tile = Vars.getProgress()

		// Later blocks can overwrite tpage, so the last matching rule wins; must_open_next stops
		// the native ad from taking the opening slot.
		if (!booster_was_used) tpage = "stats"
		else must_open_next = true

		if (Vars.world == 0) {
			target_pages += "help"
		}
		target_pages += "stats"

		// UPGRADE PAGE
		BonusesController.getProgressUpgrade()?.let { pu ->
			pu.getPrev()?.let {
				target_pages += "upgr"

				if (Mate.random() < 0.5f && !booster_was_used) tpage = "upgr"
			}
		}

		if (ShareController.hasScreenshot()) {
			target_pages += "share"

			if (!booster_was_used) {
				tpage = "share"
				must_open_next = true
			}
		}

		// CONTINUE
		if (!Vars.levelIsLast(level = Vars.standLevel) && BoostersController.unlocked_continue && !(Vars.world == 1000 && Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000) && sign) {
			target_pages += "continue"

			if ((BoostersController.cond_important_continue && tpage != "share") || booster_was_used) tpage = "continue"
		}

		// SUPER SHIELD
		if (BoostersController.unlocked_supershield && sign && Consts.ADS_AVAILABLE && !Vars.anySubscriptionOn) {
			target_pages += "shield"

			if (BoostersController.cond_important_supershield && tpage != "share") {
				if (booster_used_name == "continue") {
					// After a continue booster, the shield page wins only about 30% of the time.
					if (Mate.random() < 0.3) tpage = "shield"
				}
				else {
					tpage = "shield"
				}
			}
		}

		// SHUFFLE
		if (!Vars.levelIsLast(level = Vars.standLevel) && BoostersController.unlocked_shuffle && Vars.world != 1000 && sign) {
			target_pages += "shuffle"

			if ((BoostersController.cond_important_shuffle && tpage != "share") || booster_used_name == "shuffle") {
				// When shield already won, shuffle takes over only on an even fail count: 6 fails
				// picks shuffle, and 8 also sets must_open_next.
				if (tpage == "shield" && booster_used_name != "shuffle") {
					if (Stats.getValue(name = "fails") % 2 == 0) {
						tpage = "shuffle"

						if (Stats.getValue(name = "fails") % 4 == 0) {
							must_open_next = true
						}
					}
				}
				else {
					tpage = "shuffle"

					if (Stats.getValue(name = "fails") % 4 == 0) {
						must_open_next = true
					}
				}
			}
		}

		// FACEBOOK
		if (Consts.FACEBOOK_AVAILABLE) {
			target_pages += "fb"
		}

		// GAME CENTER
		if (MarksController.shop_unlocked()) {
			target_pages += "gc"
		}

		// RATE
		target_pages += "rate"

		// проверка условий для авто-переключения на определенную страницу свайпера
		if (Vars.world == 0 && tile.level <= 1) {
			// On world 0 at level 1 or below, the request alternates between help and stats on
			// successive fails, and the ad is held back.
			must_open_next = true

			if(target_page_prev != "help") {
				Gui_Fail_SmartPages.target_page = "help"
			}
			else {
				Gui_Fail_SmartPages.target_page = "stats"
			}
		}

		// устанавливаем значение таргет страницы
		if (Gui_Fail_SmartPages.target_page != "") {
			if (!booster_was_used) tpage = Gui_Fail_SmartPages.target_page
			Gui_Fail_SmartPages.target_page = ""
		}
		target_page_prev = tpage // засейвили тут

		// после того, как прошли проверку на следующую страницу свайпера, можно подгрузить следующую рекламу
		if (!must_open_next)  {
			// если реклама должна показаться, добавим её, ну... тут
			if (adsController.nativeAdsWillBeShown) {
				adsController.showNativeAd()
				// At this point the list always holds at least stats and rate, so index 2 is
				// valid. target_page_prev was saved above, so it never records native_ad.
				target_pages.add(2, "native_ad")
				tpage = "native_ad"
			}
			else {
				adsController.loadNativeAd() // загружаем рекламу для следующего фейла
			}
		}
	}

	private val target_pages = mutableListOf<String>()

	// набор стандартных методов
	fun setTargetPage(n: String) {
		// Assigns the instance's numeric target_page, not the companion's String of the same name.
		this.target_page = page_positions[n] ?: 0f
	}

	fun update() {
		swiper_update()
		pages.position.x = -current_page * Consts.SCREEN_WIDTH
		//
		for (page in P) page.update() // всем страничкам свайпера отправляем, что обновляемся
		// обрабатываем оформление свайпера
		names.position.x = (-current_page * Consts.SCREEN_WIDTH) * 0.5f
		//
		if (label_nodes.size == dot_nodes.size && label_nodes.size > 0) {
			for (i in label_nodes.indices) {
				// v is 1 on the current page and falls to 0 one page away: at current_page 0.25,
				// page 0 gets 0.75 (label alpha 0.875), page 1 gets 0.25 (0.625) and page 2 gets
				// 0.
				var v = max(0f, 1f - abs(i.f - current_page))

				label_nodes[i].alpha = 0.5f + 0.5f * v
				dot_nodes[i].alpha = page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * v

				dot_nodes[i].size.width = (page_dot_size_p + (page_dot_size_a - page_dot_size_p) * v) * dotSizeF
				dot_nodes[i].size.height = dot_nodes[i].size.width
			}
		}
	}
}
