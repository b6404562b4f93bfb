/*
 * Calendar helpers build zero-padded date strings with String.format, derive an integer yyyyMMdd
 * key for day comparison, convert to and from two fixed SimpleDateFormat patterns, compute today's
 * midnight and give a Chinese weekday label. Calendar.MONTH is zero-based, so every string adds 1:
 * September reads as 8 and prints as 09.
 */
package com.norlelin.base.common.expands

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * fromStandardForm passes parse errors from this format on to the caller, while fromCnString
 * catches them and returns null.
 */
val standardFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
val cnFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")

/**
 * 以年/月/日 时:分:秒表示的字符串
 * ex.:2018/09/20 22:10:08 for 2018年09月20日 22时10分08秒
 */
val Calendar.cnString get() = with(this) { String.format("${get(Calendar.YEAR)}/%02d/%02d %02d:%02d:%02d", get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH), get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND)) }

/**
 * 获取年月日形式的日期字符串.
 * ex.:20180920 for 2018年09月20日
 */
val Calendar.dateString get() = with(this) { String.format("${get(Calendar.YEAR)}%02d%02d", get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)) }

/**
 * 以年月日时分表示的时间字符串.
 * ex.:201809202225 for 2018年9月20日 22时25分
 */
val Calendar.minuteString get() = with(this) { String.format("${get(Calendar.YEAR)}%02d%02d%02d%02d", get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH), get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE)) }

/**
 * 获取年月日形式的日期标识.
 * ex.:20180920 for 2018年09月20日
 */
val Calendar.dateInt get() = dateString.toInt()

/**
 * 判断年月日是否一致, 时分秒不参与比较
 */
fun Calendar.dateEqual(anotherCalendar: Calendar) = dateInt == anotherCalendar.dateInt

/**
 * Takes the current time in the default time zone.
 */
fun getTodayDate() = Calendar.getInstance().dateString

/**
 * "yyyy-MM-dd HH:mm:ss"
 */
val Calendar.standardTimeStamp get() = standardFormat.format(time)

/**
 * 从标准格式"yyyy-MM-dd HH:mm:ss"生成Calendar
 */
fun fromStandardForm(standardDateString: String) = Calendar.getInstance().apply { time = standardFormat.parse(standardDateString) }

/**
 * 从"yyyy年MM月dd日 HH:mm:ss"的中文表示中构造Date, 解析失败时返回null
 */
fun fromCnString(cnString: String) = try {
    cnFormat.parse(cnString)
} catch (e: Exception) {
    null
}

/**
 * Hour, minute, second and millisecond are cleared on the current time, so 15:42 today becomes
 * 00:00:00.000 today, returned as epoch milliseconds; HOUR_OF_DAY is used so afternoon hours are
 * cleared too.
 */
fun getTodayStart() = with(Calendar.getInstance()) {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    set(Calendar.MINUTE, 0)
    this
}.timeInMillis

/**
 * Each DAY_OF_WEEK constant from SUNDAY to SATURDAY maps to its Chinese label.
 */
fun Calendar.getCnDayOfWeek() = when(get(Calendar.DAY_OF_WEEK)) {
    Calendar.SUNDAY -> "周日"
    Calendar.MONDAY -> "周一"
    Calendar.TUESDAY -> "周二"
    Calendar.WEDNESDAY -> "周三"
    Calendar.THURSDAY -> "周四"
    Calendar.FRIDAY -> "周五"
    Calendar.SATURDAY -> "周六"
    else -> ""
}
