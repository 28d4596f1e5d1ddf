// Stand-in for Play Games services' com.google.android.gms.games.AchievementsClient (not served
// here): unlocks go to LocalPlayGames.unlockedAchievements. The achievements screen is an intent
// (LocalPlayGames.ACTION_SHOW_ACHIEVEMENTS, extra "achievements": the unlocked ids) that no activity
// answers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class AchievementsClient {
    AchievementsClient() {
    }

    public void unlock(String id) {
        LocalPlayGames.unlockedAchievements.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        ArrayList<String> unlocked;
        synchronized (LocalPlayGames.unlockedAchievements) {
            unlocked = new ArrayList<>(LocalPlayGames.unlockedAchievements);
        }
        return Tasks.forResult(new Intent(LocalPlayGames.ACTION_SHOW_ACHIEVEMENTS)
                .putStringArrayListExtra("achievements", unlocked));
    }
}
