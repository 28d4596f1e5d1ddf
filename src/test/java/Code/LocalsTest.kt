/*
 * Checks Locals' text lookup against property files written to a temporary folder, which assets
 * wires in as the root of Gdx.files' internal handles. With German chosen after an unknown
 * language, a key missing in German falls back to English, and a key missing in both comes back as
 * the key itself; setNextLanguage then moves to English.
 */
package Code

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files as NioFiles

class LocalsTest {

    private fun assets(dir: File) {
        // Only internal is answered, with each path resolved under dir; every other Files method
        // returns null.
        Gdx.files = Proxy.newProxyInstance(Files::class.java.classLoader, arrayOf(Files::class.java)) { _, method, args ->
            if (method.name == "internal") FileHandle(File(dir, args!![0] as String)) else null
        } as Files
    }

    @Test
    fun aMissingTextFallsBackToEnglishAndThenToTheKey() {
        val dir = NioFiles.createTempDirectory("locals").toFile()
        File(dir, "locals").mkdirs()
        File(dir, "locals/en.properties").writeText("A=a en\nB=b en\nWORLD_NAME_1=Lines\n")
        File(dir, "locals/de.properties").writeText("A=a de\n")
        assets(dir)

        Locals.setLanguageAt("xx", true)
        Locals.setLanguageAt("de", true)
        Locals.prepare()

        assertEquals("de", Locals.CURRENT_LANG)
        assertEquals("a de", Locals.getText("A"))
        assertEquals("b en", Locals.getText("B"))
        assertEquals("C", Locals.getText("C"))
        assertEquals("LINES", Locals.getWorldName(1, true))

        Locals.setNextLanguage()
        assertEquals("en", Locals.CURRENT_LANG)
        assertEquals("a en", Locals.getText("A"))
    }
}
