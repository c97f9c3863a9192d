/*
 * Reads the media-picking settings from the launching intent, passes them to a chained picker
 * call, and returns the chosen file paths to the caller as one JSON array string. onCreate sets
 * the layout and then calls selectMedia, so the picker starts as soon as the activity is created.
 * The callback object finishes the activity on every call. It sets RESULT_OK with the extra only
 * when at least one path came back.
 */
package com.cysarex.kxqsj

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.zhihu.matisse.e.a.c
import com.zhihu.matisse.e.d

class SelectMediaActivity : AppCompatActivity() {
    /**
     * Type values match the select_media_type extra read in selectMedia, and SELECT_MEDIA_RESULT
     * is the extra key under which the JSON path list is returned.
     */
    companion object{
        val SELECT_MEDIA_PHOTO_TYPE = 0
        val SELECT_MEDIA_VIDEO_TYPE = 1
        val SELECT_MEDIA_VIDEO_AND_PHOTO_TYPE = 2
        val SELECT_MEDIA_REQUEST_CODE = 78
        val SELECT_MEDIA_RESULT = "selcet_media_result"
    }

    fun selectMedia(){
        Log.d("selectMedia", "selectMedia: ")
        // A missing extra defaults to 0, which equals SELECT_MEDIA_PHOTO_TYPE, so the first branch
        // of the when is taken.
        val selectType = intent.getIntExtra("select_media_type",0)
        // Yes/no options arrive as Int extras, and only the value 1 counts as true below, so 0, a
        // missing extra or 2 all give false.
        val showCamera = intent.getIntExtra("show_camera",0)
        val selectMediaCount = intent.getIntExtra("select_media_count",0)
        val selectMediaDuration = intent.getIntExtra("select_media_duration",0)
        val selectMediaMaxSize = intent.getIntExtra("select_media_max_size",0)
        val isOpenClip = intent.getIntExtra("open_clip",0)
        val selectMediaClipHeight = intent.getIntExtra("select_media_clip_height",0)
        val selectMediaClipWidth = intent.getIntExtra("select_media_clip_width",0)
        val clipShape = intent.getStringExtra("clipShape")
        val fromStore = intent.getIntExtra("select_media_from_store",0)
        // Any selectType other than 0 or 1, including SELECT_MEDIA_VIDEO_AND_PHOTO_TYPE, falls to
        // the else branch.
        val selectOption =  when(selectType){
            SELECT_MEDIA_PHOTO_TYPE -> {
                d.d(this).c()
            }
            SELECT_MEDIA_VIDEO_TYPE -> {
                d.d(this).a()
            }
            else -> {
                d.d(this).b()
            }
        }
        selectOption.c(true)
            .m(showCamera==1)
            .n(isOpenClip==1).k(selectMediaMaxSize)
            .j(selectMediaDuration)
            .i(selectMediaCount)
            .h(fromStore==1)
            .a(selectMediaClipWidth, selectMediaClipHeight)
            .g(true)
            .b(clipShape)
            .e(object : c {
                override fun a(code: Int, uris: MutableList<Uri>?, paths: MutableList<String>?) {
                    // A null list becomes size 0, so a null list and an empty list both skip
                    // setResult. Two paths give 2 > 0 and set the result.
                    if(paths?.size?:0 > 0){
                        val intent = Intent()
                        // Gson turns the list into one JSON array string, e.g.
                        // ["/a.jpg","/b.jpg"].
                        val pathArrayStr = Gson().toJson(paths)
                        intent.putExtra(SELECT_MEDIA_RESULT,pathArrayStr)
                        setResult(Activity.RESULT_OK,intent)
                    }
                    finish()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_media)
        selectMedia()
    }
}
