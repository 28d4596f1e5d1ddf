/*
 * Declares game-service operations as open no-ops for subclasses to override; ready stays false
 * and avatar null unless overridden. login's timeout defaults to lockScreenTimeout, 5, and these
 * defaults never invoke the callbacks they receive.
 */
package Code

import RenneNor.SKTexture

open class GameCenterBase{
    var needPushToConnect = true
    open val ready: Boolean = false
    private val lockScreenTimeout = 5f
    open val avatar: SKTexture? = null
    open fun incrementEvent(id: String, amount: Int) {}

    open fun prepare() {}
    open fun submitScore(id: String, score: Int) {}
    open fun showAchievements() {}
    open fun showLeaderboards() {}
    open fun reconnectIfNeeded(onComplete: () -> Unit, onFailed: () -> Unit) {}
    open fun logout() {}
    open fun login(timeout: Float = lockScreenTimeout) {}
    open fun unlockAchievementAsync(id: String, onSuccess: () -> Unit, onFailed: () -> Unit) {}
    open fun loadProgress(callback: (() -> Unit)?) {}
    open fun saveProgress() {}

    open fun tryPushToConnect() {}

}
