// Stand-in for AMap's search SDK: AMap's server is replaced by a search of the catalogue pois.tsv
// beside this file (title, province, city, district, snippet, lat, lng of real places).
package com.amap.api.services.poisearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem

class PoiResult internal constructor(val pois: ArrayList<PoiItem>, val pageCount: Int)

class PoiSearch(context: Context, private val query: Query) {
    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, errorCode: Int)
        fun onPoiItemSearched(poiItem: PoiItem?, errorCode: Int)
    }

    /**
     * Here type is ignored and city must match exactly. AMap's Query filters by POI type and,
     * unless city limit is set, only favours the given city.
     */
    class Query(internal val keyword: String, type: String, internal val city: String) {
        var pageSize = 20
        var pageNum = 1
    }

    class SearchBound(private val center: LatLonPoint, internal val radiusInMeters: Int) {
        internal fun distanceTo(item: PoiItem) = AMapUtils.calculateLineDistance(LatLng(center.latitude, center.longitude),
                LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude))
    }

    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) { this.listener = listener }

    /** Code 1000 and page pageNum (from 1); 1901 with neither keyword nor bound. */
    fun searchPOIAsyn() {
        val bound = bound
        val main = Handler(Looper.getMainLooper())
        if (query.keyword.isEmpty() && bound == null) {
            main.post { listener?.onPoiSearched(null, 1901) }
            return
        }
        val found = CATALOGUE.filter {
            it.title.contains(query.keyword) && (query.city.isEmpty() || query.city == it.cityName)
                    && (bound == null || bound.distanceTo(it) <= bound.radiusInMeters)
        }.sortedBy { bound?.distanceTo(it) ?: 0f }
        val page = found.drop((query.pageNum - 1) * query.pageSize).take(query.pageSize)
        val result = PoiResult(ArrayList(page), (found.size + query.pageSize - 1) / query.pageSize)
        main.post { listener?.onPoiSearched(result, 1000) }
    }

    private companion object {
        val CATALOGUE = PoiSearch::class.java.getResourceAsStream("pois.tsv")!!.bufferedReader().readLines().map {
            val f = it.split("\t")
            PoiItem(f[0], f[1], f[2], f[3], f[4], LatLonPoint(f[5].toDouble(), f[6].toDouble()))
        }
    }
}
