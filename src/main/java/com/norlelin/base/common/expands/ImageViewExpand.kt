/*
 * Loads object-storage images into ImageViews through Glide. loadOssImage resolves a signed URL on
 * the IO dispatcher via getSignedUrl. getSignedUrl first looks in imageDao for a cached URL with
 * the same key and size, and otherwise presigns a new URL with a resize process and stores it.
 */
package com.norlelin.base.common.expands

import android.util.Size
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.alibaba.sdk.android.oss.common.HttpMethod
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.bumptech.glide.Glide
import com.tencent.bugly.crashreport.CrashReport
import com.norlelin.R
import com.norlelin.base.common.OSS
import com.norlelin.database.ImageEntity
import com.norlelin.database.imageDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

val BASE_IMAGE_URL: String = System.getProperty("norlelin.image.url", "http://image-bucket.example/")

private val expireTime = 1209600L

suspend fun ImageView.loadOssImage(
    key: String?,
    autoSize: Boolean = false,
    @DrawableRes fallback: Int = R.mipmap.image_load_fail,
    size: Size = Size(measuredWidth, measuredHeight),
) {
    if (key.isNullOrBlank()) return

    val glide = withContext(Dispatchers.IO) {
        val url = getSignedUrl(key, size.width, size.height)
        Glide.with(this@loadOssImage)
            .asDrawable()
            .load(url)
            .fallback(fallback)
            .error(fallback)
            .placeholder(R.mipmap.icon_image_placeholder)
    }
    // The request is started back on the calling context, which Glide expects to be the main
    // thread.
    when (autoSize) {
        true -> glide.into(AutoSizeTarget(this))
        false -> glide.into(this)
    }
}

suspend fun getSignedUrl(key: String, width: Int, height: Int): String {
    // This lookup sits outside the try, so a database failure reaches the caller instead of
    // returning an empty string.
    val cachedUrl = imageDao.loadImageUrl(key, width, height)
    return try {
        if (cachedUrl.isNullOrBlank()) {
            val generatePresignedUrlRequest = GeneratePresignedUrlRequest("aoxs", key, expireTime, HttpMethod.GET)
            // Unknown size falls back to 640x360; negative sizes get no resize
            val process = when {
                width == 0 || height == 0 -> "image/resize,m_lfit,w_640,h_360"
                // For example, width 300 and height 200 give image/resize,m_lfit,w_300,h_200.
                width > 0 && height > 0 -> "image/resize,m_lfit,w_${width},h_${height}"
                else -> ""
            }
            generatePresignedUrlRequest.setProcess(process)
            val signedUrl = OSS.presignConstrainedObjectURL(generatePresignedUrlRequest)
            imageDao.insert(
                ImageEntity(key, width, height, System.currentTimeMillis() + expireTime, signedUrl)
            )
            "获取图片地址:$signedUrl".log()
            signedUrl
        } else {
            "缓存图片地址:$cachedUrl".log()
            cachedUrl
        }
    } catch (e: Exception) {
        CrashReport.postCatchedException(e)
        e.printStackTrace()
        ""
    }
}
