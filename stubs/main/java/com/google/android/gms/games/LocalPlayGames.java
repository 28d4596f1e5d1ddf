// Not a class of Google Play Games services: the store of the Play Games stand-ins in this package
// (the "server" side that the real service keeps online). It is static and in-process, so it lasts
// as long as the process (under Robolectric: as long as the test sandbox, across tests) and a fresh
// install of the app, whose data is wiped, still finds its saved games here. Tests read it, and may
// clear it, directly.
package com.google.android.gms.games;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class LocalPlayGames {
    private LocalPlayGames() {
    }

    /** Action of the intent that AchievementsClient.getAchievementsIntent() answers with. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.STAND_IN_SHOW_ACHIEVEMENTS";
    /** Action of the intent that LeaderboardsClient.getAllLeaderboardsIntent() answers with. */
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.STAND_IN_SHOW_LEADERBOARDS";

    /** Ids of the achievements unlocked, in the order they were first unlocked. */
    public static final Set<String> unlockedAchievements = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Best (highest) score submitted to each leaderboard id. */
    public static final Map<String, Long> bestScores = Collections.synchronizedMap(new HashMap<>());
    /** Sum of the increments of each event id. */
    public static final Map<String, Long> eventCounts = Collections.synchronizedMap(new HashMap<>());
    /** Committed contents of each saved game (snapshot), by name. */
    public static final Map<String, byte[]> snapshots = Collections.synchronizedMap(new HashMap<>());
    /** Committed description of each saved game, by name. */
    public static final Map<String, String> snapshotDescriptions = Collections.synchronizedMap(new HashMap<>());
}
