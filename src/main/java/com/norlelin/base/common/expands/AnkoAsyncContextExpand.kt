/*
 * Blocking sleeps for Anko doAsync blocks; sleep(2) becomes sleepM(2000).
 */
package com.norlelin.base.common.expands

import org.jetbrains.anko.AnkoAsyncContext

fun<T> AnkoAsyncContext<T>.sleepM(millis: Long){
    Thread.sleep(millis)
}

fun<T> AnkoAsyncContext<T>.sleep(sec: Int){
    sleepM(sec * 1000L)
}
