/*
 * Keeps the last successful device location in shared companion fields and offers two helpers: a
 * distance formatter for two coordinates and a one-shot location request through the AMap location
 * client. startLocation sets up a high-accuracy, single-fix request that asks for address data.
 * Its listener copies a successful fix into the companion fields and then notifies the caller's
 * LocationListener. These fields are process-wide mutable state, so readers see whichever
 * successful callback wrote them last. Until one does, they hold 0.0 and empty strings.
 */
package com.cysarex.lib_map.util

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import java.text.DecimalFormat

class LocationUtils {

    companion object {
        var currentLat = 0.0//当前纬度
        var currentLng = 0.0//当前经度
        var currentPoiName = ""//当前位置地点名称
        var currentCity = ""//当前所在城市
        var currentRegion = ""//当前所在区
        const val REQUEST_CODE_ADDRESS = 1111

        /**
         * AMapUtils returns meters. Above 1000 the value is divided by 1000 and shown with one
         * decimal, e.g. 1234.5 gives "1.2km" and 850 gives "850.0m". Exactly 1000 stays in meters
         * as "1000.0m".
         */
        fun calculateLineDistance(latLng1: LatLng, latLng2: LatLng): String {
            val distance = AMapUtils.calculateLineDistance(latLng1, latLng2)
            val df = DecimalFormat("0.0")
            return if (distance > 1000f) {
                df.format(distance / 1000) + "km"
            } else {
                df.format(distance) + "m"
            }
        }

        @Throws(Exception::class)
        fun startLocation(context: Context, listener: LocationListener?) {
            // Each call creates a new client, stopped and destroyed after its first non-null callback.
            var mapClient = AMapLocationClient(context)
            var clientOption = AMapLocationClientOption()
            mapClient.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // Only a non-null callback reaches the stop and destroy calls below.
                    location?.let {
                        // errorCode 0 marks success. Only then are the shared fields overwritten,
                        // so a failed attempt leaves the previous fix in place.
                        if (it.errorCode == 0) {//定位成功
                            currentLat = it.latitude
                            currentLng = it.longitude
                            currentPoiName = it.poiName
                            currentCity = it.city
                            currentRegion = it.district
                            mapClient.stopLocation()
                            listener?.onLocation(it)
                        } else {
                            Log.e("LocationUtils","onLocationError: ")
                            mapClient.stopLocation()
                            listener?.onLocationError()
                        }
                        // Destroy runs after the listener call in both branches, so the listener
                        // receives the location before the client is torn down.
                        mapClient.onDestroy()
                    }
                }
            })
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)//设置为高精度定位模式
            clientOption.setOnceLocationLatest(true)//设置单次精确定位
            clientOption.setNeedAddress(true)//返回地址信息
            // The option is attached before startLocation so the request uses the high-accuracy,
            // single-fix and address settings.
            mapClient.setLocationOption(clientOption)
            mapClient.startLocation()
        }
    }


    /**
     * onLocation receives the successful fix, and onLocationError is called with no details when
     * errorCode is nonzero.
     */
    interface LocationListener {
        fun onLocation(location: AMapLocation?)
        fun onLocationError()
    }
}
