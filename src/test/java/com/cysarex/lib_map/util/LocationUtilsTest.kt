/*
 * Checks LocationUtils against a last known GPS fix. locate sets or clears the fix and grants the
 * privacy flags the location client needs before it is built. It then starts one request, drains
 * the main looper, and returns the listener calls followed by the five shared values. A fix must
 * fill these values and a missing fix must leave them as they were; distances are formatted in m
 * or km.
 */
package com.cysarex.lib_map.util

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun locate(fix: Location?): List<Any> {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
        // A marker value, so a test can see whether the error path overwrites the city.
        LocationUtils.currentCity = "unset"
        val calls = ArrayList<Any>()
        LocationUtils.startLocation(app, object : LocationUtils.LocationListener {
            override fun onLocation(location: AMapLocation?) {
                calls.add("onLocation")
            }

            override fun onLocationError() {
                calls.add("onLocationError")
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return calls + LocationUtils.run { listOf(currentLat, currentLng, currentPoiName, currentCity, currentRegion) }
    }

    @Test
    fun oneFixStoresTheSharedValuesAndCallsOnLocation() {
        assertEquals(listOf("onLocation", 39.9135, 116.4105, "王府井步行街", "北京市", "东城区"),
                locate(Location("gps").apply { latitude = 39.9135; longitude = 116.4105 }))
    }

    @Test
    fun noFixCallsOnLocationErrorAndKeepsTheValues() {
        val calls = locate(null)
        // Index 4 is currentCity, after the one call and lat, lng and the poi name.
        assertEquals(listOf("onLocationError", "unset"), listOf(calls[0], calls[4]))
    }

    @Test
    fun distanceIsInMetresUpTo1000AndInKmAbove() {
        val wangfujing = LatLng(39.9135, 116.4105)
        // 0.007 degrees of latitude is about 778.4 m, under 1000, so it is shown in metres with
        // one decimal.
        assertEquals("778.4m", LocationUtils.calculateLineDistance(wangfujing, LatLng(39.9205, 116.4105)))
        assertEquals("1068.2km", LocationUtils.calculateLineDistance(wangfujing, LatLng(31.2397, 121.4998)))
    }
}
