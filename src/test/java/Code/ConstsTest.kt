/*
 * Checks the layout numbers of Consts.prepare against a fake Gdx.graphics built with a
 * java.lang.reflect.Proxy, so no window or GL context is needed. The design canvas is 775 x 1376
 * units: a 1550 x 2752 screen doubles every size, and a 775-wide screen keeps them.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class ConstsTest {

    private fun screen(width: Int, height: Int, insetTop: Int, insetBottom: Int) {
        // Only these five getters answer; the density is 2 in both tests.
        Gdx.graphics = Proxy.newProxyInstance(Graphics::class.java.classLoader, arrayOf(Graphics::class.java)) { _, method, _ ->
            when (method.name) {
                "getWidth" -> width
                "getHeight" -> height
                "getDensity" -> 2f
                "getSafeInsetTop" -> insetTop
                "getSafeInsetBottom" -> insetBottom
                else -> null
            }
        } as Graphics
        // prepare runs after Gdx.graphics has been replaced, so it reads this fake screen.
        Consts.prepare()
    }

    @Test
    fun aScreenOfTheDesignAspectFitsTheDesignExactly() {
        screen(1550, 2752, 0, 0)

        assertEquals(1550f, Consts.SCREEN_WIDTH, 0f)
        assertEquals(775f, Consts.SCREEN_CENTER_X, 0f)
        assertEquals(1376f, Consts.SCREEN_CENTER_Y, 0f)
        assertEquals(2752f, Consts.SCENE_HEIGHT, 0.01f)
        assertEquals(200f, Consts.SIZED_FLOAT(100f), 0.01f)
        assertEquals(200f, Consts.SIZED_FLOAT(100f, vertical = true), 0.01f)
        // 775 units anchored to the width span the whole screen.
        assertEquals(Consts.SCREEN_WIDTH, Consts.SIZED_FLOAT(775f, widthAnchored = true), 0.01f)
        assertEquals(Consts.SIZED_FLOAT(70f), Consts.ENEMY_ORBIT[0], 0f)
    }

    @Test
    fun aTallScreenWithInsetsKeepsSizesByWidthAndSpreadsHeightsOverTheSafeArea() {
        screen(775, 1800, 100, 24)

        assertEquals(100f, Consts.SCREEN_PADDING_TOP, 0f)
        assertEquals(24f, Consts.SCREEN_PADDING_BOTTOM, 0f)
        // 1800 - 100 - 24 = 1676.
        assertEquals(1676f, Consts.SCREEN_SAFE_AREA_HEIGHT, 0f)
        // Scaled by width at 775 / 775 = 1, the scene is 1376 high, which leaves 424 pixels more
        // screen.
        assertEquals(1376f, Consts.SCENE_HEIGHT, 0.01f)
        assertTrue(Consts.SCREEN_HEIGHT > Consts.SCENE_HEIGHT)
        assertEquals(100f, Consts.SIZED_FLOAT(100f), 0.01f)
        // The design height of 1376 stretched over the 1676-pixel safe area.
        assertEquals(1676f, Consts.SIZED_FLOAT(1376f, false, false, true), 0.01f)
        assertEquals(Consts.SIZED_FLOAT(1376f, vertical = true), Consts.SIZED_FLOAT(1376f, heightAnchored = true, addSafeAreaHeight = true), 0f)
        // At scale 1, round = true makes 100.6 into 101.
        assertEquals(101f, Consts.SIZED_FLOAT(100.6f, round = true), 0f)
    }
}
