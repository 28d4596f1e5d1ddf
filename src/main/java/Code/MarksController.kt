/*
 * Tracks which marks (skins) are unlocked, selected, badged in the shop and partly paid for by
 * videos, all keyed by world id in shared companion maps. Unlocks come from purchases, server
 * strings, progress levels, play time and video counts, and every path ends in unlock_mark, which
 * records the id, badges it, may show a popup and queues a save. Subscription modes temporarily
 * swap purchase and video costs for play-time thresholds on the shared Consts.MARKS entries. A
 * separate promo flow picks a locked mark to push after repeated failures, overrides the current
 * mark while set and hands out single-use perks through promoMarkTickets.
 */
package Code

abstract class MarksController {
    companion object {
        /**
         * World id to set of unlocked mark ids; a world's set is created lazily as {0}, so mark 0
         * counts as unlocked by default.
         */
        var MARK_UNLOCKED = mutableMapOf<Int,MutableSet<Int>>()
        var MARK_CURRENT = mutableMapOf<Int,Int>()
        /**
         * World id to (mark id to number of videos watched toward that mark).
         */
        var VIDEOS_SEEN = mutableMapOf<Int,MutableMap<Int,Int>>()
        var SHOP_BADGE = mutableMapOf<Int,MutableSet<Int>>()
        /**
         * World id to promo mark ids already pushed there, so each mark is pushed at most once per
         * world.
         */
        var PROMO_MARK_PUSH_USED = mutableMapOf<Int,MutableSet<Int>>()
        var PROMO_MARK_PUSH_LAST_LEVEL = mutableMapOf<Int,Int>()
        /**
         * When non-null, mark_current_get returns this id instead of the player's saved choice.
         */
        var PROMO_MARK_PUSH: Int? = null
        var PROMO_MARK_HAVE_TICKETS = false
        var promoMarkTickets: MutableMap<String,Int>? = null
        /**
         * Mutates the shared MarkSet in place; saved_cost_iap is only written when empty, so a
         * second call cannot overwrite the stored purchase id with the null left by the first
         * call.
         */
        private fun replaceCostToTime(id:Int, world:Int, timeInGame:Int) {
            val mark = get_markset_from_id(id, world)
            if (mark.saved_cost_iap == null) mark.saved_cost_iap = mark.cost_iap
            mark.cost_iap = null
            mark.cost_video = 0
            mark.progress = null
            mark.time_in_game = timeInGame*60
        }
        private fun replaceIapsAndAdsToTimedUnlockPlayPass() {
            replaceCostToTime(25,0,180)
            replaceCostToTime(23,0,150)
            replaceCostToTime(24,0,120)
            replaceCostToTime(29,0,20)
            replaceCostToTime(27,0,30)
            replaceCostToTime(31,0,40)
            replaceCostToTime(26,0,60)
            replaceCostToTime(30,0,80)
            replaceCostToTime(28,0,100)
            replaceCostToTime(21,1,90)
            replaceCostToTime(22,1,60)
            replaceCostToTime(23,1,10)
            replaceCostToTime(25,1,20)
            replaceCostToTime(24,1,40)
            replaceCostToTime(21,1000,120)
            replaceCostToTime(23,1000,15)
            replaceCostToTime(24,1000,30)
            replaceCostToTime(22,1000,45)
        }
        /**
         * Covers fewer marks than the play-pass list; the marks dropped here are exactly those
         * that premiumOn unlocks outright.
         */
        private fun replaceIapsAndAdsToTimedUnlockPremium() {
            replaceCostToTime(25,0,180)
            replaceCostToTime(23,0,150)
            replaceCostToTime(24,0,120)
            replaceCostToTime(26,0,60)
            replaceCostToTime(30,0,80)
            replaceCostToTime(28,0,100)
            replaceCostToTime(21,1,90)
            replaceCostToTime(22,1,60)
            replaceCostToTime(21,1000,120)
            replaceCostToTime(22,1000,45)
        }
        /**
         * Only cost_iap and time_in_game are reset; saved_cost_iap is left set, so a later replace
         * keeps the same stored value.
         */
        private fun restoreIaps() {
            for (world in Consts.MARKS.keys) {
                for (mark in Consts.MARKS[world]!!) {
                    if (mark.saved_cost_iap != null) {
                        mark.cost_iap = mark.saved_cost_iap
                        mark.time_in_game = 0
                    }
                }
            }
        }
        /**
         * A mark counts as golden only while it still has cost_iap, so marks switched to timed
         * unlock by a subscription mode return false.
         */
        fun isGoldenSkin(id:Int, world:Int): Boolean {
            if (Consts.MARKS[world] != null) {
                for (mark in Consts.MARKS[world]!!) {
                    if (mark.cost_iap != null && mark.id == id) {
                        return true
                    }
                }
            }
            return false
        }
        fun iap_get_full_list(): MutableSet<String> {
            val fullList = mutableSetOf<String>()
            for (world in Consts.MARKS.keys) {
                for (mark in Consts.MARKS[world]!!) {
                    if (mark.cost_iap != null) {
                        fullList.add(mark.cost_iap!!)
                    }
                }
            }
            return fullList
        }
        /**
         * Only the play-pass replacement is applied at start-up; premium mode is entered through
         * premiumOn.
         */
        fun init() {
            if (Vars.anySubscriptionOn) {
                playPassOn()
            }
        }
        fun levelStarted() {}
        fun levelFailed() {
            check_timed_marks()
        }
        /**
         * Badges each mark scheduled for this level in the current world unless it is already
         * unlocked.
         */
        fun levelNewReached(level: Int) {
            if (Consts.GOLD_MARKS_PUSH_LEVELS[Vars.world] != null) {
                for (mark in Consts.GOLD_MARKS_PUSH_LEVELS[Vars.world]!!) {
                    if (mark.level == level) {
                        if (!mark_unlocked_contains(mark.id,Vars.world)) {
                            shop_add_badge(mark.id, Vars.world)
                        }
                    }
                }
            }
        }
        /**
         * Stops at the first mark with this purchase id; the fourth argument to unlock_mark is
         * newInGame, so the popup is shown only when sendToServer is true.
         */
        fun apply_iap(iap:String, from:String, sendToServer:Boolean) {
            for (world in Consts.MARKS.keys) {
                for (mark in Consts.MARKS[world]!!) {
                    if (mark.cost_iap == iap) {
                        unlock_mark(mark.id, world, false, sendToServer)
                        getGameCenter().saveProgress()
                        if (from == "purchase") {
                            // при покупке делаем нарядом юзателя, при запросе с сервера закрепляем за юзером
                            mark_current_set(mark.id, world)
                        }
                        return
                    }
                }
            }
        }
        fun apply_progress_mark() {
            val markId = get_progress_mark() ?: return
            mark_current_set(markId)
        }
        /**
         * Falls back to 0 when the stored id is missing or no longer unlocked in the current
         * world.
         */
        fun mark_current_get(): Int {
            if (PROMO_MARK_PUSH != null) {
                return PROMO_MARK_PUSH!!
            }
            val id = MARK_CURRENT[Vars.world] ?: 0
            if (mark_unlocked_contains(id, null)) return id
            return 0
        }
        /**
         * Only the first mark carrying this purchase id is checked, in map iteration order.
         */
        fun mark_unlocked(iap:String): Boolean {
            for (world in Consts.MARKS.keys) {
                for (markSet in Consts.MARKS[world]!!) {
                    if (markSet.cost_iap == iap) return MARK_UNLOCKED[world]?.contains(markSet.id) ?: false
                }
            }
            return false
        }
        /**
         * Besides storing the choice, reapplies mark bonuses, reports the selection and queues a
         * save, so callers need not do these.
         */
        fun mark_current_set(id:Int, world: Int? = null) {
            MARK_CURRENT[world ?: Vars.world] = id
            MarkBonus.apply()
            getStatistic().skinSelected(id, world ?: Vars.world, Vars.standLevel)
            Saves.push()
        }
        /**
         * Reading has a side effect: a missing world set is created as {0}; presentation mode
         * hides golden marks even if owned.
         */
        fun mark_unlocked_contains(id:Int, world: Int? = null): Boolean {
            if (Consts.UNLOCK_ALL_SKINS) return true
            val world = world ?: Vars.world
            if (Consts.PRESENTATION_MODE) {
                if (isGoldenSkin(id, world)) {
                    return false
                }
            }
            if (MARK_UNLOCKED[world] == null) MARK_UNLOCKED[world] = mutableSetOf(0)
            return MARK_UNLOCKED[world]!!.contains(id)
        }
        /**
         * Returns 1 for a world with no set, matching the implicit mark 0.
         */
        fun mark_unlocked_count(world: Int?): Int {
            return MARK_UNLOCKED[world ?: Vars.world]?.count() ?: 1
        }
        fun mark_unlocked_insert(id:Int, world: Int?) {
            val world = world ?: Vars.world
            if (MARK_UNLOCKED[world] == null) MARK_UNLOCKED[world] = mutableSetOf(0)
            MARK_UNLOCKED[world]?.add(id)
        }
        /**
         * Clears any previous push first, so a false result always leaves no promo mark active;
         * the guards run cheapest state checks before the fail-count formula.
         */
        fun restartNeedPromoMarkPush(): Boolean {
            PROMO_MARK_PUSH = null
            promoMarkTickets = null
            PROMO_MARK_HAVE_TICKETS = false
            if (!Mate.isConnectedToNetwork()) return false
            if (Vars.anySubscriptionOn) return false
            if (Vars.standLevel < Consts.GOLD_MARKS_PROMO_MIN_LEVEL) return false
            if (BoostersController.have_fail_boosters_push()) return false
            if (!Vars.standingInProgress(true)) return false
            // A world never pushed defaults to -1000, so the spacing rule passes the first time.
            if ((PROMO_MARK_PUSH_LAST_LEVEL[Vars.world] ?:(-1000)) +
                    Consts.GOLD_MARKS_PROMO_LEVELS_DIST > Vars.standLevel) return false
            val fails = Stats.getBestLevelFails(null)
            if (fails < 4) return false
            if (Consts.GOLD_MARKS_PROMO_SEQUENCE[Vars.world] == null) return false
            // The required fail count drops by 1 per 20 levels above 50: level 50 needs 7, level
            // 90 needs 5, level 150 gives 2, but the earlier fails < 4 check still applies.
            val failsNeed = 7f - ((Vars.standLevel.f -
                    50f) * 0.05f)
            if (fails.f < failsNeed) return false //кол-во фейлов уровней - меньше чем требуется
            val sequence = Consts.GOLD_MARKS_PROMO_SEQUENCE[Vars.world]!!
            // Takes the first id in sequence order that was neither pushed before nor unlocked,
            // and records the current level for the spacing rule.
            for (markId in sequence) {
                if (!checkPromoMarkInUsed(markId)) {
                    if (!mark_unlocked_contains(markId, null)) {
                        PROMO_MARK_PUSH = markId
                        pushPromoMarkInUsed(markId)
                        // Only this world and mark combination attaches promoMarkTickets.
                        if (Vars.world == 0 && markId == 25) {
                            promoMarkTickets = mutableMapOf("overeaten_peppers" to 2,"pepper_chance" to 2)
                            PROMO_MARK_HAVE_TICKETS = true
                        }
                        return true
                    }
                }
            }
            return false
        }
        fun pushPromoMarkInUsed(markId: Int) {
            PROMO_MARK_PUSH_LAST_LEVEL[Vars.world] = Vars.standLevel
            if (PROMO_MARK_PUSH_USED[Vars.world] == null) {
                PROMO_MARK_PUSH_USED[Vars.world] = mutableSetOf()
            }
            if (!PROMO_MARK_PUSH_USED[Vars.world]!!.contains(markId)) {
                PROMO_MARK_PUSH_USED[Vars.world]!!.add(markId)
            }
        }
        fun resetPromoMarkPush() {
            PROMO_MARK_PUSH = null
            promoMarkTickets = null
        }
        fun checkPromoMarkInUsed(markId: Int): Boolean {
            val markList = PROMO_MARK_PUSH_USED[Vars.world] ?: return false
            return markList.contains(markId)
        }
        /**
         * Consumes one use of the named entry and returns true, or returns false without consuming
         * anything.
         */
        fun havePromoMarkTicket(name: String): Boolean {
            if (!PROMO_MARK_HAVE_TICKETS) return false
            var count: Int = promoMarkTickets?.get(name) ?: return false
            if (count <= 0) return false
            // pepper_chance is refused while overeaten_peppers has uses left, so with the initial
            // 2 and 2 the first two uses must be overeaten_peppers.
            if (name == "pepper_chance") {
                val counterPepper: Int? = promoMarkTickets?.get("overeaten_peppers")
                if (counterPepper != null && counterPepper > 0) {
                    return false
                }
            }

            count -= 1
            if (count > 0) {
                promoMarkTickets!![name] = count
            } else {
                promoMarkTickets!!.remove(name)
                // The map becomes null once empty; PROMO_MARK_HAVE_TICKETS stays true, but the
                // null map makes later lookups return false.
                if ((promoMarkTickets?.count() ?: 0) <= 0) {
                    promoMarkTickets = null
                }
            }
            println("havePromoMarkTicket - USED: $name")
            return true
        }
        fun shop_add_badge(id:Int, world:Int?) {
            // No badge is added while the shop screen has focus, since the player is already
            // looking at it.
            if (Gui_Fail_MarksShop.inFocus) return
            val world = world ?: Vars.world
            if (SHOP_BADGE[world] == null) SHOP_BADGE[world] = mutableSetOf()
            SHOP_BADGE[world]?.add(id)
        }
        /**
         * The level defaults to standLevel but the world is always Vars.world; with checkUnlocked
         * false the first matching mark is returned even if already unlocked.
         */
        fun get_progress_mark(level: Int? = null, tile: Int? = null,
                              checkUnlocked: Boolean = false): Int? {
            val level = level ?: Vars.standLevel
            for (markSet in Consts.MARKS[Vars.world]!!) {
                if (markSet.progress != null) {
                    if (markSet.progress!!.level == level) {
                        if ((tile == null || markSet.progress!!.tile == tile)) {
                            if (!mark_unlocked_contains(markSet.id, Vars.world) || !checkUnlocked) {
                                return markSet.id
                            }
                        }
                    }
                }
            }
            return null
        }
        /**
         * Unlocks every locked progress mark whose level is below the level reached in its world;
         * the popup appears only when midWorld is false.
         */
        fun check_progress_marks(midWorld:Boolean) {
            for (world in Consts.MARKS.keys) {
                for (markSet in Consts.MARKS[world]!!) {
                    if (markSet.progress != null && !mark_unlocked_contains(markSet.id, world)) {
                        if (Vars.level[world] != null) {
                            if (markSet.progress!!.level < Vars.level[world]!!) {
                                unlock_mark(markSet.id, world, false, !midWorld)
                            }
                        }
                    }
                }
            }
        }
        /**
         * Unlocks a mark once its time_in_game is positive and strictly below Stats "time" divided
         * by 60; a time_in_game of 1200 needs that quotient to exceed 1200.
         */
        fun check_timed_marks() {
            if (Index.gui == null) return
            val minutesInPlay = Stats.getValue(null, "time")/60 // время в минутах
            for (world in Consts.MARKS.keys) {
                for (markSet in Consts.MARKS[world]!!) {
                    if (markSet.time_in_game > 0 && !mark_unlocked_contains(markSet.id, world) &&
                        markSet.time_in_game < minutesInPlay) {
                        unlock_mark(markSet.id, world)
                    }
                }
            }
        }
        fun playPassOn() {
            //подменяем покупки и ролики на открытие по времени в игре
            replaceIapsAndAdsToTimedUnlockPlayPass()
        }

        fun playPassOff() {
            restoreIaps()
        }

        fun premiumOn() {
            //подменяем покупки и ролики на открытие по времени в игре
            replaceIapsAndAdsToTimedUnlockPremium()
            // These are the marks the play-pass list converts to timed unlock but the premium list
            // does not, so premium grants them directly.
            unlock_mark(27, 0)
            unlock_mark(29, 0)
            unlock_mark(31, 0)
            unlock_mark(23, 1)
            unlock_mark(24, 1)
            unlock_mark(25, 1)
            unlock_mark(23, 1000)
            unlock_mark(24, 1000)
        }
        fun premiumOff() {
            restoreIaps()
        }
        fun shop_have_badge(world: Int? = null): Boolean {
            return (SHOP_BADGE[world ?: Vars.world]?.count() ?: 0) > 0
        }
        /**
         * The shop opens once more than the implicit mark 0 is unlocked.
         */
        fun shop_unlocked(): Boolean {
            if (Consts.UNLOCK_ALL_SKINS) return true
            return mark_unlocked_count(Vars.world) > 1
        }
        fun shop_get_badge_pages(world: Int?): MutableSet<Int> {
            val world = world ?: Vars.world
            val pages = mutableSetOf<Int>()
            if (SHOP_BADGE[world] == null) return pages
            for (id in SHOP_BADGE[world]!!) {
                pages.add(get_mark_page_from_id(id, world))
            }
            return pages
        }
        /**
         * The page is the mark's index in the world's list; an unknown id maps to page 0, the same
         * as the first mark.
         */
        fun get_mark_page_from_id(markId: Int, world: Int? = null): Int {
            var counter = 0
            for (markSet in Consts.MARKS[world ?: Vars.world]!!) {
                if (markSet.id == markId) {
                    return counter
                }
                counter += 1
            }
            return 0
        }
        /**
         * Converts the page index back to a mark id; out-of-range pages are ignored.
         */
        fun shop_rem_badge(page:Int, world: Int?) {
            val world = world ?: Vars.world
            if (SHOP_BADGE[world] == null) return
            val world2 = Consts.MARKS[world]
            if (world2 != null) {
                if (page < world2.count()){
                    SHOP_BADGE[world]!!.remove(world2[page].id)
                }
            }
        }
        /**
         * Returns (videos watched, videos required); after a timed-unlock replacement the
         * requirement is 0.
         */
        fun video_get_info(id:Int, world: Int?): Pair<Int,Int> {
            val seen = VIDEOS_SEEN[world ?: Vars.world]?.get(id) ?: 0
            val cost = get_markset_from_id(id, world ?: Vars.world).cost_video
            return Pair(seen, cost)
        }
        /**
         * With cost_video 3, the first two calls only play a sound and flag the shop pages for
         * refresh; the third unlocks and selects the mark.
         */
        fun video_watched(id:Int, world: Int?) {
            if (logginLevel >= 2) println("MarksController: video_watched - $id - ${world ?: Vars.world}")
            val world = world ?: Vars.world
            if (VIDEOS_SEEN[world] == null) VIDEOS_SEEN[world] = mutableMapOf()
            if (VIDEOS_SEEN[world]!![id] == null) VIDEOS_SEEN[world]!![id] = 0
            VIDEOS_SEEN[world]!![id] = VIDEOS_SEEN[world]!![id]!! + 1
            Saves.push() // вносимся в очередь на сохранение)
            //открыли ли уже метку?
            val info = video_get_info(id, world)
            if (info.first >= info.second)  {
                unlock_mark(id, world)
                mark_current_set(id, world)
                getGameCenter().saveProgress()
                getStatistic().skinUnlocked(id, world, "video")
            } else {
                AudioController.playSound("reward_1")
                Gui_Fail_MarksShop_Pages.need_check = true
            }
        }
        fun unlock_progress_mark() {
            val markId = get_progress_mark() ?: return
            unlock_mark(markId)
            getStatistic().skinUnlocked(markId, Vars.world, "progress")
        }
        /**
         * Encodes unlocked ids as a bit string where the character at index id is 1: {0,4,5}
         * becomes "100011". Null when the world has no set or it is empty.
         */
        fun server_get_mark_unlocked(world: Int?): String? {
            val world = world ?: Vars.world
            if (MARK_UNLOCKED[world] == null) return null
            if (MARK_UNLOCKED[world]!!.count() <= 0) return null
            val maxId = ((MARK_UNLOCKED[world]!!.maxOrNull() ?: 0) + 1)
            val array = Array(maxId) { 0 } // {0,0,0,0,0}
            for (id in MARK_UNLOCKED[world]!!) {
                array[id] = 1
            }
            // {0,0,0,0,1,1} - 0 для тех, что не открыты
            var stringToServer = ""
            for (index in 0..array.count()-1) {
                stringToServer += array[index].toString()
            }
            // Feeds the string back through the server path, which only unlocks ids not already
            // contained.
            server_set_mark_unlocked(stringToServer, world)
            return stringToServer
        }
        /**
         * Each '1' at index id unlocks that id with setFromServer true, so no sync is requested,
         * but newInGame keeps its default and a popup is shown.
         */
        fun server_set_mark_unlocked(marksUnlocked: String, world: Int?) {
            val world = world ?: Vars.world
            val countMarksSkins = marksUnlocked.count()
            var id = 0
            while(id < countMarksSkins) {
                if (marksUnlocked[id] != '1') {
                    id += 1
                    continue
                }
                if (!mark_unlocked_contains(id, world)) {
                    unlock_mark(id, world, setFromServer = true)
                }
                id += 1
            }
        }
        /**
         * Badge, insertion and popup happen only for a newly unlocked id; the no_ads check, save,
         * interstitial flag and sync request run on every call. Showing the popup expects
         * Index.gui to be non-null.
         */
        fun unlock_mark(id: Int, world: Int? = null, setFromServer:Boolean = false,
                        newInGame: Boolean = true) {
            val world = world ?: Vars.world
            val markSet = get_markset_from_id(id, world)
            if (!mark_unlocked_contains(id, world)) {
                shop_add_badge(id, world)
                mark_unlocked_insert(id, world)
                if (newInGame) {
                    val win_unlocked = Popup_PetSkinUnlocked()
                    win_unlocked.id = id
                    win_unlocked.world = world
                    Index.gui!!.addPopup(win_unlocked)
                }
            }
            if (markSet.bonus?.dict != null) {
                for (entrie in markSet.bonus!!.dict!!) {
                    if (entrie.key == "no_ads") getAdsController().disable()
                }
            }
            Saves.push()
            Gui_Fail.waiting_for_interstitial = false
            // Server-originated unlocks skip the sync request so applying server data does not
            // schedule another upload.
            if (!setFromServer) {
                Server.set_wait_for_sync()
            }
        }
        fun get_markset_current(): MarkSet {
            return get_markset_from_id(mark_current_get(), null)
        }
        /**
         * An unknown id returns the world's first mark, and the world must exist in Consts.MARKS.
         */
        fun get_markset_from_id(id: Int, world: Int? = null): MarkSet {
            for (markset in Consts.MARKS[world ?: Vars.world]!!) {
                if (markset.id == id) return markset
            }
            return Consts.MARKS[world ?: Vars.world]!![0]
        } // [0] - это такой как нулевой
    }
}
