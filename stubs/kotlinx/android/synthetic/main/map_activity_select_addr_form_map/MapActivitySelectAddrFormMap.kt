// Stand-in for the views that Kotlin's Android Extensions generate from this layout.
package kotlinx.android.synthetic.main.map_activity_select_addr_form_map

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.cysarex.lib_map.R

/**
 * Each access calls findViewById again and throws when the view is missing, unlike the generated
 * properties, which cache views and return null.
 */
private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

val Activity.map_view: MapView get() = find(R.id.map_view)
val Activity.iv_statebar: View get() = find(R.id.iv_statebar)
val Activity.tv_cancel: View get() = find(R.id.tv_cancel)
val Activity.ll_search: View get() = find(R.id.ll_search)
val Activity.ll_camera_poi: View get() = find(R.id.ll_camera_poi)
val Activity.ll_search_poi: View get() = find(R.id.ll_search_poi)
val Activity.rcv_addr: RecyclerView get() = find(R.id.rcv_addr)
val Activity.rcv_search: RecyclerView get() = find(R.id.rcv_search)
val Activity.edt_search_addr: EditText get() = find(R.id.edt_search_addr)
val Activity.tv_cancel_search: View get() = find(R.id.tv_cancel_search)
val Activity.sbtn_enter: View get() = find(R.id.sbtn_enter)
