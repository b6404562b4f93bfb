/*
 * Text helpers: Unicode escaping both ways, a check for 11-digit numbers starting with 1, small
 * operators that build string pairs and maps, and GSON-based JSON parsing.
 */
package com.norlelin.base.common.expands

import com.norlelin.base.common.GSON

/***
 * 处理Unicode编码字符串
 */
private val unicodeRegEx = Regex("(\\\\\\\\u[0-9,a-fA-F]{4})")

val phoneRegEx = Regex("^1\\d{10}$")
fun String.toUnicode(): String {  //中文转Unicode编码
    val ret = StringBuffer()
    for (i in this.indices) {
        // 取出每一个字符
        val c = this[i]
        // 转换为unicode
        ret.append("\\u" + Integer.toHexString(c.code))
    }
    return ret.toString()
}

fun String.fromUnicode(): String {  //Unicode编码转中文
    val ret = StringBuffer()
    val unicodes = this.split("\\u").dropLastWhile { it.isEmpty() }.toTypedArray()

    for (i in 1 until unicodes.size) {
        ret.append(Integer.parseInt(unicodes[i], 16).toChar())
    }
    return ret.toString()
}
fun String?.replaceUnicode(): String {
    return if (this == null) "" else if(this.contains(unicodeRegEx)) unicodeRegEx.replace(this) {it.value.fromUnicode()} else this
}

fun String?.isPhone():Boolean{
    if (this == null) return false else if(phoneRegEx.matches(this)) return true
    return false

}


fun String.div(value: Any?): Pair<String, String> = Pair(this, value.toString())
operator fun String.times(value: Any?): Map<String, String> = mapOf(Pair(this, value.toString()))
operator fun Pair<String, String>.plus(value: Pair<String, String>): HashMap<String, String> =
    hashMapOf(this, value)

/**
 * Mutates and returns the receiver, so chained + calls fill one map, and a repeated key keeps its
 * last value.
 */
operator fun HashMap<String, String>.plus(value: Pair<String, String>): HashMap<String, String> {
    this[value.first] = value.second
    return this
}



/***
 *  执行标准转化后的标准Json转对象扩展
 */
inline fun <reified T : Any> String?.json2Obj(): T? {
    // Null or empty text gives null without calling GSON.
    return if (this == null || this.isEmpty()) null else GSON.fromJson(this, T::class.java)
}
