package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The upgrade popup puts each of its rows below the one before. */
@RunWith(RobolectricTestRunner::class)
class UpgradePopupRowsTest {
    @Test
    fun eachRowHasItsOwnLine() {
        val host = GameHost()
        host.frames(60)
        // World 0's first upgrade (level 2, tile 4) is reached
        Vars.level[0] = 2
        Vars.levelTile[0] = 4
        Index.gui.addPopup(Popup_UnlockedUpgrade())
        host.frames(60)

        val lines = host.screen().lines()
        val rows = listOf("Reach the next upgrade", "in the next levels", "Your pet got better", "Eyes:")
            .map { text -> lines.first { it.startsWith("label \"$text\"") }.substringAfterLast(' ').toInt() }
        assertEquals(lines.joinToString("\n"), rows.sorted().distinct(), rows)
    }
}
