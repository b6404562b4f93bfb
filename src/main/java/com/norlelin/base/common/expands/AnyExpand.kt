/*
 * Small inline helpers: null checks that return the receiver so calls can be chained, a guard that
 * runs code only below an SDK level, Gson serialization, and a delayed run on the UI thread.
 */
package com.norlelin.base.common.expands

import android.os.Build

import com.norlelin.base.common.GSON

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

inline fun <T : Any> T?.ifNull(ifNullDo: () -> Unit) =
        this.also {
            if (null == it) ifNullDo()
        }

inline fun <T : Any> T?.ifNotNull(ifNotNullDo: (T) -> Unit): T? =
        when (this) {
            null -> null
            else -> {
                ifNotNullDo(this)
                this
            }
        }

inline fun doBelowSdk(version: Int, f: () -> Unit) {
    if (Build.VERSION.SDK_INT < version) {
        f()
    }
}

fun Any?.toJson() = GSON.toJson(this)

/**
 * mills后在ui线程中执行func
 */
inline fun Any.doAfter(mills: Long, crossinline func: () -> Unit) {
    // The sleep blocks an Anko background thread, not the UI thread, and uiThread then posts func
    // back.
    doAsync {
        sleepM(mills)
        uiThread {
            func()
        }
    }
}
