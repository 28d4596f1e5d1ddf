package Code

import com.badlogic.gdx.Gdx

import java.util.Locale
import java.util.Properties

/**
 * The game's texts. Each language is a properties file in the assets, locals/<code>.properties
 * (UTF-8). A key missing from the current language falls back to English, and a key missing
 * from both gives the key itself.
 */
object Locals {
    // The language button steps through them in this order
    val LANGUAGES = listOf("en", "de")
    private const val DEFAULT_LANG = "en"

    // "" until a language is chosen
    var CURRENT_LANG = ""

    private val texts = HashMap<String, String>()
    private val defaultTexts = HashMap<String, String>()
    private var prepared = false

    /**
     * Runs after Saves.load: keeps the saved language, or else takes the device's language when
     * there is a file for it, or else English.
     */
    fun prepare() {
        if (!LANGUAGES.contains(CURRENT_LANG)) {
            val deviceLang = Locale.getDefault().language
            CURRENT_LANG = if (LANGUAGES.contains(deviceLang)) deviceLang else DEFAULT_LANG
        }
        read(DEFAULT_LANG, defaultTexts)
        read(CURRENT_LANG, texts)
        prepared = true
    }

    private fun read(lang: String, into: HashMap<String, String>) {
        into.clear()
        try {
            val props = Properties()
            Gdx.files.internal("locals/$lang.properties").reader("UTF-8").use { props.load(it) }
            for (name in props.stringPropertyNames()) into[name] = props.getProperty(name)
        } catch (e: Exception) {
            printError("Locals: cannot read $lang", e)
        }
    }

    fun getText(key: String): String {
        return texts[key] ?: defaultTexts[key] ?: key
    }

    // world -1 is the current world
    fun getWorldName(world: Int = -1, upper: Boolean = false): String {
        val name = getText("WORLD_NAME_" + (if (world == -1) Vars.world else world))
        return if (upper) name.uppercase() else name
    }

    /**
     * Selects a language that has a file; other codes are ignored. With onlyStore the code is
     * only kept (Saves.load runs before prepare, which reads the texts); else the texts of the new
     * language are read at once.
     */
    fun setLanguageAt(lang: String, onlyStore: Boolean) {
        if (!LANGUAGES.contains(lang)) return
        CURRENT_LANG = lang
        if (!onlyStore && prepared) read(CURRENT_LANG, texts)
    }

    // The next language after the current one, from the last back to the first
    fun setNextLanguage() {
        val index = LANGUAGES.indexOf(CURRENT_LANG)
        setLanguageAt(LANGUAGES[(index + 1) % LANGUAGES.size], false)
    }
}
