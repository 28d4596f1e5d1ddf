package Code

/**
 * Listeners run in the order they were added; each += adds one entry, each -= removes one entry
 * of that same lambda.
 */
class SimpleEvent {
    private val listeners = ArrayList<() -> Unit>()

    operator fun plusAssign(listener: () -> Unit) {
        listeners.add(listener)
    }

    operator fun minusAssign(listener: () -> Unit) {
        listeners.remove(listener)
    }

    operator fun invoke() {
        // A copy, so listeners may add or remove listeners while the event runs.
        for (listener in listeners.toTypedArray()) listener()
    }
}
