/*
 * Binds each place's title and snippet into a map_item_poi row and marks the row at
 * selectedPosition as selected. Every getter reads the place at that position, so with empty data
 * they throw IndexOutOfBoundsException.
 */
package com.cysarex.lib_map.select_address.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cysarex.lib_map.R

/**
 * 地点列表，标出选中的一行
 */
open class PoiResultAdapter(data: MutableList<PoiItem>) :
        BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.map_item_poi, data) {
    /**
     * Starts at 0, so the first place counts as chosen until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: PoiItem) {
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_address, item.snippet)
        helper.itemView.isSelected = helper.adapterPosition == selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row so the old selection is cleared as well as the new one marked.
        notifyDataSetChanged()
    }

    private fun selected() = data[selectedPosition]

    fun getSelectedAddr(): String = selected().title
    fun getSelectedCity(): String = selected().cityName
    fun getSelectedRegion(): String = selected().adName
    // Province, city, district and snippet joined, as the activity joins them.
    fun getSelectedDetailAddr(): String = selected().run { provinceName + cityName + adName + snippet }
    fun getSelectedLat(): Double = selected().latLonPoint.latitude
    fun getSelectedLng(): Double = selected().latLonPoint.longitude
}
