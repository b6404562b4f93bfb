/*
 * Checks that a title and author were entered, uploads every chosen photo or video to the "aoxs"
 * OSS bucket one at a time, then submits the uploaded object keys to the resource API. Control
 * runs from onUpload to uploadPhotos to doUploadPhoto. A null from either upload function means
 * nothing was chosen or an item failed, and nothing is submitted. The cover pick in onUpload
 * depends on doUploadPhoto moving the first video to index 0, so the two must keep the same
 * ordering.
 */
package com.norlelin.ui.upload

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hss01248.dialog.StyledDialog
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.nanchen.compresshelper.CompressHelper
import com.tencent.bugly.crashreport.BuglyLog
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.OSS
import com.norlelin.net.doRequest
import com.norlelin.net.resApi
import com.norlelin.net.apis.UploadResourceReq
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun UploadActivity.onUpload() {
    if (findViewById<EditText>(R.id.et_title).text.toString().isBlank()) {
        Toast.makeText(this@onUpload, "请输入标题!", Toast.LENGTH_SHORT).show()
        return
    }
    if (findViewById<EditText>(R.id.et_author).text.toString().isBlank()) {
        Toast.makeText(this@onUpload, "请输入作者!", Toast.LENGTH_SHORT).show()
        return
    }
    // The block runs only while the activity is at least CREATED. A null key list from
    // uploadPhotos skips building and sending the request.
    lifecycleScope.launchWhenCreated {
        uploadPhotos(this@onUpload)?.run {
            val req = UploadResourceReq()
            // With no cover index chosen, the first key outside "aoxs/videos" becomes the cover;
            // if every item is a video, indexOfFirst gives -1 and the cover stays null.
            // doUploadPhoto swaps the first video with index 0, so a cover chosen at 0 is at that video's slot.
            val video = chosenPhotos.value.orEmpty().indexOfFirst { it.type.startsWith("video") }
            // Example: chosen [img, img, video] is uploaded as [video, img, img]. With
            // chosenPhotosCoverIndex 0, video is 2, so the key at slot 2 is used, which is the
            // image that was first in the selection. getOrNull gives null for an index past the
            // end.
            req.coverImg =
                getOrNull(chosenPhotosCoverIndex?.let { if (it == 0 && video > 0) video else it } ?: indexOfFirst {
                    !it.startsWith("aoxs/videos")
                })
            req.title = findViewById<EditText>(R.id.et_title).text.toString()
            // Keys are joined in upload order, so a video, if any, comes first.
            req.url = joinToString(",")
            req.resType = 1
            req.describe = findViewById<EditText>(R.id.et_introduce).text.toString()
            req.author = findViewById<EditText>(R.id.et_author).text.toString()
            // Only a non-null response shows the success toast, sets RESULT_OK and closes the
            // activity.
            doRequest(resApi::uploadResource, req)?.run {
                Toast.makeText(this@onUpload, "上传成功!", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }
}

/**
 * An empty or unset selection shows a toast and returns null, so onUpload sends no request.
 */
private suspend fun uploadPhotos(
    activity: UploadActivity,
): ArrayList<String>? {
    val photos = activity.chosenPhotos.value
    if (photos.isNullOrEmpty()) {
        Toast.makeText(activity, "请选择图片", Toast.LENGTH_SHORT).show()
        return null
    }
    return activity.doUploadPhoto(*photos.toTypedArray())
}

/**
 * Each item is awaited before the next one starts. The first failure returns null, and keys
 * already uploaded are not returned.
 */
suspend fun BaseActivity.doUploadPhoto(vararg photos: Photo): ArrayList<String>? {
    //将第一个video移到首位
    val photoList = photos.toMutableList()
    val i = photoList.indexOfFirst { it.type.startsWith("video") }
    if (i != -1 && i != 0) {
        Collections.swap(photoList, i, 0)
    }
    val res = ArrayList<String>()
    for ((index, photo) in photoList.withIndex()) {
        // One loading dialog is built per item. The counter uses the position in the reordered
        // list against the total count.
        val dialog: Dialog =
            StyledDialog.buildLoading("正在上传第${index + 1}项,共${photos.size}项,请稍候...").show()
        //上传时保持屏幕常亮
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val msg = dialog.findViewById<TextView>(R.id.loading_msg)
        val file = File(photo.path)
        // Videos go under "videos" and everything else under "pictures". The current millisecond
        // is prefixed to the file name, for example "aoxs/pictures/<millis>a.jpg".
        val saveFileName =
            "aoxs/${if (photo.type.startsWith("video")) "videos" else "pictures"}/${System.currentTimeMillis()}${file.name}"
        val baos = ByteArrayOutputStream()
        // The source is scaled to fit 1920x1080. When no bitmap comes back, the raw file bytes are
        // sent instead of the re-encoded JPEG.
        val bitmap: Bitmap? = CompressHelper.Builder(this).apply {
            setMaxWidth(1920f)
            setMaxHeight(1080f)
            setQuality(80)
            setCompressFormat(CompressFormat.JPEG)
            setFileName(saveFileName)
        }.build().compressToBitmap(file)
        val uploadResult = try {
            withContext(Dispatchers.IO) {
                // Turns the OSS callback into a suspension. Success and failure both resume with a
                // String and no exception, so the result is told apart by comparing it with the
                // key.
                suspendCancellableCoroutine<String> { continuation ->
                    bitmap?.compress(
                        CompressFormat.JPEG,
                        100,
                        baos
                    )
                    OSS.asyncPutObject(
                        PutObjectRequest(
                            "aoxs",
                            saveFileName,
                            if (bitmap != null) baos.toByteArray() else File(photo.path).readBytes(),
                        ).apply {
                            // Progress arrives off the main thread, so the text change is posted
                            // to the UI thread. Example: 512 of 2048 bytes shows "25.00".
                            progressCallback =
                                OSSProgressCallback { request, currentSize, totalSize ->
                                    runOnUiThread {
                                        msg.text =
                                            "正在上传第${index + 1}项:${"%.2f".format(currentSize * 100.0 / totalSize)}%,共${photos.size}项,请稍候..."
                                    }
                                }
                        },
                        object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                            override fun onSuccess(
                                request: PutObjectRequest,
                                result: PutObjectResult,
                            ) {
                                continuation.resume(saveFileName)
                            }

                            override fun onFailure(
                                request: PutObjectRequest?,
                                clientException: ClientException?,
                                serviceException: ServiceException?,
                            ) {
                                continuation.resume(
                                    "上传失败:${
                                        clientException?.message ?: serviceException?.message
                                        ?: "未知异常"
                                    }"
                                )
                            }
                        })
                }
            }
        } finally {
            // This runs even if the coroutine is cancelled, so the dialog is closed and the bitmap
            // freed on every path.
            dialog.dismiss()
            baos.close()
            bitmap?.recycle()
        }
        log("$$$$$$$$$$$$$uploadResult")
        msg.text = "提交中,请稍候..."
        // A failure message never equals the key, so any failed callback ends the whole batch
        // here.
        if (uploadResult != saveFileName) {
            runOnUiThread { Toast.makeText(this, "上传失败,请稍候重试! ", Toast.LENGTH_SHORT).show() }
            return null
        }
        // A key is added only after its upload has succeeded.
        res.add(saveFileName)
    }
    return res
}
