// Stand-in for a media picker library, in the shrunk form that this project calls: the result.
package com.zhihu.matisse.e.a

import android.net.Uri

interface c {
    fun a(code: Int, uris: MutableList<Uri>?, paths: MutableList<String>?)
}
