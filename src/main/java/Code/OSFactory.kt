package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle

/**
 * What the game asks of the platform. The launcher hands in the Android implementation.
 */
interface IPlatformUtils {
    fun isHuaweiBuild(): Boolean
    fun isInternet(): Boolean
    fun openLink(url: String)
    fun setWakeLock(on: Boolean)
    /**
     * Loads the what's-new texture and sets Vars.nativeTextureLoaded to whether it is there.
     */
    fun loadTexture()
    /**
     * Offers a PNG file to the platform's share sheet.
     */
    fun shareImage(file: FileHandle)
}

/**
 * The default until the launcher hands in its own: no Huawei services, no connectivity service
 * to ask (so the network counts as there), links go through libGDX, no screen to keep awake, no
 * native what's-new texture and no share sheet.
 */
open class PlatformUtilsBase : IPlatformUtils {
    override fun isHuaweiBuild(): Boolean = false
    override fun isInternet(): Boolean = true
    override fun openLink(url: String) {
        Gdx.net.openURI(url)
    }
    override fun setWakeLock(on: Boolean) {}
    override fun loadTexture() {
        Vars.nativeTextureLoaded = false
    }
    override fun shareImage(file: FileHandle) {}
}

/**
 * The ads consent form. The base has no consent to gather; init() runs once the store has
 * connected, before adsController.prepare().
 */
open class ConsentBase {
    open fun init() {}
}

abstract class OSFactory {
    companion object {
        var platformUtils: IPlatformUtils = PlatformUtilsBase()
        var consent: ConsentBase = ConsentBase()

        /**
         * Makes the label node for a font name. The launcher replaces it with its platform
         * label; the default is a plain scene-graph label.
         */
        var labelFactory: (String) -> RenneNor.SKLabelNode = { fontName ->
            val label = RenneNor.SKLabelNode()
            label.fontName = fontName
            label
        }
    }
}

/**
 * Mate.getNewLabelNode calls this as Code.SKLabelNode(fontName).
 */
fun SKLabelNode(fontName: String): RenneNor.SKLabelNode = OSFactory.labelFactory(fontName)
