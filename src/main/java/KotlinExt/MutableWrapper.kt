package KotlinExt

/**
 * A value passed by reference, so a handler can change what the caller reads afterwards.
 */
class MutableWrapper<T>(var value: T)
