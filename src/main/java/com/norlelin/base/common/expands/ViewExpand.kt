/*
 * View helpers that debounce clicks and hide the soft keyboard, using an input method manager
 * fetched lazily from App.instance.
 */
package com.norlelin.base.common.expands

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.norlelin.App

private val ANTI_SHAKE_DELAY = 500L

private val imm: InputMethodManager? by lazy {
    ContextCompat.getSystemService(
        App.instance,
        InputMethodManager::class.java
    )
}

/***
 *带防抖动的点击事件监听， 防抖时间默认500ms
 */
fun <T : View> T.onClickAntiShake(
    length: Long = ANTI_SHAKE_DELAY,
    listener: (T) -> Unit
) {
    setOnClickListener {
        // Disabling the view blocks repeat taps until the delayed post re-enables it, length ms
        // after the listener returns.
        it.isEnabled = false
        listener(this)
        postDelayed({ it.isEnabled = true }, length)
    }
}

/***
 * 隐藏软键盘
 */
fun View.hideIme() {
    if (imm?.isActive == true) imm?.hideSoftInputFromWindow(applicationWindowToken, 0)
}
