/*
 * Turns game and UI happenings into analytics events: callers invoke a named method, most of which
 * first return when Consts.STATISTIC_DISABLED is set, then build the event text and numbers from
 * global state such as world, level, standLevel, standTile and the current room. The results go to
 * open hook methods whose bodies here are empty, so a subclass must override them for anything to
 * be sent. Some events fire once per key: boosterWasUsed and continueWithPepperUsedCount live only
 * in this instance, while skin-look and swiper flags are stored through Saves and synced, so they
 * outlast restarts.
 */
package Code

import Code.Vars.Companion.inGame
import Code.Vars.Companion.level
import Code.Vars.Companion.standLevel
import Code.Vars.Companion.standTile
import Code.Vars.Companion.world
import kotlin.math.min

open class StatisticController {
    /**
     * Each hook below is an empty open method, so every event built in this class ends here unless
     * a subclass overrides the hook.
     */
    open fun setGameAnalyticsCustomDimension(index: Int, value: String) {}

    open fun gameAnalyticsVirtualCurrency(amount: Int, item: String, type: String) {}

    open fun gameAnalyticsDesignEvent(id: String, d: Double) {}

    open fun gameAnalyticsLevelStart(world: Int, level: Int) {}

    open fun gameAnalyticsLevelComplete(world: Int, level: Int) {}

    open fun gameAnalyticsLevelFailed(world: Int, level: Int, failType: Int) {}

    open fun pushFlurryEvent(
        category: String = "",
        name: String = "",
        detail: String? = null,
        o: Any? = null,
        map: Map<String, String>? = null
    ) {}

    open fun pushFirEvent(withName: String, parameters: Array<Pair<String, Any>>) {}

    open fun pushFirTestGroupId(id: String) {}

    open fun onGameplaySwipe() {}

    open fun fabricLogShare(world: Int, level: Int, type: String) {}

    /**
     * Returns null outside a room or for a room number other than 1 to 5; map and level rooms
     * carry the world, e.g. room 2 in world 3 gives "levels - 3".
     */
    fun getRoomName(): String? {
		if (!Index.atRoom()) return null
		return when (Index.room_n) {
			1 ->
			  "map - $world"
			2 ->
			  "levels - $world"
			3 ->
			  "title"
			4 ->
			  "options"
			5 ->
			  "credits"
			else -> null
		}
	}
    /**
     * Unlike getRoomName this does not check atRoom, and every room number except 0 and 2 maps to
     * "World Choose"; room 0 splits on whether the marks shop has focus.
     */
    fun getSwiperPlace(): String {
		return when (Index.room_n) {
			0 ->
			  if (Gui_Fail_MarksShop.inFocus) "Marks Shop" else "Fail Screen"
			2 ->
			  "Level Choose"
			else ->
			  "World Choose"
		}
	}

    /**
     * Kept only in memory, so the first-use event fires once per shortName for the life of this
     * instance and again after a new one is made.
     */
    var boosterWasUsed: MutableSet<String> = LinkedHashSet()

    fun addCrystals(item: String, type: String, amount: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		// Amounts of 3 or less are not reported at all: 3 sends nothing, 4 goes to both the
		// currency hook and the gameCenter counter.
		if (amount > 3) {
			gameAnalyticsVirtualCurrency(amount, item, type)

			gameCenter.incrementEvent("income_$item", amount)
		}
	}

    fun appStop() {
		if (Consts.STATISTIC_DISABLED) return 
		// A running game is labelled by whether play is still going, with the 1-based level;
		// outside a game an event is sent only when the room is one getRoomName knows.
		if (Index.game != null) {
			pushFlurryEvent("APP STOP", (if (inGame) "Game Play" else "Game Fail") + " " + (standLevel + 1).suffix(), o = standLevel + 1)
		} else {
			val roomName = getRoomName()
			if (roomName != null) pushFlurryEvent("APP STOP", "Room", o = roomName)
		}
	}

    fun boosterUsed(name: String, shortName: String) {
		if (Consts.STATISTIC_DISABLED) return 
		// Any exception from the hooks or the set is printed and swallowed, so a fault in
		// reporting does not break the booster action.
		try {
			pushFlurryEvent("BOOSTER", name, standLevel.suffix(), standLevel + 1)

			// The general booster event is sent on every use; only the design event is limited to
			// the first use of each shortName.
			if (!boosterWasUsed.contains(shortName)) {
				gameAnalyticsDesignEvent("BoosterFirstUse:World$world:$shortName", standLevel.toDouble())
				boosterWasUsed.add(shortName)
			}
		} catch (e: Exception) {
			printError("safetyRun error", e)
		}
	}

    fun buttonPressed(btn: SimpleButton) {
		pushFlurryEvent("INTERACTION", "Button Press", o = btn.action)
	}

    /**
     * A per-instance running total, sent as the event value, so the third use reports 3.
     */
    var continueWithPepperUsedCount = 0

    fun continueWithPepperUsed() {
		if (Consts.STATISTIC_DISABLED) return 
		continueWithPepperUsedCount++
		gameAnalyticsDesignEvent("BoosterUse:ContinueWithPepper", continueWithPepperUsedCount.toDouble())
		pushFlurryEvent("BOOSTER", "ContinueWithPepper", o = continueWithPepperUsedCount)
	}

    fun emergencyShieldUsed(video: Boolean) {
		if (Consts.STATISTIC_DISABLED) return 
		gameAnalyticsDesignEvent("Booster:EmergencyShield:" + if (video) "Video" else "Crystals", 1.0)
	}

    fun facebookConnect(old: Boolean) {
		if (Consts.STATISTIC_DISABLED) return 
		val s = "Facebook: Connected - " + if (old) "OLD" else "NEW"
		val roomName = getRoomName()
		// The room name takes priority; otherwise the world's level is used, and if that is null
		// no social event is sent, though the login event below still is.
		if (roomName != null)
			pushFlurryEvent("SOCIAL", s, "[Room]", roomName)
		else
			level[world]?.let { pushFlurryEvent("SOCIAL", s, it.suffix(), it + 1) }

		pushFirEvent("login", arrayOf("sign_up_method" to "facebook"))
	}

    fun facebookInvite() {
		if (Consts.STATISTIC_DISABLED) return 
		val roomName = getRoomName()
		if (roomName != null)
			pushFlurryEvent("SOCIAL", "Facebook: Invite", "[Room]", roomName)
		else
			level[world]?.let { pushFlurryEvent("SOCIAL", "Facebook: Invite", it.suffix(), it + 1) }
	}

    fun facebookNewFriend(friendCount: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("SOCIAL", "Facebook: New Friend", o = friendCount)
	}

    fun gpgConnected() {
		if (Consts.STATISTIC_DISABLED) return 
		pushFirEvent("login", arrayOf("sign_up_method" to "google_play_games"))
	}

    /**
     * The level argument is 0-based: the detail comes from suffix and the value is level + 1, e.g.
     * level 4 is reported as 5.
     */
    fun levelComplete(level: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("PROGRESS", "Level Complete", level.suffix(), level + 1)
		gameAnalyticsLevelComplete(world, level)
	}

    fun levelFail(level: Int, failType: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("PROGRESS", "Level Fail", level.suffix(), level + 1)
		gameAnalyticsLevelFailed(world, level, failType)
	}

    fun levelStart(level: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("PROGRESS", "Level Start", level.suffix(), level + 1)

		// Every start sends the general event plus exactly one of the Old or New events, chosen by
		// standingInProgress(true).
		if (Vars.standingInProgress(true)) {
			pushFlurryEvent("PROGRESS", "Level Start - Old", level.suffix(), level + 1)
		} else {
			pushFlurryEvent("PROGRESS", "Level Start - New", level.suffix(), level + 1)
		}

		gameAnalyticsLevelStart(world, level)
	}

    /**
     * No disable check here; the Saves key, e.g. "lookedAtSkin_2_5" for world 2 and skin 5, is set
     * and synced before sending, so later calls return early.
     */
    fun lookedAtSkin(skin: Int, world: Int, value: Int) {
		val s = "lookedAtSkin_${world}_$skin"

		if (Saves.getObject(false, s)) return

		Saves.setObject(true, s)

		Saves.sync()

		pushFlurryEvent("SKIN BEEN LOOKED", "$world-$skin", o = value)
		gameAnalyticsDesignEvent("Skins:BeenLooked:W$world-$skin", value.toDouble())
	}

    fun pageSideTap() {
		if (Consts.STATISTIC_DISABLED) return 
		// The place name itself is the Saves key, so the first tap in each place is reported only
		// once; pageSwiped uses a "Swipe - " key, so taps and swipes keep separate flags.
		val s = "" + getSwiperPlace()

		if (!Saves.getObject(false, s)) {
			pushFlurryEvent("Swiper", "" + getSwiperPlace(), o = level[0])
			Saves.setObject(true, s)
			Saves.sync()
		}
	}

    fun pageSwiped() {
		if (Consts.STATISTIC_DISABLED) return 
		val s = "Swipe - " + getSwiperPlace()
		if (!Saves.getObject(false, s)) {
			pushFlurryEvent("Swiper", s, o = level[0])
			Saves.setObject(true, s)
			Saves.sync()
		}
	}

    fun promoSkinBought() {
		if (Consts.STATISTIC_DISABLED) return 
		gameAnalyticsDesignEvent("Skins:Promo:Bought:$world:$standLevel", 1.0)
		pushFlurryEvent("SKIN", "Promo Bought", standLevel.suffix(), standLevel + 1)
	}

    fun promoSkinUsed() {
		if (Consts.STATISTIC_DISABLED) return 
		gameAnalyticsDesignEvent("Skins:Promo:Used:$world:$standLevel", 1.0)
		pushFlurryEvent("SKIN", "Promo Used", standLevel.suffix(), standLevel + 1)
	}

    fun screenShared() {
		if (Consts.STATISTIC_DISABLED) return 
		// Nothing is sent when the current world has no level entry; all three hooks get the
		// 1-based level.
		level[world]?.let {
			pushFlurryEvent("SOCIAL", "Shared: Screenshot", it.suffix(), it + 1)
			fabricLogShare(world, it + 1, "Screenshot")
			pushFirEvent("share", arrayOf("content_type" to world, "item_id" to it + 1))
		}
	}

    fun skinSelected(skin: Int, world: Int, value: Int) {
		pushFlurryEvent("SKIN SELECTED", "$world-$skin", o = value)
		gameAnalyticsDesignEvent("Skins:Selected:W$world-$skin", value.toDouble())
	}

    fun skinUnlocked(skin: Int, world: Int, type: String) {
		pushFlurryEvent("SKIN UNLOCKED", "$world-$skin", o = type)
		gameAnalyticsDesignEvent("Skins:Unlocked:W$world-$skin:type", 1.0)
	}

    fun spendCrystals(item: String, type: String, amount: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		// No minimum here, unlike addCrystals: spending 50 sends 50 to the event and the
		// gameCenter counter but -50 to the currency hook.
		pushFirEvent("spend_virtual_currency", arrayOf(
					 "item_name" to item,
					 "value" to amount,
					 "virtual_currency_name" to "crystals"))
		gameAnalyticsVirtualCurrency(-amount, item, type)
		gameCenter.incrementEvent("spend_$item", amount)
	}

    // Event detail for a level, tagged with the given world or the current one
    fun Int.suffix(worldId: Int? = null): String {
		// Whatever the receiver's value, every branch returns the world id as text, e.g.
		// 7.suffix(2) gives "2" and 7.suffix() gives the current world.
		val world = worldId ?: Vars.world
		return when {
			this <= 500 -> "$world"
			this <= 1000 -> "$world"
			this <= 1500 -> "$world"
			else -> "$world"
		}
	}

    fun unlockAchievement(id: String) {
		if (Consts.STATISTIC_DISABLED) return 
		pushFirEvent("unlock_achievement", arrayOf("achievement_id" to id))
	}

    fun videoWatched(event: String) {
		if (Consts.STATISTIC_DISABLED) return 
		try {
			// A missing level for the world counts as 0, so the event then reports level 1.
			val levelNum = (level[world] ?: 0)

			pushFlurryEvent("VIDEO", event, levelNum.suffix(), levelNum + 1)

			pushFirEvent("video_watched", arrayOf(
								"name" to event,
								"world" to world,
								"level" to (levelNum + 1),
								"tile" to standTile))
		} catch (e: Exception) {
			printError("safetyRun error", e)
		}
	}

    fun whatsNewNeedToShow(type: String = "") {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("", type)
		gameAnalyticsDesignEvent("" + type, 1.0)
	}

    fun whatsNewShown() {
		if (Consts.STATISTIC_DISABLED) return 
		pushFlurryEvent("", "")
		gameAnalyticsDesignEvent("", 1.0)
	}

    fun worldUnlocked(world: Int) {
		if (Consts.STATISTIC_DISABLED) return 
		// The value is capped at 500: a level[0] of 799 is reported as 500.
		pushFlurryEvent("PROGRESS", "World Unlocked", "$world]", min(500, (level[0]!! + 1)))
	}
}
