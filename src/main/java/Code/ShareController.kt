package Code

import com.badlogic.gdx.Gdx

/**
 * Keeps a screenshot of the player's new best, taken when it is reached, for the fail screen's
 * share page, whose button shares it; reaching any other tile drops it.
 */
abstract class ShareController {
    companion object {
        fun init() {
            ScreenShot.prepare()
        }

        fun makeScreenShot() {
            ScreenShot.make()
        }

        fun removeScreenshot() {
            ScreenShot.clear()
        }

        fun hasScreenshot(): Boolean = ScreenShot.isReady()

        fun share() {
            val file = Gdx.files.local("share/screenshot.png")
            ScreenShot.save(file)
            OSFactory.platformUtils.shareImage(file)
            statistic.screenShared()
        }
    }
}
