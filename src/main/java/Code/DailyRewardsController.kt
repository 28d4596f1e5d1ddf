package Code

import java.util.TimeZone

/**
 * Shows Popup_DailyReward on the first check of each local day; consecutive days climb the
 * reward table (days 1..7, then again from 1) and a missed day starts it over.
 */
abstract class DailyRewardsController {
    companion object {
        /** The day (currD) of the last reward; below 0 before the first one */
        var last_run_day = -1
        var days_in_sequence = 0
        /** The day the premium daily bonus was last given; below 0 when never */
        var last_premium_day = -1

        private const val DAYS_IN_TABLE = 7
        private const val DAY_MS = 24L * 60 * 60 * 1000

        /**
         * Days since 1970-01-01 in the device's time zone.
         */
        fun currD(): Int {
            val now = System.currentTimeMillis()
            return ((now + TimeZone.getDefault().getOffset(now)) / DAY_MS).toInt()
        }

        fun check() {
            val d = currD()
            // Same day, or the clock was set back: nothing to give
            if (d <= last_run_day) return
            // The first reward waits until the player has got that far
            if (last_run_day < 0 && Vars.totalLevelsComplete() < Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL) return

            days_in_sequence = if (d == last_run_day + 1) days_in_sequence % DAYS_IN_TABLE + 1 else 1
            last_run_day = d

            Popup_DailyReward.day = days_in_sequence
            Index.gui.addPopup(Popup_DailyReward())
            Saves.push()
        }
    }
}
