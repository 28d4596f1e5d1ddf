// Stand-in for the ad SDK's com.mpcore.common.utils.stats.StatsReporter (outside code, not in the
// repo): writes stats events to the log; nothing is sent anywhere.
package com.mpcore.common.utils.stats;

import android.util.Log;

public class StatsReporter {
    public static void report(int eventId, String params) {
        Log.i("StatsReporter", eventId + ":" + params);
    }
}
