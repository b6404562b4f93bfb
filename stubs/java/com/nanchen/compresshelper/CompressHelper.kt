// Stand-in for CompressHelper (com.nanchen.compresshelper): only the members this app calls.
package com.nanchen.compresshelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

class CompressHelper private constructor(private val maxWidth: Float, private val maxHeight: Float) {

    /** Decodes [file] scaled to fit inside the max bounds; null when it is not a decodable image. */
    fun compressToBitmap(file: File): Bitmap? {
        val path = file.absolutePath
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val scale = minOf(maxWidth / decoded.width, maxHeight / decoded.height)
        if (scale >= 1f) return decoded
        val w = max(1, (decoded.width * scale).roundToInt())
        val h = max(1, (decoded.height * scale).roundToInt())
        return Bitmap.createScaledBitmap(decoded, w, h, true).also { if (it !== decoded) decoded.recycle() }
    }

    // Quality, format and file name only matter when the library writes a file, which this app never asks for.
    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {
        private var maxWidth = 720f
        private var maxHeight = 960f

        fun setMaxWidth(maxWidth: Float) = apply { this.maxWidth = maxWidth }
        fun setMaxHeight(maxHeight: Float) = apply { this.maxHeight = maxHeight }
        fun setQuality(quality: Int) = this
        fun setCompressFormat(format: Bitmap.CompressFormat) = this
        fun setFileName(fileName: String) = this
        fun build() = CompressHelper(maxWidth, maxHeight)
    }
}
