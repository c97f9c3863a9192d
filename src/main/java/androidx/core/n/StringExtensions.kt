package androidx.core.n

import android.text.TextUtils

/**
 * Return an HTML escaped representation of the current String object
 */
inline fun String.htmlEncode(): String {
    // Escapes HTML special characters such as < > & and quotes; the receiver is unchanged.
    return TextUtils.htmlEncode(this)
}
