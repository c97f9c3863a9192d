/*
 * Runs SelectAddrFormMapActivity from a last known GPS fix, with its places drawn from a fixed
 * catalogue. open drains the main looper so that the posted location, search and camera callbacks
 * run. row lays out a list so a row's holder is bound, and binding the last row is also what asks
 * for the next page. confirm presses the confirm button and returns the JSON result, and searches
 * counts successful searches in the log.
 */
package com.cysarex.lib_map.select_address.view

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.lib_map.select_address.adapter.PoiResultAdapter
import kotlinx.android.synthetic.main.map_activity_select_addr_form_map.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SelectAddrFormMapActivityTest {
    /**
     * Result for the first nearby place. Its province field holds province, city, district and
     * snippet joined: 北京市 + 北京市 + 东城区 + 王府井大街.
     */
    private val opening = """{"address":"王府井步行街","city":"北京市","region":"东城区","province":"北京市北京市东城区王府井大街","lat":39.9134,"lng":116.4106}"""

    private fun open(located: Boolean = true): SelectAddrFormMapActivity {
        if (located) shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setLastKnownLocation(
                LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9135; longitude = 116.4105 })
        return Robolectric.buildActivity(SelectAddrFormMapActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun titles(list: RecyclerView) = (list.adapter as PoiResultAdapter).data.map { it.title }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // Scrolling and then laying out at a fixed 480 by 800 binds the holder for position, which
        // findViewHolderForAdapterPosition needs to be non-null.
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        idle()
    }

    private fun search(activity: SelectAddrFormMapActivity, keyword: String) {
        activity.edt_search_addr.setText(keyword)
        activity.edt_search_addr.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    private fun confirm(activity: Activity): String {
        activity.sbtn_enter.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra(SelectAddrFormMapActivity.SELECT_ADDRESS_RESULT)!!
    }

    /**
     * Each successful search logs a line starting onPoiSearched: 1000 under the tag TAG.
     */
    private fun searches() = ShadowLog.getLogsForTag("TAG").count { it.msg.startsWith("onPoiSearched: 1000") }

    @Test
    fun openingListsNearbyPlacesWithTheFirstSelected() {
        val activity = open()
        assertEquals(10, titles(activity.rcv_addr).size)
        assertTrue(row(activity.rcv_addr, 0).isSelected)
        activity.ll_search.performClick()
        // A keyword that matches no place leaves the nearby selection as the one confirm returns.
        search(activity, "无")
        assertEquals(opening, confirm(activity))
    }

    @Test
    fun tappedRowIsSelectedAndTheMapMovesWithoutANewSearch() {
        val activity = open()
        tap(activity.rcv_addr, 2)
        assertTrue(row(activity.rcv_addr, 2).isSelected)
        assertFalse(row(activity.rcv_addr, 0).isSelected)
        // There is still only the opening search: moving the camera to a tapped place does not
        // search again.
        assertEquals(1, searches())
        assertEquals("""{"address":"王府井利生体育商厦","city":"北京市","region":"东城区","province":"北京市北京市东城区王府井大街201号","lat":39.9128,"lng":116.4112}""",
                confirm(activity))
    }

    @Test
    fun draggingTheMapListsThePlacesAroundTheNewCentre() {
        val activity = open()
        // Arguments are down time, event time, action, x, y and meta state. A 1700 px downward
        // move shifts the camera target north, and UP reports the move as finished.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1700f, MotionEvent.ACTION_UP to 1700f))
            activity.map_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))
        idle()
        // Only these two places come back for the new centre, nearest first.
        assertEquals(listOf("王府井大饭店", "王府井天主堂"), titles(activity.rcv_addr))
        assertEquals("""{"address":"王府井大饭店","city":"北京市","region":"东城区","province":"北京市北京市东城区王府井大街57号","lat":39.9205,"lng":116.4106}""",
                confirm(activity))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        val activity = open()
        tap(activity.rcv_addr, 1)
        // Binding row 9, the last row of the first page, requests page 2.
        row(activity.rcv_addr, 9)
        idle()
        // There are 12 distinct titles, so page 2 added two places and repeated none of page 1.
        assertEquals(12, titles(activity.rcv_addr).toSet().size)
        row(activity.rcv_addr, 11)
        idle()
        // Binding row 11 asks for no third page because page 2 was the last, so the opening search
        // and page 2 make 2.
        assertEquals(2, searches())
    }

    @Test
    fun searchPreselectsTheFirstMatchAndAnEmptyKeywordChangesNothing() {
        val activity = open()
        activity.ll_search.performClick()
        search(activity, "王府井")
        row(activity.rcv_search, 9)
        idle()
        // An empty keyword must neither search again nor clear the list, so all 12 matches from
        // both pages remain.
        search(activity, "")
        assertEquals(12, titles(activity.rcv_search).count { "王府井" in it })
        assertTrue(row(activity.rcv_search, 0).isSelected)
        tap(activity.rcv_search, 1)
        assertTrue(confirm(activity).startsWith("""{"address":"王府井百货大楼","""))
    }

    @Test
    fun cancellingTheSearchReturnsToTheNearbyListAndItsSelection() {
        val activity = open()
        activity.ll_search.performClick()
        search(activity, "王府井")
        tap(activity.rcv_search, 3)
        activity.tv_cancel_search.performClick()
        idle()
        assertEquals(View.VISIBLE, activity.ll_camera_poi.visibility)
        assertEquals(View.GONE, activity.ll_search_poi.visibility)
        // Cancelling empties the search list and restores the nearby selection, so confirm returns
        // the opening place.
        assertEquals(0, titles(activity.rcv_search).size)
        assertEquals(opening, confirm(activity))
    }

    @Test
    fun cancelInTheTopBarGivesResultCanceled() {
        val activity = open()
        activity.tv_cancel.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun failedLocatingIsLoggedAndConfirmStaysDisabledUntilASearch() {
        val activity = open(located = false)
        // The logged text is the error code and the error info joined by a comma.
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "onLocationChanged: 12,no location fix" })
        // Confirm stays disabled without a fix until a search returns places.
        assertFalse(activity.sbtn_enter.isEnabled)
        activity.ll_search.performClick()
        search(activity, "王府井")
        assertTrue(activity.sbtn_enter.isEnabled)
    }
}
