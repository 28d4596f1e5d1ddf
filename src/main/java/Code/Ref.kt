/*
 * Holds one mutable value, so a called method can overwrite it for its caller.
 */
package Code

class Ref<T>(var value: T)
