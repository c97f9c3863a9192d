// Stand-in for AMap's search SDK, whose server is replaced by a local search: a point and a place.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)

class PoiItem(val title: String, val provinceName: String, val cityName: String, val adName: String,
              val snippet: String, val latLonPoint: LatLonPoint)
