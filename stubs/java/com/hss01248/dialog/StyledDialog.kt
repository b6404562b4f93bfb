// Stand-in for DialogUtil's com.hss01248.dialog.StyledDialog: only the members this app calls.
package com.hss01248.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hss01248.dialog.bottomsheet.BottomSheetBean
import com.hss01248.dialog.interfaces.MyDialogListener
import com.hss01248.dialog.interfaces.MyItemDialogListener

/** A dialog to be built over the top activity when shown. */
class ConfigBean internal constructor(private val build: ConfigBean.(Activity) -> Dialog) {
    internal var positive: CharSequence? = "确定"
    internal var negative: CharSequence? = "取消"

    fun setBtnText(positive: CharSequence?, negative: CharSequence?): ConfigBean {
        this.positive = positive
        this.negative = negative
        return this
    }

    fun show(): Dialog = build(this, ActivityStackManager.getInstance().topActivity).apply { show() }
}

object StyledDialog {
    @JvmStatic
    fun buildLoading(msg: CharSequence?) = ConfigBean { activity ->
        Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val pad = (16 * activity.resources.displayMetrics.density).toInt()
            setContentView(LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad, pad)
                addView(ProgressBar(activity))
                addView(TextView(activity).apply {
                    id = R.id.loading_msg
                    text = msg
                    setPadding(pad, 0, 0, 0)
                })
            })
        }
    }

    /**
     * Builds a plain system AlertDialog, not the library's iOS-styled alert layout.
     */
    @JvmStatic
    fun buildIosAlert(title: CharSequence?, msg: CharSequence?, listener: MyDialogListener) = ConfigBean { activity ->
        AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
            .setPositiveButton(positive) { _, _ -> listener.onFirst() }
            .setNegativeButton(negative) { _, _ -> listener.onSecond() }
            .create()
    }

    /**
     * Shows a centred system list dialog, not a sheet rising from the bottom, and each item's icon
     * is dropped.
     */
    @JvmStatic
    fun buildBottomSheetLv(
        title: CharSequence?, datas: List<BottomSheetBean>, bottomTxt: CharSequence?, listener: MyItemDialogListener
    ) = ConfigBean { activity ->
        val texts = datas.map<BottomSheetBean, CharSequence> { it.text }.toTypedArray()
        AlertDialog.Builder(activity).setTitle(title)
            .setItems(texts) { _, which -> listener.onItemClick(texts[which], which) }
            .setNegativeButton(bottomTxt) { dialog, _ -> dialog.cancel() }
            .create()
    }
}
