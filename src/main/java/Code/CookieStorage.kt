package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

/**
 * A second copy of the progress in its own preferences file: the data version, then the latest
 * full SaveData, Base64-encoded. Saves.push writes it and Saves.load takes it back wherever it is
 * further than what the main preferences gave.
 */
class CookieStorage {
    private val prefs: Preferences by lazy { Gdx.app.getPreferences("com.jalrerex.orbia.cookie") }
    private val kryo = Kryo()
    private val output = Output(1024, -1)

    fun save() {
        try {
            val data = SaveData.getLatestFullSaveData()
            data.make(0)
            output.setPosition(0)
            output.writeInt(data.dataVersion)
            if (!data.serialize(kryo, output)) return
            prefs.putString(KEY, String(Base64Coder.encode(output.buffer, output.position())))
            prefs.flush()
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun load() {
        try {
            val str = prefs.getString(KEY, "")
            if (str.isEmpty()) return
            val input = Input(Base64Coder.decode(str))
            val data = SaveData.newSaveData(input.readInt()) ?: return
            if (data.parse(kryo, input) && data.apply(false)) {
                if (logginLevel >= 2) println("COOKIE: progress restored")
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    companion object {
        private const val KEY = "data"
    }
}

val cookieStorage = CookieStorage()
