package com.cysarex.lib_map.select_address.adapter

import com.amap.api.services.core.PoiItem

/**
 * 搜索结果列表，与地点列表相同
 */
class SearchPoiResultAdapter(data: MutableList<PoiItem>) : PoiResultAdapter(data)
