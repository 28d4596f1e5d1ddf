/*
 * Runs the level-failed screen: a blurred backdrop with smart pages, a header, and two rows of
 * buttons that slide in and out as tweens. prepare() builds and places the children once; show()
 * resets state, picks which buttons and header to show and attaches the node to Index.gui.
 * update() is called each frame: it eases the vertical offset, waits out a short pause, steps
 * every tween and checks when all of them have finished. When a show's tweens finish, the
 * end-of-show actions run once. When a hide's tweens finish, do_hide() detaches the node and runs
 * the callback given to hide().
 */
package Code

import Foundation.Code.PremiumPopupController
import RenneNor.SKNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils

class Gui_Fail : SKNode() {
    private val bluredBg = Gui_BluredBg()
    val smartPages = Gui_Fail_SmartPages()
    private val tween_header_b = TweenNode()
    private val header_b = Mate.getNewLabelNode(0xFFFFFF, 50.0f, 0, 0, Consts.FONT_L)
    private val tween_header_s = TweenNode()
    private val header_s = Mate.getNewLabelNode(0xFFFFFF, 20.0f, 0, 0, Consts.FONT_L)
    private val tween_fb_bar = TweenNode()
    private val btn_restart = SimpleButton()
    private val btn_noads = Btn_RemAds()
    private val btn_gc = SimpleButton()
    private val btn_mshop = SimpleButton()
    private val btn_map = SimpleButton()
    private val btn_booster_continue = Btn_FailBooster_Continue()
    private val btn_booster_supershield = Btn_FailBooster_SuperShield()
    private val btn_premium = SimpleButton()
    private val btn_booster_shuffle = Btn_FailBooster_Shuffle()
    /**
     * Every prepared button in the order it was added; show, hide and update loop over this list,
     * so a button left out of it never moves or shows.
     */
    private val B = mutableListOf<SimpleButton>()
    /**
     * Set by show_marks_shop or setMarks_shop; while it is non-null, update() updates only the
     * shop and skips the rest of this screen.
     */
    private var marks_shop: Gui_Fail_MarksShop? = null
    /**
     * Becomes true once every tween in update() has finished; show() and hide() reset it, so the
     * end-of-tween actions run once per show or hide.
     */
    var tweenDone = false
        private set
    /**
     * True between show() and hide(); update() reads it to tell a finished show from a finished
     * hide.
     */
    var shown = false
        private set
    /**
     * Makes prepare() run once; show() calls it on first use and update() does nothing before it.
     */
    private var prepared = false
    private var fb_bar: FacebookProgressBar? = null
    /**
     * Counts down by gameAnimF each update before tweens start; show() sets it to 20.
     */
    private var pause_time = 0.0f
    /**
     * Stored by hide() and run by do_hide() after the hide tweens finish.
     */
    private var callWhenHidden: (() -> Unit)? = null
    /**
     * Latches once the no-banner layout has been applied, so the shift is never added twice.
     */
    private var no_ads_applied = false

    fun getMarks_shop(): Gui_Fail_MarksShop? { return marks_shop }

    fun setMarks_shop(newShop: Gui_Fail_MarksShop?){
        marks_shop = newShop
    }

    fun getBluredBg(): Gui_BluredBg { return bluredBg }

    /**
     * Any open shop is closed and a fresh one is prepared in its place.
     */
    fun show_marks_shop(){
        marks_shop?.close()
        marks_shop = Gui_Fail_MarksShop()
        marks_shop!!.prepare()
    }

    fun hide_marks_shop(){
        marks_shop?.hide()
        // The shop's back button took the back key; the fail screen's map button answers it again.
        touchesController.backButton = btn_map
        btn_mshop.attentionSign?.check()

        // The continue booster's info is reset, and the other checks rerun, because a purchase in
        // the shop may have changed them.
        btn_booster_continue.reset_info()
        if (!Vars.couldActivatePremiumSubscription) {
            btn_booster_supershield.check_active(true)
        }
        smartPages.check()
    }

    /**
     * Repeats the supershield and smart pages checks from hide_marks_shop after ads are removed.
     */
    fun on_ads_removed(){
        if (!Vars.couldActivatePremiumSubscription) {
            btn_booster_supershield.check_active(true)
        }
        smartPages.check()
    }

    /**
     * Moves both button rows down when no banner is shown. For example, with a banner 100 high the
     * shift is -50: row A drops 50 and row B drops 75, since it uses 1.5 times the shift.
     */
    fun checkBtnPosY_NoAds(){
        if (Consts.OS_tvOS) return
        if (no_ads_applied) return

        val noAdsApplied = Consts.ADS_DISABLED || adsController.disabled || Consts.ADS_NO_BANNER

        // without a banner the buttons move down into the freed space
        val bannerShift = if (noAdsApplied) -adsController.bannerSize.height*0.5f else 0.0f
        btn_restart.showPos.y = MathUtils.round(pos_y_btnA+bannerShift).toFloat()
        btn_booster_continue.showPos.y = MathUtils.round(pos_y_btnA+Consts.BTN_B_TEXT_POS.y-Consts.BTN_S_TEXT_POS.y+bannerShift).toFloat()

        btn_map.showPos.y = MathUtils.round(pos_y_btnB+bannerShift*1.5f).toFloat()
        btn_mshop .showPos.y = btn_map.showPos.y
        btn_gc .showPos.y = btn_map.showPos.y
        btn_noads .showPos.y = btn_map.showPos.y

        // Only the third row A button that prepare() created is moved. Premium, supershield and
        // shuffle share this slot, chosen by the same conditions as in prepare().
        if (Vars.couldActivatePremiumSubscription) {
            btn_premium.showPos.y = btn_booster_continue.showPos.y
        } else {
            if (Consts.ADS_AVAILABLE) {
                    btn_booster_supershield.showPos.y = btn_booster_continue.showPos.y
            } else {
                btn_booster_shuffle.showPos.y = btn_booster_continue.showPos.y
            }
        }

        if (noAdsApplied) no_ads_applied = true
    }


    /**
     * Must run before show() or update() use any child. Buttons are added to B only for the
     * features enabled by Consts and Vars.
     */
    fun prepare(){
        prepared = true
        callWhenHidden = null
        bluredBg.setFast(true)
        bluredBg.prepare(CGPoint(0.0f, Consts.SCREEN_SAFE_AREA_HEIGHT*0.5f))
        // The last position is one screen height below the shown one, so the backdrop leaves
        // downward.
        bluredBg.setTransforms(0.0f, pos_y_bluredBg, 0.0f, blured_bg_height, null, pos_y_bluredBg-Consts.SCREEN_HEIGHT)
        addActor(bluredBg)

        addActor(smartPages)
        // Smart pages follow the backdrop plate; update() copies this position again each frame
        // while the plate tweens.
        smartPages.position.y = bluredBg.getPlatePos().y

        tween_header_b.setTransforms(yPos = Consts.SIZED_FLOAT(1142.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM, alpha = 0.5f, hAlpha = 0.0f, tXPos = 0.0f)
        addActor(tween_header_b)
        tween_header_b.addActor(header_b)

        tween_header_s.setTransforms(yPos = Consts.SIZED_FLOAT(1225.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM,
        alpha = 0.5f, hPos = Consts.SIZED_FLOAT(1725.0f, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM, hAlpha = 0.0f, tPos = Consts.SIZED_FLOAT(1275.0f), tDeg = 18)

        val fbBarY = Consts.SIZED_FLOAT(1139.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM
        val headerSY = Consts.SIZED_FLOAT(1225.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM
        // On screens taller than the scene, the bar and small header leave by sliding a screen
        // height down. Otherwise they rise 500 sized units and fade out.
        if (Consts.SCREEN_HEIGHT > Consts.SCENE_HEIGHT) {
            tween_fb_bar.setTransforms(yPos = fbBarY, hPos = fbBarY-Consts.SCREEN_HEIGHT)
            tween_header_s.setTransforms(yPos = headerSY,
                alpha = 0.5f, hPos = headerSY-Consts.SCREEN_HEIGHT, hAlpha = 0.0f,
                tPos = Consts.SIZED_FLOAT(50.0f, addSafeAreaHeight = true)+headerSY,
                tAlpha = 0.0f, tDeg = 18)
        } else {
            tween_fb_bar.setTransforms(yPos = fbBarY, hPos = Consts.SIZED_FLOAT(500.0f, addSafeAreaHeight = true)+fbBarY, hAlpha = 0.0f)
            tween_header_s.setTransforms(yPos = headerSY,
                alpha = 0.5f, hPos = Consts.SIZED_FLOAT(500.0f, addSafeAreaHeight = true)+headerSY, hAlpha = 0.0f,
                tPos = Consts.SIZED_FLOAT(50.0f, addSafeAreaHeight = true)+headerSY,
                tDeg = 18)
        }
        addActor(tween_header_s)
        tween_header_s.addActor(header_s)
        addActor(tween_fb_bar)

        btn_restart.prepare ("fail_restart",    Consts.BTN_B_SIZE, "gui_btn_restart")
        btn_restart.tapSound = "level_started"
        B.add(btn_restart)

        btn_map.prepare     ("fail_map",        Consts.BTN_S_SIZE, "gui_btn_map")
        B.add(btn_map)
        btn_map.setMenuButton(true)
        AttentionSign_Btn_FailMap.addTo(btn_map)


        if (Consts.ADS_AVAILABLE){
            btn_noads.setWith_price ( true )
            btn_noads.prepare("fail_noads",    Consts.BTN_S_SIZE, "gui_btn_noads", withLockedState = true)
            B.add(btn_noads)
        }

        // Huawei builds get their own icon and, in setBtnsText, their own label for this button.
        val gcIconTexture = if (OSFactory.platformUtils.isHuaweiBuild()) "android_huawei" else "android_main"
        btn_gc.prepare ("fail_gc",          Consts.BTN_S_SIZE, gcIconTexture)
        B.add(btn_gc)


        btn_mshop .prepare  ("fail_mshop",     Consts.BTN_S_SIZE, "gui_btn_changeskin")
        B.add(btn_mshop)

        AttentionSign_Btn_MarksShop.addTo(btn_mshop)

        btn_booster_continue.prepare("booster_continue", Consts.BTN_S_SIZE, "gui_btn_c_booster_1")
        B.add(btn_booster_continue)

        if (Vars.couldActivatePremiumSubscription) {
            btn_premium.prepare("fail_premium", Consts.BTN_S_SIZE, "gui_btn_premium")
            btn_premium.important = true
            B.add(btn_premium)
        } else {
            if (Consts.ADS_AVAILABLE) {
                btn_booster_supershield.prepare("booster_supershield", Consts.BTN_S_SIZE, "gui_btn_c_supershield")
                B.add(btn_booster_supershield)
            } else {
                btn_booster_shuffle.prepare("booster_shuffle", Consts.BTN_S_SIZE, "gui_btn_c_booster_2")
                B.add(btn_booster_shuffle)
            }
        }

        // Delays stagger the entrance: continue at 0, restart at 3, the third button at 6,
        // remove-ads at 9, map at 12 and the last slot at 15. Hide targets are 1.5 screen heights
        // below.
        btn_restart.setShowTransform(CGPoint(0.0f, pos_y_btnA), delay = 3)
        btn_restart.setHideTransform(CGPoint(0.0f, btn_restart.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
        // Without the remove-ads button the row is recentred. With a shift of 200, map sits at
        // -100 and the game-services or skins slot at +100.
        val mapX = if (Consts.ADS_AVAILABLE) 0.0f else -Consts.BTN_S_SHIFT_X_3*0.5f
        btn_map     .setShowTransform(CGPoint(mapX, pos_y_btnB), delay = 12)
        btn_map     .setHideTransform(CGPoint(btn_map.showPos.x, btn_map.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
        if (Consts.ADS_AVAILABLE) {
            btn_noads     .setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3+mapX, pos_y_btnB), delay = 9)
            btn_noads     .setHideTransform(CGPoint(btn_noads.showPos.x, btn_noads.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
        }
        btn_gc      .setShowTransform(CGPoint(Consts.BTN_S_SHIFT_X_3+mapX, pos_y_btnB), delay = 15)
        btn_gc      .setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
        // The skins button shares the game-services slot; show() displays only one of the two.
        btn_mshop   .setShowTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y), delay = 15)
        btn_mshop   .setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)




        // Row A places continue left of restart, raised by the text offset gap between big and
        // small buttons so their labels line up. onFocus_yFix undoes that gap.
        btn_booster_continue.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, pos_y_btnA+Consts.BTN_B_TEXT_POS.y-Consts.BTN_S_TEXT_POS.y), delay = 0)
        btn_booster_continue.setHideTransform(CGPoint(btn_booster_continue.showPos.x, btn_booster_continue.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
        btn_booster_continue.onFocus_yFix = -(Consts.BTN_B_TEXT_POS.y-Consts.BTN_S_TEXT_POS.y)


        // The third row A button mirrors continue at +x with the same height and focus fix.
        if (Vars.couldActivatePremiumSubscription) {
            btn_premium.setShowTransform(CGPoint(-btn_booster_continue.showPos.x, btn_booster_continue.showPos.y), delay = 6)
            btn_premium.setHideTransform(CGPoint(btn_premium.showPos.x, btn_premium.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
            btn_premium.onFocus_yFix = btn_booster_continue.onFocus_yFix
        } else {
            if (Consts.ADS_AVAILABLE) {
                btn_booster_supershield.setShowTransform(CGPoint(-btn_booster_continue.showPos.x, btn_booster_continue.showPos.y), delay = 6)
                btn_booster_supershield.setHideTransform(CGPoint(btn_booster_supershield.showPos.x, btn_booster_supershield.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
                btn_booster_supershield.onFocus_yFix = btn_booster_continue.onFocus_yFix
            } else {
                btn_booster_shuffle.setShowTransform(CGPoint(-btn_booster_continue.showPos.x, btn_booster_continue.showPos.y), delay = 6)
                btn_booster_shuffle.setHideTransform(CGPoint(btn_booster_shuffle.showPos.x, btn_booster_shuffle.showPos.y-Consts.SCREEN_HEIGHT*1.5f), force = true)
                btn_booster_shuffle.onFocus_yFix = btn_booster_continue.onFocus_yFix
            }
        }

        for (b in B){
            addActor(b)
        }


        // Prepared but not visible: update() returns early until show() clears this.
        isHidden = true
        // Restart is lifted one step above the other buttons.
        btn_restart.setZ(btn_restart.zPos + 1.0f)

        setBtnsText()
    }

    /**
     * Also run by show() when language_was_changed is set. The flag starts true, so the call in
     * prepare() clears it.
     */
    fun setBtnsText(){
        btn_restart.setText(Locals.getText("ROOM_FAIL_btnRestart"), textPos = Consts.BTN_B_TEXT_POS)
        btn_map.setText(Locals.getText("ROOM_FAIL_btnMap"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
        btn_noads.setText(Locals.getText("ROOM_FAIL_btnRemoveAds"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)

        val gcText = if (OSFactory.platformUtils.isHuaweiBuild()) "HUAWEI" else Locals.getText("POPUP_GOOGLEPLAY_header")
        btn_gc.setText(gcText, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)

        btn_mshop.setText(Locals.getText("ROOM_FAIL_btnSkins").uppercase(), textPos = Consts.BTN_S_TEXT_POS)

        // a two-word header is split over two lines
        val premiumText = Locals.getText("PREMIUM_header").uppercase()
        if (premiumText.contains(' ')) {
            val words = premiumText.split(' ')
            // "GET PREMIUM" becomes "GET" on the first line and "PREMIUM" on the second.
            btn_premium.setText(words[0], secondLine = words[1], textPos = Consts.BTN_S_TEXT_POS)
        } else {
            btn_premium.setText(premiumText, textPos = Consts.BTN_S_TEXT_POS)
        }

        language_was_changed = false
    }

    /**
     * Resets the offset, alpha and focus, and prepares on first use. The layout and texts are
     * refreshed before any button is shown.
     */
    fun show(){
        target_pos_y = 0.0f
        position.x = 0.0f
        position.y = 0.0f
        alpha = 1.0f

        touchesController.setFocusPos(0.5f, 0.45f)


        if (!prepared) prepare()

        checkBtnPosY_NoAds()
        BoostersController.check_conditions()

        if (language_was_changed) {
            setBtnsText()
            Saves.push()
        }


        // A previous hide is still tweening. It is completed at once, and because do_hide() runs
        // before callWhenHidden is cleared, that hide's callback still fires.
        if (!isHidden && !shown) {
            if (logginLevel >= 2) println("GUI_FAIL:: Too Fast!!! PUSHING ON HIDE")
            do_hide()
        }
        touchesController.backButton = btn_map

        callWhenHidden = null
        isHidden = false
        shown = true
        tweenDone = false

        // s decides whether the skins button or the game-services button fills the shared slot.
        val s = MarksController.shop_unlocked()
        // With a pending fail booster push, the buttons and fail popups are skipped here, and
        // update() later skips its end-of-show actions.
        if (!BoostersController.have_fail_boosters_push()) {
            for (b in B) {
                if (s) {
                    if (b.action != "fail_gc") b.show()
                } else {
                    if (b.action != "fail_mshop") b.show()
                }
            }

            checkFailShownPopups()
        }

        //header
        if (facebookController.ready) {
            tween_fb_bar.show()
            recreate_bar()
            tween_header_s.show()
        } else {
            tween_header_b.show()
        }

        
        
        smartPages.prepare()
        // The blurred backdrop is shown only when smartPages.P is not empty after prepare().
        if (smartPages.P.isNotEmpty()) bluredBg.show(Index.bg)

        header_b.setText(Locals.getWorldName(-1, true))
        // Every "#" in the progress text is replaced by the world name.
        header_s.setText(Locals.getText("FACEBOOK_levelsProgress").replace("#", Locals.getWorldName()))



        // do_hide() removes the node from its parent, so each show re-attaches it.
        if (parent == null) Index.gui.addActor(this)

        pause_time = 20.0f

        iAPsController.connect(null)
        adsController.rare_update()

        // Decided now but acted on in update() once the show tweens finish. It is true only if an
        // interstitial is due with no fail booster push, no open popup and no screenshot ready.
        waiting_for_interstitial =
                adsController.interstitialWillBeShown() &&
                !BoostersController.have_fail_boosters_push() &&
                !Index.gui.atPopup() &&
                !ScreenShot.isReady()
    }

    /**
     * Runs in order: promo-end popup, rare event, premium popup. A shown premium popup, or a
     * Huawei build, skips the rating check.
     */
    fun checkFailShownPopups(){
        if (MarksController.PROMO_MARK_PUSH != null) {
            Index.gui.dropPopup(Popup_PetSkinPromoEnd())
        }

        Vars.index!!.checkRareEvent()
        if (PremiumPopupController.tryToShow()) return
        if (OSFactory.platformUtils.isHuaweiBuild()) return
        RateController.check()

    }

    /**
     * Only starts the hide tweens; update() calls do_hide() when they finish, which runs the
     * callback.
     */
    fun hide (callWhenHidden: (() -> Unit)? = null){
        this.callWhenHidden = callWhenHidden
        // show() made the map button the back button; a hidden fail screen must not answer back.
        if (touchesController.backButton === btn_map) touchesController.backButton = null
        shown = false
        tweenDone = false
        for (b in B) {
            b.hide()
        }
        bluredBg.hide()
        tween_header_b.hide()
        tween_header_s.hide()
        tween_fb_bar.hide()
        // Closes the swiper now; the pages are closed fully in do_hide().
        smartPages.swiper_close()
        marks_shop?.close()
        // Clears any pending interstitial so a hide never ends with an ad.
        waiting_for_interstitial = false
    }

    /**
     * Finishes a hide: the node is detached, the headers are closed and the stored callback is
     * invoked last.
     */
    fun do_hide(){
        smartPages.close()

        isHidden = true
        if (parent != null) parent?.removeActor(this)

        header_b.close()
        header_s.close()

        callWhenHidden?.invoke()
    }

    /**
     * Acts only when the headers don't match Facebook readiness, so repeated frames do nothing
     * once they agree.
     */
    fun checkFB(){
        if (facebookController.ready) {
            if (tween_header_b.shown && !tween_fb_bar.shown) {
                tween_header_b.hide()

                tween_header_s.show()

                tween_fb_bar.show()
                recreate_bar()
            }
        } else {
            if (!tween_header_b.shown && tween_fb_bar.shown) {
                tween_header_b.show()

                tween_header_s.hide()

                tween_fb_bar.hide()
            }
        }
    }

    /**
     * The old bar is handed back to FacebookProgressBar before a new one is fetched for
     * Vars.world, and the tween node holds only the new bar.
     */
    fun recreate_bar() {
        tween_fb_bar.clearChildren()
        FacebookProgressBar.remBar(fb_bar)
        fb_bar = FacebookProgressBar.getBar(Vars.world)
        tween_fb_bar.addActor(fb_bar!!)

    }

    /**
     * Per-frame step. It returns early when unprepared, hidden, while a marks shop exists, during
     * the pause, or after the current tweens are done.
     */
    fun update(){
        if (!prepared) return
        if (isHidden) return

        // eases position.y toward target_pos_y, slower when moving out
        if (target_pos_y >= 0.0f) {
            // With gameAnimF 1, f is 9 and the offset moves a tenth of the gap each step, e.g.
            // from 100 toward 0 it goes to 90. A negative target uses 19, a twentieth per step.
            val f = 9.0f / gameAnimF
            position.y = (position.y * f + target_pos_y) * (1.0f / (f + 1.0f))
        } else {
            val f = 19.0f / gameAnimF
            position.y = (position.y * f + target_pos_y) * (1.0f / (f + 1.0f))
        }

        // The early return inside apply leaves update(), not just the lambda.
        marks_shop?.apply { this.update(); return }
        // A popup's back button let go of back on closing: the map button answers it again.
        if (shown && touchesController.backButton == null && !Index.gui.atPopup()) touchesController.backButton = btn_map

        // With gameAnimF 1 the pause of 20 lasts 20 updates; with 2 it lasts 10.
        if (pause_time > 0.0f) {
            pause_time -= gameAnimF
            return
        }

        bluredBg.update()
        smartPages.position.y = bluredBg.getPlatePos().y
        smartPages.update()


        tween_header_b.update()
        tween_header_s.update()
        tween_fb_bar.update()
        checkFB()

        for (b in B) {
            b.update()
        }

        // Once set, nothing below runs again until show() or hide() clears the flag.
        if (tweenDone) return
        tweenDone = true
        // The flag stays true only if every button, the backdrop and the three header tweens
        // report done.
        for (b in B) if (!b.getTweenDone()) tweenDone = false
        if (!bluredBg.tweenDone) tweenDone = false

        if (!tween_header_b.tweenDone) tweenDone = false
        if (!tween_header_s.tweenDone) tweenDone = false
        if (!tween_fb_bar.tweenDone) tweenDone = false

        if (!shown && tweenDone) do_hide()
        if (shown && tweenDone) {

            if (!BoostersController.have_fail_boosters_push()) {

                notificationsLocalController.levelFailed()

                // A pending better-progress popup takes the place of the game-services prompt and
                // the interstitial this time.
                if (Game.better_progress_loaded) {
                    Game.better_progress_loaded = false
                    Index.gui.addPopup(Popup_FountBetterProgress())
                } else {
                    gameCenter.tryPushToConnect()

                    // The interstitial is also held back while the supershield counter is above
                    // zero.
                    if (waiting_for_interstitial && BoostersController.supershield_counter <= 0.0f && !Index.gui.atPopup()) {

                        adsController.interstitialShow()

                    }

                }

                waiting_for_interstitial = false
                // Buttons are unlocked only after the show tweens and these end-of-show actions
                // are done.
                ButtonsController.setLocked(false)
            }

        }
    }

    companion object {
        /**
         * Vertical offset that update() eases toward; show() sets it to 0, and negative targets
         * are approached more slowly.
         */
        var target_pos_y = 0f

        /**
         * Sized positions are computed once, when the companion object is first used.
         */
        val pos_y_bluredBg = Consts.SIZED_FLOAT(177.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM

        private val pos_y_btnA = Consts.SIZED_FLOAT(500.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM
        val pos_y_btnB = Consts.SIZED_FLOAT(260.0f, heightAnchored = true, addSafeAreaHeight = true)+Consts.SCREEN_PADDING_BOTTOM

        val blured_bg_height = Consts.SIZED_FLOAT(388f, widthAnchored = true)
        /**
         * Set in show() and cleared by hide() or by update() after the show tweens finish.
         */
        var waiting_for_interstitial = false

        var language_was_changed = true


    }
}
