/*
 * Observes LiveData but skips any value whose Gson JSON equals the previous one delivered through
 * this same observer.
 */
package com.norlelin.base.common.expands

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.norlelin.base.common.GSON

fun <T> LiveData<T>.ob(owner: LifecycleOwner, callback: (item: T?) -> Unit) {
    var lastNotifyString = ""
    this.observe(owner) {
        val notifyString = GSON.toJson(it)
        if (notifyString == lastNotifyString) return@observe
        lastNotifyString = notifyString
        callback(it)
    }
}
