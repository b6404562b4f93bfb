/*
 * Validation helpers for EditText fields: each check reads the current text, and on failure sets
 * the field's error message and requests focus so the user lands on the bad field.
 */
package com.norlelin.base.common.expands

import android.widget.EditText

/**
 * A letter followed by 5 to 19 digits, letters, commas, underscores or hyphens, so 6 to 20
 * characters overall.
 */
private val wxRegEx by lazy { "^[a-zA-Z][0-9,a-zA-Z_\\-]{5,19}\$".toRegex() }

private val qqRegEx = "[1-9][0-9]{4,14}".toRegex()
fun EditText.isEmpty(tip: String? = null): Boolean {
    if (text.toString().isNotBlank()) return false
    if (tip != null) error = tip
    when {
        this.hint.isNullOrBlank() -> error = "此项不能为空!"
        else -> error = this.hint
    }
    requestFocus()
    return true
}

fun EditText.input(): String = text.toString()

fun EditText.inputUnicode(): String = text.toString()

fun EditText.isPhone(): Boolean {
    val number = text.toString()
    return when {
        phoneRegEx.matches(number) -> {
            error = null
            true
        }
        else -> {
            let {
                error = "手机号格式不合法"
                requestFocus()
            }
            false
        }
    }
}

fun EditText.isWxNumber(): Boolean {
    val number = text.toString()
    return when {
        wxRegEx.matches(number) || phoneRegEx.matches(number) || qqRegEx.matches(number) -> true
        else -> {
            let {
                error = "微信号格式不合法"
                requestFocus()
            }
            false
        }
    }
}

/**
 * Stops at the first blank field, so only that one gets an error and focus.
 */
fun HashMap<EditText, String>.anyEmpty(): Boolean {
    if (isEmpty()) return false
    forEach { (k, v) ->
        if (k.isEmpty(v)) return true
    }
    return false
}

fun Array<EditText>.anyEmpty(): Boolean {
    // map runs isEmpty on every field before any looks at the results, so all blank fields show
    // errors and focus ends on the last blank one.
    return map {
        it.isEmpty(it.hint?.toString())
    }.any { it }
}
