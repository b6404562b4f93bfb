/*
 * Parses a response body into the expected type with the Gson adapter. It logs both the raw text
 * and the resulting object in 2000-character pieces, so long payloads show up in full across
 * several log entries.
 */
package com.norlelin.net.converters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.tencent.bugly.crashreport.BuglyLog

import java.io.StringReader

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * Http响应解析转换器
 */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        val maxLength = 2000
        // A response body can be read only once, so it is pulled fully into a string that serves
        // both the log and the parser.
        val response = value.string()
        val s1 = "后台原始数据:$response"
        // A string of exactly 2000 characters takes the chunked path and is logged as a single
        // piece labelled 1/1.
        if (s1.length < maxLength) {
            BuglyLog.d("-----YDWC------${GsonResponseBodyConverter::class.simpleName}", s1)
        } else {
            var split = s1.chunked(maxLength)
            BuglyLog.d("-----YDWC------${GsonResponseBodyConverter::class.simpleName}","   ")
            split.forEachIndexed { index: Int, s: String ->
                BuglyLog.d(" ", "--------------${index + 1}/${split.size}----------------\n$s")
            }
        }
        val reader = gson.newJsonReader(StringReader(response))
        return try {
            // apply logs the parsed object's toString and then returns that same object, so the
            // logging never changes the result.
            adapter.read(reader).apply {
                val s = "转化的bean:$this"
                if (s.length < maxLength) {
                    BuglyLog.d("-----YDWC------${GsonResponseBodyConverter::class.simpleName}", s)
                } else {
                    var split = s.chunked(maxLength)
                    BuglyLog.d("-----YDWC------${GsonResponseBodyConverter::class.simpleName}", "   ")
                    split.forEachIndexed { index: Int, s: String ->
                        BuglyLog.d(" ", "--------------${index + 1}/${split.size}----------------\n$s")
                    }
                }
            }
        } finally {
            // Runs even when parsing or logging throws, so the reader and body are closed on
            // malformed JSON as well.
            reader.close()
            value.close()
        }
    }
}
