/*
 * Turns a request object into a JSON request body for Retrofit and logs it first. The log text
 * comes from the object's toString, not its JSON. The JSON itself is written by the Gson type
 * adapter into an in-memory buffer.
 */
package com.norlelin.net.converters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.tencent.bugly.crashreport.BuglyLog

import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import okio.Buffer

import retrofit2.Converter

/**
 * Http请求体转换器
 */
class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>): Converter<T, RequestBody> {
    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        private val UTF_8 = Charset.forName("UTF-8")
    }

    override fun convert(value: T): RequestBody {
        // Text of 2000 characters or more is chunked; for example, 4500 characters give pieces of
        // 2000, 2000 and 500, labelled 1/3 to 3/3.
        val maxLength = 2000
        val str = "请求体:$value"
        if (str.length < maxLength) {
            BuglyLog.d("-----YDWC------${GsonRequestBodyConverter::class.simpleName}", str)
        } else {
            var split = str.chunked(maxLength)
            BuglyLog.d("-----YDWC------${GsonRequestBodyConverter::class.simpleName}", "   ")
            split.forEachIndexed { index: Int, s: String ->
                BuglyLog.d(" ", "--------------${index + 1}/${split.size}----------------\n$s")
            }
        }

        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's buffered characters into the buffer, so reading the bytes
        // before this could miss the tail of the JSON.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }
}
