/*
 * Holds a dialog's texts and button handlers, filled in by a builder-style block.
 */
package com.norlelin.base.common.expands

/**
 * 对话框要使用的类
 */
class DialogWrapper {
    var title: String = "提示"
    var message: String? = null
    var positive: String = "确定"
    var negative: String? = "取消"
    /**
     * Null means no handler was set for that button.
     */
    internal var _onPositive: (() -> Unit)? = null
    internal var _onNegative: (() -> Unit)? = null
    fun onPositive(onPositive: () -> Unit) {
        _onPositive = onPositive
    }
    fun onNegative(onNegative: () -> Unit) {
        _onNegative = onNegative
    }
}
