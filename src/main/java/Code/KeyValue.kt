/*
 * Pairs a string key with a value of any type, which may be null.
 */
package Code

class KeyValue(val key: String, val value: Any?)
