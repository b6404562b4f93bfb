/*
 * Plugs into Retrofit so every body type goes through one shared Gson: each direction looks up the
 * TypeAdapter for the declared type and pairs it with that Gson instance.
 */
package com.norlelin.net.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Hands out the logging Gson converters beside it for every request and response body.
 */
class GsonConverterFactory(private val gson: Gson) : Converter.Factory() {
    /**
     * Never returns null, so later factories never get a chance at response bodies.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        GsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> = GsonRequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
}
