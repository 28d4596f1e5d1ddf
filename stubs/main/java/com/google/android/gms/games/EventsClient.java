// Stand-in for Play Games services' com.google.android.gms.games.EventsClient (not served here):
// increments are summed per event id in LocalPlayGames.eventCounts.
package com.google.android.gms.games;

public final class EventsClient {
    EventsClient() {
    }

    public void increment(String eventId, int incrementAmount) {
        LocalPlayGames.eventCounts.merge(eventId, (long) incrementAmount, Long::sum);
    }
}
