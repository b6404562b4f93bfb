/*
 * Request body for a user-info change, filled one field at a time by key.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

/**
 * Only the fields that are set are sent.
 */
class ModifyUserInfoReq : BaseRequest() {
    var nickName: String? = null
    var addr: String? = null
    var headImg: String? = null

    /**
     * Unknown keys change nothing; it returns this, so calls can be chained.
     */
    fun setInfo(key: String, value: String): ModifyUserInfoReq {
        when (key) {
            "nickName" -> nickName = value
            "addr" -> addr = value
            "headImg" -> headImg = value
        }
        return this
    }
}
