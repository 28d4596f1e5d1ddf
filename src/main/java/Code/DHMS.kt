package Code

/**
 * Days, hours, minutes and seconds of a duration.
 */
class DHMS(val d: Int, val h: Int, val m: Int, val s: Int)
