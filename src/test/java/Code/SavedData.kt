package Code

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidPreferences
import android.content.Context
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Seeds the game's saved data before the launch: the values go through Saves into the same
 * SharedPreferences file that the launched game reads.
 */
object SavedData {
    fun seed(write: () -> Unit) {
        val shared = RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", Context.MODE_PRIVATE)
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, method, _ ->
            if (method.name == "getPreferences") AndroidPreferences(shared) else null
        } as Application
        write()
        Saves.sync()
    }
}
