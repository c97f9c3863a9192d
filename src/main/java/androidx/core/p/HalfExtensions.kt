package androidx.core.p

import android.util.Half
import androidx.annotation.RequiresApi

/**
 * Returns a half-precision floating point instance representing the
 * specified half-precision floating point bit pattern.
 */
@RequiresApi(26)
inline fun Short.toHalf(): Half {
    // The Short is read as raw IEEE 754 binary16 bits, not as a number; 0x3C00 gives 1.0.
    return Half.valueOf(this)
}

/**
 * Returns a half-precision floating point instance representing the
 * specified single-precision floating point value.
 */
@RequiresApi(26)
inline fun Float.toHalf(): Half {
    return Half.valueOf(this)
}

/**
 * Returns a half-precision floating point instance representing the
 * specified double-precision floating point value, converted to float first.
 */
@RequiresApi(26)
inline fun Double.toHalf(): Half {
    // Narrowing to Float first means the value may be rounded twice.
    return Half.valueOf(this.toFloat())
}

/**
 * Returns a half-precision floating point instance representing the
 * specified string.
 */
@RequiresApi(26)
inline fun String.toHalf(): Half {
    return Half.valueOf(this)
}
