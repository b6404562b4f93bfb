/*
 * Writes Bugly log lines tagged with TAG plus the receiver's class name, which comes from the
 * reified type at each inline call site; String.log therefore always tags with String.
 */
package com.norlelin.base.common.expands

import com.tencent.bugly.crashreport.BuglyLog

const val TAG: String = "-----YDWC-----"

/**
 * Bugly日志扩展：
 * 支持Any?类型和超长文本输出
 * 支持全局扩展和类内局部扩展
 */
inline fun <reified T : Any> T.lError(log: Any?) {
    BuglyLog.e("$TAG-${T::class.simpleName}", log?.toString() ?: "null")
}

inline fun <reified T : Any> T.lInfo(log: Any?) {
    BuglyLog.i("$TAG-${T::class.simpleName}", log?.toString() ?: "null")
}

inline fun <reified T : Any> T.lVerbose(log: Any?) {
    BuglyLog.v("$TAG-${T::class.simpleName}", log?.toString())
}

/***
 * 输出长日志扩展（Bugly单行有字符串长度上限）
 */
inline fun <reified T : Any> T.lDebug(log: Any?) {

    val longStr = log?.toString() ?: "null"
    // Text of 2000 or more chars is chunked: 4500 chars gives parts 1/3, 2/3 and 3/3 of 2000, 2000
    // and 500 chars, each logged under a blank tag after one spacer line.
    if (longStr.length < 2000) {
        BuglyLog.d("$TAG-${T::class.simpleName}", longStr)
    } else {
        val list = longStr.chunked(2000)
        BuglyLog.d("$TAG-${T::class.simpleName}", "   ")
        list.forEachIndexed { index, s ->
            BuglyLog.d(
                " ",
                "--------------${index + 1}/${list.size}----------------\n$s"
            )
        }
    }
}


inline fun <reified T : Any> T.lWarn(log: Any?) {
    BuglyLog.w("$TAG-${T::class.simpleName}", log?.toString() ?: "null")
}

fun String.log() = lDebug(this)
