/*
 * Lets the user pick an address on an AMap map and returns it to the calling activity as a JSON
 * string in the result Intent. A one-time location fix centres the camera and fills the nearby
 * list. After that, each camera stop the user causes reruns a nearby POI search around the new
 * centre, while a keyword mode shows a separate result list. Both modes share searchPoi and the
 * onPoiSearched callback, which route by isSearchState and keep their own page counters and
 * selected fields. The needSearchPoi flag lets camera moves made by code skip the search that a
 * drag would trigger.
 */
package com.cysarex.lib_map.select_address.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.cysarex.lib_map.R
import com.cysarex.lib_map.select_address.adapter.PoiResultAdapter
import com.cysarex.lib_map.select_address.adapter.SearchPoiResultAdapter
import com.cysarex.lib_utils.StatusBarUtils
import kotlinx.android.synthetic.main.map_activity_select_addr_form_map.*

/**
 * 地图选点
 */
class SelectAddrFormMapActivity : AppCompatActivity(),
        AMapLocationListener,
        AMap.OnCameraChangeListener,
        PoiSearch.OnPoiSearchListener {
    // SELECT_ADDRESS_RESULT is the Intent extra key under which the confirm handler returns the
    // JSON string.
    companion object {
        val SELECT_ADDRESS_CODE = 88
        val SELECT_ADDRESS_RESULT = "select_address_result"
    }

    // True while the keyword panel is shown; it decides which counter, adapter and fields
    // searchPoi and onPoiSearched use, and it makes onCameraChangeFinish ignore camera stops.
    private var isSearchState = false
    private var aMap: AMap? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var adapter: PoiResultAdapter? = null
    private var searchAdapter: SearchPoiResultAdapter? = null

    // Map-mode selection, returned on confirm and used as the target the camera goes back to when
    // keyword search is cancelled.
    private var selectedLat = 0.0
    private var selectedLng = 0.0

    // Centre of the last nearby search; it is read only for the search bound in searchPoi.
    private var centerLat = 0.0
    private var centerLng = 0.0

    private var searchLat = 0.0
    private var searchLng = 0.0

    // One-shot flag: code that moves the camera itself sets it false so the next map-mode
    // onCameraChangeFinish skips the nearby search, and that callback then sets it back to true.
    private var needSearchPoi = true

    private var address = ""
    private var city = ""
    private var region = ""
    private var detailAddr = ""

    private var searchAddress = ""
    private var searchCity = ""
    private var searchRegion = ""
    private var searchDetailAddr = ""

    // Next page to request for each list; onPoiSearched increments it after each successful page,
    // and a value of 1 means the result replaces the list.
    private var nextPage = 1
    private var searchNextPage = 1

    private var keyword = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The privacy consent calls are made before the AMapLocationClient is constructed below.
        AMapLocationClient.updatePrivacyAgree(this, true)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.map_activity_select_addr_form_map)

        //设置状态栏全透明
        StatusBarUtil.H(this, 0, null)

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // The MapView receives the lifecycle calls forwarded here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        map_view.onCreate(savedInstanceState)
        // Spacer sized to the status bar height, because LAYOUT_FULLSCREEN lets content extend
        // under the bar.
        iv_statebar.layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        aMap = map_view.map
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isGestureScaleByMapCenter = true
        aMap?.setOnCameraChangeListener(this)
        locationClient = AMapLocationClient(this)
        locationOption = AMapLocationClientOption()
        //设置定位监听
        locationClient?.setLocationListener(this)
        //设置为高精度定位模式
        locationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // A single fix is requested; onLocationChanged stops the client after the first callback,
        // whether it succeeded or not.
        locationOption?.isOnceLocationLatest = true
        locationOption?.isNeedAddress = true
        locationClient?.setLocationOption(locationOption)
        locationClient?.startLocation()

        rcv_addr.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv_search.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = PoiResultAdapter(arrayListOf())
        searchAdapter = SearchPoiResultAdapter(arrayListOf())
        rcv_addr.adapter = adapter
        rcv_search.adapter = searchAdapter
        // Picking a nearby item copies its data into the map-mode fields. It also sets
        // needSearchPoi false, so the camera animation to the item does not start a new nearby
        // search that would replace the list. CameraPosition takes the target, zoom 18, tilt 30
        // and bearing 0.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.setSelectedPosition(position)
            address = adapter?.getSelectedAddr() ?: ""
            city = adapter?.getSelectedCity() ?: ""
            region = adapter?.getSelectedRegion() ?: ""
            detailAddr = adapter?.getSelectedDetailAddr() ?: ""

            selectedLat = adapter?.getSelectedLat() ?: 0.0
            selectedLng = adapter?.getSelectedLng() ?: 0.0
            needSearchPoi = false
            aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(selectedLat, selectedLng), 18f, 30f, 0f)))
        }
        // In keyword mode onCameraChangeFinish returns early, so the false flag stays set until a
        // later map-mode camera stop consumes it.
        searchAdapter?.setOnItemClickListener { _, _, position ->
            searchAdapter?.setSelectedPosition(position)
            searchAddress = searchAdapter?.getSelectedAddr() ?: ""
            searchCity = searchAdapter?.getSelectedCity() ?: ""
            searchRegion = searchAdapter?.getSelectedRegion() ?: ""
            searchDetailAddr = searchAdapter?.getSelectedDetailAddr() ?: ""

            searchLat = searchAdapter?.getSelectedLat() ?: 0.0
            searchLng = searchAdapter?.getSelectedLng() ?: 0.0
            needSearchPoi = false
            aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(searchLat, searchLng), 18f, 30f, 0f)))
        }
        // Both load-more listeners call searchPoi, which picks the page counter by isSearchState.
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                searchPoi()
            }

        }, rcv_addr)
        searchAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                searchPoi()
            }

        }, rcv_search)

        // Enabled by the first successful location fix or POI search.
        sbtn_enter.isEnabled = false
        sbtn_enter.setOnClickListener {
            // Returns the search selection, if any, or the map selection as JSON with keys
            // address, city, region, province, lat, lng; LinkedHashMap keeps that key order.
            if (isSearchState && searchAddress.isNotEmpty()) {
                val map = LinkedHashMap<String, Any>()
                map["address"] = searchAddress
                map["city"] = searchCity
                map["region"] = searchRegion
                map["province"] = searchDetailAddr
                map["lat"] = searchLat
                map["lng"] = searchLng
                setResult(Activity.RESULT_OK, Intent().putExtra(SELECT_ADDRESS_RESULT, Gson().toJson(map)))
            } else {
                val map = LinkedHashMap<String, Any>()
                map["address"] = address
                map["city"] = city
                map["region"] = region
                map["province"] = detailAddr
                map["lat"] = selectedLat
                map["lng"] = selectedLng
                setResult(Activity.RESULT_OK, Intent().putExtra(SELECT_ADDRESS_RESULT, Gson().toJson(map)))
            }
            finish()
        }
        // Leaves keyword mode and animates back to the map-mode selection. needSearchPoi is false,
        // so that move keeps the current nearby list instead of searching again. The keyword
        // result list is emptied.
        tv_cancel_search.setOnClickListener {
            keyword = ""
            needSearchPoi = false
            isSearchState = false
            edt_search_addr.setText("")
            aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(selectedLat, selectedLng), 18f, 30f, 0f)))
            ll_camera_poi.visibility = View.VISIBLE
            ll_search_poi.visibility = View.GONE
            searchAdapter?.setNewData(arrayListOf())
        }
        // Only switches panels; no search runs until the keyboard search action.
        ll_search.setOnClickListener {
            isSearchState = true
            ll_camera_poi.visibility = View.GONE
            ll_search_poi.visibility = View.VISIBLE
        }
        tv_cancel.setOnClickListener { finish() }
        edt_search_addr.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Clearing the search fields makes confirm fall back to the map selection until
                // new results arrive. Resetting the counter to 1 makes the first page replace the
                // list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.o(edt_search_addr)
                    keyword = edt_search_addr.text?.trim().toString()
                    searchAddress = ""
                    searchCity = ""
                    searchRegion = ""
                    searchDetailAddr = ""
                    searchLat = 0.0
                    searchLng = 0.0
                    searchNextPage = 1
                    searchPoi()
                    return true
                }
                return false
            }
        })
    }

    // Builds a query with page size 10 for the page counter of the current mode; results arrive
    // asynchronously in onPoiSearched. In map mode keyword is empty unless a search was started
    // and not cancelled. The city argument defaults to empty, and no caller here passes one.
    private fun searchPoi(city: String = "") {
        val query = PoiSearch.Query(keyword, "", city)
        query.pageSize = 10
        query.pageNum = if (isSearchState) searchNextPage else nextPage
        val poiSearch = PoiSearch(this, query)
        // The radius-500 bound is set only when both centre coordinates are positive; with the
        // initial 0.0 values or with negative coordinates the query runs without it.
        if (!isSearchState && centerLat > 0 && centerLng > 0)
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(centerLat, centerLng), 500)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    /**
     * 视角发生变化
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    // Runs when a camera move ends. In map mode, a move not started by code makes the new centre
    // the selection, restarts paging at 1 and searches. A move started by code only re-arms
    // needSearchPoi.
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (isSearchState)
            return
        cameraPosition?.also {
            if (needSearchPoi) {
                nextPage = 1
                selectedLat = it.target.latitude
                selectedLng = it.target.longitude
                centerLat = selectedLat
                centerLng = selectedLng
                searchPoi()
            }
            needSearchPoi = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        locationClient?.onDestroy()
    }

    /**
     * 定位
     */
    override fun onLocationChanged(mapLocation: AMapLocation?) {
        // On success the fix fills the map-mode fields, enables confirm and centres the camera.
        // needSearchPoi is set false because searchPoi is called directly here, so the camera stop
        // must not search a second time. Errors are only logged.
        mapLocation?.also {
            if (it.errorCode == 0) {
                val pos = LatLng(it.latitude, it.longitude)

                // The POI name becomes the address and the full address string becomes detailAddr.
                address = it.poiName
                city = it.city
                region = it.district
                detailAddr = it.address

                selectedLat = it.latitude
                selectedLng = it.longitude
                centerLat = selectedLat
                centerLng = selectedLng
                sbtn_enter.isEnabled = true
                needSearchPoi = false
                aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(pos, 18f, 30f, 0f)))
                searchPoi()
            } else {
                Log.e("TAG", "onLocationChanged: ${it.errorCode},${it.errorInfo}")
            }
        }
        locationClient?.stopLocation()
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, errorCode: Int) {

    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    /**
     * 搜索结果
     */
    override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
        Log.e("TAG", "onPoiSearched: $errorCode-----${result?.pois?.size}")
        // Any error code other than 1000, or a null result, marks the active list's load-more as
        // failed.
        if (errorCode != 1000 || result == null) {
            (if (isSearchState) searchAdapter else adapter)?.loadMoreFail()
            return
        }
        sbtn_enter.isEnabled = true
        // Routing uses isSearchState at the moment the callback arrives, not at the moment the
        // query was sent.
        if (isSearchState) {
            // The first page replaces the list, preselects row 0, copies it into the search fields
            // and moves the camera there. onCameraChangeFinish ignores that move while in keyword
            // mode.
            if (searchNextPage == 1) {
                searchAdapter?.setSelectedPosition(0)
                searchAdapter?.setNewData(result.pois)
                if (result.pois.size > 0) {
                    result.pois[0].also {
                        searchAddress = it.title
                        searchCity = it.cityName
                        searchRegion = it.adName
                        // The parts are joined without separators: province "P", city "C",
                        // district "D" and snippet "S" give "PCDS".
                        searchDetailAddr = it.provinceName + it.cityName + it.adName + it.snippet

                        searchLat = it.latLonPoint.latitude
                        searchLng = it.latLonPoint.longitude

                        val pos = LatLng(searchLat, searchLng)
                        aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(pos, 18f, 30f, 0f)))
                    }
                }
            } else {
                // Later pages are appended to the list.
                searchAdapter?.addData(result.pois)
                searchAdapter?.loadMoreComplete()
            }
            // Example: with pageCount 3, the counter is 4 after pages 1, 2 and 3. Since 4 exceeds
            // 3, load-more is ended.
            ++searchNextPage
            if (searchNextPage > result.pageCount)
                searchAdapter?.loadMoreEnd(true)

        } else {
            // Unlike keyword mode, the first nearby page leaves the camera where it is, while the
            // selection takes the first result's coordinates.
            if (nextPage == 1) {
                adapter?.setSelectedPosition(0)
                adapter?.setNewData(result.pois)
                if (result.pois.size > 0) {
                    result.pois[0].also {
                        address = it.title
                        city = it.cityName
                        region = it.adName
                        detailAddr = it.provinceName + it.cityName + it.adName + it.snippet
                        selectedLat = it.latLonPoint.latitude
                        selectedLng = it.latLonPoint.longitude
                    }
                }
            } else {
                adapter?.addData(result.pois)
                adapter?.loadMoreComplete()
            }
            ++nextPage
            if (nextPage > result.pageCount)
                adapter?.loadMoreEnd(true)
        }
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

}
