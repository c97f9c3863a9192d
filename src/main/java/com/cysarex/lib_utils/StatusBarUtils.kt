package com.cysarex.lib_utils

import android.content.Context

class StatusBarUtils {

    companion object {
        /**
         * The system's status bar height in px, 0 where there is none.
         */
        fun getStatusBarHeight(context: Context): Int {
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
        }
    }
}
