// The start: runs AndroidLauncher under Robolectric on the device stand-ins and lets a person
// drive it with typed commands, printing what the game opened outside itself (started intents) and
// what the screen shows. Run through JUnitCore (README).
// The device's storage lasts between starts: the app's saved data is kept in target/device.
package host

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Console {
    private val storage = File("target/device/shared_prefs")

    @Test
    fun run() {
        val prefs = File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs")
        if (storage.exists()) storage.copyRecursively(prefs, overwrite = true)
        val host = GameHost()
        try {
            drive(host)
        } finally {
            // A finished activity's pause waits for a render thread to destroy the GL view; there is none
            if (!host.activity.isFinishing) host.controller.pause().stop()
            prefs.copyRecursively(storage, overwrite = true)
        }
    }

    private fun drive(host: GameHost) {
        host.frames(120)
        println(host.screen())
        println("commands: tap X Y, back, frames N, screen, quit")
        while (true) {
            print("> ")
            val words = (readLine() ?: return).trim().split(Regex("\\s+"))
            val wanted = if (words[0] == "tap") 2 else if (words[0] == "frames") 1 else 0
            if (words.size <= wanted || words.subList(1, wanted + 1).any { it.toFloatOrNull() == null }) { println("commands: tap X Y, back, frames N, screen, quit"); continue }
            when (words[0]) {
                "tap" -> host.tap(words[1].toFloat(), words[2].toFloat())
                "back" -> host.back()
                "frames" -> host.frames(words[1].toFloat().toInt())
                "screen" -> {}
                "quit" -> return
                else -> { println("commands: tap X Y, back, frames N, screen, quit"); continue }
            }
            if (host.activity.isFinishing) { println("the game closed"); return }
            opened(host).forEach { println("opened: $it") }
            if (host.signInOpen()) {
                host.signIn()
                host.frames(60)
                println("(sign-in screen: the local player was picked)")
            }
            println(host.screen())
        }
    }

    /** Each intent the game started outside itself since the last call, oldest first: its action and its data or type. */
    private fun opened(host: GameHost): List<String> {
        val out = mutableListOf<String>()
        while (true) {
            val intent = shadowOf(host.activity).nextStartedActivity ?: return out
            if (intent.component?.packageName != host.activity.packageName) out.add(0, listOfNotNull(intent.action, intent.dataString ?: intent.type).joinToString(" "))
        }
    }
}
