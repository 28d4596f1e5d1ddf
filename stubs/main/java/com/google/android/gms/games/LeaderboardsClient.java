// Stand-in for Play Games services' com.google.android.gms.games.LeaderboardsClient (not served
// here): each leaderboard keeps the best (highest) score submitted, in LocalPlayGames.bestScores.
// The leaderboards screen is an intent (LocalPlayGames.ACTION_SHOW_LEADERBOARDS, extra "scores": a
// Bundle of leaderboard id to best score) that no activity answers.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        LocalPlayGames.bestScores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Bundle scores = new Bundle();
        synchronized (LocalPlayGames.bestScores) {
            for (Map.Entry<String, Long> e : LocalPlayGames.bestScores.entrySet()) scores.putLong(e.getKey(), e.getValue());
        }
        return Tasks.forResult(new Intent(LocalPlayGames.ACTION_SHOW_LEADERBOARDS).putExtra("scores", scores));
    }
}
