/*
 * Checks that Saves writes and reads back each kind of value, and that it reads a version 0.1 save
 * under its plain keys. It also checks that a SaveDataVersion2 written with Kryo restores
 * progress, coins and marks. Once per class, Gdx.app is replaced by a proxy whose getPreferences
 * hands out one in-memory Preferences per name. Every Saves call in the class therefore works on
 * maps that last for the whole run. Tests share that state, so each one uses its own keys or
 * overwrites what it later reads.
 */
package Code

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.lang.reflect.Proxy

class SavesTest {

    companion object {
        // Preferences kept in a map: put* stores, get* reads with its default
        private fun memoryPreferences(): Preferences {
            val values = HashMap<String, Any?>()
            // self is captured by the handler so that put* calls can return the proxy itself,
            // allowing calls to be chained.
            var self: Preferences? = null
            self = Proxy.newProxyInstance(Preferences::class.java.classLoader, arrayOf(Preferences::class.java)) { _, method, args ->
                when {
                    method.name.startsWith("put") && args?.size == 2 -> { values[args[0] as String] = args[1]; self }
                    // A two-argument get* is a getter with a default: a key that is missing, or
                    // stored as null, falls back to args[1]. Any other call lands in else and
                    // returns null.
                    method.name.startsWith("get") && args?.size == 2 -> values[args[0] as String] ?: args[1]
                    method.name == "contains" -> values.containsKey(args!![0] as String)
                    method.name == "clear" -> { values.clear(); null }
                    else -> null
                }
            } as Preferences
            return self
        }

        @BeforeClass
        @JvmStatic
        fun app() {
            // Holds one store per preferences name, created on first request and reused after
            // that.
            val prefs = HashMap<String, Preferences>()
            Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, method, args ->
                if (method.name == "getPreferences") prefs.getOrPut(args!![0] as String) { memoryPreferences() } else null
            } as Application
        }
    }

    @Test
    fun eachKindOfValueIsWrittenAndReadBack() {
        Saves.setObject(42, "t.int")
        Saves.setObject(true, "t.bool")
        Saves.setObject(0.25f, "t.float")
        Saves.setObject("de", "t.string")
        Saves.setObject(mutableMapOf(0 to 12, 1000 to 3), "t.map")
        Saves.setObject(mutableSetOf(0, 1), "t.set")
        Saves.setObject(mutableMapOf(0 to mutableSetOf(0, 23)), "t.mapOfSets")
        Saves.setObject(mutableMapOf(0 to mutableMapOf("fails" to 4)), "t.mapOfMaps")
        Saves.setSecret(777, "t.secret")

        assertEquals(42, Saves.getObject(0, "t.int"))
        assertTrue(Saves.getObject(false, "t.bool"))
        assertEquals(0.25f, Saves.getObject(0f, "t.float"), 0f)
        assertEquals("de", Saves.getObject("", "t.string"))
        assertEquals(mapOf(0 to 12, 1000 to 3), Saves.getObject(mutableMapOf(0 to 0), "t.map"))
        assertEquals(setOf(0, 1), Saves.getObject(mutableSetOf<Int>(), "t.set"))
        assertEquals(mapOf(0 to setOf(0, 23)), Saves.getObject(mutableMapOf<Int, MutableSet<Int>>(), "t.mapOfSets"))
        assertEquals(mapOf(0 to mapOf("fails" to 4)), Saves.getObject(mutableMapOf<Int, MutableMap<String, Int>>(), "t.mapOfMaps"))
        assertEquals(777, Saves.getSecret(0, "t.secret"))
        // A key never written gives the default
        assertEquals(5, Saves.getObject(5, "t.none"))
        assertEquals(mapOf(9 to 9), Saves.getObject(mutableMapOf(9 to 9), "t.none"))
    }

    @Test
    fun aSaveOfVersion01IsReadWithItsPlainKeys() {
        // Writes straight to prefs under bare keys. With appVersion set to 0.1, both getSecret and
        // getObject are expected to read those keys.
        Saves.prefs.putInteger("CoinsController.coins", 500)
        Saves.prefs.putInteger("t.plain", 7)
        Vars.appVersion = "0.1"
        try {
            assertEquals(500, Saves.getSecret(0, "CoinsController.coins"))
            assertEquals(7, Saves.getObject(0, "t.plain"))
        } finally {
            // Reset in finally so the 0.1 version does not leak into other tests that share Vars,
            // even when an assertion fails.
            Vars.appVersion = ""
        }
    }

    @Test
    fun theSaveDataCopyRestoresProgressCoinsAndMarks() {
        Vars.level = mutableMapOf(0 to 12, 1 to 3)
        Vars.levelTile = mutableMapOf(0 to 4, 1 to 2)
        CoinsController.loaded(777)
        MarksController.mark_unlocked_insert(23, 0)

        // The data version is written ahead of the body because newSaveData reads it first to
        // choose the SaveData class that parses the rest.
        val kryo = Kryo()
        val output = Output(1024)
        val save = SaveDataVersion2()
        save.make(1)
        output.writeInt(save.dataVersion)
        assertTrue(save.serialize(kryo, output))

        // Overwrites the live state so the restore has something to change back.
        Vars.level = mutableMapOf(0 to 2)
        Vars.levelTile = mutableMapOf(0 to 9)
        CoinsController.loaded(5)
        MarksController.MARK_UNLOCKED.clear()

        val input = Input(output.toBytes())
        val data = SaveData.newSaveData(input.readInt())!!
        assertTrue(data.parse(kryo, input))
        // The first apply takes the saved values and returns true.
        assertTrue(data.apply(false))
        assertEquals(mapOf(0 to 12, 1 to 3), Vars.level)
        assertEquals(mapOf(0 to 4, 1 to 2), Vars.levelTile)
        assertEquals(777, CoinsController.coins)
        assertTrue(MarksController.mark_unlocked_contains(23, 0))
        // Nothing further to take the second time
        assertFalse(data.apply(false))
    }
}
