/*
 * Response of the login call, carrying a token and the user's profile.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

class LoginResp : BaseResponse() {

    var token: String? = null
    var userInfo: UserInfoBean? = null

}
