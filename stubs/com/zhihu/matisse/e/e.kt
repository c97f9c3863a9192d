// Stand-in for a media picker library, in the shrunk form that this project calls: the selection
// builder, whose pick lists the media store's photos and videos within the limits in a dialog.
// Camera (a device) and crop (the library's editor) are not rebuilt: their options are ignored.
package com.zhihu.matisse.e

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.zhihu.matisse.e.a.c

class e internal constructor(private val activity: Activity, private val photos: Boolean, private val videos: Boolean) {
    private var maxSize = 0 // bytes and ms, as SIZE and DURATION hold them; 0 is no limit
    private var maxDuration = 0
    private var maxCount = 0

    fun c(countable: Boolean) = this
    fun m(showCamera: Boolean) = this
    fun n(openClip: Boolean) = this
    fun k(maxSize: Int) = apply { this.maxSize = maxSize }
    fun j(maxDuration: Int) = apply { this.maxDuration = maxDuration }
    fun i(maxCount: Int) = apply { this.maxCount = maxCount }
    fun h(fromStore: Boolean) = this
    fun a(clipWidth: Int, clipHeight: Int) = this
    fun g(g: Boolean) = this
    fun b(clipShape: String?) = this

    fun e(callback: c) {
        val uris = ArrayList<Uri>()
        val paths = ArrayList<String>()
        val names = ArrayList<String>()
        fun query(table: Uri, video: Boolean) {
            val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION)
            activity.contentResolver.query(table, columns.copyOf(if (video) 5 else 4), null, null, null)?.use {
                while (it.moveToNext()) {
                    if (maxSize > 0 && it.getLong(3) > maxSize || video && maxDuration > 0 && it.getLong(4) > maxDuration) continue
                    uris.add(ContentUris.withAppendedId(table, it.getLong(0)))
                    paths.add(it.getString(1))
                    names.add(it.getString(2))
                }
            }
        }
        if (photos) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false)
        if (videos) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
        val checked = BooleanArray(names.size)
        AlertDialog.Builder(activity)
                .setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val picked = checked.indices.filter { checked[it] }.let { if (maxCount > 0) it.take(maxCount) else it }
                    callback.a(Activity.RESULT_OK, picked.mapTo(ArrayList()) { uris[it] }, picked.mapTo(ArrayList()) { paths[it] })
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setOnCancelListener { callback.a(Activity.RESULT_CANCELED, ArrayList(), ArrayList()) }
                .show()
    }
}
