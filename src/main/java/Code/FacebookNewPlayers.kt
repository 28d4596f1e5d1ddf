package Code

/**
 * Friends who joined the game since the player last saw them: newFriends wait for
 * Popup_NewFriendsConnected (and its reward), oldFriends were shown already.
 */
abstract class FacebookNewPlayers {
    companion object {
        var newFriends = arrayListOf<String>()
        var oldFriends = hashSetOf<String>()

        fun check() {
            if (!facebookController.ready || newFriends.isEmpty() || Index.gui.atPopup()) return
            Index.gui.addPopup(Popup_NewFriendsConnected())
        }

        /**
         * The popup has paid for them: they are known now.
         */
        fun apply() {
            oldFriends.addAll(newFriends)
            newFriends.clear()
            Saves.push()
        }
    }
}
