/*
 * Runs SelectMediaActivity against a fake media store. pick registers the provider, starts the
 * activity with a type and a duration limit, and takes the dialog it shows. offered reads the
 * listed names, and press clicks a button and returns the finished activity's result code.
 */
package com.cysarex.kxqsj

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SelectMediaActivityTest {

    /** The device's media store: content://media/external/{images,video}/media. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * This order only fixes where each row value sits; query looks up every requested name in
         * it.
         */
        private val columns = listOf("_id", "_data", "_display_name", "_size", "duration")
        private val rows = mapOf("images" to listOf(listOf(1, "/a.jpg", "a.jpg", 1000, null), listOf(2, "/b.jpg", "b.jpg", 2000, null)),
                "video" to listOf(listOf(3, "/s.mp4", "s.mp4", 5000, 5000), listOf(4, "/l.mp4", "l.mp4", 9000, 60000)))

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(projection).apply { rows.getValue(uri.pathSegments[1]).forEach { row -> addRow(projection!!.map { row[columns.indexOf(it)] }) } }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun pick(type: Int, duration: Int = 0): Pair<Activity, AlertDialog> {
        // Registered under the authority media so that MediaStore's content URIs reach it. It must
        // exist before setup, since the dialog is already showing when setup returns.
        Robolectric.buildContentProvider(MediaStoreProvider::class.java).create("media")
        val intent = Intent().putExtra("select_media_type", type).putExtra("select_media_duration", duration)
        return Robolectric.buildActivity(SelectMediaActivity::class.java, intent).setup().get() to
                ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    private fun offered(dialog: AlertDialog) = (0 until dialog.listView.count).map { dialog.listView.adapter.getItem(it) }

    private fun press(activity: Activity, dialog: AlertDialog, button: Int): Int {
        dialog.getButton(button).performClick()
        // Dialog.cancel sends its cancel message through the main looper, so the cancel listener
        // and its result run only once the looper is drained.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).resultCode
    }

    @Test
    fun twoPickedPhotosComeBackAsJsonArrayOfPaths() {
        val (activity, dialog) = pick(SelectMediaActivity.SELECT_MEDIA_PHOTO_TYPE)
        assertEquals(listOf("a.jpg", "b.jpg"), offered(dialog))
        dialog.listView.performItemClick(null, 0, 0)
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals(Activity.RESULT_OK, press(activity, dialog, AlertDialog.BUTTON_POSITIVE))
        assertEquals("[\"/a.jpg\",\"/b.jpg\"]", shadowOf(activity).resultIntent.getStringExtra(SelectMediaActivity.SELECT_MEDIA_RESULT))
    }

    @Test
    fun videoOverTheDurationLimitIsNotOffered() {
        // With a limit of 10000, s.mp4 at 5000 ms stays and l.mp4 at 60000 ms is dropped. No
        // photos are offered for the video type.
        assertEquals(listOf("s.mp4"), offered(pick(SelectMediaActivity.SELECT_MEDIA_VIDEO_TYPE, 10000).second))
    }

    @Test
    fun cancelledPickGivesResultCanceled() {
        val (activity, dialog) = pick(SelectMediaActivity.SELECT_MEDIA_VIDEO_AND_PHOTO_TYPE)
        // Photos are listed before videos, each in provider row order.
        assertEquals(listOf("a.jpg", "b.jpg", "s.mp4", "l.mp4"), offered(dialog))
        assertEquals(Activity.RESULT_CANCELED, press(activity, dialog, AlertDialog.BUTTON_NEGATIVE))
    }
}
