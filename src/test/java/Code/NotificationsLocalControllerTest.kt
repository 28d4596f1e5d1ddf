/*
 * Checks how NotificationsLocalController sets fireDate, in seconds since the epoch, through plain
 * calls with no app running. setUp writes the shared Consts and Vars values each test depends on.
 * JUnit makes a new test instance for each test, so controller starts fresh every time. Within a
 * test, the steps run in order and each one builds on the state the previous call left.
 */
package Code

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The reminder date of the local notifications, by plain calls. */
class NotificationsLocalControllerTest {

    private val controller = NotificationsLocalController()
    /**
     * One day in seconds: 24 * 60 * 60 = 86400, the same unit now() returns.
     */
    private val day = 24 * 60 * 60.0
    private fun now() = System.currentTimeMillis() / 1000.0

    @Before
    fun setUp() {
        Consts.NOTIFICATIONS_MIN_LEVEL = 3
        Consts.NOTIFICATION_DAY1 = 1
        Vars.level = mutableMapOf(0 to 3)
    }

    @Test
    fun aFailPlansTheReminderDay1DaysAheadOnceThePlayerIsFarEnoughAndAllowsIt() {
        controller.levelFailed()
        // The 5-second delta absorbs the time that passes between the call and now().
        assertEquals(now() + day, controller.fireDate, 5.0)

        Vars.level = mutableMapOf(0 to 2)
        controller.levelFailed()
        // Level 2 is below NOTIFICATIONS_MIN_LEVEL, which is 3, so no date is planned and fireDate
        // stays 0.
        assertEquals(0.0, controller.fireDate, 0.0)

        Vars.level = mutableMapOf(0 to 3)
        controller.available = false
        controller.levelFailed()
        assertEquals(0.0, controller.fireDate, 0.0)
    }

    @Test
    fun onOpeningAPassedReminderIsSpentAndAComingOneKeptWhileAllowed() {
        // A date one minute in the past counts as passed, so prepare is expected to clear it to 0.
        controller.fireDate = now() - 60
        controller.prepare()
        assertEquals(0.0, controller.fireDate, 0.0)

        val coming = now() + day
        controller.fireDate = coming
        controller.prepare()
        assertEquals(coming, controller.fireDate, 0.0)

        controller.available = false
        controller.prepare()
        assertEquals(0.0, controller.fireDate, 0.0)
    }
}
