/*
 * Holds the files, host activity and callbacks that uploadPic reads.
 */
package com.norlelin.net

import com.hss01248.dialog.ActivityStackManager
import java.io.File

class UploadPicRequestWrapper {
    var files: Array<File>? = null
    /**
     * Captured when the wrapper is created; uploadPic runs its background work against it.
     */
    var host = ActivityStackManager.getInstance().topActivity
    var _success: ((Array<String>) -> Unit) = {}
    var _fail: ((String) -> Unit) = {}
    fun onSuccess(onSuccess: ((Array<String>) -> Unit)) {
        this._success = onSuccess
    }

    fun onFail(onFail: ((String) -> Unit)) {
        this._fail = onFail
    }

}
