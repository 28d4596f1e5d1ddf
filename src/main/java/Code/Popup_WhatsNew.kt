/*
 * Shows a what's-new image popup when a natively loaded texture is available, and records through
 * saved flags whether it was reported as needed and as shown. check either creates and adds the
 * popup or hides and forgets it. The companion's resume and back handlers hide it only while it is
 * the current popup.
 */
package Code

import Code.Consts.Companion.BONUS_SIZE_POPUP
import Code.Consts.Companion.SCENE_HEIGHT
import RenneNor.SKSpriteNode

class Popup_WhatsNew : SimplePopup() {

    /**
     * The single current instance; check replaces or clears it.
     */
    companion object {
        @JvmField
        var instance: Popup_WhatsNew? = null

        init {
            Index.onResumeEvent.plusAssign {
                if(Index.gui.popup == instance) instance?.hide()
            }
            Index.onBackPressedEvent.plusAssign {
                if(Index.gui.popup == instance) instance?.hide()
            }
        }

        fun check() {
            try {
                if(Vars.totalLevelsComplete() < Consts.WHATS_NEW_MIN_LEVEL) return
                if(Index.gui.popup == instance && instance?.shown == true) return // open until the player closes it
                OSFactory.platformUtils.loadTexture()
                // Each successful check builds a fresh popup; the need-to-show statistic is sent
                // only the first time, guarded by its saved flag.
                if(Vars.nativeTextureLoaded) {
                    instance = Popup_WhatsNew()
                    Index.gui.addPopup(instance!!, false, true)
                    if(!Saves.getObject(false, "WhatsNewNeedToShow")) {
                        getStatistic().whatsNewNeedToShow()
                        Saves.setObject(true, "WhatsNewNeedToShow")
                        Saves.sync()
                    }
                } else {
                    instance?.hide()
                    instance = null
                    // The shown statistic fires once, and only after need-to-show was recorded.
                    if(Saves.getObject(false, "WhatsNewNeedToShow") && !Saves.getObject(false, "WhatsNewShown")) {
                        getStatistic().whatsNewShown()
                        Saves.setObject(true, "WhatsNewShown")
                        Saves.sync()
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, leaving instance as it was when the throw
                // happened.
                printError("safetyRun error", e)
            }
        }
    }

    override fun prepare() {
        zPosition = 1000f

        height = SCENE_HEIGHT * 0.40f
        withContinueButton = false
        // With no continue button, the popup is hidden by the companion's resume and back handlers
        // or by check.
        isBlocker = true
        headerText = ""
        pause_game = true

        super.prepare()

        val bonus = SKSpriteNode(TexturesController.get("whatsnew"))
        // The image is three times the bonus popup size.
        val bonusSize = BONUS_SIZE_POPUP*3f
        bonus.size.width = bonusSize.width
        bonus.size.height = bonusSize.height

            shift_next_t_pos_y(4.5f)
        bonus.position.y = shift_next_t_pos_y(6.5f)
        addText("")
        addText("")
        addText("", true)
        content.addActor(bonus)
    }

}
