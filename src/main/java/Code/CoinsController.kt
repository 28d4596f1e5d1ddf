package Code

abstract class CoinsController {
    companion object {
        var coins = 0
        // What the coin counter shows; a thrown coin adds to it only when it arrives
        var coins_visual = 0

        // Takes the saved count; nothing is flying yet, so the counter shows it all
        fun loaded(value: Int) {
            coins = value
            coins_visual = value
        }
    }
}
