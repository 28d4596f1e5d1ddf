/*
 * Runs the effect of each button action: doAction matches the action string in one when and drives
 * popups, purchases, rewarded videos, boosters, room changes and options through the shared
 * controllers and Index.gui. Paid actions go through spend_coins, which takes the coins, logs and
 * saves, or opens the coin shop and ends the action when the player is short. Effects of a
 * rewarded video run later, in onRewarded callbacks, after doAction has returned. The param slots
 * are shared state that each tap overwrites, and update watches the fail screen to set and clear
 * the lock.
 */
package Code

import Foundation.Code.Popup_ClickerShop
import Foundation.Code.Popup_Premium_Landscape
import Foundation.Code.Popup_Premium_Portrait
import RenneNor.SKNode

/**
 * Carries out the action string of every button. SimpleButton copies its parameters into the
 * param slots just before doAction, so a handler reads the tapped button's values there.
 */
abstract class ButtonsController {
    companion object {
        private const val URL_STORE = "market://details?id=com.jalrerex.orbia"
        // Placeholders, like the com.example product ids of IAPsControllerBase.
        private const val URL_TWITTER = "https://example.com/twitter"
        private const val URL_PRIVACY = "https://example.com/privacy"

        /**
         * Its meaning depends on the action: the booster cost for game_booster_*, the world for
         * map_unlock, the mark id in the marks shop, the level for levels_playlevel, and 1000 for
         * the free world in map_fb.
         */
        var paramInt = -1
        var paramBool = false
        var paramString = ""
        var btnX = 0f
        var btnY = 0f
        var btnAtPopUp = false

        /**
         * Backing field of locked; Gui_Fail writes it through setLocked, and update sets and
         * clears it.
         */
        private var _locked = false
        /**
         * fail.shown as of the previous update, so the lock is set only on the step from hidden to
         * shown. Without it, the lock would be set again on every update and Gui_Fail's release
         * would never hold.
         */
        private var fail_was_shown = false

        /**
         * While true no button reacts. Set when the fail screen starts to show (unless a fail
         * booster was pushed); Gui_Fail releases it once its show tweens are done, and it never
         * outlives the fail screen.
         */
        val locked: Boolean
            get() = _locked

        fun setLocked(value: Boolean) {
            _locked = value
        }

        fun update() {
            // Index.gui does not exist until Index is prepared.
            if (!Index.prepared) return
            val fail = Index.gui.fail
            // When a fail booster is pushed, the lock is skipped, so those buttons answer at once.
            if (fail.shown && !fail_was_shown && !BoostersController.have_fail_boosters_push()) _locked = true
            if (!fail.shown) _locked = false
            fail_was_shown = fail.shown
        }

        /**
         * The tap sound plays as the finger goes down; an empty tapSound is silent.
         */
        fun onButtonTouchBegan(action: String, btn: SimpleButton) {
            if (btn.tapSound != "") AudioController.playSound(btn.tapSound)
        }

        fun doAction(action: String, btn: SimpleButton? = null) {
            if (logginLevel >= 2) println("ButtonsController.doAction: $action")
            // Logged before the when, so unknown actions are counted too.
            if (btn != null) statistic.buttonPressed(btn)

            when (action) {
                // popups
                "popup_hide", "shop_close", "pet_skin_promo_end_no" -> Index.gui.hidePopup()
                "popup_notifications_yes" -> {
                    notificationsRemoteController.setSubscription(true)
                    Saves.push()
                }
                "coins_shop" -> Popup_Shop.Show(true)
                "shop_get_item" -> shop_get_item(paramString)
                "bonus_ads_yes" -> adsController.rewardBasedVideoShow(null, onRewarded = {
                    throw_reward(Consts.COINS_BONUS_VIDEO_REWARD, "video_bonus", "video")
                }, onAfterRewarded = { Index.gui.hidePopup() })
                "daily_reward_popup_hide" -> {
                    // A day with no entry in DAILY_REWARD gives 0 coins, and the popup still
                    // closes.
                    throw_reward(Consts.DAILY_REWARD[Popup_DailyReward.day] ?: 0, "daily_reward", "daily_reward")
                    Index.gui.hidePopup()
                }
                "rate_popup_yes" -> {
                    // The rated flag is saved before the store link opens.
                    RateController.rated = true
                    Saves.push()
                    Index.gui.hidePopup()
                    Mate.openURL(URL_STORE)
                }
                "premium_yes" -> {
                    Index.gui.hidePopup()
                    iAPsController.buyProduct(iAPsController.SUBSCR_ID_WEEKLY_PREMIUM)
                }
                "pet_skin_promo_start" -> {
                    Index.gui.hidePopup()
                    statistic.promoSkinUsed()
                }
                "pet_skin_promo_end_yes" -> {
                    Index.gui.hidePopup()
                    // paramString is the product id. The promo purchase is logged only in the
                    // purchase callback.
                    iAPsController.buyProduct(paramString, null) { statistic.promoSkinBought() }
                }
                "pet_skin_unlocked_close" -> pet_skin_unlocked_close()
                "twitter" -> Mate.openURL(URL_TWITTER)
                "clicker_shop_hit" -> (Index.gui.popup as? Popup_ClickerShop)?.hitIt(-1)

                // game
                "game_exit" -> Index.gui.addPopup(Popup_GameExit())
                "game_exit_yes" -> {
                    Index.gui.hidePopup()
                    // A manual exit ends the run like a fail, but Stats does not count it as one.
                    val g = Index.game ?: return
                    // In both this action and emergency_shield_no, startFail is called before
                    // moveToFail.
                    Game.on_manal_exit = true
                    g.pet.startFail()
                    g.pet.moveToFail()
                }
                "game_jump_to_best_level" -> {
                    Index.gui.hidePopup()
                    // A visible fail screen is hidden before the game resets with "jump_to_best".
                    if (Index.gui.fail.shown) Index.gui.fail.hide()
                    Index.game?.reset(mutableSetOf("jump_to_best"))
                }
                "game_booster_speed", "game_booster_shield", "game_booster_slow-mo" -> {
                    // The cost is read from paramInt. The stat type drops the prefix, so
                    // "game_booster_slow-mo" is logged as "slow-mo".
                    if (!spend_coins(paramInt, action, "game_booster")) return
                    when (action) {
                        "game_booster_speed" -> BoostersController.apply_inGame_speed()
                        "game_booster_shield" -> BoostersController.apply_inGame_shield()
                        else -> BoostersController.apply_inGame_slowmo()
                    }
                    statistic.boosterUsed(action, action.removePrefix("game_booster_"))
                }
                "emergency_shield_yes" -> emergency_shield_yes()
                "emergency_shield_no" -> {
                    // The countdown is stopped first, so it cannot answer the popup again. The
                    // popup's flags are cleared before the game is unpaused.
                    Popup_EmergencyShield.tryStopCloseCounter()
                    Popup_EmergencyShield.waitingRewardOnClose = false
                    Popup_EmergencyShield.isActive = false
                    Index.gui.hidePopup()
                    // No shield: the fail the popup held back goes on.
                    Vars.gamePaused = false
                    val g = Index.game ?: return
                    g.pet.startFail()
                    g.pet.moveToFail()
                }
                "emergency_shield_noads" -> {
                    Popup_EmergencyShield.tryStopCloseCounter()
                    // A new Popup_EmergencyShield is passed to the purchase along with the
                    // remove-ads id.
                    iAPsController.buyProduct(iAPsController.IAP_ID_REMOVEADS, Popup_EmergencyShield())
                }

                // fail screen and boosters
                "fail_restart" -> {
                    Index.gui.fail.hide()
                    // The promo popup is added before the game resets.
                    if (MarksController.restartNeedPromoMarkPush()) Index.gui.addPopup(Popup_PetSkinPromoStart())
                    Index.game?.reset()
                }
                "fail_map" -> {
                    Index.gui.fail.hide()
                    // The game is closed before the map room is shown; a null Vars.index throws
                    // here.
                    Vars.index!!.closeGame()
                    Index.showRoom(Room_Map())
                }
                "fail_noads" -> iAPsController.buyProduct(iAPsController.IAP_ID_REMOVEADS)
                "fail_gc", "title_gc", "map_gc" -> open_game_services()
                "fail_share" -> ShareController.share()
                "fail_mshop" -> Index.gui.fail.show_marks_shop()
                "fail_premium" -> Index.gui.addPopup(
                    if (Consts.SCREEN_WIDTH > Consts.SCREEN_HEIGHT) Popup_Premium_Landscape() else Popup_Premium_Portrait())
                "booster_continue" -> booster_continue()
                "booster_shuffle" -> {
                    // Coins are checked before the fail screen hides, so when short the shop opens
                    // over the fail screen.
                    if (!spend_coins(BoostersController.getCost_shuffle(), "booster_shuffle", "booster")) return
                    Index.gui.fail.hide()
                    BoostersController.apply_shuffle()
                    statistic.boosterUsed("Shuffle", "shuffle")
                }
                "booster_supershield" -> booster_supershield()

                // marks shop
                "marks_shop_back" -> Index.gui.fail.hide_marks_shop()
                "marks_shop_select" -> {
                    MarksController.mark_current_set(paramInt)
                    // need_check makes the shop pages rebuild their state.
                    Gui_Fail_MarksShop_Pages.need_check = true
                }
                "marks_shop_crystals" -> {
                    // The price comes from the button's own paramInt2, not from a param slot.
                    // Without a button nothing happens.
                    val cost = btn?.paramInt2 ?: return
                    if (!spend_coins(cost, "booster_change_skin", "skin")) return
                    MarksController.unlock_mark(paramInt)
                    MarksController.mark_current_set(paramInt)
                    statistic.skinUnlocked(paramInt, Vars.world, "crystals")
                    Gui_Fail_MarksShop_Pages.need_check = true
                }
                "marks_shop_video" -> {
                    // id and world are copied now, because a tap during the video would overwrite
                    // the param slots before onRewarded runs.
                    val id = paramInt
                    // Falls back to the current world when there is no button.
                    val world = btn?.paramInt2 ?: Vars.world
                    adsController.rewardBasedVideoShow(null, onRewarded = {
                        statistic.videoWatched("skin")
                        MarksController.video_watched(id, world)
                        Gui_Fail_MarksShop_Pages.need_check = true
                    })
                }
                "marks_shop_buy" -> iAPsController.buyProduct(paramString)

                // title, options, map, levels
                "title_play" -> start_game(Vars.getProgress().level)
                "title_lang" -> {
                    Locals.setNextLanguage()
                    // Only title rooms that are already open relabel at once; the fail screen
                    // learns of the change through its flag.
                    for (r in Index.rooms) if (r is Room_Title) r.checkLang()
                    Index.gui.counterCoins.checkLang()
                    Index.gui.counterLevel.checkLang()
                    Gui_Fail.language_was_changed = true
                    Saves.push()
                }
                "title_options" -> show_room(Room_Options())
                "options_back" -> show_room(if (Index.room_n_prev == 3) Room_Title() else Room_Map())
                "options_sounds" -> option_changed { Sounds.setOn(!Sounds.isOn()) }
                "options_music" -> option_changed { Music.isOn = !Music.isOn() }
                "options_notifications" -> option_changed {
                    notificationsLocalController.available = !notificationsLocalController.available
                }
                "options_facebook" -> option_changed {
                    if (facebookController.ready) facebookController.logOut() else facebook_connect()
                }
                "options_privacy" -> Mate.openURL(URL_PRIVACY)
                "options_credits" -> gameCenter.unlockAchievementAsync("ach_check_credits", {}, {})
                "options_restore" -> iAPsController.restore()
                "options_privacy_stop" -> {
                    adsController.setPersonalizedAds(false)
                    btn?.setLock(true)
                    btn?.imgM?.alpha = 0.5f
                }
                "map_menu" -> show_room(Room_Title())
                "map_fb" -> map_fb()
                "map_unlock" -> {
                    val w = paramInt
                    // An unknown world returns without charging. Coins are taken before the world
                    // opens at level 0, tile 0.
                    if (!spend_coins(Consts.WORLDS_UNLOCK_COSTS[w] ?: return, "world_unlock", "world")) return
                    Vars.level[w] = 0
                    Vars.levelTile[w] = 0
                    statistic.worldUnlocked(w)
                    Index.need_progress_check = true
                    Saves.push()
                }
                "map_levels" -> show_room(Room_Levels())
                "levels_back" -> show_room(Room_Map())
                "map_play" -> start_game(Vars.getProgress().level)
                "levels_playlevel" -> start_game(paramInt)

                // swipers
                "swiper_next_page", "swiper_prev_page" -> {
                    // The swiper is found by walking up from the button, or else the active swiper
                    // is used.
                    val swiper = owning_swiper(btn) ?: return
                    if (action == "swiper_next_page") swiper.onSwipeNext() else swiper.onSwipePrev()
                    // Called after the page has moved.
                    swiper.onPageSideTap()
                }

                // Google Play
                "gp_achievements" -> if (gameCenter.ready) gameCenter.showAchievements() else gameCenter.login()
                "gp_leaderboards" -> if (gameCenter.ready) gameCenter.showLeaderboards() else gameCenter.login()

                else -> if (logginLevel >= 2) println("ButtonsController: unknown action $action")
            }
        }

        /**
         * Takes the coins, or opens the shop and answers false when there are not enough.
         */
        private fun spend_coins(cost: Int, item: String, type: String): Boolean {
            // A cost of zero or less is free and skips the stat and the save.
            if (cost <= 0) return true
            if (CoinsController.coins < cost) {
                Popup_Shop.Show(true)
                return false
            }
            // The real and the shown coin counts both drop by cost, and the change is saved at
            // once.
            CoinsController.coins -= cost
            CoinsController.coins_visual -= cost
            statistic.spendCrystals(item, type, cost)
            Saves.push()
            return true
        }

        private fun throw_reward(amount: Int, item: String, type: String) {
            // waitAndSave is true.
            Index.gui.throwCoins(amount, y = SimplePopup.global_show_y, waitAndSave = true)
            statistic.addCrystals(item, type, amount)
        }

        /**
         * The rooms hide, and Vars.standLevel is set before startGame runs.
         */
        private fun start_game(level: Int) {
            Index.hideRooms()
            Vars.standLevel = level
            Vars.index!!.startGame()
        }

        private fun show_room(room: SimpleRoom) {
            Index.hideRooms()
            Index.showRoom(room)
        }

        /**
         * Every option toggle asks the options buttons to check again and is saved.
         */
        private fun option_changed(change: () -> Unit) {
            change()
            Room_Options.setOptions_buttons_need_check(true)
            Saves.push()
        }

        private fun open_game_services() {
            if (gameCenter.ready) Index.gui.addPopup(Popup_GooglePlay()) else gameCenter.login()
        }

        private fun facebook_connect() {
            Index.gui.addPopup(Popup_FBStartConnect())
        }

        private fun map_fb() {
            if (!facebookController.ready) {
                // The checks run in order: not connected opens the connect popup; paramInt 1000
                // unlocks the free world; missing friends permission asks for it; otherwise
                // friends are invited.
                facebook_connect()
            } else if (paramInt == 1000) {
                // the free unlock of the Facebook world on its map page
                Vars.unlockFacebookWorld()
                statistic.worldUnlocked(1000)
                Index.need_progress_check = true
                Saves.push()
            } else if (!facebookController.friendsPermissionGot) {
                facebookController.logInRead()
            } else {
                facebookController.inviteFriends()
                statistic.facebookInvite()
            }
        }

        /**
         * f1 hides the shop and offers to connect. The f3 video gets a new shop popup. Any other
         * name buys the matching crystals pack, and an unknown name does nothing.
         */
        private fun shop_get_item(name: String) {
            when (name) {
                "f1" -> {
                    Index.gui.hidePopup()
                    facebook_connect()
                }
                "f3" -> adsController.rewardBasedVideoShow(Popup_Shop.New(), onRewarded = {
                    throw_reward(Consts.COINS_SHOP["f3"] ?: 0, "video_shop", "video")
                })
                else -> iAPsController.buyProduct(Consts.IAP_ID_CRYSTALSPACK[name] ?: return)
            }
        }

        private fun emergency_shield_yes() {
            // With the video offer the shield is free once the video is watched; otherwise it
            // costs BOOSTER_COST_EMERGENCY_SHIELD coins.
            if (Popup_EmergencyShield.withVideo) {
                // The countdown would answer "no" while the video plays.
                Popup_EmergencyShield.tryStopCloseCounter()
                adsController.rewardBasedVideoShow(Popup_EmergencyShield(), onRewarded = {
                    statistic.emergencyShieldUsed(true)
                    Popup_EmergencyShield.close_with_reward()
                })
            } else if (spend_coins(Consts.BOOSTER_COST_EMERGENCY_SHIELD, "emergency_shield", "booster")) {
                statistic.emergencyShieldUsed(false)
                Popup_EmergencyShield.close_with_reward()
            }
        }

        private fun booster_continue() {
            // The premium daily continue is spent only when nothing else makes this one free.
            val by_premium = BoostersController.premium_daily_continue > 0
                    && BoostersController.used_continue >= Consts.BOOSTER_FREE_CONTINUE
                    && !MarkBonus.free_continue && !BoostersController.continue_with_pepper_is_next()
            if (!spend_coins(BoostersController.getCost_continue(), "booster_continue", "booster")) return
            if (by_premium) BoostersController.premium_daily_continue--
            Index.gui.fail.hide()
            BoostersController.apply_continue()
            statistic.boosterUsed("Continue", "continue")
        }

        private fun booster_supershield() {
            // The coin path and the video path share this block; smartPages.check refreshes the
            // fail screen's pages after the shield.
            val apply = {
                BoostersController.apply_superShield()
                statistic.boosterUsed("SuperShield", "shield")
                Index.gui.fail.smartPages.check()
            }
            // paramBool: ads are off, so the shield is paid with coins; free uses never need a video.
            if (paramBool || BoostersController.used_supershield < Consts.BOOSTER_FREE_SUPERSHIELD) {
                if (spend_coins(BoostersController.getCost_superShield(), "booster_supershield", "booster")) apply()
            } else {
                adsController.rewardBasedVideoShow(null, onRewarded = {
                    statistic.videoWatched("supershield")
                    apply()
                })
            }
        }

        private fun pet_skin_unlocked_close() {
            // Read before hidePopup, after which Index.gui.popup may no longer be this popup.
            val p = Index.gui.popup as? Popup_PetSkinUnlocked
            Index.gui.hidePopup()
            // A skin found on a tile during the run is put on.
            if (p != null && Vars.inGame && p.world == Vars.world && p.id == MarksController.get_progress_mark()) {
                MarksController.apply_progress_mark()
            }
        }

        private fun owning_swiper(btn: SimpleButton?): SimpleSwiper? {
            // The walk starts at the button's parent_2. A null button, or no swiper among the
            // parents, falls back to SimpleSwiper.active_swiper, which may itself be null.
            var n: SKNode? = btn?.parent_2
            while (n != null) {
                if (n is SimpleSwiper) return n
                n = n.parent_2
            }
            return SimpleSwiper.active_swiper
        }
    }
}
