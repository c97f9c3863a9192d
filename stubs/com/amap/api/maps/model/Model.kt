// Stand-in for AMap's map SDK, a renderer: a point on the map and where the camera looks.
package com.amap.api.maps.model

class LatLng(val latitude: Double, val longitude: Double)

class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
