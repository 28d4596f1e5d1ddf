// The start: runs AndroidLauncher under Robolectric on the device stand-ins and lets a person
// drive it with typed commands, printing what the screen shows. Run through JUnitCore (README).
package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Console {
    @Test
    fun run() {
        val host = GameHost()
        host.frames(60)
        println(host.screen())
        println("commands: tap X Y, back, frames N, screen, quit")
        while (true) {
            print("> ")
            val words = (readLine() ?: return).trim().split(Regex("\\s+"))
            when (words[0]) {
                "tap" -> host.tap(words[1].toFloat(), words[2].toFloat())
                "back" -> host.back()
                "frames" -> host.frames(words[1].toInt())
                "screen" -> {}
                "quit" -> return
                else -> { println("commands: tap X Y, back, frames N, screen, quit"); continue }
            }
            if (host.activity.isFinishing) { println("the game closed"); return }
            println(host.screen())
        }
    }
}
