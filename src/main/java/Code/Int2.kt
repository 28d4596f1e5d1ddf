/*
 * Mutable pair of ints compared by value; the second constructor copies both fields from another
 * pair.
 */
package Code

class Int2 {
    constructor(a: Int, b: Int) {
        this._0 = a;
        this._1 = b;
    }

    constructor(pos: Int2) {
        this._0 = pos._0;
        this._1 = pos._1;
    }


    @JvmField
    var _0: Int;
    @JvmField
    var _1: Int;

    override fun toString(): String {
        return "Int2(_0=${_0}, _1=${_1})";
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;

        if (other !is Int2) return false;

        if (this._0 != other._0) return false

        return this._1 == other._1;
    }

    /**
     * Hash of (2, 3) is 31·2+3 = 65. Since the fields are mutable, changing one changes the hash.
     */
    override fun hashCode(): Int {
        var result = _0;
        result = 31 * result + _1;
        return result;
    }
}
