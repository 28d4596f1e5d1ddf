package Code

/**
 * Listeners run in the order they were added; each += adds one entry, each -= removes one entry
 * of that same lambda.
 */
class SimpleEvent1<T> {
    private val listeners = ArrayList<(T) -> Unit>()

    operator fun plusAssign(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    operator fun minusAssign(listener: (T) -> Unit) {
        listeners.remove(listener)
    }

    operator fun invoke(value: T) {
        // A copy, so listeners may add or remove listeners while the event runs.
        for (listener in ArrayList(listeners)) listener(value)
    }
}
