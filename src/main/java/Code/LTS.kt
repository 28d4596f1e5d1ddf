/*
 * Mutable l, t and nullable skins record with fields exposed to Java.
 */
package Code

data class LTS(@JvmField var l:Int, @JvmField var t:Int, @JvmField var skins:String?)
