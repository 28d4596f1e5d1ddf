package Code

/**
 * Hands the bytes that AvatarLoader.getDataFromUrl received to its callback.
 */
class AvatarLoaderGetDataFromUrl1 {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun onBytes(cb: Function1<*, *>?, bytes: ByteArray?) {
            (cb as Function1<ByteArray?, Any?>?)?.invoke(bytes)
        }
    }
}
