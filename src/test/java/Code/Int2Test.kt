package Code

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class Int2Test {

    @Test
    fun pairsWithTheSameFieldsAreOneKey() {
        val keys = hashSetOf(Int2(1, 2))

        assertTrue(Int2(Int2(1, 2)) in keys)
        assertEquals(Int2(1, 2).hashCode(), Int2(1, 2).hashCode())
        assertNotEquals(Int2(1, 2), Int2(2, 1))
    }
}
