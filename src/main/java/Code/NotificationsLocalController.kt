package Code

/**
 * Plans the local reminder that calls an absent player back: Consts.NOTIFICATION_DAY1 days after
 * the last fail, once the player has reached Consts.NOTIFICATIONS_MIN_LEVEL and while the
 * Options switch allows it. A platform subclass posts it at fireDate (and the later ones
 * NOTIFICATION_DAY2..DAY5 days after the same fail).
 */
open class NotificationsLocalController {
    /** The Options switch */
    open var available = true
    /** When the reminder is due, in seconds since 1970; 0 when none is planned */
    var fireDate = 0.0

    /**
     * The app is open again: a reminder whose date has passed is spent, and none is planned
     * while reminders are off.
     */
    open fun prepare() {
        if (!available || fireDate <= now()) fireDate = 0.0
    }

    /**
     * The player is active: the reminder moves to DAY1 days from now.
     */
    open fun levelFailed() {
        fireDate = if (available && Vars.totalLevelsComplete() >= Consts.NOTIFICATIONS_MIN_LEVEL)
            now() + Consts.NOTIFICATION_DAY1 * DAY_SECONDS
        else 0.0
    }

    private fun now(): Double = System.currentTimeMillis() / 1000.0

    private companion object {
        const val DAY_SECONDS = 24.0 * 60 * 60
    }
}
