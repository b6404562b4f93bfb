package com.norlelin.net

/**
 * Every answer carries a code ("0" on success, "401" when the token is invalid) and a message.
 */
open class BaseResponse {
    /**
     * The code is a string, so "0" and "401" compare as text.
     */
    var code: String? = null
    var msg: String? = null
}
