/*
 * Numeric helpers: clamping with atLeast and atMost, conversion of time units to milliseconds,
 * padded binary strings, and formatting of millis through one module-level Calendar.
 * mills2Standard overwrites that calendar's time, so any caller holding it from getCalendar sees
 * the last converted value.
 */
package com.norlelin.base.common.expands

import android.annotation.SuppressLint
import java.util.Calendar

private val calendar: Calendar = Calendar.getInstance()

/**
 * 获取至少为目标数值的扩展
 */
fun Int.atLeast(value: Int): Int {
    return if (this < value) value else this
}

fun Long.atLeast(value: Long): Long {
    return if (this < value) value else this
}

fun Float.atLeast(value: Float): Float {
    return if (this >= value) this else value
}

/***
 * 五位数期数转二进制
 */
fun Int.toBin(size: Int): String {
    // Builds digits by repeated division by 2, then pads and keeps the first size chars: 5 with
    // size 8 gives 00000101, and 0 gives all zeros.
    var num = this
    var result = ""
    while (num != 0) {
        result = "${num % 2}$result"
        num /= 2
    }
    if (result.length < size) result = result.padStart(size, '0')
    return result.chunked(size)[0]
}

fun getCalendar(): Calendar {
    return calendar
}

fun Int.sec2Mills(): Long {
    return this.toLong() * 1000L
}

fun Int.min2Mills(): Long {
    return this.toLong() * 1000L * 60L
}

fun Int.hour2Mills(): Long  {
    return this.toLong() * 1000L * 60L * 60L
}

fun Int.day2Mills(): Long  {
    return this.toLong() * 1000L * 60L * 60L * 24L
}

/**
 * Every month counts as 30 days, so 1 gives 2,592,000,000.
 */
fun Int.month2Mills(): Long  {
    return this.toLong() * 1000L * 60L * 60L * 24L * 30L
}
fun Double.atLeast(value: Double): Double{
    return if (this >= value) this else value
}

fun Double.atMost(value: Double): Double{
    return if (this <= value) this else value
}
fun Float.atMost(value: Float): Float{
    return if (this <= value) this else value
}

fun Long.atMost(value: Long):Long{
    return if(this <= value) this else value
}

fun Int.atMost(value: Int): Int {
    return if (this > value) value else this
}

@SuppressLint("SimpleDateFormat")
fun Long.mills2Standard(): String {
    // Sets the shared calendar's time before standardTimeStamp is read from it.
    getCalendar().also { getCalendar().timeInMillis = this }
    return getCalendar().standardTimeStamp
}

fun Long.mills2Sec():Long{
    return this/1000
}
