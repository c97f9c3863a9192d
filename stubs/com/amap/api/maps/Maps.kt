// Stand-in for AMap's map SDK, a renderer that is not rebuilt: a plain view whose drag moves the
// camera, the camera's moves and their listener, and distances on the earth. Nothing is drawn.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import kotlin.math.*

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val map = AMap()
    private var lastX = 0f
    private var lastY = 0f

    // These do nothing here. AMap's MapView needs onCreate before its map is used and frees the
    // map in onDestroy.
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
    fun onSaveInstanceState(outState: Bundle) {}

    /** The target follows the finger: a pixel is 360 / (256 * 2^zoom) degrees of longitude. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = map.position
        // Only a drag is handled here; AMap's map also zooms, rotates and tilts on pinch and
        // multi-finger gestures.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            val degrees = 360 / (256 * 2.0.pow(p.zoom.toDouble()))
            val target = LatLng(p.target.latitude + (event.y - lastY) * degrees * cos(Math.toRadians(p.target.latitude)),
                    p.target.longitude - (event.x - lastX) * degrees)
            map.move(CameraPosition(target, p.zoom, p.tilt, p.bearing), false)
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            map.move(p, true)
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}

class AMap {
    interface OnCameraChangeListener {
        fun onCameraChange(cameraPosition: CameraPosition?)
        fun onCameraChangeFinish(cameraPosition: CameraPosition?)
    }

    val uiSettings = UiSettings()
    private var listener: OnCameraChangeListener? = null
    internal var position = CameraPosition(LatLng(39.909187, 116.397451), 10f, 0f, 0f)

    fun setOnCameraChangeListener(listener: OnCameraChangeListener) { this.listener = listener }

    /** The move ends on the main thread, as an animation does. */
    fun animateCamera(update: CameraUpdate) {
        Handler(Looper.getMainLooper()).post { move(update.position, true) }
    }

    internal fun move(to: CameraPosition, finished: Boolean) {
        position = to
        listener?.onCameraChange(to)
        if (finished) listener?.onCameraChangeFinish(to)
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isGestureScaleByMapCenter = false
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}

object AMapUtils {
    fun calculateLineDistance(a: LatLng, b: LatLng): Float {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val h = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin(Math.toRadians(b.longitude - a.longitude) / 2).pow(2)
        return (2 * 6371009 * asin(sqrt(h))).toFloat()
    }
}
