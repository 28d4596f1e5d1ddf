package Code

import RenneNor.SKNode

/**
 * Holds pending (lo, hi) pairs. Only the smaller side is handled next and the larger is pushed, so
 * depth stays near log2(size) pairs, well under 64.
 */
private val stack = IntArray(128)

// This is the classical quicksort, with the potential quadratic complexity, followed by
// insertion sort on small ranges. Nodes are ordered by globalZ, then by hierarchyIndex.
// The resulting order of this sort only depends on the data set itself,
// therefore multiple subsequent sorts using the same ordered data set
// are guaranteed to result in the same final order.
fun qsort(c: ArrayList<SKNode>) {
    // Ranges of at most 8 elements (hi - lo <= 7) go to insertion sort. For an empty list hi is
    // -1, so the first pass returns at once.
    var hi: Int
    var sp: Int
    var p: Int
    var q: Int
    var s: Int
    var loc: SKNode

    var lo = 0
    hi = c.size - 1

    for (k in stack.indices) {
        stack[k] = 0
    }
    sp = -1
    while (true) {
        if (hi - lo <= 7) { // Just use insertion sort on small ranges
            for (i in lo + 1..hi) {
                loc = c[i]
                var j = i - 1
                while (j >= lo) {
                    val other = c[j]
                    // Stops at the first entry not above loc (globalZ, then hierarchyIndex), so
                    // equal keys keep their relative order inside a small range.
                    if (!(other.globalZ > loc.globalZ) && (other.globalZ < loc.globalZ || other.hierarchyIndex <= loc.hierarchyIndex))
                        break
                    c[j + 1] = c[j]
                    j--
                }
                c[j + 1] = loc
            }
            if (sp == -1) return  // we are done
            // Pops a pair: hi was pushed last, so it sits above lo.
            hi = stack[sp]
            lo = stack[--sp]
            --sp
            continue  // take the next pending range
        }
        p = (lo + hi) shr 1
        // Swap the center element next to the bottom.
        s = lo + 1
        loc = c[p]
        c[p] = c[s]
        c[s] = loc
        // Median of three: order lo, lo + 1 and hi.
        p = s
        // After these three swaps c[lo] <= c[lo + 1] <= c[hi]. c[lo] and c[hi] then act as
        // sentinels, so neither scan below can leave the range.
        if (c[lo].globalZ > c[hi].globalZ || !(c[lo].globalZ < c[hi].globalZ) && c[lo].hierarchyIndex > c[hi].hierarchyIndex) {
            loc = c[lo]
            c[lo] = c[hi]
            c[hi] = loc
        }
        if (c[p].globalZ > c[hi].globalZ || !(c[p].globalZ < c[hi].globalZ) && c[p].hierarchyIndex > c[hi].hierarchyIndex) {
            loc = c[p]
            c[p] = c[hi]
            c[hi] = loc
        }
        if (c[lo].globalZ > c[p].globalZ || !(c[lo].globalZ < c[p].globalZ) && c[lo].hierarchyIndex > c[p].hierarchyIndex) {
            loc = c[lo]
            c[lo] = c[p]
            c[p] = loc
        }
        q = hi
        loc = c[p] // loc is the pivot
        while (true) {
            // Scans start at lo + 2 and hi - 1, because lo, lo + 1 and hi are already ordered.
            do ++p while (!(c[p].globalZ > loc.globalZ) && (c[p].globalZ < loc.globalZ || c[p].hierarchyIndex < loc.hierarchyIndex)) // find next entry not below the pivot
            do --q while (c[q].globalZ > loc.globalZ || !(c[q].globalZ < loc.globalZ) && c[q].hierarchyIndex > loc.hierarchyIndex) // find next entry not above the pivot
            s = q
            if (p <= s) { // switch the entries
                val t = c[p]
                c[p] = c[s]
                c[s] = t
                continue
            }
            break
        }
        // The pivot sat at lo + 1 during partitioning. It now moves to s, its final place, and the
        // entry at s takes its old slot.
        c[lo + 1] = c[s]
        c[s] = loc
        // Compares the right part [p, hi] with the left part [lo, s - 1]. The larger one is pushed
        // and the loop continues on the smaller.
        if (hi - p + 1 >= s - lo) {
            stack[sp + 1] = p
            stack[sp + 2] = hi
            sp += 2
            hi = q - 1
        } else {
            stack[sp + 1] = lo
            stack[sp + 2] = q - 1
            sp += 2
            lo = p
        }
    }
}
