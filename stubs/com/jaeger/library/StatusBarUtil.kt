// Stand-in for jaeger's StatusBarUtil, in the shrunk form that this project calls.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** A transparent status bar, black at statusBarAlpha, with the content drawn under it. */
    fun H(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        activity.window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
