/*
 * Drives interstitial and rewarded video ads through an AdMob-backed network object. prepare must
 * run first, because every show, timer and update path returns early until ready is set. A
 * countdown timer decides when interstitialShow and interstitialWillBeShown let an interstitial
 * through, together with the player's fail count in the current world. update lowers that timer
 * each frame, and interstitialResetTimer re-arms it under a named rule. Purchases and fully
 * watched rewarded videos add capped seconds to the interval, and onAppStartOrOpen shrinks these
 * bonuses by a per-day factor each time the app comes to the foreground.
 */
package Code

import RenneNor.gameFps
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils
import com.jalrerex.orbia.ActivityLogic
import com.jalrerex.orbia.AdMobNetwork
import com.jalrerex.orbia.AndroidLauncher
import com.jalrerex.orbia.IAdNetwork

class AdsControllerGooglePlay(private val activityLogic: ActivityLogic) : AdsControllerBase() {

    /**
     * Created from the activity and initialised at once in init, before any load or show call can
     * reach it.
     */
    private val network : IAdNetwork = AdMobNetwork(activityLogic.activity)

    init {
        network.init()
    }

    //override
    override var disabled : Boolean = false
    override val nativeAdsWillBeShown : Boolean get() = false
    /**
     * Seconds left before an interstitial may show; update counts it down per frame and can push
     * it below zero, and the reset rules set it again.
     */
    private var interstitialTimer : Float = 0f
    /**
     * Set when the timer crosses zero in update; cleared whenever a reset leaves a positive timer,
     * or when ads are disabled.
     */
    private var interstitialWaitingForShow : Boolean = false
    private var totalLevelsComplete : Int = 0
    private var worldFailsNum : Int = 0

    private fun currS() : Int { 
        return (TimeUtils.millis() / 1000L).toInt()
    }
    /**
     * Fixed per-frame step that update assumes; for example, at 60 fps each frame subtracts about
     * 0.0167 s.
     */
    private val frameTime : Float get() {
        return 1f/gameFps
    }

    //extra interstitial interval earned by purchases and rewarded videos
    private val interstitialTimeBonus : Float get() {
        return interstitialTimeBonus_IAP + interstitialTimeBonus_RewardedVideo
    }

    var ready : Boolean = false

    /**
     * Requests an interstitial only while ads are enabled, but keeps a rewarded video loaded even
     * when disabled, because rewardBasedVideoShow does not check disabled.
     */
    private fun loadAds() {
        if (!disabled && !network.interstitialLoaded) network.loadInterstitial()
        if (!network.rewardedLoaded) network.loadRewarded()
    }

    private fun onAppStartOrOpen() {
        // Day number since the Unix epoch: whole seconds divided by 86400.
        val today = currS() / 60 / 60 / 24
        // A zero day means no day has been recorded yet, so any leftover bonus is cleared before
        // decay applies.
        if (day == 0) {
            interstitialTimeBonus_IAP = 0f
            interstitialTimeBonus_RewardedVideo = 0f
        }

        // Decay compounds per elapsed day; with two days passed and a factor of 0.5, a 40 s bonus
        // becomes 40 * 0.5^2 = 10 s.
        if (day < today) {
            val dayDiff = today - day
            val df = dayDiff.f
            interstitialTimeBonus_IAP = interstitialTimeBonus_IAP * Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP.pow(df)
            interstitialTimeBonus_RewardedVideo = interstitialTimeBonus_RewardedVideo * Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO.pow(df)
        }
        day = today
    }

    private fun onRewardedVideoFullyWatched() {
        // Adds a fixed increment but never goes past the configured maximum, so repeated views
        // saturate at the cap.
        interstitialTimeBonus_RewardedVideo = Math.min(interstitialTimeBonus_RewardedVideo + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO, Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO)
    }
    
    fun configure(activity: AndroidLauncher) {
        if (logginLevel >= 2) println("#ADS CONTROLLER: configure");
        // Every foreground event re-applies the daily bonus decay through this handler.
        activity.logic.onAppForegroundEvent += {
            onAppStartOrOpen()
        }
    }
    //override
    override fun disable() {
        // With push ads enabled, the call does nothing and ads stay on.
        if (Consts.PUSH_ADS_ENABLED) return
        interstitialWaitingForShow = false
        interstitialTimer = 1000f
        disabled = true
        Btn_RemAds.needCheck = true
    }

    /**
     * Interstitials are held back until the fails recorded at gameplay start or in prepare reach
     * the configured minimum.
     */
    fun interstitialHaveEnoughFails() : Boolean {
        return worldFailsNum >= Consts.ADS_INTERSTITIAL_MIN_FAILS
    }
    
    //override
    override fun interstitialResetTimer(rule : String) {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return
        // This local shadows the field and is the only count used to pick the interval.
        val totalLevelsComplete = Vars.totalLevelsComplete()
        var maxI_memo : Float = 0f
        var maxI : Int = -1
        // Picks the entry with the largest threshold not above the completed count; with
        // thresholds 0, 5 and 20 and 7 levels done, the 5 entry wins. If none qualifies, maxI_memo
        // stays 0 and the bonus is not added.
        for ((levelsCompleteNum, secondsOfPlay) in Consts.ADS_INTERSTITIAL_INTERVALS) {     
            val i = levelsCompleteNum;
            val t_secondsOfPlay = secondsOfPlay.toFloat();
            if (logginLevel >= 2) println("Vars.level = ${Vars.level}")
            if (i <= totalLevelsComplete && i > maxI) {
                maxI = i
                maxI_memo = t_secondsOfPlay + interstitialTimeBonus
            }
        }
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL NEW TIMER INTERVAL FOUND ${maxI_memo} :: CURRENT ${interstitialTimer}")
        // any and unknown rules take the new interval; ini caps the timer at the initial interval;
        // good_event raises it to at least the good-event interval; min only shortens and max only
        // lengthens the timer toward the new interval.
        when (rule) {
            "any" -> {
                interstitialTimer = maxI_memo
            }
            "ini" -> {
                interstitialTimer = Math.min(interstitialTimer, Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL)
            }
            "good_event" -> {
                if (interstitialTimer < Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL) interstitialTimer = Math.max(interstitialTimer, Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL)
                Gui_Fail.waiting_for_interstitial = false
            }
            "min" -> {
                interstitialTimer = Math.min(interstitialTimer, maxI_memo)
            }
            "max" -> {
                interstitialTimer = Math.max(interstitialTimer, maxI_memo)
            }
            else -> {
                interstitialTimer = maxI_memo
            }
        }
        // A zero or negative result leaves a pending show flag as it was.
        if (interstitialTimer > 0) interstitialWaitingForShow = false
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL TIMER SET TO ${interstitialTimer} :: RULE <${rule}>")
    }

    //override
    override fun interstitialShow(mock : Boolean) {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL SHOW")
        // && binds tighter than ||, so mock forces an attempt regardless of timer and fails;
        // disabled or not-ready still return earlier.
        if (interstitialTimer <= 0 && interstitialHaveEnoughFails() || mock) {
            if (network.interstitialLoaded) {
                // The network callback is re-posted to the libGDX render thread, where it restarts
                // the countdown with the full interval and hides the current popup.
                network.showInsterstitial {
                    Gdx.app.postRunnable {
                        interstitialResetTimer("any")
                        Index.gui.hidePopup(true)
                    }
                }
            } else {
                // With nothing loaded, it only requests an interstitial, and this chance is
                // skipped.
                network.loadInterstitial()
            }
        } else if (logginLevel >= 2) {
            println("#ADS CONTROLLER: INTERSTITIAL TIME FOR AD UNIT = ${MathUtils.floor(interstitialTimer).toFloat()}s")
        }
    }

    //override
    override fun interstitialWillBeShown() : Boolean {
        // The checks run in a fixed order and the first failure decides; a yes needs readiness,
        // ads enabled, not tvOS, enough fails, an expired timer, a loaded ad and a connected IAP
        // controller.
        if (!ready) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - CONTROLLER NOT READY")
            return false
        }
        if (disabled || Consts.ADS_DISABLED) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - ADS DISABLED")
            return false
        }
        if (Consts.OS_tvOS) return false
        if (!interstitialHaveEnoughFails()) {
            println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - ADS DISABLED")
            return false
        }
        if (interstitialTimer > 0f) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - NEED TO WAIT FOR TIME - ${interstitialTimer}")
            return false
        }
        if (!network.interstitialLoaded) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - AD NOT NOT READY")
            return false
        }

        if (!iAPsController.connected) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - IAPs NOT LOADED")
            return false
        }
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: YES")
        return true
    }

    //override
    override fun onGamePlayStart() {
        // A snapshot taken at gameplay start; interstitialHaveEnoughFails reads this value, not
        // the live stats.
        this.worldFailsNum = Stats.getFailsInWorld()
    }

    //override
    override val isPersonalized : Boolean get() {
        return network.isPersonalized
    }

    //override
    override val isShowingAd : Boolean get() {
        // update pauses the countdown while either kind of ad is on screen.
        return network.interstitialShowing || network.rewardedShowing
    }

    //override
    override fun onIAPPurchased() {
        // Same capped increment as for rewarded videos, using the IAP increment and maximum.
        interstitialTimeBonus_IAP = Math.min(interstitialTimeBonus_IAP + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP, Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP)
    }

    //override
    override fun loadNativeAd() {}
    //override
    override fun hideNativeAd() {}
    //override
    override fun showNativeAd() {}

    //override
    override fun prepare() {
        if (logginLevel >= 2) println("#ADS CONTROLLER: prepare")
        // ready is set before the enabled check, so rewarded video paths work even when
        // interstitials are disabled.
        ready = true
        if (!Consts.ADS_DISABLED && !disabled) {
            onAppStartOrOpen()                  
            // Because the timer is set to the initial interval first, the ini rule's min leaves it
            // at exactly that value.
            interstitialTimer = Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL
            totalLevelsComplete = Vars.totalLevelsComplete()
            interstitialResetTimer("ini")

            if (Consts.PUSH_ADS_ENABLED || !Consts.ADS_AVAILABLE) {
                disabled = false
            }
            else if (disabled || Consts.ADS_DISABLED) {
                disable()
            }


            worldFailsNum = Stats.getFailsInWorld(0)
        }
    }
    //override
    override fun rare_update() {
        if (!ready) return
        if (logginLevel >= 2) println("#ADS CONTROLLER: rare_update")
        // Runs periodically to keep ads preloaded; under the min rule the timer can only shrink,
        // for example when progress or a decayed bonus shortens the interval.
        loadAds()
        if (!disabled && !Consts.ADS_DISABLED) {
            totalLevelsComplete = Vars.totalLevelsComplete()
            interstitialResetTimer("min")
        }
    }



    //override
    override fun rewardBasedVideoIsReady() : Boolean {
        // A rewarded video counts as ready only when it is loaded and the purchases controller is
        // connected.
        return network.rewardedLoaded && iAPsController.connected
    }

    //private
    private fun rewardBasedVideoShowRewarded(play : AdsControllerGooglePlay, onRewarded : (() -> Unit)?, onAfterRewarded : (() -> Unit)?, rewarded : Boolean) {
        // On the game thread, the bonus and onRewarded run only when the network reports a reward,
        // while onAfterRewarded runs in every case and last.
        Gdx.app.postRunnable {
            if (rewarded) {
                var ads = play
                ads.onRewardedVideoFullyWatched()
                onRewarded?.let { it1 -> it1() }
            }
            onAfterRewarded?.let { it1 -> it1() }
        }
    }

    //override
    override fun rewardBasedVideoShow(popup : SimplePopup?, onRewarded : (() -> Unit)?, onAfterRewarded : (() -> Unit)?) {
        if (Consts.ADS_DISABLED) return
        if (!ready) return
        val play : AdsControllerGooglePlay = this
        // With video ads ignored, the reward is granted at once and synchronously, without the
        // network.
        if (Consts.IGNORE_VIDEO_ADS) {
            onRewarded?.let { it1 -> it1() }
            play.onRewardedVideoFullyWatched()           
            onAfterRewarded?.let { it1 -> it1() }
            return
        }
        // When offline or with no loaded video, an explanation popup is added, then the caller's
        // popup, if any, after it.
        if (!Mate.isConnectedToNetwork()) {
            Index.gui.addPopup(Popup_NoInternet(), false, true, false)
            if (popup != null) Index.gui.addPopup(popup, false, true, false)
            return
        }
        if (!network.rewardedLoaded) {
            Index.gui.addPopup(Popup_VideoNotReady(), false, true, false)
            if (popup != null) Index.gui.addPopup(popup, false, true, false)
            return
        }
        network.showRewarded { rewarded -> rewardBasedVideoShowRewarded(play, onRewarded, onAfterRewarded, rewarded) };  
    }
    //override
    override fun setPersonalizedAds(set : Boolean) {
        network.setPersonalizedAds(set)
    }
    
    //override
    override fun update() {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return
        // The countdown runs only past the minimum level, with enough fails, and while no ad is
        // showing.
        if (totalLevelsComplete >= Consts.ADS_INTERSTITIAL_MIN_LEVEL && interstitialHaveEnoughFails() && !isShowingAd) { 
            interstitialTimer -= frameTime
            
            // True only on the frame where the timer crosses from positive to zero or below: 0.01
            // minus a 0.0167 step gives -0.0067, and adding the step back gives 0.01 > 0.
            if (interstitialTimer <= 0 && interstitialTimer + frameTime > 0) {
                if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL TIME GONE WAITS FOR AD")
                interstitialWaitingForShow = true;
            }
        }
    }
}
