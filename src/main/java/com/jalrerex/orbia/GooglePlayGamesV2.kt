/*
 * Wraps the Play Games v2 SDK for an AndroidLauncher activity, covering silent and interactive
 * sign-in, leaderboards, events, achievements, snapshot saves and the player's avatar. prepare()
 * must run first: every public method except prepare and incrementEvent returns early until it
 * has. The client fields stay null until onConnected runs after a confirmed authentication. Before
 * that, the null-safe calls do nothing or report failure. Results come back asynchronously through
 * Task listeners and are passed on to caller callbacks, and save allows only one write at a time
 * through isSnapshotSaving.
 */
package com.jalrerex.orbia

import Code.printError

import android.net.Uri

import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.EventsClient
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.PlayersClient
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task

/**
 * onLoginSuccess is called with false after the silent check in prepare and with true after an
 * interactive login, so the receiver can tell the two apart; login replaces it.
 */
class GooglePlayGamesV2(
    private val activity: AndroidLauncher,
    private var onLoginSuccess: ((success: Boolean) -> Unit)?
)
{
    /**
     * Set as soon as the authentication check is registered, not when it finishes, so callers can
     * pass this guard while the clients are still null.
     */
    private var prepared = false
    /**
     * Only achievementsClient is tested, but onConnected assigns all five clients together, so it
     * stands for all of them.
     */
    val ready get() = achievementsClient != null

    /**
     * Request codes handed to startActivityForResult when the Play Games UI screens are opened.
     */
    private val RC_LEADERBOARD = 9002
    private val RC_ACHIEVEMENTS = 9003

    private var achievementsClient: AchievementsClient? = null
    private var leaderboardsClient: LeaderboardsClient? = null
    private var snapshotsClient: SnapshotsClient? = null
    private var playersClient: PlayersClient? = null
    private var eventsClient: EventsClient? = null
    /**
     * True from the start of a save until writeSnapshot reports back; it is cleared only inside
     * that callback.
     */
    private var isSnapshotSaving = false


    /**
     * As a data class holding a ByteArray, equals and hashCode compare the array by identity, not
     * by content.
     */
    data class SaveData(val bytes: ByteArray, val description: String)

    private fun log(message: String)
    {
        println("GPG: $message")
    }

    fun prepare()
    {
        PlayGamesSdk.initialize(activity)

        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener { task: Task<AuthenticationResult> ->
            val isAuthenticated: Boolean = (task.isSuccessful && task.result.isAuthenticated)
            if (isAuthenticated)
            {
                onConnected()
                onLoginSuccess?.invoke(false)
            } else {
                log("sign in failed")
            }
        }

        prepared = true
    }

    /**
     * Fetches every client from PlayGames; it is reached only after a task reports
     * isAuthenticated.
     */
    private fun onConnected()
    {
        log("signed in")
        achievementsClient = PlayGames.getAchievementsClient(activity)
        leaderboardsClient = PlayGames.getLeaderboardsClient(activity)
        snapshotsClient = PlayGames.getSnapshotsClient(activity)
        playersClient = PlayGames.getPlayersClient(activity)
        eventsClient = PlayGames.getEventsClient(activity)
    }



    fun submitToLeaderboard(id: String, score: Long)
    {
        if (!prepared) return
        log("submitToLeaderboard")

        try {
            // Fire-and-forget: the returned Task is not observed, and a null client skips the
            // call.
            leaderboardsClient?.submitScore(id, score)
        }
        catch (ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }

    /**
     * Has no prepared guard; before sign-in eventsClient is null and the safe call skips the
     * increment.
     */
    fun incrementEvent(id: String, amount: Int)
    {
        log("Increment event")

        try {
            eventsClient?.increment(id, amount)
        }
        catch (ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }

    fun unlockAchievement(id: String, onSuccess: (() -> Unit)?, onFailed: (() -> Unit)?)
    {
        if (!prepared) return
        log("unlockAchievement")

        try {
            // The explicit null check lets a caller learn of failure before sign-in. onSuccess
            // runs once unlock has been requested, without waiting for any result.
            if (achievementsClient == null)
            {
                onFailed?.invoke()
                return
            }
            achievementsClient?.unlock(id)
            onSuccess?.invoke()
        }
        catch (ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }


    fun save(snapshotName: String, saveData: SaveData, onComplete: () -> Unit)
    {
        if (!prepared) return
        log("save")

        // A second save while one is pending returns without calling its onComplete.
        if (isSnapshotSaving) return
        try {
            isSnapshotSaving = true
            writeSnapshot(snapshotName, saveData.bytes, saveData.description) { ok, err ->
                if (ok) log("Snapshot saved") else log("Snapshot save error: ${err ?: "none"}")
                if (err != null) printError(err)
                onComplete()
                isSnapshotSaving = false
            }
        }
        catch(ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }

    fun load(snapshotName: String, onSuccess: (SaveData) -> Unit, onFailed: (Exception?) -> Unit)
    {
        if (!prepared) return
        // Returns the Unit from onFailed, so a missing connection reports failure and exits in one
        // step.
        val client = snapshotsClient ?: return onFailed(IllegalStateException("No connection to GPG"))
        try {
            // true creates the snapshot if no snapshot of that name exists; save's writeSnapshot
            // opens with the same arguments.
            client.open(snapshotName, true, 3).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // data is null when open yields a conflict rather than a snapshot.
                    val snapshot: Snapshot = task.result?.data
                        ?: return@addOnCompleteListener onFailed(IllegalStateException("Coulnd't open snapshot"))

                    // The finally block runs discardAndClose on both paths. On a read failure that
                    // happens after onFailed(ex), so the snapshot is released without writing
                    // either way.
                    val bytes = try {
                        snapshot.snapshotContents.readFully()
                    }
                    catch (ex: Exception) {
                        onFailed(ex)
                        return@addOnCompleteListener
                    }
                    finally { client.discardAndClose(snapshot) }

                    if (bytes == null) return@addOnCompleteListener

                    // A missing description becomes an empty string so SaveData always has one.
                    onSuccess(SaveData(bytes, snapshot.metadata.description ?: ""))
                }
                else onFailed(task.exception)
            }
        } catch (ex: Exception)
        {
            onFailed(ex)
        }
    }

    fun showAchievements(onFailed: () -> Unit)
    {
        if (!prepared) return
        log("showAchievements")

        try {
            if (!ready)
            {
                onFailed()
                return
            }

            // onFailed fires only if fetching the intent fails; a failure to start the activity is
            // only logged.
            achievementsClient
                ?.achievementsIntent
                ?.addOnSuccessListener { intent -> try { activity.startActivityForResult(intent, RC_ACHIEVEMENTS) }
                catch (ex: Exception) { printError("safetyRun error", ex) }  }
                ?.addOnFailureListener { ex ->
                    printError(ex)
                    onFailed()
                }

        }
        catch (ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }

    fun showLeaderboards(onFailed: () -> Unit)
    {
        if (!prepared) return
        log("showLeaderboards")

        try {
            if (!ready)
            {
                onFailed()
                return
            }

            // Same flow as showAchievements, with the all-leaderboards intent and RC_LEADERBOARD.
            leaderboardsClient?.
            allLeaderboardsIntent?.
            addOnSuccessListener { intent -> try {
                activity.startActivityForResult(intent, RC_LEADERBOARD) }
            catch (ex: Exception)
                { printError("safetyRun error", ex) }
            }?.addOnFailureListener { ex ->
                printError(ex)
                onFailed()
            }
        }
        catch (ex: Exception)
        {
            printError("safetyRun error", ex)
        }
    }


    fun login(onLoginSuccess: ((success: Boolean) -> Unit)?, onFailed: (() -> Unit)?)
    {
        if (!prepared) return
        log("login")

        // Stores the new callback in the field. The listener below calls the parameter, which
        // shadows the field.
        this.onLoginSuccess = onLoginSuccess

        var gamesSignInClient: GamesSignInClient? = null
        try {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity)
            gamesSignInClient.signIn().addOnCompleteListener { task ->
                if (!task.isSuccessful || !task.result.isAuthenticated) {
                    onFailed?.invoke()
                } else {
                    onConnected()

                    onLoginSuccess?.invoke(true)
                }
            }
        }
        catch(ex: Throwable) {
            printError(ex)
            onFailed?.invoke()
        }
    }


    fun tryReconnectIfNeeded(onSuccess: () -> Unit, onFailed: () -> Unit)
    {
        if (!prepared) return
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        // When not authenticated it falls back to login, wrapping onSuccess to drop the Boolean;
        // that wrapper also becomes the stored onLoginSuccess.
        gamesSignInClient.isAuthenticated().addOnCompleteListener { task -> if (!(task.isSuccessful && task.result.isAuthenticated)) login(
            { onSuccess() },
            onFailed
        )
        else onSuccess() }
    }


    fun loadPlayerAvatarUri(onComplete: (Uri?) -> Unit)
    {
        if (!prepared) return

        try
        {
            // A failed task and a null player both reach onComplete as null. A null playersClient
            // invokes nothing.
            playersClient?.currentPlayer?.addOnCompleteListener { task ->
                if (task.isSuccessful)
                {
                    val player = task.result
                    onComplete(player?.iconImageUri)
                } else onComplete(null)
            }
        }
        catch (ex: Throwable)
        {
            printError("GPG: Get player avatar error", ex)
            onComplete(null)
            return
        }
    }



    /**
     * Opens the snapshot, overwrites its contents, updates the description and commits. callback
     * runs exactly once on each path: missing client, open exception, open failure, conflict,
     * write exception or commit result.
     */
    private fun writeSnapshot(
        snapshotName: String,
        bytes: ByteArray,
        description: String,
        callback: (ok: Boolean, err: Exception?) -> Unit
    )
    {
        val client = snapshotsClient ?: return callback(false, IllegalStateException("No connection to GPG"))
        try {
            client.open(snapshotName, true, 3).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val snapshot = task.result?.data ?: return@addOnCompleteListener callback(false, IllegalStateException("Coulnd't open snapshot"))
                    try {
                        snapshot.snapshotContents.writeBytes(bytes)
                        // fromMetadata copies the existing metadata, so only the description
                        // changes.
                        val metadata = SnapshotMetadataChange.Builder()
                            .fromMetadata(snapshot.metadata)
                            .setDescription(description)
                            .build()
                        // Success is reported only after the commit task completes, not when the
                        // bytes are written.
                        client.commitAndClose(snapshot, metadata).addOnCompleteListener { commitTask ->
                            if (commitTask.isSuccessful) callback(true, null)
                            else callback(false, commitTask.exception)
                        }
                    }
                    catch (ex: Exception) { callback(false, ex) }
                }
                else callback(false, task.exception)
            }
        }
        catch (ex: Exception) { callback(false, ex) }
    }
}
