/*
 * Shows a two-button iOS-style alert: init fills a DialogWrapper, then the first button runs its
 * _onPositive and the second runs its _onNegative, each skipped when unset.
 */
package com.norlelin.base.common.expands

import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.interfaces.MyDialogListener

/***
 * StyledDialog DSL扩展
 */
fun showDoubleChoiceAlert(init: DialogWrapper.() -> Unit) {
    val dialog = DialogWrapper()
    dialog.init()
    StyledDialog.buildIosAlert(
        dialog.title,
        dialog.message,
        object : MyDialogListener() {
            override fun onFirst() {
                dialog._onPositive?.invoke()
            }

            override fun onSecond() {
                dialog._onNegative?.invoke()
            }
        }
    ).setBtnText(dialog.positive, dialog.negative).show()
}
