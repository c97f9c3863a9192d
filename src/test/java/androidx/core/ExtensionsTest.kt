/*
 * Checks under Robolectric that htmlEncode escapes <, >, &, " and ', and that toHalf reads a Short
 * as half bits and converts Float, Double and String values.
 */
package androidx.core

import androidx.core.n.htmlEncode
import androidx.core.p.toHalf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    @Test
    fun htmlEncodeEscapesAllFive() {
        assertEquals("&lt;b title=&quot;Tom &amp; Jerry&#39;s&quot;&gt;", "<b title=\"Tom & Jerry's\">".htmlEncode())
    }

    @Test
    fun toHalfReadsBitsAndConvertsValues() {
        // 0x3C00 has sign 0, biased exponent 15 and mantissa 0, which is 1.0.
        assertEquals(1.0f, 0x3C00.toShort().toHalf().toFloat(), 0f)
        assertEquals(1.5f, 1.5f.toHalf().toFloat(), 0f)
        assertEquals(-2.25f, (-2.25).toHalf().toFloat(), 0f)
        assertEquals(0.5f, "0.5".toHalf().toFloat(), 0f)
    }
}
