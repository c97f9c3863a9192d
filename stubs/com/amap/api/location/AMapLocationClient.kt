// Stand-in for AMap's location SDK, the device: one fix, Android's last known location, with the
// address of the nearest place that the search stand-in knows.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

class AMapLocation internal constructor(fix: Location) : Location(fix) {
    var errorCode = 0
    var errorInfo = "success"
    var poiName = ""
    var city = ""
    var district = ""
    var address = ""
}

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocationClient(private val context: Context) {
    companion object {
        private var privacyShown = false
        private var privacyAgreed = false

        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) { privacyShown = isContains && isShow }
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) { privacyAgreed = isAgree }
    }

    private var option: AMapLocationClientOption? = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private var location: AMapLocation? = null

    init {
        if (!privacyShown || !privacyAgreed) throw Exception("privacy policy not shown and agreed")
    }

    fun setLocationOption(option: AMapLocationClientOption?) { this.option = option }
    fun setLocationListener(listener: AMapLocationListener?) { this.listener = listener }

    /**
     * Each call gives one fix and then stops. AMap's client, unless set to locate once, keeps
     * sending fixes at its interval until stopLocation.
     */
    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        val fix = AMapLocation(last ?: Location("lbs"))
        location = fix
        if (last == null) {
            fix.errorCode = 12
            fix.errorInfo = "no location fix"
        } else if (option?.isNeedAddress == true) {
            val query = PoiSearch.Query("", "", "")
            query.pageSize = 1
            val search = PoiSearch(context, query)
            search.bound = PoiSearch.SearchBound(LatLonPoint(last.latitude, last.longitude), Int.MAX_VALUE)
            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
                    result?.pois?.firstOrNull()?.run {
                        fix.poiName = title
                        fix.city = cityName
                        fix.district = adName
                        fix.address = provinceName + cityName + adName + snippet
                    }
                    deliver(fix)
                }

                override fun onPoiItemSearched(item: PoiItem?, errorCode: Int) {}
            })
            search.searchPOIAsyn()
            return
        }
        Handler(Looper.getMainLooper()).post { deliver(fix) }
    }

    private fun deliver(fix: AMapLocation) { if (fix === location) listener?.onLocationChanged(fix) }
    fun stopLocation() { location = null }

    fun onDestroy() {
        stopLocation()
        listener = null
    }
}
