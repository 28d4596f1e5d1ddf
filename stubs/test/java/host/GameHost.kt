// Stand-in for the device around the game: starts AndroidLauncher under Robolectric with the GPU
// stand-ins (ShadowAndroidGraphics, GLStandIn) on a device with an internet connection, steps frames,
// sends real touches and the back key, and reads what the screen shows from the scene graph.
package host

import Code.Index
import Code.SimpleButton
import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKScene
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.jalrerex.orbia.AndroidLauncher
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

class GameHost(width: Int = 720, height: Int = 1280) {
    val controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
    val activity: AndroidLauncher = controller.get()
    private val graphics = activity.graphics as AndroidGraphics
    private val gl10 = GLStandIn.gl10()

    init {
        online()
        graphics.setGL20(GLStandIn.gl20())
        graphics.onSurfaceChanged(gl10, width, height)
        frames(1)
    }

    /** Gives the device an internet connection, as a phone on Wi-Fi has (Robolectric's has none); false takes it away. */
    fun online(on: Boolean = true) {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Steps n frames of 16 ms each on the device's clock, which libGDX reads for the frame time. */
    fun frames(n: Int) {
        repeat(n) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            graphics.onDrawFrame(gl10)
        }
    }

    /** A tap at screen pixel (x, y), y from the top, as the player's finger gives it. */
    fun tap(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        frames(2)
        touch(MotionEvent.ACTION_UP, x, y)
        frames(2)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        graphics.view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** Answers the open sign-in screen as the player picking the local account. */
    fun signIn() {
        val screen = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no sign-in screen open")
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent)
    }

    /** True while the sign-in screen is open and waits for the player. */
    fun signInOpen(): Boolean =
        shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == GoogleSignInClient.ACTION_SIGN_IN

    fun back() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        frames(2)
    }

    /** The rooms shown, the popup on top, then every visible label and button with its screen position. */
    fun screen(): String {
        val out = StringBuilder()
        out.append("room: ").append(Index.rooms.filter { !it.onHide }.joinToString { it.javaClass.simpleName }).append('\n')
        out.append("popup: ").append(Index.gui.popup?.javaClass?.simpleName ?: "none").append('\n')
        visit(SKScene.instance, out)
        return out.toString()
    }

    fun labels(): List<String> = screen().lines().filter { it.startsWith("label ") }.map { it.substringAfter('"').substringBefore('"') }

    private fun visit(actor: Actor, out: StringBuilder) {
        if (!actor.isVisible) return
        if (actor is SKNode && actor.alpha <= 0f) return
        if (actor is SKLabelNode && actor.text.isNotBlank() && onScreen(actor)) out.append("label \"").append(actor.text).append("\" at ").append(at(actor)).append('\n')
        if (actor is SimpleButton && actor.action.isNotEmpty() && onScreen(actor)) out.append("button ").append(actor.action).append(" at ").append(at(actor)).append('\n')
        if (actor is Group) for (child in actor.children) visit(child, out)
    }

    /** Screen pixels, y from the top, of the node's origin: its position added up through its parents. */
    fun at(node: SKNode): String {
        val p = point(node)
        return "%.0f %.0f".format(p.first, p.second)
    }

    private fun onScreen(node: SKNode): Boolean {
        val (x, y) = point(node)
        return x in 0f..SKScene.instance.width && y in 0f..SKScene.instance.height
    }

    private fun point(node: SKNode): Pair<Float, Float> {
        var x = 0f
        var y = 0f
        var n: SKNode? = node
        while (n != null) {
            x += n.position.x
            y += n.position.y
            n = n.parent
        }
        return x to SKScene.instance.height - y
    }

    fun find(action: String): SimpleButton? = findIn(SKScene.instance, action)

    private fun findIn(actor: Actor, action: String): SimpleButton? {
        if (!actor.isVisible) return null
        if (actor is SimpleButton && actor.action == action) return actor
        if (actor is Group) for (child in actor.children) findIn(child, action)?.let { return it }
        return null
    }

    /** Taps the visible button that carries this action, where the screen shows it. */
    fun tapButton(action: String) {
        val b = find(action) ?: throw AssertionError("no button $action on screen:\n" + screen())
        val p = point(b)
        tap(p.first, p.second)
    }
}
