package Code

/**
 * The privacy (ads consent) prompt. The game tells it when a level is failed, a moment when a
 * prompt can be shown; the base has no prompt to show.
 */
open class PrivacyControllerBase {
    open fun onLevelFailed() {}
}
